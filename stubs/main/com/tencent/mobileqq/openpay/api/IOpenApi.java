/*
 * Stand-in for Tencent's QQ wallet SDK (com.tencent.mobileqq.openpay), which is not served here.
 * It holds only the members the SDK code calls.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
	/**
	 * Reads the QQ app's pay reply from the intent and hands it to the listener (null when the
	 * intent holds none). Returns whether the intent held a reply.
	 */
	boolean handleIntent(Intent intent, IOpenApiListener listener);

	/**
	 * Asks the QQ app to pay. Returns false when no QQ app takes the request.
	 */
	boolean execApi(PayApi api);
}
