package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * Daoyu sign-in. The Daoyu app is started for a result with ACTION, extra "appid"
 * (Config.APP_ID), request code REQUEST_CODE. It answers RESULT_OK with the extra "ticket",
 * which is logged in with ServerApi.daoyuTicketlogin. When no installed app takes the intent, a
 * dialog offers the download (Config.DAOYU_DOWNLOAD_URL) instead.
 */
public class DaoyuLogin {

    private static final String TAG = "DaoyuLogin";
    public static final int REQUEST_CODE = 3003;
    public static final String ACTION = "com.galmera.gameplus.action.DAOYU_LOGIN";

    /**
     * The controller of the last started sign-in, which the static result handler ends with.
     */
    private static LoginController loginController;

    private Activity act;

    public DaoyuLogin(Activity act, LoginController loginController) {
        this.act = act;
        DaoyuLogin.loginController = loginController;
    }

    public void startLogin() {
        Intent intent = new Intent(ACTION);
        intent.putExtra("appid", Config.APP_ID);
        if (act.getPackageManager().resolveActivity(intent, 0) == null) {
            showDownloadDialog();
            return;
        }
        act.startActivityForResult(intent, REQUEST_CODE);
    }

    private void showDownloadDialog() {
        new CommonDialog.Builder(act)
                .setTitle("叨鱼登录")
                .setDescribe1("您还没有安装叨鱼，安装后即可使用叨鱼登录")
                .showDaoyuAd()
                .setConfirmStr("去下载")
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        try {
                            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.DAOYU_DOWNLOAD_URL)));
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.showMessage(act, "无法打开下载地址");
                        }
                    }
                })
                .setCancelStr("取消")
                .create()
                .show();
    }

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        String ticket = ProviderLogin.getTicket(TAG, activity, resultCode, data, "叨鱼");
        if (ticket != null) {
            LoginController controller = loginController != null ? loginController : LoginController.getInstance();
            ServerApi.daoyuTicketlogin(TAG, activity, ticket, ProviderLogin.loginResult(activity, controller));
        }
    }
}
