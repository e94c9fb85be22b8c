/*
 * Receives WeChat pay results for GHomeWXPayActivity. handle registers this singleton with that
 * activity, and destroy removes it. onCreate and onNewIntent pass the intent to the shared IWXAPI
 * from GskWebApi, which reports back through onResp. onResp toasts on a common error, sends
 * errCode to a GskWebApi.wxHandler, and finishes the activity.
 */
package com.velrizo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.velrizo.sdk.common.GHomeActivityListener;
import com.velrizo.sdk.common.GHomeWXPayActivity;
import com.galmera.gameplus.utils.ToastUtil;
import com.drarevio.api.GskWebApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class GHomeWXPayHandler implements GHomeActivityListener,IWXAPIEventHandler{
	private final String TAG = "GHomeWXPayHandler";
	private IWXAPI api;
	private Activity activity;
	private GHomeWXPayHandler(){

	}

	/**
	 * The holder class is loaded only on the first getInstance call. JVM class initialization
	 * makes that single creation safe.
	 */
	private static class GHomeWXPayHandlerHolder {
		static final GHomeWXPayHandler INSTANCE = new GHomeWXPayHandler();
	}

	public static GHomeWXPayHandler getInstance() {
		return GHomeWXPayHandlerHolder.INSTANCE;
	}

	public void handle(){
		GHomeWXPayActivity.setWXPayListener(this);
	}

	public void destroy(){
		GHomeWXPayActivity.setWXPayListener(null);

	}
	@Override
	public void onCreate(Activity activity) {
		// Kept so that onResp can show toasts on this activity and finish it.
		this.activity = activity;
		// If GskWebApi.api is null, the intent is not handled and onResp is never called.
		this.api = GskWebApi.api;
		if (this.api != null){
			api.handleIntent(activity.getIntent(), this);
		}
	}

	@Override
	public void onNewIntent(Intent intent, Activity activity) {
		this.activity = activity;
		// Stores the new intent so that later getIntent calls see it.
		activity.setIntent(intent);
		if (api != null){
			api.handleIntent(intent,this);
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "wechat response" +""+ resp.errCode);
		// Cleared for every response, pay or not.
		GskWebApi.isWxPayClicked = false;
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// Shows resp.errStr if it is present, otherwise "支付失败".
			if(resp.errCode == BaseResp.ErrCode.ERR_COMM){
				if( resp.errStr!=null && ! "".equals(resp.errStr)){
					ToastUtil.showMessage(activity, resp.errStr);
				}else{
					ToastUtil.showMessage(activity, "支付失败");
				}
			}
			GskWebApi.wxHandler mHandler = new GskWebApi.wxHandler();
			Message msg = new Message();
			// The WeChat errCode is sent as msg.what.
			msg.what = resp.errCode;
			mHandler.sendMessage(msg);
		}

		// Finishes the activity for every response type.
		activity.finish();

	}

}
