/*
 * Base implementation of the IGHomeApi entry points. Most entry points check the Activity, move to
 * its UI thread, and then run a protected UI hook. Those hooks are abstract for initialize, login,
 * logout and product pay; the others call GamePlus. Results from GamePlus flow through doCallback,
 * which turns the code into a message and delivers it on the Activity's UI thread. QR scanning
 * spans two calls: scanQRCodeUI stores state in QRCodeStaticField and requests the camera with
 * code 99, and onRequestPermissionsResult reads that state back to start the scanner.
 */
package com.velrizo.sdk.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.ConfigurationCallback;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.AlertAndToastUtil;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.login.BindPhoneDialog;
import com.galmera.gameplus.login.ShowBindedPhoneDialog;
import com.galmera.gameplus.qrcode.QRCodeScanActivity;
import com.galmera.gameplus.qrcode.QRCodeStaticField;
import com.galmera.gameplus.utils.IMEIUtil;
import com.galmera.gameplus.utils.PermissionMgrHelper;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// sdk通用类
public abstract class GHomeApiBase implements IGHomeApi
{
	/**
	 * Tag for every Log.debug call in the class, including the static helpers at the bottom.
	 */
	private static final String TAG = "GHomeApiBase";

	@Override
	public void setGameEngine(String gameEngine)
	{
		Log.debug(TAG, "GHomeApiBase.setGameEngine() -> gameEngine=" + gameEngine);
		// Runs at once on the calling thread, unlike the entry points below that post their work
		// to the UI thread.
		GamePlus.my_setGameEngine(gameEngine);
		Log.debug(TAG, "GHomeApiBase.setGameEngine() -> end");
	}

	@Override
	public void setReleaseEnvironment(boolean release)
	{
		Log.debug(TAG, "GHomeApiBase.setReleaseEnvironment() -> release=" + release);
		GamePlus.my_setReleaseEnvironment(release);
		Log.debug(TAG, "GHomeApiBase.setReleaseEnvironment() -> end");
	}

