package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the WeChat SDK: an authorisation request (scope "snsapi_userinfo").
 * WeChat answers through WXEntryActivity, which hands the reply to WXEntryHandler.
 */
public class WeiXinLogin {

    private static final String TAG = "WeiXinLogin";

    private Activity act;
    private LoginController loginController;

    public WeiXinLogin(Activity act, LoginController loginController) {
        this.act = act;
        this.loginController = loginController;
    }

    public void login() {
        IWXAPI api = WXAPIFactory.createWXAPI(act, Config.WEIXIN_APPID);
        api.registerApp(Config.WEIXIN_APPID);
        // Set up before the request, so WeChat's reply finds its handler.
        WXEntryHandler.init(act, loginController, api);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "gameplus_login";
        boolean sent = api.sendReq(req);
        Log.debug(TAG, "sendReq = " + sent);
        if (!sent) {
            ToastUtil.showMessage(act, "未安装微信或微信版本过低");
        }
    }
}
