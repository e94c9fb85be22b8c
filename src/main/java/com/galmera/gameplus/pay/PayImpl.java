package com.galmera.gameplus.pay;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.callback.PayCallback;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the pay web page (PayActivity) for an order and hands the page's exit back to the game.
 */
public class PayImpl {
	private static final String TAG = "PayImpl";

	/**
	 * Starts PayActivity with the order as the Serializable extra "orderData". When the page closes,
	 * PayActivity's exit (code, orderId) reaches the callback once, with data {"S_orderid": orderId}.
	 * The page decides the code: 0 means the pay page ended normally (also when the player leaves it
	 * with the back key or the page closes its window); the game checks the order with its server.
	 * When the page names no order, the requested order id is reported.
	 */
	public static void goPayActivity(Activity activity, String userId, final String orderId, String areaId,
			String productId, String extend, final PayCallback callback, OrderModel order) {
		Log.debug(TAG, "goPayActivity userId=" + userId + ", orderId=" + orderId + ", areaId=" + areaId
				+ ", productId=" + productId + ", extend=" + extend);

		PayActivity.event = new PayActivity.ExitPayActivityEvent() {
			@Override
			public void onEvent(int code, String exitOrderId) {
				// One answer per pay page: the page may close itself after it has reported.
				PayActivity.event = null;
				Log.debug(TAG, "pay page exit, code=" + code + ", orderId=" + exitOrderId);
				Map<String, String> data = new HashMap<String, String>();
				data.put("S_orderid", exitOrderId != null ? exitOrderId : orderId);
				callback.callback(code, code == 0 ? "支付结束" : "支付失败", data);
			}
		};

		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("orderData", order);
		activity.startActivity(intent);
	}
}
