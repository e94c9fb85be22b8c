/*
 * Exercises GHome calls that need a logged-in user: area login, tickets, doExtend commands and
 * phone binding. Before each test, game "7" is set up and initialized on a fresh activity, and a
 * guest logs in. The server account matching Config.TOKEN is kept in user, so tests can check what
 * the server stored. Dialog taps go through tap, which moves the clock forward before each click.
 */
package com.velrizo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotor.activity.DcsUnityPlayerNativeActivity;
import com.cyriria.yumeirocast.host.Host;
import com.cyriria.yumeirocast.host.Host.Answer;
import com.cyriria.yumeirocast.host.SessionEndpoints.Ticket;
import com.cyriria.yumeirocast.host.StandInServer;
import com.cyriria.yumeirocast.host.StandInServer.Account;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.BindPhoneDialog;
import com.galmera.gameplus.login.ShowBindedPhoneDialog;
import com.galmera.gameplus.utils.ManifestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GHomeAfterLoginTest {

    /**
     * Singleton shared with the SDK, so its state carries over between calls within a test.
     */
    private final GHome ghome = GHome.getInstance();
    private DcsUnityPlayerNativeActivity activity;
    private StandInServer server;
    private Account user;

    @Before
    public void logIn() throws Exception {
        server = Host.server();
        Host.setUpGame("7");
        activity = Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup().get();
        Host.initialize(activity, "7");
        assertEquals(0, Host.loginAsGuest(activity).code);
        // Looked up by the token the guest login stored, so it is the server's record of the
        // logged-in guest.
        user = server.byToken(Config.TOKEN);
    }

    @Test
    public void loginAreaIsKeptForTheUser() {
        ghome.loginArea(activity, "s1", "g1");
        // The server is updated asynchronously, so the test waits for the area; Config already
        // holds both ids by then.
        Host.await(() -> "s1".equals(user.area));
        assertEquals("s1", Config.AREA_ID);
        assertEquals("g1", Config.GROUP_ID);
        assertEquals("g1", user.group);

        // without a group none is sent: the server keeps the area alone
        ghome.loginArea(activity, "s2");
        Host.await(() -> "s2".equals(user.area));
        assertNull(user.group);
    }

    @Test
    public void ticketIsIssuedForTheSessionAndRefusedAfterLogout() {
        Answer answer = new Answer();
        // Blocks on get(); the returned ticket string is the key under which the server stored the
        // ticket with its user, app and area.
        ghome.getTicket(activity, "app9", "s3", answer);
        assertEquals(0, answer.get().code);
        Ticket t = server.session.tickets.get(answer.data.get("ticket"));
        assertEquals(user.userid, t.userid);
        assertEquals("app9", t.appid);
        assertEquals("s3", t.area);

        Answer out = new Answer();
        ghome.logout(activity, out);
        // Waits for the answer and for the cleared token together, since either can come first.
        Host.await(() -> out.done && Config.TOKEN == null);
        Answer refused = new Answer();
        ghome.getTicket(activity, "app9", "s3", refused);
        // Once logged out, the ticket request answers 1009 and carries no ticket.
        assertEquals(1009, refused.get().code);
        assertFalse(refused.data.containsKey("ticket"));

        // logged out: the area is still kept, and another logout ends at once
        ghome.loginArea(activity, "s4", "g4");
        // Even without a login, a call with no group still updates Config.AREA_ID locally.
        ghome.loginArea(activity, "s5");
        assertEquals("s5", Config.AREA_ID);
        int[] again = {1};
        // Calls the lower-level logout directly with a null first argument, and expects code 0
        // although no one is logged in.
        GamePlus.my_logout(null, activity, (code, msg, data) -> again[0] = code);
        Host.await(() -> again[0] == 0);
    }

    @Test
    public void doExtendSetsMarketCodeAndReportsRoles() {
        // Command 1006 with marketCode sets the market code; without the key it answers -10869612
        // and leaves M77 in place.
        assertEquals(0, extend(1006, Collections.singletonMap("marketCode", "M77")).code);
        assertEquals("M77", ManifestUtil.getMarketCode());
        assertEquals(-10869612, extend(1006, new HashMap<String, String>()).code);
        assertEquals("M77", ManifestUtil.getMarketCode());

        String role = "{\"zoneId\":\"z1\",\"roleLevel\":\"12\",\"roleName\":\"Aki\",\"submitType\":\"createRole\"}";
        // Pairs each command with the from value the server should record: 1003 gives "2" and 1007
        // gives "1".
        String[][] sources = {{"1003", "2"}, {"1007", "1"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(0, extend(Integer.parseInt(sources[i][0]), Collections.singletonMap("data", role)).code);
            // n is copied into an effectively final local for the lambda; roleReports grows by one
            // per command.
            int n = i + 1;
            Host.await(() -> server.session.roleReports.size() == n);
            Map<String, String> r = server.session.roleReports.get(i);
            assertEquals(sources[i][1], r.get("from"));
            assertEquals(user.userid, r.get("userid"));
            assertEquals("Aki", r.get("roleName"));
            // The role JSON is mapped onto the server's fields: roleLevel becomes level and zoneId
            // becomes areaId.
            assertEquals("12", r.get("level"));
            assertEquals("z1", r.get("areaId"));
        }

        Answer unknown = extend(4242, null);
        // An unknown command answers -10869613 and echoes the command as a string under
        // doExtendRequestCommand.
        assertEquals(-10869613, unknown.code);
        assertEquals("4242", unknown.data.get("doExtendRequestCommand"));
    }

    @Test
    public void bindActivityPhoneBindsWithTheSmsCodeAndRebinds() {
        Answer closed = new Answer();
        Dialog dialog = bind(closed);
        tap(dialog, "iv_close");
        // Closing the bind dialog answers code 2 and hides it.
        assertEquals(2, closed.get().code);
        assertFalse(dialog.isShowing());

        Answer answer = new Answer();
        dialog = bind(answer);
        text(dialog, "et_input_phone").setText("13812345678");
        tap(dialog, "tv_get_sms_code");
        String code = await("86-13812345678");
        ((CheckBox) text(dialog, "cb_login_agreement")).setChecked(true);
        // A seven-digit code is refused with code 1 while the dialog stays open. The same Answer
        // is answered again later, and answer.count tracks how many times.
        text(dialog, "et_sms_code").setText("1234567");
        tap(dialog, "tv_bind");
        assertEquals(1, answer.get().code);
        assertTrue(dialog.isShowing());
        text(dialog, "et_sms_code").setText(code);
        tap(dialog, "tv_bind");
        // get() already returned at the first answer, so the test waits for the second one by
        // count.
        Host.await(() -> answer.count == 2);
        assertEquals(0, answer.code);
        assertEquals("绑定手机成功", answer.msg);
        assertFalse(dialog.isShowing());
        assertEquals("13812345678", user.boundPhone);

        // bound: the masked number, then rebinding to a Hong Kong number by voice code
        Answer rebind = new Answer();
        ghome.bindActivityPhone(activity, "7", rebind);
        Host.await(() -> Host.dialog() instanceof ShowBindedPhoneDialog);
        // The masked number keeps the first three and last four digits.
        assertEquals("138****5678", text(Host.dialog(), "tv_binded_phone").getText().toString());
        tap(Host.dialog(), "tv_rebind_phone");
        tap(Host.dialog(), "tv_dialog_confirm");
        dialog = Host.dialog();
        assertEquals("13812345678", text(dialog, "et_input_phone").getText().toString());
        tap(dialog, "view_country_code");
        ((ListView) Host.view(Host.dialog(), "lv_country_code")).performItemClick(null, 1, 1);
        text(dialog, "et_input_phone").setText("98765432");
        // Asking for a voice code opens a confirmation dialog, and the sent request carries
        // voiceMsg "1".
        tap(dialog, "tv_get_voice_code");
        tap(Host.dialog(), "tv_voice_confirm");
        text(dialog, "et_sms_code").setText(await("852-98765432"));
        assertEquals("1", server.lastRequest("/sms/send").get("voiceMsg"));
        tap(dialog, "tv_bind");
        // A successful rebind answers 3, and the server now holds the new number.
        assertEquals(3, rebind.get().code);
        assertEquals("98765432", user.boundPhone);
    }

    /**
     * Blocks until doExtend answers, then returns that answer.
     */
    private Answer extend(int command, Map<String, String> param) {
        Answer answer = new Answer();
        ghome.doExtend(activity, command, param, answer);
        return answer.get();
    }

    private Dialog bind(Answer answer) {
        ghome.bindActivityPhone(activity, "7", answer);
        Host.await(() -> Host.dialog() instanceof BindPhoneDialog && Host.dialog().isShowing());
        return Host.dialog();
    }

    /** The code the stand-in sent for binding, read as the phone would. */
    private String await(String phone) {
        Host.await(() -> server.smsCodes.containsKey(phone + "#5"));
        return server.smsCodes.get(phone + "#5");
    }

    /** A tap past the dialogs' fast-click guard. */
    private static void tap(Dialog dialog, String id) {
        // Moves only the system clock and does not idle the main looper, so no posted tasks run
        // before the click.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        Host.click(dialog, id);
    }

    /**
     * Host.view's return type is inferred from the caller, so this fails at runtime if the view is
     * not a TextView.
     */
    private static TextView text(Dialog dialog, String id) {
        return Host.view(dialog, id);
    }
}
