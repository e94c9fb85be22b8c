/*
 * Walks the login dialog through guest, quick, SMS and password login, password reset, the
 * agreement prompt, account switch, logout and guest upgrade. Each test calls start() to set up
 * and initialize game 7001, then drives whichever dialog is current using tap, type and smsCode.
 * tap idles the main looper 600 ms before each click, which clears the SDK's 500 ms filter and
 * also runs posted work. SMS codes are read from server.smsCodes under keys of the form
 * "86-<phone>#<type>".
 */
package com.velrizo.sdk;

import static com.cyriria.yumeirocast.host.Host.await;
import static com.cyriria.yumeirocast.host.Host.dialog;
import static com.cyriria.yumeirocast.host.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotor.activity.DcsUnityPlayerNativeActivity;
import com.cyriria.yumeirocast.host.Host;
import com.cyriria.yumeirocast.host.StandInServer;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GHomeLoginTest {

    private StandInServer server;
    private Activity activity;

    /**
     * Fails unless initialize answers 0; each test must call this first, since it also sets server
     * and activity.
     */
    private void start() throws Exception {
        server = Host.server();
        Host.setUpGame("7001");
        activity = Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup().get();
        assertEquals(0, Host.initialize(activity, "7001").code);
    }

    /**
     * Returns while the login is still pending, so the caller can drive the dialog and then block
     * on get().
     */
    private Host.Answer openLogin() {
        Host.Answer answer = new Host.Answer();
        GHome.getInstance().login(activity, answer);
        await(() -> dialog() instanceof LoginDialog && dialog().isShowing());
        return answer;
    }

    /** A user's tap: a moment after the last one (the SDK ignores taps within 500 ms). */
    private static void tap(Dialog dialog, String id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Host.click(dialog, id);
    }

    private boolean shows(String id) {
        // Resolves the id by name in the app's package; true when the current dialog contains a
        // view with that id.
        return dialog().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())) != null;
    }

    /**
     * The view must be an EditText, or the cast throws.
     */
    private static void type(String id, String text) {
        ((EditText) view(dialog(), id)).setText(text);
    }

    /** Asks for a code on the current page and answers the code the stand-in sent. */
    private String smsCode(String phone, String type) {
        tap(dialog(), "tv_get_sms_code");
        await(() -> server.smsCodes.containsKey("86-" + phone + "#" + type));
        return server.smsCodes.get("86-" + phone + "#" + type);
    }

    @Test
    public void guestThenQuickLoginSecondLoginAndClose() throws Exception {
        start();
        Host.Answer guest = Host.loginAsGuest(activity);
        assertEquals(0, guest.code);
        // isGuest comes back as the string "true" rather than a boolean.
        assertEquals("true", guest.data.get("isGuest"));
        String userid = guest.data.get("userid");
        assertFalse(userid.isEmpty());

        Host.Answer quick = openLogin();
        // The guest just logged in, so the quick login list holds exactly one row.
        assertEquals(1, ((ListView) view(dialog(), "lv_quick_login_account")).getAdapter().getCount());
        Host.Answer second = new Host.Answer();
        GHome.getInstance().login(activity, second);
        // A second login while the dialog is open answers -10869643 immediately and leaves the
        // first pending.
        assertEquals(-10869643, second.get().code);
        // Entering from the quick list logs in as the same guest and closes the dialog.
        tap(dialog(), "tv_quick_login_enter_game");
        assertEquals(0, quick.get().code);
        assertEquals(userid, quick.data.get("userid"));
        assertFalse(dialog().isShowing());

        Host.Answer closed = openLogin();
        tap(dialog(), "iv_close");
        // Closing answers -100 and hides the dialog.
        assertEquals(-100, closed.get().code);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void smsLoginThenQuickLoginOfThePhoneAccount() throws Exception {
        start();
        Host.Answer answer = openLogin();
        tap(dialog(), "tv_login_mode_account");
        type("et_input_phone", "13800000001");
        // Type "4" is the code requested for SMS login.
        String code = smsCode("13800000001", "4");
        // Picks a code certain to be wrong: 222222 if the real one is 111111, otherwise 111111.
        type("et_sms_code", code.equals("111111") ? "222222" : "111111");
        tap(dialog(), "tv_sms_login");
        // A wrong code only shows a toast, leaving the dialog open and the answer pending.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog().isShowing());
        assertFalse(answer.done);

        type("et_sms_code", code);
        tap(dialog(), "tv_sms_login");
        assertEquals(0, answer.get().code);
        assertEquals("false", answer.data.get("isGuest"));
        assertFalse(answer.data.get("phone_md5").isEmpty());
        StandInServer.Account account = server.byToken(Config.TOKEN);
        assertEquals(account.userid, answer.data.get("userid"));

        Host.Answer quick = openLogin();
        ListView accounts = (ListView) view(dialog(), "lv_quick_login_account");
        View row = accounts.getAdapter().getView(0, null, accounts);
        // The saved phone account's row shows the number masked as 138****0001.
        assertEquals("138****0001", ((TextView) row.findViewById(ResourceFinder.getId(activity, "tv_quick_login_account"))).getText().toString());
        tap(dialog(), "tv_quick_login_enter_game");
        assertEquals(account.userid, quick.get().data.get("userid"));
        // the SMS login made the account, the quick login did not: one register notice
        assertEquals(1, ShadowLog.getLogsForTag("SdkProvider").stream()
                .filter(l -> l.msg.startsWith("notifyAfterRegisterFinished")).count());

        // Changing the autokey on the server makes the saved one fail. Entering then removes the
        // saved entry and empties the list, and the answer stays pending until close.
        account.autokey = "expired";
        Host.Answer rejected = openLogin();
        tap(dialog(), "tv_quick_login_enter_game");
        await(() -> LoginData.getQuickLoginModel(activity).getQuickArray().isEmpty());
        assertEquals(0, ((ListView) view(dialog(), "lv_quick_login_account")).getAdapter().getCount());
        assertFalse(rejected.done);
        tap(dialog(), "iv_close");
        assertEquals(-100, rejected.get().code);
    }

    @Test
    public void deletingAnAccountAboveTheSelectedOneKeepsItSelected() throws Exception {
        start();
        String[] saved = new String[2];
        // Saves two fresh server accounts locally, so the quick list shows two rows.
        for (int i = 0; i < 2; i++) {
            StandInServer.Account account = server.newAccount();
            LoginInfoModel info = new LoginInfoModel();
            info.setUserid(account.userid);
            info.setAutokey(account.autokey);
            LoginData.setLoginInfo(activity, info);
            saved[i] = account.userid;
        }
        // Presets the agreement checkbox as checked, so entering proceeds without the prompt.
        SharedPreferencesUtil.setSharedPreferences(activity, "agreement_checkbox_selected", true);
        Host.Answer quick = openLogin();
        ListView accounts = (ListView) view(dialog(), "lv_quick_login_account");
        // Selects row 1 and then deletes row 0. The assertion only passes if row 0 held saved[1],
        // and if the selection stays on saved[0] after the rows shift.
        accounts.performItemClick(null, 1, 1);
        accounts.getAdapter().getView(0, null, accounts)
                .findViewById(ResourceFinder.getId(activity, "tv_quick_login_delete")).performClick();
        tap(dialog(), "tv_quick_login_enter_game");
        assertEquals(saved[0], quick.get().data.get("userid"));
    }

    @Test
    public void resetPasswordThenPasswordLogin() throws Exception {
        start();
        StandInServer.Account account = server.newAccount();
        // Stored with its "86-" prefix, matching the form the SMS code keys use.
        account.phone = "86-13900000002";
        Host.Answer answer = openLogin();
        tap(dialog(), "tv_login_mode_account");
        type("et_input_phone", "13900000002");
        tap(dialog(), "tv_switch_password_login");
        tap(dialog(), "tv_forget_password");
        // Type "1" is the code requested for password reset.
        type("et_sms_code", smsCode("13900000002", "1"));
        type("et_new_password", "secret-2");
        tap(dialog(), "tv_reset_password");
        // Waits until the server holds the new password and the dialog shows the password field,
        // whose id is spelled as in the layout.
        await(() -> "secret-2".equals(account.password) && shows("et_input_passowrd"));

        type("et_input_passowrd", "secret-2");
        ((CheckBox) view(dialog(), "cb_login_agreement")).setChecked(true);
        tap(dialog(), "tv_password_login");
        assertEquals(0, answer.get().code);
        assertEquals(account.userid, answer.data.get("userid"));
    }

    @Test
    public void uncheckedAgreementStopsLoginWithThePrompt() throws Exception {
        start();
        Host.Answer answer = openLogin();
        Dialog login = dialog();
        ((CheckBox) view(login, "cb_login_agreement")).setChecked(false);
        int guestLogins = count("/login/guest");
        tap(login, "tv_login_mode_guest");
        assertTrue(dialog() instanceof CommonDialog && dialog().isShowing());
        assertEquals(ResourceFinder.getString(activity, "gl_read_agreement"),
                ((TextView) view(dialog(), "tv_dialog_des_1")).getText().toString());
        // Lets pending work run, so a stray guest login request would already be counted.
        Host.settle();
        assertEquals(guestLogins, count("/login/guest"));
        assertFalse(answer.done);

        tap(dialog(), "tv_dialog_confirm");
        // After the prompt is confirmed, the same guest tap logs in.
        tap(login, "tv_login_mode_guest");
        assertEquals(0, answer.get().code);
    }

    private int count(String path) {
        int n = 0;
        // Holds the request list's monitor while iterating, so no writer that uses the same lock
        // changes it mid-count.
        synchronized (server.requests) {
            for (StandInServer.Request r : server.requests) {
                n += r.path.equals(path) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void switchAccountAndLogout() throws Exception {
        start();
        String userid = Host.loginAsGuest(activity).data.get("userid");
        // The dialog left over from the guest login, kept so the wait below can tell a newly
        // opened one apart.
        Dialog first = dialog();

        Host.Answer switched = new Host.Answer();
        GHome.getInstance().switchAccount(activity, switched);
        // Switching clears the saved login info and opens a new dialog.
        await(() -> LoginData.getLoginInfo(activity) == null && dialog() != first && dialog().isShowing());
        tap(dialog(), "tv_quick_login_enter_game");
        assertEquals(0, switched.get().code);
        // The quick login after switching brings back the same guest.
        assertEquals(userid, switched.data.get("userid"));

        Host.Answer out = new Host.Answer();
        GHome.getInstance().logout(activity, out);
        assertEquals(0, out.get().code);
        await(() -> LoginData.getLoginInfo(activity) == null);
        Host.Answer pay = new Host.Answer();
        GHome.getInstance().pay(activity, "order-1", "1", "product-1", "", pay);
        // Paying after logout answers -10869607.
        assertEquals(-10869607, pay.get().code);
    }

    @Test
    public void guestUpgradeThroughDoExtend() throws Exception {
        start();
        String userid = Host.loginAsGuest(activity).data.get("userid");

        Host.Answer upgrade = new Host.Answer();
        // Command 1009 for a guest opens the LoginDialog to upgrade that account.
        GHome.getInstance().doExtend(activity, 1009, new HashMap<String, String>(), upgrade);
        await(() -> dialog() instanceof LoginDialog && dialog().isShowing());
        type("et_input_phone", "13700000003");
        type("et_sms_code", smsCode("13700000003", "4"));
        tap(dialog(), "tv_guest_upgrade");
        assertEquals(0, upgrade.get().code);
        assertEquals("false", upgrade.data.get("isGuest"));
        // The upgraded account keeps the guest's userid but is no longer a guest.
        assertEquals(userid, upgrade.data.get("userid"));

        Host.Answer again = new Host.Answer();
        GHome.getInstance().doExtend(activity, 1009, new HashMap<String, String>(), again);
        // A second 1009 on the now non-guest account answers -10869642.
        assertEquals(-10869642, again.get().code);
    }
}
