package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

/**
 * What the QQ, Weibo and Daoyu sign-ins share: starting the provider's app for a result, reading
 * its answer (RESULT_OK with the extra "ticket") and ending the login with the server's reply to
 * that ticket.
 */
final class ProviderLogin {

    private ProviderLogin() {
    }

    /**
     * Starts the provider's app; toasts notInstalled when no app takes the intent.
     */
    static void startForResult(Activity act, Intent intent, int requestCode, String notInstalled) {
        try {
            act.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage(act, notInstalled);
        }
    }

    /**
     * The ticket of a successful answer; otherwise null, after toasting "已取消{name}登录" for a
     * cancel or "{name}登录失败" for anything else.
     */
    static String getTicket(String tag, Activity activity, int resultCode, Intent data, String name) {
        Log.debug(tag, "onActivityResult resultCode = " + resultCode);
        String ticket = data == null ? null : data.getStringExtra("ticket");
        if (resultCode == Activity.RESULT_OK && !StringUtils.isNull(ticket)) {
            return ticket;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtil.showMessage(activity, "已取消" + name + "登录");
        } else {
            ToastUtil.showMessage(activity, name + "登录失败");
        }
        return null;
    }

    /**
     * Hands the server's reply to the ticket login to the controller.
     */
    static HttpDefaultCallback<LoginInfoModel> loginResult(final Activity activity, final LoginController controller) {
        return new HttpDefaultCallback<LoginInfoModel>() {
            @Override
            public void callback(int code, String message, LoginInfoModel info) {
                controller.onLoginResult(activity, code, message, info);
            }
        };
    }
}
