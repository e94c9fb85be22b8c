package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;

/**
 * Weibo sign-in. The Weibo app is started for a result with ACTION, extras "appkey"
 * (Config.WEIBO_APPKEY) and "redirect_url" (Config.WEIBO_REDIRECTURL), request code
 * REQUEST_CODE. It answers RESULT_OK with the extra "ticket", which is logged in with
 * ServerApi.thirdlogin as COMPANY_ID_WEIBO; anything else leaves the login dialog open.
 */
public class WeiboLogin {

    private static final String TAG = "WeiboLogin";
    public static final int REQUEST_CODE = 3002;
    public static final String ACTION = "com.galmera.gameplus.action.WEIBO_LOGIN";

    /**
     * The controller of the last started sign-in, which the static result handler ends with.
     */
    private static LoginController loginController;

    private Activity act;

    public WeiboLogin(Activity act, LoginController loginController) {
        this.act = act;
        WeiboLogin.loginController = loginController;
    }

    public void startLogin() {
        Intent intent = new Intent(ACTION);
        intent.putExtra("appkey", Config.WEIBO_APPKEY);
        intent.putExtra("redirect_url", Config.WEIBO_REDIRECTURL);
        ProviderLogin.startForResult(act, intent, REQUEST_CODE, "未安装微博，无法使用微博登录");
    }

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        String ticket = ProviderLogin.getTicket(TAG, activity, resultCode, data, "微博");
        if (ticket != null) {
            LoginController controller = loginController != null ? loginController : LoginController.getInstance();
            ServerApi.thirdlogin(TAG, activity, ticket, LoginContants.COMPANY_ID_WEIBO, ProviderLogin.loginResult(activity, controller));
        }
    }
}
