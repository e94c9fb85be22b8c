/*
 * Receives QQ payment results: onCreate and onNewIntent hand the current intent to the QQ OpenApi,
 * which calls back onOpenResponse. The JavaScript callback name and the web interface are copied
 * from GskWebApi statics on every onCreate. A PayResponse is reported to the page by calling that
 * function with 0 and a success text or -1 and a failure text, after which the activity finishes;
 * a null or unknown response is only logged and the activity stays open.
 */
package com.drarevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarevio.api.GskWebApi;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQPayResultActivity extends Activity implements IOpenApiListener {
	private static String qqCallback;
	/**
	 * Static and set only in onCreate, so onNewIntent relies on onCreate having run first.
	 */
	private static IOpenApi openApi;
	static GskWebApi.IGskApiWebSupport gskApiWebInterface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qqCallback = GskWebApi.qqCallback;

		gskApiWebInterface = GskWebApi.getGskApi();
		System.out.println("QQPayResultActivity start");
		openApi = OpenApiFactory.getInstance(this, GskWebApi.getQQAppId());
		openApi.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private static void executeJs(String js) {
		// Without a web interface the result is dropped; the activity still finishes afterwards.
		if (gskApiWebInterface != null) {
			System.out.println("gskApiWebInterface != null");
			gskApiWebInterface.executeJs(js);
		}

	}

	/**
	 * QQ 支付回调到当前 Activity 时，交给 OpenApi 处理
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest payment intent, not the one
		// that started the activity.
		setIntent(intent);
		openApi.handleIntent(intent, this);
	}

	/**
	 * QQ 支付结果，通过 JS 回调通知网页
	 */
	@Override
	public void onOpenResponse(BaseResponse resp) {
		if (resp == null) {
			System.out.println("QQ支付：不能识别的intent");
		} else if (resp instanceof PayResponse) {
			PayResponse response = (PayResponse) resp;
			String message = " apiName:" + response.apiName + " serialnumber:"
					+ response.serialNumber + " isSucess:"
					+ response.isSuccess() + " retCode:" + response.retCode
					+ " retMsg:" + response.retMsg;

			if (response.isSuccess()) {
				System.out.println("客户端支付完成：成功message==" + message
						+ ",qqCallback==" + qqCallback);
				// With qqCallback set to onPay this builds javascript:onPay(0, "支付成功"); the
				// failure branch passes -1 instead of 0.
				executeJs(String.format("javascript:%s(%s, \"%s\")", qqCallback, 0,
						"支付成功"));
				this.finish();
			} else {
				System.out.println("客户端支付完成：失败message==" + message
						+ ",qqCallback==" + qqCallback);
				executeJs(String.format("javascript:%s(%s, \"%s\")", qqCallback, -1,
						"支付失败"));
				this.finish();
			}
		} else {
			System.out.println("QQ支付：不能识别的响应");
		}
	}

}
