/*
 * Drives GHome's pay flow end to end under Robolectric. Each test starts the game activity,
 * initializes it and usually logs in through Host, then calls a GHome.pay overload. It then brings
 * up the PayActivity the SDK started and reads that screen's page. Replies go in through the two
 * JavaScript interfaces on that web view: "gameplus", which is the PayActivity itself, and "gsk",
 * which is GskWebApi. What the game gets is checked on the Host.Answer given to pay, and what the
 * page gets is checked as the javascript: URL last loaded into the web view.
 */
package com.velrizo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.calvotor.activity.DcsUnityPlayerNativeActivity;
import com.cyriria.yumeirocast.host.Host;
import com.cyriria.yumeirocast.wxapi.WXPayEntryActivity;
import com.drarevio.QQPayResultActivity;
import com.drarevio.api.GskWebApi;
import com.galmera.gameplus.pay.PayActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class GHomePayTest {

    /**
     * The game activity of the running test, set by start; it is the context for every GHome call
     * and the place where started activities are looked up.
     */
    private DcsUnityPlayerNativeActivity game;

    /**
     * The activity is built before Host.initialize because initialize takes it as an argument, and
     * game id "6" goes to both setUpGame and initialize. With login false, pay is reached without
     * a session.
     */
    private void start(boolean login) throws Exception {
        game = Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup().get();
        Host.setUpGame("6");
        Host.initialize(game, "6");
        if (login) {
            Host.loginAsGuest(game);
        }
    }

    /** Opens the pay page the SDK starts and loads it as its web view would; returns its HTML. */
    private String open() throws Exception {
        // A one-slot array is used because the lambda cannot assign a local variable. The
        // condition stores the next started intent here and holds once there is one.
        Intent[] next = new Intent[1];
        Host.await(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        // The pay screen is brought up from the very intent the SDK started, so it sees the SDK's
        // extras.
        Robolectric.buildActivity(PayActivity.class, next[0]).setup();
        // The page is not rendered: the URL the web view was last told to load is opened and read
        // directly. webLoadSuccess is called while the stream is open, and the three-second test
        // relies on a page that never gets this call. The \A delimiter matches only at the start
        // of input, so next() returns the whole body.
        try (Scanner in = new Scanner(new URL(web().getLastLoadedUrl()).openStream(), "UTF-8")) {
            gameplus().webLoadSuccess();
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Every helper goes through the shadow of the object GskWebApi.getGskApi() returns, so that
     * object must be a WebView.
     */
    private static ShadowWebView web() {
        return shadowOf((WebView) GskWebApi.getGskApi());
    }

    /**
     * This is the object registered on that web view under the JavaScript name "gameplus"; the
     * cast holds only if the pay screen registered itself.
     */
    private static PayActivity gameplus() {
        return (PayActivity) web().getJavascriptInterface("gameplus");
    }

    private static GskWebApi gsk() {
        return (GskWebApi) web().getJavascriptInterface("gsk");
    }

    /**
     * The extend argument is JSON whose GHOME_CODE_KEY and GHOME_EXTEND values must appear on the
     * page as codeKey and extend. o-1 is marked paid on the server before closeWindow, so the
     * ternary passes 0; it would pass -1 if o-1 were not in the paid set. The game must then get
     * code 0 with the order id under S_orderid.
     */
    @Test
    public void payByProductShowsTheOrderAndAnswersPaidWithOrderId() throws Exception {
        start(true);
        Host.Answer answer = new Host.Answer();
        GHome.getInstance().pay(game, "o-1", "1", "p1", "{\"GHOME_CODE_KEY\":\"k1\",\"GHOME_EXTEND\":\"e1\"}", answer);
        String html = open();
        for (String field : new String[] {"orderid=o-1", "productid=p1", "areaid=1", "codeKey=k1", "extend=e1"}) {
            assertTrue(html, html.contains("<li>" + field + "</li>"));
        }
        Host.server().pay.paid.add("o-1");
        gameplus().closeWindow(Host.server().pay.paid.contains("o-1") ? 0 : -1, "o-1");
        answer.get();
        assertEquals(0, answer.code);
        assertEquals("o-1", answer.data.get("S_orderid"));
    }

    /**
     * The seven-argument overload takes an item name and an amount instead of a product id. The
     * page must show them as itemname and money, together with productid=0 and orderType=1.
     */
    @Test
    public void payByItemAndMoneySendsThemInTheirOwnFields() throws Exception {
        start(true);
        GHome.getInstance().pay(game, "o-2", "1", "月卡", "30", "", new Host.Answer());
        String html = open();
        for (String field : new String[] {"itemname=月卡", "money=30", "productid=0", "orderType=1"}) {
            assertTrue(html, html.contains("<li>" + field + "</li>"));
        }
    }

    /**
     * The pay screen is started as in open, but the page is never read and webLoadSuccess is never
     * called. answer.get() must then give -1 with the order id.
     */
    @Test
    public void aPageThatDoesNotLoadInThreeSecondsClosesUnpaid() throws Exception {
        start(true);
        Host.Answer answer = new Host.Answer();
        GHome.getInstance().pay(game, "o-7", "1", "p1", "", answer);
        Intent[] next = new Intent[1];
        Host.await(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        Robolectric.buildActivity(PayActivity.class, next[0]).setup();
        assertEquals(-1, answer.get().code);
        assertEquals("o-7", answer.data.get("S_orderid"));
    }

    /**
     * With start(false) there is no session, and both pay overloads must give the game the same
     * code, -10869607.
     */
    @Test
    public void payBeforeLoginIsRefused() throws Exception {
        start(false);
        Host.Answer product = new Host.Answer();
        GHome.getInstance().pay(game, "o-3", "1", "p1", "", product);
        Host.Answer money = new Host.Answer();
        GHome.getInstance().pay(game, "o-3", "1", "月卡", "30", "", money);
        assertEquals(-10869607, product.get().code);
        assertEquals(-10869607, money.get().code);
    }

    /**
     * The page asks for WeChat pay through gsk().wxPay with the callback name onWx, which sets
     * GskWebApi.isWxPayClicked. The reply below must clear that flag and call onWx with WeChat's
     * errCode, here -2.
     */
    @Test
    public void weChatPayReplyReachesThePage() throws Exception {
        start(true);
        GHome.getInstance().pay(game, "o-4", "1", "p1", "", new Host.Answer());
        open();
        gsk().wxPay("{\"appid\":\"wx6\",\"prepayid\":\"pp\",\"callback\":\"onWx\"}");
        assertTrue(GskWebApi.isWxPayClicked);

        // WeChat's reply, as WeChat sends it to the app's WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle extras = new Bundle();
        // toBundle writes errCode and the other response fields as extras, and the intent carries
        // them next to the message fields.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wx6";
        // The checksum comes from the WeChat SDK's own helper, fed the same content, SDK version 1
        // and package name that go into the extras, so it matches what the intent carries.
        Intent reply = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        Robolectric.buildActivity(WXPayEntryActivity.class, reply).setup();
        Host.settle();
        assertEquals("javascript:onWx(-2)", web().getLastLoadedUrl());
        assertFalse(GskWebApi.isWxPayClicked);
    }

    /**
     * The QQ wallet reply arrives as a qqpay_ret_code extra on QQPayResultActivity. Code 0 must
     * reach the page's onQQ callback as 0, together with the message string the assertion shows.
     */
    @Test
    public void qqWalletReplyReachesThePage() throws Exception {
        start(true);
        GHome.getInstance().pay(game, "o-5", "1", "p1", "", new Host.Answer());
        open();
        gsk().qqPay("{\"appId\":\"qq6\",\"tokenId\":\"t\",\"callback\":\"onQQ\"}");
        Robolectric.buildActivity(QQPayResultActivity.class, new Intent().putExtra("qqpay_ret_code", 0)).setup();
        assertEquals("javascript:onQQ(0, \"支付成功\")", web().getLastLoadedUrl());
    }

    /**
     * With a back-key callback set, the key goes to the page as a javascript: call. With an empty
     * callback the screen shows a confirm dialog instead, and the game gets the order id only
     * after that dialog's positive button is clicked.
     */
    @Test
    public void backKeyGoesToThePageOrAsksBeforeLeaving() throws Exception {
        start(true);
        Host.Answer answer = new Host.Answer();
        GHome.getInstance().pay(game, "o-6", "1", "p1", "", answer);
        open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        gsk().setBackKeyCallback("onBack");
        gameplus().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("javascript:onBack()", web().getLastLoadedUrl());

        gsk().setBackKeyCallback("");
        gameplus().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("是否结束支付返回游戏？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(answer.done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("o-6", answer.get().data.get("S_orderid"));
    }
}
