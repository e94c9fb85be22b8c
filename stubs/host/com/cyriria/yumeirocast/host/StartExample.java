/*
 * Stand-in for the game's scripts: the start example (README, "Start":
 * mvn -B test -Dtest=StartExample). It starts the game's activity under Robolectric and the server
 * stand-in, points the SDK at it and calls GHome as a game would, printing each answer. It fails
 * (the command exits non-zero) when an answer is not the one its step expects. Its name matches no
 * Surefire pattern, so `mvn test` leaves it out.
 */
package com.cyriria.yumeirocast.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.calvotor.activity.DcsUnityPlayerNativeActivity;
import com.drarevio.api.GskWebApi;
import com.galmera.gameplus.pay.PayActivity;
import com.tellanix.TellaNix;
import com.tellanix.glog.GLog;
import com.velrizo.sdk.GHome;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static final String GAME = "791";
    private final List<String> unexpected = new ArrayList<String>();

    @Test
    public void run() throws Exception {
        Host.grantAll(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        DcsUnityPlayerNativeActivity game = Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup().get();
        StandInServer server = Host.server();
        Host.setUpGame(GAME);
        GHome sdk = GHome.getInstance();

        step("initialize", Host.initialize(game, GAME), 0, null);
        // initialize sets the SDK's own report hosts: point them at the stand-in afterwards.
        TellaNix.setReportUrl(server.report.url("batch"), "", "");
        GLog.setReportUrl(server.report.url("app"), server.report.url("error"), server.report.url("anr"));

        Host.Answer login = step("login", Host.loginAsGuest(game), 0, "userid");
        String userid = login.data == null ? null : login.data.get("userid");

        sdk.loginArea(game, "1");
        StandInServer.Request area = sent(server, "/login/area");
        System.out.println("loginArea: sent area=" + area.get("area") + " userid=" + area.get("userid"));
        expect("loginArea", "1".equals(area.get("area")) && area.get("userid") != null
                && area.get("userid").equals(userid));

        Host.Answer ticket = new Host.Answer();
        sdk.getTicket(game, GAME, "1", ticket);
        step("getTicket", ticket.get(), 0, "ticket");

        Host.Answer pay = new Host.Answer();
        sdk.pay(game, "G" + GAME + "-0001", "1", "p60", "{\"note\":\"60 gems\"}", pay);
        Intent[] started = new Intent[1];
        Host.await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        Robolectric.buildActivity(PayActivity.class, started[0]).setup();
        // The pay page's part, played as the stand-in's page answers: it loads, shows the order and
        // closes with the billing state, which is unpaid unless someone paid the order.
        ShadowWebView web = shadowOf((WebView) GskWebApi.getGskApi());
        String order = "G" + GAME + "-0001";
        try (Scanner in = new Scanner(new URL(web.getLastLoadedUrl()).openStream(), "UTF-8")) {
            System.out.println("pay page: " + in.useDelimiter("\\A").next().replaceAll("<[^>]*>", " ")
                    .replaceAll("\\s+", " ").replaceAll(" function.*", ""));
        }
        PayActivity page = (PayActivity) web.getJavascriptInterface("gameplus");
        page.webLoadSuccess();
        boolean paid = server.pay.paid.contains(order);
        page.closeWindow(paid ? 0 : -1, order);
        step("pay (unpaid)", pay.get(), -1, "S_orderid");
        expect("pay order", order.equals(pay.data.get("S_orderid")));

        Host.Answer extend = new Host.Answer();
        sdk.doExtend(game, 1003, Collections.singletonMap("data", "{\"submitType\":\"enterServer\","
                + "\"zoneId\":\"1\",\"roleLevel\":\"10\",\"roleName\":\"勇者\"}"), extend);
        // GHome answers the role commands 1003, 1007 and 1008 with 0; the role report goes to the server.
        step("doExtend 1003", extend.get(), 0, "doExtendRequestCommand");
        StandInServer.Request role = sent(server, "/role/report");
        System.out.println("doExtend 1003: role report sent name=" + role.get("roleName"));

        Host.Answer logout = new Host.Answer();
        sdk.logout(game, logout);
        step("logout", logout.get(), 0, null);
        sent(server, "/login/logout");

        Assert.assertTrue("unexpected answers: " + unexpected, unexpected.isEmpty());
        System.out.println("start example: every step answered as expected");
    }

    private Host.Answer step(String name, Host.Answer answer, int code, String key) {
        System.out.println(name + ": code=" + answer.code + " message=" + answer.msg + " data=" + answer.data);
        expect(name, answer.code == code && (key == null || (answer.data != null && answer.data.get(key) != null)));
        return answer;
    }

    private void expect(String name, boolean ok) {
        if (!ok) {
            System.out.println(name + ": NOT AS EXPECTED");
            unexpected.add(name);
        }
    }

    /** The request the SDK sent to the stand-in for path, once it has arrived. */
    private static StandInServer.Request sent(StandInServer server, String path) {
        Host.await(() -> server.lastRequest(path) != null);
        return server.lastRequest(path);
    }
}
