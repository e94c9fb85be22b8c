package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;

/**
 * QQ sign-in. The QQ app is started for a result with ACTION, extras "appid" (Config.QQ_APPID)
 * and "scope" (Config.QQ_SCOPE), request code REQUEST_CODE. It answers RESULT_OK with the extra
 * "ticket", which is logged in with ServerApi.thirdlogin as COMPANY_ID_QQ; anything else is a
 * cancel or a failure and leaves the login dialog open.
 */
public class QQLogin {

    private static final String TAG = "QQLogin";
    public static final int REQUEST_CODE = 3001;
    public static final String ACTION = "com.galmera.gameplus.action.QQ_LOGIN";

    private static QQLogin instance;

    private Activity act;
    private LoginController loginController;

    private QQLogin() {
    }

    public static QQLogin getIntance(Activity act, LoginController loginController) {
        if (instance == null) {
            instance = new QQLogin();
        }
        instance.act = act;
        instance.loginController = loginController;
        return instance;
    }

    public void login() {
        Intent intent = new Intent(ACTION);
        intent.putExtra("appid", Config.QQ_APPID);
        intent.putExtra("scope", Config.QQ_SCOPE);
        ProviderLogin.startForResult(act, intent, REQUEST_CODE, "未安装QQ，无法使用QQ登录");
    }

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        String ticket = ProviderLogin.getTicket(TAG, activity, resultCode, data, "QQ");
        if (ticket != null) {
            LoginController controller = instance != null ? instance.loginController : LoginController.getInstance();
            ServerApi.thirdlogin(TAG, activity, ticket, LoginContants.COMPANY_ID_QQ, ProviderLogin.loginResult(activity, controller));
        }
    }
}
