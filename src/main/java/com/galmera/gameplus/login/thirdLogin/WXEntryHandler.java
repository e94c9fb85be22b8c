package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Takes WeChat's answer to the sign-in request of WeiXinLogin: errCode 0 logs in with the
 * answered code through ServerApi.thirdlogin as COMPANY_ID_WEIXIN; a cancel or failure only
 * shows a message and the login dialog stays open. It exists once WeiXinLogin has started a
 * sign-in.
 */
public class WXEntryHandler implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryHandler";

    private static WXEntryHandler instance;

    private Activity act;
    private LoginController loginController;
    private IWXAPI api;

    private WXEntryHandler() {
    }

    /**
     * null until WeiXinLogin has started a sign-in.
     */
    public static WXEntryHandler getInstance() {
        return instance;
    }

    static void init(Activity act, LoginController loginController, IWXAPI api) {
        if (instance == null) {
            instance = new WXEntryHandler();
        }
        instance.act = act;
        instance.loginController = loginController;
        instance.api = api;
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * An activity result that carries a WeChat reply is handled like one delivered to
     * WXEntryActivity; WeChat's SDK ignores any other intent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            api.handleIntent(data, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.debug(TAG, "onResp type = " + resp.getType() + ", errCode = " + resp.errCode);
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ServerApi.thirdlogin(TAG, act, ((SendAuth.Resp) resp).code, LoginContants.COMPANY_ID_WEIXIN, new HttpDefaultCallback<LoginInfoModel>() {
                @Override
                public void callback(int code, String message, LoginInfoModel info) {
                    loginController.onLoginResult(act, code, message, info);
                }
            });
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtil.showMessage(act, "已取消微信登录");
        } else {
            ToastUtil.showMessage(act, "微信登录失败");
        }
    }
}
