package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmera.gameplus.login.thirdLogin.WXEntryHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Base of the WeChat entry activity (wxapi.WXEntryActivity). Each intent WeChat delivers goes to
 * the WeChat API of the sign-in in progress (WXEntryHandler), whose handler gets the reply; then
 * the activity finishes. Without a sign-in in progress the intent is dropped.
 */
public class GHomeWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WXEntryHandler handler = WXEntryHandler.getInstance();
        if (handler != null) {
            handler.getApi().handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        WXEntryHandler handler = WXEntryHandler.getInstance();
        if (handler != null) {
            handler.onReq(req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        WXEntryHandler handler = WXEntryHandler.getInstance();
        if (handler != null) {
            handler.onResp(resp);
        }
    }
}
