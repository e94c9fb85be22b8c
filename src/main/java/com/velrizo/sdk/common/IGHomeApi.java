/*
 * Declares the SDK interface that a game calls. It covers setup (engine, environment, initialize),
 * account actions (login, logout, area, switch, ticket), the host activity's lifecycle, results
 * and permissions, and product, pay and extension requests. Most requests report back through
 * Callback; only getGHomeDeviceId and getChannelCode return a value directly.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

// sdk对外接口
public interface IGHomeApi
{
	/**
	 * Result handed back to the game: code 0 is success, msg a readable text, data the result's
	 * values (never null when an activity is known, see GHomeApiBase.doCallback).
	 */
	interface Callback
	{
		void callback(int code, String msg, Map<String, String> data);
	}

	void setGameEngine(String gameEngine);

	void setReleaseEnvironment(boolean release);

	void initialize(Activity activity, String gameId, Callback callback);

	void login(Activity activity, Callback callback);

	void logout(Activity activity, Callback callback);

	/**
	 * The second overload adds a group id to the area.
	 */
	void loginArea(Activity activity, String areaId);

	void loginArea(Activity activity, String areaId, String groupId);

	void switchAccount(Activity activity, Callback callback);

	void getTicket(Activity activity, String appId, String areaId, Callback callback);

	/**
	 * The host activity forwards its matching lifecycle callbacks here; the activity test checks
	 * this for pause and resume.
	 */
	void pause(Activity activity);

	void resume(Activity activity);

	void stop(Activity activity);

	void start(Activity activity);

	void restart(Activity activity);

	void create(Activity activity);

	void destroy(Activity activity);

	void onNewIntent(Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	String getGHomeDeviceId(Activity activity);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	void kickOff(Activity activity);

	void showFloatIcon(Activity activity, boolean show, int position);

	void getAreaConfig(Activity activity, Callback callback);

	void getProductConfig(Activity activity, Callback callback);

	/**
	 * There are two pay forms: this one names a product by productId, and the next gives an item
	 * name and the money as text.
	 */
	void pay(Activity activity, String orderId, String areaId, String productId, String extend, Callback callback);

	void pay(Activity activity, String orderId, String areaId, String itemName, String money, String extend, Callback callback);

	/**
	 * requestCommand selects the request, and param carries its text arguments.
	 */
	void doExtend(Activity activity, int requestCommand, Map<String, String> param, Callback callback);

	void scanQRCode(Activity activity, String extend, Callback callback);

	String getChannelCode();
}
