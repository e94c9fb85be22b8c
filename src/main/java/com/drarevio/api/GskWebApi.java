package com.drarevio.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.drarevio.ui.WebViewGsk;
import com.galmera.gameplus.utils.log.Log;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay page's JavaScript bridge, registered as "gsk" by WebViewGsk. The page starts WeChat and
 * QQ wallet payments through it and names the JS functions that receive their results; it may also
 * take the back key.
 */
public class GskWebApi {
	private static final String TAG = "GskWebApi";

	/** The WeChat API of the last WeChat pay; GHomeWXPayHandler hands WeChat's replies to it. */
	public static IWXAPI api;
	/** Set when a WeChat pay is sent; cleared by the first reply or when the pay page resumes. */
	public static boolean isWxPayClicked = false;
	/** JS function the page named for the QQ wallet result; QQPayResultActivity calls it. */
	public static String qqCallback;

	private static volatile GskWebApi current;
	private static volatile String wxCallback;
	private static volatile String qqAppId;

	private final Activity activity;
	private final IGskApiWebSupport webSupport;
	private final String sdkVersion;
	private volatile String backCallback;

	public GskWebApi(Activity activity, WebViewGsk webView, String sdkVersion) {
		this.activity = activity;
		this.webSupport = webView;
		this.sdkVersion = sdkVersion;
		current = this;
	}

	/** The web view of the latest pay page, through which results are handed to its JS. */
	public static IGskApiWebSupport getGskApi() {
		GskWebApi gskWebApi = current;
		return gskWebApi == null ? null : gskWebApi.webSupport;
	}

	/** The QQ wallet app id of the last QQ pay. */
	public static String getQQAppId() {
		return qqAppId;
	}

	/**
	 * The back key goes to the page's back handler when it registered one (true: consumed).
	 */
	public boolean doBackKeyClick() {
		String callback = backCallback;
		if (TextUtils.isEmpty(callback)) {
			return false;
		}
		Log.debug(TAG, "back key to the page: " + callback);
		webSupport.executeJs("javascript:" + callback + "()");
		return true;
	}

	/** The SDK version given by the host of the web view. */
	@JavascriptInterface
	public String getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * Registers the JS function (by name) that takes the back key; an empty name gives the key back
	 * to the web view.
	 */
	@JavascriptInterface
	public void setBackKeyCallback(String callback) {
		Log.debug(TAG, "setBackKeyCallback " + callback);
		backCallback = callback;
	}

	/**
	 * Starts a WeChat pay. json: {"appid","partnerid","prepayid","noncestr","timestamp","package",
	 * "sign","callback"}; the WeChat errCode later reaches javascript:callback(errCode).
	 */
	@JavascriptInterface
	public void wxPay(String json) {
		Log.debug(TAG, "wxPay " + json);
		try {
			JSONObject args = new JSONObject(json);
			String appId = args.getString("appid");
			wxCallback = args.optString("callback");

			api = WXAPIFactory.createWXAPI(activity, appId);
			api.registerApp(appId);

			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = args.optString("partnerid");
			req.prepayId = args.optString("prepayid");
			req.nonceStr = args.optString("noncestr");
			req.timeStamp = args.optString("timestamp");
			req.packageValue = args.optString("package");
			req.sign = args.optString("sign");

			isWxPayClicked = true;
			boolean sent = api.sendReq(req);
			Log.debug(TAG, "wxPay sendReq " + sent);
		} catch (JSONException e) {
			Log.error(TAG, "wxPay bad arguments: " + e.getMessage());
		}
	}

	/**
	 * Starts a QQ wallet pay. json: {"appId","serialNumber","tokenId","bargainorId","nonce",
	 * "timeStamp","sig","sigType","callback"}; the result later reaches
	 * javascript:callback(0|-1, "支付成功"|"支付失败") through QQPayResultActivity.
	 */
	@JavascriptInterface
	public void qqPay(String json) {
		Log.debug(TAG, "qqPay " + json);
		try {
			JSONObject args = new JSONObject(json);
			String appId = args.getString("appId");
			qqAppId = appId;
			qqCallback = args.optString("callback");

			PayApi payApi = new PayApi();
			payApi.appId = appId;
			payApi.serialNumber = args.optString("serialNumber");
			payApi.callbackScheme = "qwallet" + appId;
			payApi.tokenId = args.optString("tokenId");
			payApi.bargainorId = args.optString("bargainorId");
			payApi.nonce = args.optString("nonce");
			payApi.timeStamp = args.optLong("timeStamp");
			payApi.sig = args.optString("sig");
			payApi.sigType = args.optString("sigType");

			boolean sent = OpenApiFactory.getInstance(activity, appId).execApi(payApi);
			Log.debug(TAG, "qqPay execApi " + sent);
		} catch (JSONException e) {
			Log.error(TAG, "qqPay bad arguments: " + e.getMessage());
		}
	}

	/**
	 * Hands a WeChat pay result (msg.what = WeChat errCode: 0 paid, -1 failed, -2 cancelled) to the
	 * pay page as javascript:callback(errCode), on the main thread.
	 */
	public static class wxHandler extends Handler {
		public wxHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			IGskApiWebSupport webSupport = getGskApi();
			String callback = wxCallback;
			Log.debug(TAG, "wechat pay result " + msg.what + " to " + callback);
			if (webSupport != null && !TextUtils.isEmpty(callback)) {
				webSupport.executeJs("javascript:" + callback + "(" + msg.what + ")");
			}
		}
	}

	/** What the bridge needs from its web view: running a "javascript:" URL in the page. */
	public interface IGskApiWebSupport {
		void executeJs(String js);
	}
}