	@Override
	public void initialize(final Activity activity, final String gameId, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.initialize() ->  activity=" + activity + " gameId=" + gameId + " callback=" + callback);

		// Without an Activity there is no UI thread to post to. The caller is answered at once on
		// the current thread with -10869612 and an empty map, and initializeUI never runs. With a
		// null callback this is a silent return.
		if(activity == null)
		{
			if(callback != null)
				callback.callback(Integer.parseInt("-10869612"), ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<>());
			return;
		}

		// runOnUiThread runs the Runnable immediately when already on the UI thread and posts it
		// otherwise, so initializeUI may run before or after initialize returns.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				initializeUI(activity, gameId, callback);
			}
		});
	}

	/**
	 * Nothing in initialize reports success, so an implementation answers the callback itself.
	 */
	protected abstract void initializeUI(Activity activity, String gameId, Callback callback);

	@Override
	public void login(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.login() ->  activity=" + activity + " callback=" + callback);

		// Same guard as initialize: an immediate -10869612 reply and no UI work.
		if (activity == null)
		{
			if(callback != null)
				callback.callback(Integer.parseInt("-10869612"), ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<>());
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				loginUI(activity, callback);
			}
		});
	}

	/**
	 * Subclass-supplied login flow; switchAccountUI also reaches it through login.
	 */
	protected abstract void loginUI(Activity activity, Callback callback);

	@Override
	public void logout(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.logout() ->  activity=" + activity + " callback=" + callback);

		if (activity == null)
		{
			if(callback != null)
				callback.callback(Integer.parseInt("-10869612"), ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<>());
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				logoutUI(activity, callback);
			}
		});
	}

	/**
	 * switchAccountUI waits for this hook's callback before logging in again, so an implementation
	 * that never calls back leaves a switch unfinished.
	 */
	protected abstract void logoutUI(Activity activity, Callback callback);

	// 登入分区服
	@Override
	public void loginArea(final Activity activity, final String areaId)
	{
		Log.debug(TAG, "GHomeApiBase.loginArea() ->  activity=" + activity + " areaId=" + areaId);

		// This overload takes no callback, so a null Activity is dropped without any reply.
		if (activity == null)
		{
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				loginAreaUI(activity, areaId);
			}
		});
	}

	protected void loginAreaUI(Activity activity, String areaId)
	{
		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> areaId=" + areaId);
		// Sets the area through GamePlus, passing this instance along; no result goes back to the
		// game.
		GamePlus.my_setGameArea(this,activity, areaId);
		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> end");
	}

	// 登入分区服、分组
	@Override
	public void loginArea(final Activity activity, final String areaId, final String groupId)
	{
		Log.debug(TAG, "GHomeApiBase.loginArea() ->  activity=" + activity + " areaId=" + areaId + " groupId=" + groupId);

		if (activity == null)
		{
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				loginAreaUI(activity, areaId, groupId);
			}
		});
	}

	protected void loginAreaUI(Activity activity, String areaId, String groupId)
	{
		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> areaId=" + areaId + " groupId=" + groupId);
		// Same as the two-argument form, with the group id also handed to GamePlus.
		GamePlus.my_setGameArea(this,activity, areaId, groupId);
		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> end");
	}

	// 切换账号
	@Override
	public void switchAccount(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.switchAccount() ->  activity=" + activity + " callback=" + callback);

		if (activity == null)
		{
			if(callback != null)
				callback.callback(Integer.parseInt("-10869612"), ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<>());
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switchAccountUI(activity, callback);
			}
		});
	}

	protected void switchAccountUI(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.switchAccountUI() -> ");
		// Chains the two public entry points. Logout's callback starts login with the caller's
		// callback whatever code logout returned, so the caller hears only the login result. Each
		// step repeats the Activity check and the UI-thread post.
		logout(activity, new Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> data) {
				login(activity, callback);
				Log.debug(TAG, "GHomeApiBase.switchAccountUI() -> end");
			}
		});
	}

	@Override
	public void getTicket(final Activity activity, final String appId, final String areaId, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.getTicket() ->  activity=" + activity + " appId=" + appId + " areaId=" + areaId + " callback=" + callback);

		if (activity == null)
		{
			if(callback != null)
				callback.callback(Integer.parseInt("-10869612"), ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<>());
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				getTicketUI(activity, appId, areaId, callback);
			}
		});
	}

	protected void getTicketUI(final Activity activity, String appId, String areaId, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.getTicketUI() ->appId=" + appId + " areaId=" + areaId);

		// Routes the GamePlus result through doCallback, so the message is looked up from the code
		// and delivery happens on the UI thread.
		ResultCallback getTicketCallback = new ResultCallback()
		{
			@Override
			public void callback(int code, String message, Map<String, String> data)
			{
				// The wrapping ResultCallback is what doCallback needs; the caller's Callback
				// never goes to GamePlus directly.
				doCallback(activity, callback, code, message, data);
				Log.debug(TAG, "GHomeApiBase.getTicketUI() -> end");
			}
		};

		GamePlus.my_getTicket(this,activity, appId, areaId, getTicketCallback);
	}

	/**
	 * This hook, and start, stop, restart, create and destroy below, only log in this class.
	 */
	@Override
	public void pause(Activity activity)
	{
		Log.debug(TAG, "GHomeApiBase.pause()");
	}

	@Override
	public void resume(Activity activity)
	{
		Log.debug(TAG, "GHomeApiBase.resume()");
	}

	@Override
	public void stop(Activity activity)
	{
		Log.debug(TAG, "GHomeApiBase.stop()");
	}

	@Override
	public void start(Activity activity)
	{
		Log.debug(TAG, "GHomeApiBase.start()");
	}

	@Override
	public void restart(Activity activity)
	{
		Log.debug(TAG, "GHomeApiBase.restart()");
	}

	@Override
	public void create(Activity activity)
	{
		Log.debug(TAG, "GHomeApiBase.create()");
	}

	@Override
	public void destroy(Activity activity)
	{
		Log.debug(TAG, "GHomeApiBase.destroy()");
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		Log.debug(TAG, "GHomeApiBase.onNewIntent()");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		Log.debug(TAG, "GHomeApiBase.onActivityResult()");
		// Every result is forwarded to GamePlus without filtering on the request code.
		GamePlus.my_onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public String getGHomeDeviceId(Activity activity)
	{
		// The device id comes from IMEIUtil using the given Activity.
		return IMEIUtil.getDeviceIdAndroidId(activity);
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		Log.debug(TAG, "GHomeApiBase.onRequestPermissionsResult()");
		// 99 is the request code scanQRCodeUI uses for the camera; other codes are ignored. The
		// activity argument is unused, and the scanner starts from
		// QRCodeStaticField.qrcodeActivity, which scanQRCodeUI set before asking.
		if (requestCode == 99)
		{
			// Only the first entry is checked, matching the single CAMERA permission requested.
			// For example, {PERMISSION_GRANTED} opens QRCodeScanActivity, while an empty array or
			// a denial shows a short toast about enabling the camera in settings.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				QRCodeStaticField.qrcodeActivity.startActivity(new Intent(QRCodeStaticField.qrcodeActivity, QRCodeScanActivity.class));
			} else {
				Toast.makeText(QRCodeStaticField.qrcodeActivity, "请在设置-应用中开启相机权限，以正常使用扫一扫等功能", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void kickOff(Activity activity)
	{
		// Only logs here.
		Log.debug(TAG, "GHomeApiBase.kickOff()");
	}

	//显示浮动按钮
	@Override
	public void showFloatIcon(final Activity activity, final boolean show, final int position)
	{
		Log.debug(TAG, "GHomeApiBase.showFloatIcon() ->  activity=" + activity + " show=" + show + " position=" + position);

		// There is no callback to answer, so a null Activity just returns.
		if(activity == null)
			return;

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showFloatIconUI(activity, show, position);
			}
		});
	}

	/**
	 * The default draws nothing; showing or placing the icon is left to a subclass.
	 */
	protected void showFloatIconUI(Activity activity, boolean show, int position)
	{
		Log.debug(TAG, "GHomeApiBase.showFloatIconUI() ->show=" + show + " position=" + position);
	}

	@Override
	public void getAreaConfig(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.getAreaConfig() ->  activity=" + activity + " callback=" + callback);

		if (activity == null)
		{
			// Same -10869612 guard, answered at once on the calling thread.
			if(callback != null)
				callback.callback(Integer.parseInt("-10869612"), ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<>());
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				getAreaConfigUI(activity, callback);
			}
		});
	}

	protected void getAreaConfigUI(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.getAreaConfigUI()");

		ConfigurationCallback configurationCallback = new ConfigurationCallback()
		{
			@Override
			public void callback(int code, String message, String data)
			{
				// ConfigurationCallback returns a single string, so it is wrapped under the "data"
				// key to fit the Map-based Callback.
				Map<String,String> map = new HashMap<>();
				map.put("data", data);
				doCallback(activity, callback, code, message, map);
			}
		};

		GamePlus.my_getAreaConfiguration(this,activity, configurationCallback);
	}

	@Override
	public void getProductConfig(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.getProductConfig() ->  activity=" + activity + " callback=" + callback);

		if (activity == null)
		{
			if(callback != null)
				callback.callback(Integer.parseInt("-10869612"), ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<>());
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				getProductConfigUI(activity, callback);
			}
		});
	}

	protected void getProductConfigUI(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.getProductConfigUI()");

		GetDataCallback configurationCallback = new GetDataCallback()
		{
			@Override
			public void callback(int code, String message, String data)
			{
				// Same "data" wrapping as getAreaConfigUI, fed here by a GetDataCallback.
				Map<String,String> map = new HashMap<>();
				map.put("data", data);
				doCallback(activity, callback, code, message, map);
			}
		};

		GamePlus.my_getProductConfiguration(this, activity, configurationCallback);
	}

	@Override
	public void pay(final Activity activity, final String orderId, final String areaId, final String productId, final String extend,
					final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.pay() -> activity=" + activity + " orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " extend=" + extend + " callback=" + callback);

		if (activity == null)
		{
			// Same -10869612 guard; payUI is not reached.
			if(callback != null)
				callback.callback(Integer.parseInt("-10869612"), ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<>());
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				payUI(activity, orderId, areaId, productId, extend, callback);
			}
		});
	}

	/**
	 * Subclass-supplied payment flow for a product id; it answers the callback itself.
	 */
	protected abstract void payUI(Activity activity, String orderId, String areaId, String productId, String extend, Callback callback);

	@Override
	public void pay(final Activity activity, final String orderId, final String areaId, final String itemName, final String money, final String extend,
					final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.pay() -> activity=" + activity + " orderId=" + orderId + " areaId=" + areaId + " itemName=" + itemName + " money=" + money + " extend=" + extend + " callback=" + callback);

		if (activity == null)
		{
			// Same guard as the product-id pay.
			if(callback != null)
				callback.callback(Integer.parseInt("-10869612"), ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<>());
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				payUI(activity, orderId, areaId, itemName, money, extend, callback);
			}
		});
	}

	/**
	 * The default only logs and never calls callback, so a caller of this money-based overload
	 * gets no answer unless a subclass overrides it.
	 */
	protected void payUI(Activity activity, String orderId, String areaId, String itemName, String money, String extend, Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.payUI() money");
	}

	/**
	 * The gameBooster methods are not interface overrides, and here they only log.
	 */
	public void gameBooster_initial(Activity activity, Map<String,String> param,Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.gameBooster_initial()");
	}

	public void gameBooster_extend(Activity activity, int requestCommand, Map<String,String> param)
	{
		Log.debug(TAG, "GHomeApiBase.gameBooster_extend()");
	}

	public void gameBooster_destroy(Activity activity)
	{
		Log.debug(TAG, "GHomeApiBase.gameBooster_destroy()");
	}

	@Override
	public void doExtend(final Activity activity, final int requestCommand, final Map<String,String> param, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.doExtend() -> activity=" + activity + " command=" + requestCommand + " params=" + param + " callback=" + callback);

		if (activity == null)
		{
			// Same -10869612 guard; doExtendUI is not reached.
			if(callback != null)
				callback.callback(Integer.parseInt("-10869612"), ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<>());
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				doExtendUI(activity, requestCommand, param, callback);
			}
		});
	}

	/**
	 * The outcome is only logged, as success when code is 0, and never reaches the game. GamePlus
	 * receives the arguments in a different order: roleName, roleLevel, from, zoneId.
	 */
	protected void reportRole(Activity activity,String from, String zoneId, String roleLevel, String roleName) {
		GamePlus.my_reportRole(this,activity, roleName, roleLevel, from, zoneId, new ResultCallback() {
			@Override
			public void callback(int code, String msg, Map<String, String> data) {
				if (code == 0) {
					Log.debug(TAG,"角色信息上报成功");
				} else {
					Log.debug(TAG,"角色信息上报失败："+msg);
				}
			}
		});
	}

	protected void doExtendUI(Activity activity, int requestCommand, Map<String, String> param, Callback callback) {
		Log.debug(TAG, "GHomeApiBase.doExtendUI() ->command=" + requestCommand + " params=" + param + " callback=" + callback);
		Map<String, String> outMap = new HashMap<>();
		// Every reply from this method echoes the command as text under "doExtendRequestCommand";
		// for example, 1003 becomes "1003".
		outMap.put("doExtendRequestCommand", String.valueOf(requestCommand));
		// 只处理角色信息上报的两种命令
		if(requestCommand != 1003 && requestCommand != 1007) {
			// Any other command is answered with -10869613 plus the echoed command, and param is
			// never read.
			doCallback(activity,callback,-10869613,Constants.getErrorMsg(-10869613),outMap);
			return;
		}
		// A null param is answered with -10869612 before any parsing.
		if (param == null) {
			doCallback(activity,callback,-10869612,Constants.getErrorMsg(-10869612),outMap);
		} else {
			try {
				// A missing "data" entry or text that is not JSON throws inside the try and answers
				// -10869612. optString gives an empty string for absent keys, so a report can go
				// out with empty fields.
				String data = param.get("data");
				JSONObject jsonExData = new JSONObject(data);
				String zoneId = jsonExData.optString("zoneId");
				String roleLevel = jsonExData.optString("roleLevel");
				String roleName = jsonExData.optString("roleName");
				// 1003 reports with from "2" and 1007 with "1". A report that starts calls no
				// callback, so the game's callback hears only about rejected commands or bad
				// input.
				if (requestCommand == 1003) {
					reportRole(activity,"2",zoneId,roleLevel,roleName);
				} else if(requestCommand == 1007){
					reportRole(activity,"1",zoneId,roleLevel, roleName);
				}
			} catch (Exception e) {
				e.printStackTrace();
				doCallback(activity,callback,-10869612,Constants.getErrorMsg(-10869612),outMap);
			}
		}
    }

	//扫码
	@Override
	public void scanQRCode(final Activity activity, final String extend, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.scanQRCode() -> activity=" + activity + "extend=" + extend + " callback=" + callback);

		if (activity == null)
		{
			// Unlike most entry points, a null Activity here gives no reply even when a callback
			// is supplied.
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				scanQRCodeUI(activity, extend, callback);
			}
		});
	}

	protected void scanQRCodeUI(Activity activity,String extend, Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.scanQRCodeUI() ->activity=" + activity + " callback=" + callback);
		// The token check runs first. Only on code 0 are the callback, Activity and extend stored
		// in QRCodeStaticField for the scanner and the permission result to read. The fields are
		// static, so a later scan overwrites them.
		GamePlus.my_scanLoginPayCheckToken(this,activity, new ErrorCallback() {
			@Override
			public void callback(int code, String msg) {
				if (code == 0) {
					QRCodeStaticField.qrcodeCallback = callback;
					QRCodeStaticField.qrcodeActivity = activity;
					QRCodeStaticField.qrcodeExtend = extend;

					// If the camera is already granted, the scanner opens at once. Otherwise
					// request 99 is issued and the flow continues in onRequestPermissionsResult.
					if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						PermissionMgrHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 99);
					} else {
						QRCodeStaticField.qrcodeActivity.startActivity(new Intent(activity, QRCodeScanActivity.class));
					}

				} else {
					// A failed check answers with -10869607 and GamePlus's own msg, calling the
					// callback directly rather than through doCallback, so msg is not remapped and
					// no UI-thread post is made.
					callback.callback(-10869607, msg, new HashMap<String, String>(0));
				}
			}
		});
	}

	/**
	 * Fetches the account's bound phone. A non-empty "phone" opens the change-binding dialog;
	 * otherwise the bind dialog opens with an empty preset. A nonzero fetch code, or a
	 * JSONException while reading the data, is passed through doCallback unchanged.
	 */
	public void bindActivityPhone(final Activity activity,final String gameid, final Callback callback) {
		//取绑定的手机
		GamePlus.getBindAcitvityPhone(this,activity, gameid, new HttpCallback() {
			@Override
			public void callback(int code, String msg, Map<?, ?> data) {
				if (code == 0) {
					if (data.get("data") != null) {
						try {
							JSONObject json = new JSONObject((String) data.get("data"));
							// json.get throws JSONException when "phone" is absent, so that case
							// goes to the catch block rather than to the bind dialog. For example,
							// {"phone":""} opens BindPhoneDialog, while {} ends in doCallback with
							// the fetch code.
							if(json.get("phone") != null && !json.get("phone").equals("")) {
								ShowBindedPhoneDialog dialog = new ShowBindedPhoneDialog(activity,
										ResourceFinder.getStyleId(activity, "gl_app_theme_light"),
										new ResultCallback() {
											@Override
											public void callback(int code, String message, Map<String, String> data) {
												if (code == 0) {
													// Dialog codes are moved to a range apart from the
													// bind dialog's 0/1/2: 0 becomes 3, 1 becomes 4, and
													// 2 or 5 become 5. Any other code is not forwarded.
													callback.callback(3, "换绑成功", data);
												} else if (code == 1) {
													callback.callback(4, "换绑失败", data);
												} else if (code == 5 || code == 2) {
													callback.callback(5, "换绑取消", data);
												}
											}
										}, (String) json.get("phone"));
								dialog.show();
							} else {
								BindPhoneDialog dialog = new BindPhoneDialog(activity, ResourceFinder.getStyleId(activity, "gl_app_theme_light"), new ResultCallback() {
									@Override
									public void callback(int code, String message, Map<String, String> data) {
										// The bind dialog's codes 0, 1 and 2 pass through
										// unchanged with fixed messages; other codes are not
										// forwarded.
										if (code == 0) {
											callback.callback(code, "绑定手机成功", data);
										} else if (code == 1) {
											callback.callback(code, "绑定手机失败", data);
										} else if (code == 2) {
											callback.callback(code, "绑定手机取消", data);
										}
									}
								}, "");
								dialog.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Reports the fetch's own code, which is 0 on this path, its msg and
							// its raw data map cast to Map.
							doCallback(activity, callback, code, msg, (Map) data);
						}
					} else {
						// With no "data" entry there is no phone to show, so the bind dialog opens
						// directly.
						BindPhoneDialog dialog = new BindPhoneDialog(activity, ResourceFinder.getStyleId(activity, "gl_app_theme_light"), new ResultCallback() {
							@Override
							public void callback(int code, String message, Map<String, String> data) {
								if (code == 0) {
									callback.callback(code, "绑定手机成功", data);
								} else if (code == 1) {
									callback.callback(code, "绑定手机失败", data);
								} else if (code == 2) {
									callback.callback(code, "绑定手机取消", data);
								}
							}
						}, "");
						dialog.show();
					}
				} else {
					doCallback(activity, callback, code, msg, (Map) data);
				}
			}
		});

	}

	/**
	 * Fetches agreement texts. retMap starts with the Config defaults, so the caller always
	 * receives both keys, and code 0 with valid JSON replaces them with the server's texts.
	 */
	public void getAgreementContent(final Activity activity,final String gameid, final Callback callback)
	{
		GamePlus.getAgreementContent(this,activity, gameid, new HttpCallback() {
			@Override
			public void callback(int code, String msg, Map<?, ?> data) {
				Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("servicerAgreement",Config.AGREEMENT_CONTENT_FIRST);
				retMap.put("privacyPolicy",Config.AGREEMENT_CONTENT_SECOND);
				if (code == 0) {
					String dataStr = (String) data.get("data");
					try {
						JSONObject jsonObject = new JSONObject(dataStr);
						// Both values are read before either put, so if get throws on a missing
						// key, both defaults stay. The JSONException is only printed, and the
						// caller still gets code 0.
						String agreementFirst = (String)jsonObject.get("servicerAgreement");
						String agreementSecond = (String)jsonObject.get("privacyPolicy");

						retMap.put("servicerAgreement",agreementFirst);
						retMap.put("privacyPolicy",agreementSecond);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The callback runs on every path, with the fetch's code and msg and whichever
				// texts ended up in retMap.
				doCallback(activity, callback, code, msg, retMap);
			}
		});
	}

	/**
	 * Same pattern as getAgreementContent, for the two agreement URLs. The server's
	 * "servicerAgreementUrl" is returned under "serviceAgreementUrl".
	 */
	public void getAgreement(final Activity activity,final String gameid, final Callback callback){
		GamePlus.getAgreementUrl(this,activity, gameid, new HttpCallback() {
			@Override
			public void callback(int code, String msg, Map<?, ?> data) {
				Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("serviceAgreementUrl","http://account.example/privacy");
				retMap.put("privacyPolicyUrl","http://account.example/privacy");
				if (code == 0) {
					String dataStr = (String) data.get("data");
					try {
						JSONObject jsonObject = new JSONObject(dataStr);
						// A missing key throws before any put, so both default URLs remain and the
						// fetch code is still passed on.
						String agreementFirst = (String)jsonObject.get("servicerAgreementUrl");
						String agreementSecond = (String)jsonObject.get("privacyPolicyUrl");

						retMap.put("serviceAgreementUrl",agreementFirst);
						retMap.put("privacyPolicyUrl",agreementSecond);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				doCallback(activity, callback, code, msg, retMap);
			}
		});
	}

	// 弹窗提示后回调
	protected static void doToastAndCallback(final Activity activity, final Callback callback, final int code, final String msg, final Map<String,String> data)
	{
		// Works like doCallback, but the message comes from ErrorCodeUtil and is first shown
		// through AlertAndToastUtil, using a type looked up from the same code.
		Log.debug(TAG, "GHomeApiBase.doToastAndCallback() -> code=" + code + " msg=" + msg + " data=" + data);
		// The code goes in as its decimal text, for example -10869612 becomes "-10869612", with
		// msg passed alongside.
		final String newmsg = ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), msg);
		if(activity != null)
		{
			// The message is shown on the calling thread before the callback is posted.
			AlertAndToastUtil.showMessage(activity, newmsg,ErrorCodeUtil.getTypeByErrorCode(String.valueOf(code)));

			activity.runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					if(callback != null){
						// Null data becomes an empty map only on this Activity path; the branch
						// below passes data through as it is.
						callback.callback(code,newmsg,(data == null) ? new HashMap<String,String>():data);
					}
				}
			});
		}
		else
		{
			if(callback != null)
				callback.callback(code, newmsg, data);
		}
	}

	/**
	 * Shared result path for the callback-based flows in this class. The message comes from
	 * GamePlus.my_getMessageByErrorCode, given the code as text and msg. With an Activity,
	 * delivery is posted to its UI thread; without one, it happens synchronously on the current
	 * thread. A null callback drops the result.
	 */
	public static void doCallback(final Activity activity, final IGHomeApi.Callback callback, final int code, final String msg, final Map<String,String> data)
	{
		Log.debug(TAG, "GHomeApiBase.doCallback() -> activity=" + activity + " callback=" + callback + "code=" + code + " msg=" + msg + " data=" + data);
		final String newmsg = GamePlus.my_getMessageByErrorCode(String.valueOf(code), msg);
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					if(callback != null){
						// Null data is replaced by an empty map here, but the branch without an
						// Activity passes data through as it is.
						callback.callback(code,newmsg,(data == null) ? new HashMap<String,String>():data);
					}
				}
			});
		}
		else
		{
			if(callback != null)
				callback.callback(code, newmsg, data);
		}
	}
}
