/*
 * Checks each third-party login button. Every test sets up and initializes game 7002, calls
 * GHome.login, waits for the LoginDialog to show and clicks one provider's button by its name. The
 * provider's answer is then played back, either through GHome.onActivityResult with the request
 * code of the activity the button started, or, for WeChat, as a message to WXEntryActivity. A
 * cancel always comes first and must leave the dialog up and the game waiting. A success follows,
 * after which the session under Config.TOKEN must belong to an account of that provider's company
 * id.
 */
package com.velrizo.sdk;

import static com.cyriria.yumeirocast.host.Host.await;
import static com.cyriria.yumeirocast.host.Host.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.calvotor.activity.DcsUnityPlayerNativeActivity;
import com.cyriria.yumeirocast.host.Host;
import com.cyriria.yumeirocast.host.StandInServer;
import com.cyriria.yumeirocast.wxapi.WXEntryActivity;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Each provider's button on the login mode page; the host plays the provider app: a cancelled
 * reply keeps the dialog open, the user's ticket logs in and answers the game 0.
 */
@RunWith(RobolectricTestRunner.class)
public class GHomeThirdLoginTest {

    /**
     * Shared by the helpers: the game activity and the Answer of the login in progress, both set
     * by openModePage.
     */
    private Activity activity;
    private Host.Answer answer;

    /**
     * Here setUpGame runs before the activity is built, and initialize must answer 0 before login
     * is called.
     */
    private void openModePage(String button) throws Exception {
        Host.setUpGame("7002");
        activity = Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup().get();
        assertEquals(0, Host.initialize(activity, "7002").code);
        answer = new Host.Answer();
        GHome.getInstance().login(activity, answer);
        await(() -> dialog() instanceof LoginDialog && dialog().isShowing());
        Host.click(dialog(), button);
    }

    /** The provider app's replies come back as the game forwards activity results to GHome. */
    private void providerReplies(String company) throws Exception {
        // Both replies reuse the request code of the activity the button started for result. The
        // cancel carries no data, while the success carries a ticket extra of the company id plus
        // "-user", for example "301-user".
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        GHome.getInstance().onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null);
        assertCancelKeepsTheDialog();
        Intent reply = new Intent().putExtra("ticket", company + "-user");
        GHome.getInstance().onActivityResult(activity, started.requestCode, Activity.RESULT_OK, reply);
        assertLoggedInAs(company);
    }

    private void assertCancelKeepsTheDialog() {
        Host.settle();
        // The cancel must show a toast containing 取消 while the LoginDialog stays up and the game
        // has no answer yet.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("取消"));
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
        assertFalse(answer.done);
    }

    private void assertLoggedInAs(String company) throws Exception {
        assertEquals(0, answer.get().code);
        // The account is found by the token saved in Config.TOKEN. Its companyId comes from the
        // server's login route: /login/third stores the company_id it was sent, and /login/daoyu
        // always stores 998.
        StandInServer.Account account = Host.server().byToken(Config.TOKEN);
        assertEquals(company, account.companyId);
        assertEquals(account.userid, answer.data.get("userid"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void qq() throws Exception {
        openModePage("tv_login_mode_qq");
        providerReplies("301");
    }

    @Test
    public void weibo() throws Exception {
        openModePage("tv_login_mode_weibo");
        providerReplies("302");
    }

    /**
     * An activity with an intent filter for DaoyuLogin.ACTION is registered with the package
     * manager before the page opens, so the intent from the Daoyu button resolves to it.
     */
    @Test
    public void daoyu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName daoyuApp = new ComponentName("com.example.daoyu", "com.example.daoyu.Login");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(daoyuApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(daoyuApp, new IntentFilter(DaoyuLogin.ACTION));
        openModePage("tv_login_mode_daoyu");
        providerReplies("998");
    }

    /**
     * WeChat's replies do not go through onActivityResult. The test sends a cancel with no code,
     * then ERR_OK with code wx-user, which must log in under company 300.
     */
    @Test
    public void weChat() throws Exception {
        openModePage("tv_login_mode_wechat");
        weChatReplies(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertCancelKeepsTheDialog();
        weChatReplies(BaseResp.ErrCode.ERR_OK, "wx-user");
        assertLoggedInAs("300");
    }

    /** WeChat answers the auth request: a SendAuth.Resp over its SDK's channel to WXEntryActivity. */
    private void weChatReplies(int errCode, String code) {
        // The response goes into a bundle with WeChat's message token value. It is then sent with
        // the SDK's MMessageActV2 to this app's package, with content carrying
        // Config.WEIXIN_APPID.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.content = "weixin://sendresp?appid=" + Config.WEIXIN_APPID;
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        // This context reports WeChat's package name, so the message names WeChat as its sender. A
        // ContextWrapper passes startActivity on to the application, which is why the started
        // intent is read from the application's shadow.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send must return true, and the intent it started must target WXEntryActivity, which is
        // then brought up with that intent.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent delivered = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), delivered.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, delivered).setup();
    }
}
