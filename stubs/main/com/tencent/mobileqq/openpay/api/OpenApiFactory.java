/*
 * Stand-in for Tencent's QQ wallet SDK (com.tencent.mobileqq.openpay), which is not served here.
 * It holds only the members the SDK code calls.
 *
 * The QQ app is played through plain intents:
 * - pay request: action "com.tencent.mobileqq.openpay.action.PAY", extras qqpay_app_id,
 *   qqpay_serial_number, qqpay_callback_scheme, qqpay_token_id, qqpay_bargainor_id, qqpay_nonce,
 *   qqpay_time_stamp (long), qqpay_sig, qqpay_sig_type;
 * - reply (the intent handed to handleIntent): extras qqpay_ret_code (int, 0 = paid), qqpay_ret_msg,
 *   qqpay_api_name, qqpay_serial_number.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
	private static final String ACTION_PAY = "com.tencent.mobileqq.openpay.action.PAY";

	public static IOpenApi getInstance(Context context, String appId) {
		return new OpenApi(context);
	}

	private static class OpenApi implements IOpenApi {
		private final Context context;

		OpenApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean handleIntent(Intent intent, IOpenApiListener listener) {
			if (!intent.hasExtra("qqpay_ret_code")) {
				listener.onOpenResponse(null);
				return false;
			}
			PayResponse response = new PayResponse();
			response.retCode = intent.getIntExtra("qqpay_ret_code", -1);
			response.retMsg = intent.getStringExtra("qqpay_ret_msg");
			response.apiName = intent.getStringExtra("qqpay_api_name");
			response.serialNumber = intent.getStringExtra("qqpay_serial_number");
			listener.onOpenResponse(response);
			return true;
		}

		@Override
		public boolean execApi(PayApi api) {
			Intent intent = new Intent(ACTION_PAY);
			intent.putExtra("qqpay_app_id", api.appId);
			intent.putExtra("qqpay_serial_number", api.serialNumber);
			intent.putExtra("qqpay_callback_scheme", api.callbackScheme);
			intent.putExtra("qqpay_token_id", api.tokenId);
			intent.putExtra("qqpay_bargainor_id", api.bargainorId);
			intent.putExtra("qqpay_nonce", api.nonce);
			intent.putExtra("qqpay_time_stamp", api.timeStamp);
			intent.putExtra("qqpay_sig", api.sig);
			intent.putExtra("qqpay_sig_type", api.sigType);
			if (intent.resolveActivity(context.getPackageManager()) == null) {
				return false;
			}
			context.startActivity(intent);
			return true;
		}
	}
}
