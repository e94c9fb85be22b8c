/*
 * Builds request parameter maps for device activation, login and account, configuration, payment
 * lookup and agreement endpoints, pairs each map with a URL from RequestConstant, and hands both
 * to GHomeHttp along with a callback. Most methods reject a null context or callback, add a device
 * identifier from IMEIUtil, and either pass the caller's callback straight through or wrap it to
 * reshape the result. Shared state is the static ticket counter, the "gl_initdata"
 * SharedPreferences entry, and Config.MEM_DEVICE_ID_SERVER. getAppConfiguration loads that value
 * from a file into Config, and every other method sending "device_id_server" reads whatever Config
 * holds at the moment of the call.
 */
package com.galmera.gameplus.impl;

import android.app.Activity;
import android.content.Context;

import com.galmera.gameplus.callback.Callback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.AppConfigurationResponse;
import com.galmera.gameplus.impl.object.CheckPayResultResponse;
import com.galmera.gameplus.impl.object.CheckTokenResponse;
import com.galmera.gameplus.impl.object.GeneralModel;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.impl.object.GetTicketResponse;
import com.galmera.gameplus.impl.object.LimitDataResponse;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.ModifyExtendAccResponse;
import com.galmera.gameplus.impl.object.QueryPurchaseInfoResponse;
import com.galmera.gameplus.impl.object.ReportRoleResponse;
import com.galmera.gameplus.impl.object.SmallAccountModel;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.IMEIUtil;
import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.LogIDUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.PhoneInfoUtil;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;
import com.tellanix.glog.GLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static and the constructor does nothing, so callers use the class only through
 * its static request methods.
 */
public class ServerApi {

    private static final String TAG = "ServerApi";
    /**
     * Process-wide counter for getTicket: each call sends the current value and then increments
     * it, so the first request carries "1", the next "2", and so on until the process restarts.
     */
    private static int seqForGetTicket = 1;

    public ServerApi() {
    }

    /**
     * Sends the device info JSON to the activation endpoint and retries exactly once if the first
     * answer has a non-zero code. The callback receives only the response map, never the code, so
     * a caller cannot tell success from a failed retry except by what the map contains.
     */
    public static void activate(Object _tag, Context _context, final Callback _callback) {
        if (null == _context) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        _context.getApplicationContext();

        // String concatenation turns a null identifier into the text "null", so deviceid is never
        // null here, unlike the plain assignments in the other methods.
        String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(_context);
        String androidId = IMEIUtil.getAndroidId(_context);
        // This query-style string is only written to the debug log below; the request itself sends
        // the raw JSON in "data" instead.
        String deviceInfoCmpString2 = "deviceidAndroidid=" + deviceid;
        deviceInfoCmpString2 += "&androidId=" + androidId;

        String data = PhoneInfoUtil.getInfoJson(_context);
        // If the info string is not valid JSON or is null, the JSONObject constructor throws. The
        // exception is swallowed, the logged string keeps only the first two pairs, and the upload
        // still goes ahead with the raw string.
        try {
            JSONObject deviceInfo = new JSONObject(data);
            deviceInfoCmpString2 += "&model=" + deviceInfo.optString("model", "");

            deviceInfoCmpString2 += "&systemVersion=" + deviceInfo.optString("systemVersion", "");

            deviceInfoCmpString2 += "&deviceId=" + deviceInfo.optString("deviceId", "");

            deviceInfoCmpString2 += "&mac=" + deviceInfo.optString("mac", "");

        } catch (Exception e) {

        }
        Log.debug(TAG, deviceInfoCmpString2);
        Log.debug(TAG, "activate device, upload deviceinfo");
        // Declared final so the retry callback can resend exactly the same map without rebuilding
        // it.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("type", "android");
        params.put("androidId", androidId);
        params.put("deviceid", deviceid);
        params.put("device_id_server",Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.post(_tag, _context, true, RequestConstant.getActiveUrl(), null, params, new HttpCallback() {
            @Override
            public void callback(int code, String msg, Map<?, ?> map) {
                // A code of 0 is treated as success and delivered at once; any other code triggers
                // the single retry below.
                if (code == 0) {
                    if (_callback != null) {
                        _callback.callback(map);
                    }
                } else {
                    Log.debug(TAG, "activate device, upload deviceinfo again");
                    // The retry uses identical URL, tag and parameters, and its own failure does
                    // not start another attempt, so at most two requests are sent.
                    GHomeHttp.post(_tag, _context, true, RequestConstant.getActiveUrl(), null, params, new HttpCallback() {
                        @Override
                        public void callback(int code, String msg, Map<?, ?> map) {
                            if (code == 0) {
                                if (_callback != null) {
                                    _callback.callback(map);
                                }
                            } else {
                                // The failure branch makes the same call as the success branch, so
                                // the caller gets the second response's map whether or not the
                                // retry worked.
                                if (_callback != null) {
                                    _callback.callback(map);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The activation code is the only parameter; the caller's callback receives GHomeHttp's result
     * unchanged.
     */
    public static void activateCode(Object _tag, Context _context, String _code, final HttpCallback _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("activation", _code);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getActivateCheckUrl(), params, _callback);
    }

    /**
     * Uses plain post with the same boolean flag as activate, not postSecurity, and forwards the
     * callback directly.
     */
    public static void queryChannelInfo(Object _tag, Context _context, String _gameId, String _channelCode, final HttpCallback _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameid", _gameId);
        params.put("channelcode", _channelCode);

        GHomeHttp.post(_tag, _context, true, RequestConstant.getQueryChannelInfoUrl(), null, params, _callback);
    }

    /**
     * Sends the stored auto-login key together with both device identifiers so the server can
     * match the key to this device.
     */
    public static void autoLogin(Object _tag, Context _context, String _autokey, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("autokey", _autokey);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        params.put("device_id_server",Config.MEM_DEVICE_ID_SERVER);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getAutoLoginUrl(), params, _callback);
    }

    /**
     * The isQuickValidate flag picks the key for the check code: "outInfo" plus supportPic "2" in
     * quick mode, or "checkCode" otherwise. In this method supportPic is sent only in quick mode,
     * which is the reverse of checkCodeLogin.
     */
    public static void checkCodeSendSms(Object _tag, Context _context, boolean isQuickValidate, String _checkCodeGuid, String _checkCode, String _phoneStr, String _type, boolean _voiceMsg, final HttpDefaultCallback<GeneralModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkCodeGuid", _checkCodeGuid);
        params.put("phone", _phoneStr);
        params.put("type", _type);
        params.put("sms_new", "1");
        params.put("voiceMsg", _voiceMsg ? "1" : "0");
        if (isQuickValidate) {
            params.put("outInfo", _checkCode);
            params.put("supportPic", "2");
        } else {
            params.put("checkCode", _checkCode);
        }

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getCheckCodeSendSmsUrl(), params, _callback);
    }

    /**
     * The check code travels as "outInfo" in quick mode, or as "password" together with supportPic
     * "2" in the other mode. The server device id is added in both cases.
     */
    public static void checkCodeLogin(Object _tag, Context _context, boolean isQuickValidate, String _checkCodeGuid, String _checkCode, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkCodeGuid", _checkCodeGuid);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        if (isQuickValidate) {
            params.put("outInfo", _checkCode);
        } else {
            params.put("password", _checkCode);
            params.put("supportPic", "2");
        }
        params.put("device_id_server",Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getCheckCodeLoginUrl(), params, _callback);
    }

    /**
     * Builds the same parameters as checkCodeLogin but leaves out device_id_server and posts to
     * the auth URL instead of the login URL.
     */
    public static void checkCodeAuth(Object _tag, Context _context, boolean isQuickValidate, String _checkCodeGuid, String _checkCode, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkCodeGuid", _checkCodeGuid);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        if (isQuickValidate) {
            params.put("outInfo", _checkCode);
        } else {
            params.put("password", _checkCode);
            params.put("supportPic", "2");
        }
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getCheckCodeAuthUrl(), params, _callback);
    }

    /**
     * Unlike most methods here there is no null check, and the order lookup goes out as a GET with
     * a trailing null argument to GHomeHttp.get.
     */
    public static void checkPayResult(Object _tag, Context _context, String _orderId, final HttpDefaultCallback<CheckPayResultResponse> _callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", _orderId);

        GHomeHttp.get(_tag, _context, RequestConstant.getPayResultUrlForOrderId(), params, _callback,null);
    }

    /**
     * Same shape as checkPayResult, a GET keyed only by order id, but aimed at the purchase-info
     * URL and bound to QueryPurchaseInfoResponse.
     */
    public static void queryPurchaseInfo(Object _tag, Context _context, String _orderId, final HttpDefaultCallback<QueryPurchaseInfoResponse> _callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", _orderId);
        GHomeHttp.get(_tag, _context, RequestConstant.getPurchaseInfo(), params, _callback,null);
    }

    /**
     * Sends no parameters at all; the token being checked must come from whatever GHomeHttp.post
     * attaches on its own.
     */
    public static void checkToken(Object _tag, Context _context, final HttpDefaultCallback<CheckTokenResponse> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        GHomeHttp.post(_tag, _context, RequestConstant.getCheckTokenUrl(), null, null, _callback);
    }

    /**
     * Sends the name and ID number through postSecurity, and the response is bound to the login
     * model like the login calls.
     */
    public static void fillRealInfo(Object _tag, Context _context, String _name, String _idCard, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("idcard", _idCard);
        map.put("name", _name);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getFillRealInfoUrl(), map, _callback);
    }

    /**
     * Does no argument checking and sends no parameters, forwarding the raw map callback.
     */
    public static void getAreaConfiguration(Object _tag, Context _context, final HttpCallback _callback) {
        GHomeHttp.post(_tag, _context, RequestConstant.getAreaConfigurationUrl(), null, null, _callback);
    }

    /**
     * 获取APP配置
     *
     * @param _context
     * @param _channelCode
     */
    public static void getAppConfiguration(Object _tag, final Context _context, final String _channelCode, final HttpDefaultCallback<AppConfigurationResponse> _callback) {
        // Loads the saved server device id, sends every available device identifier, and caches
        // the configuration JSON in SharedPreferences under "gl_initdata", where the text
        // "default" means no cache. With a cache present, the caller gets the cached config
        // straight after the request is issued, and the network reply only refreshes the cache.
        // With no cache, the caller gets the network result instead.
        Log.debug(TAG, "getAppConfiguration channelCode = " + _channelCode);
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", deviceid);

        // The id file is looked up in the app's private files directory by name, and the same path
        // is built again for the read.
        if (FileUtil.isFileExist(_context.getFilesDir().getAbsolutePath() + File.separator + Config.DEVICE_ID_SERVER_FILE_NAME)) {
            try {
                // A successful read updates the in-memory Config value used by later login calls,
                // and also sets it on GLog, so they all share the same id.
                Config.MEM_DEVICE_ID_SERVER = FileUtil.readFileAsString(_context.getFilesDir().getAbsolutePath() + File.separator + Config.DEVICE_ID_SERVER_FILE_NAME, "UTF-8");
                GLog.setDeviceIdServer(Config.MEM_DEVICE_ID_SERVER);
                params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            params.put("device_id_server", "");
        }
        //Androidid
        params.put("android_id", IMEIUtil.getAndroidId(_context));
        //oaid
        params.put("android_oaid", IMEIUtil.getOaid());
        //imei
        params.put("device_imei", IMEIUtil.getImei());


        GHomeHttp.postSecurity(_tag, _context, true, RequestConstant.getAppConfigurationUrl(), params, new GetDataCallback() {
            @Override
            public void callback(int code, String msg, String data) {
                Log.debug(TAG, "getAppConfiguration Callback,code = " + code + ",message = " + msg);
                Log.debug(TAG, "getAppConfiguration Callback,data = " + data);
                System.out.println("getAppConfiguration Callback,data = " + data);
                // Read the cache before it is overwritten below. The "first run" decision must use
                // the state from before this response, or a first-run caller would never get its
                // callback.
                String value = SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata", "default");
                // Success needs code 0 and a non-empty body. The raw body string is stored as-is
                // and later parsed again with JsonUtils.bindData.
                if (code == 0 && data != null && data.length() > 0) {
                    SharedPreferencesUtil.setSharedPreferences(_context, "gl_initdata", data);
                    // Example: on a fresh install value is "default", so the parsed response is
                    // delivered here. On a later launch value holds the old JSON, so this branch
                    // only overwrites the cache, and the caller already got the old copy from the
                    // synchronous path below.
                    if (_callback != null && value.equals("default")) {
                        AppConfigurationResponse config = JsonUtils.bindData(data, AppConfigurationResponse.class);
                        _callback.callback(0, "", config);
                    }
                } else {
                    // A failure is reported with a null config only on first run. Once a cache
                    // exists, a failed refresh is silent and the stale cache simply stays.
                    if (_callback != null && value.equals("default")) {
                        _callback.callback(code, msg, null);
                    }
                }
            }
        });

        // cached configuration is delivered right away; the network result only reaches the callback on first run
        String value = SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata", "default");
        if (_callback != null && !value.equals("default")) {
            // This parse works on the cached text from an earlier run, not on the response to the
            // request just issued.
            AppConfigurationResponse config = JsonUtils.bindData(value, AppConfigurationResponse.class);
            _callback.callback(0, "", config);
        }

    }

    /**
     * 获取错误码
     *
     * @param _context
     * @param _platform
     */
    public static void getErrorCodeList(Object _tag, final Context _context, String _platform, final HttpDefaultCallback<GetErrorCodeResponse> _callback) {
        // App id, version, channel and platform are sent as ordinary GET parameters with
        // header-style names, not as HTTP headers. This GET call takes one fewer argument than the
        // order-lookup GETs.
        Log.debug(TAG, "getErrorCodeUrl _platform = " + _platform);
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("X-APP-ID", Config.APP_ID);
        params.put("X-APP-VERSION", Config.APP_VERSION);
        params.put("X-CHANNEL", ManifestUtil.getApplicationSuperChannel());
        params.put("X-APPLICATION-CHANNEL", ManifestUtil.getApplicationChannel());
        params.put("X-PLATFORM", _platform);
        params.put("support_html", "1");
        params.put("support_type", "1,2,3");
        GHomeHttp.get(_tag, _context, RequestConstant.getErrorCodeUrl(), params, _callback);
    }

    /**
     * Turns the typed ticket response into the generic ResultCallback shape. The ticket sits under
     * the key "ticket", and the map is empty, not null, when the code is non-zero or the body is
     * missing.
     */
    public static void getTicket(Object _tag, final Context _context, String _gameId, String _areaId, final ResultCallback _callback) {
        if (null == _context) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", _gameId);
        params.put("areaid", _areaId);
        // Post-increment means the sent value is read before the counter moves. If the counter is
        // 3, "3" is sent and the counter becomes 4.
        params.put("seq", "" + seqForGetTicket++);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getTicketUrl(), params, new HttpDefaultCallback<GetTicketResponse>() {

            @Override
            public void callback(int code, String msg, GetTicketResponse data) {
                Map<String, String> retMap = new HashMap<String, String>();
                if (code == 0 && data != null) {
                    retMap.put("ticket", data.getTicket());
                }
                if (_callback != null) {
                    _callback.callback(code, msg, retMap);
                }
            }
        });
    }

    /**
     * No argument checking; the wrapper reduces the response map to its "data" entry converted to
     * a string.
     */
    public static void getProductConfiguration(Object _tag, Context _context, final GetDataCallback _callback) {
        GHomeHttp.post(_tag, _context, RequestConstant.getProductConfigurationUrl(), null, null, new HttpCallback() {

            @Override
            public void callback(int code, String msg, Map<?, ?> map) {
                if (_callback != null) {
                    // When the response map or its "data" entry is missing the caller gets an empty
                    // string, not null.
                    String data = "";
                    if (map != null && map.get("data") != null) {
                        data = map.get("data").toString();
                    }

                    _callback.callback(code, msg, data);
                }
            }
        });
    }

    /**
     * Guest login sends a device id and asks for auto-login support so later sessions can use
     * autoLogin.
     */
    public static void guestLogin(Object _tag, Context _context, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();

        // The log id is always fetched and logged, but it is only sent when the device id is null
        // or empty by StringUtils.isNull.
        String logId = LogIDUtil.id(_context);
        Log.debug(TAG, "guestLogin logid = " + logId);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);

        if (StringUtils.isNull(deviceid)) {
            deviceid = logId;
        }

        params.put("deviceid", deviceid);
        params.put("supportAutoLogin", "1");
        params.put("device_id_server",Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getGuestLoginUrl(), params, _callback);
    }

    /**
     * Converts a guest account using an upgrade ticket, with the guest type fixed at "1". The
     * device id falls back to the log id the same way as in guestLogin.
     */
    public static void guestUpgrade(Object _tag, Context _context, String _ticket, String _guestId, String _accDesc, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("guestId", _guestId);
        params.put("guestType", "1");
        params.put("upgrade_ticket", _ticket);

        // The sub-account description is added only when it is non-null and non-empty, so an empty
        // value leaves the key out of the request.
        if(_accDesc != null && _accDesc.length()>0) {
            params.put("subDesc", _accDesc);
        }

        String logId = LogIDUtil.id(_context);
        Log.debug(TAG, "guestUpgrade logid = " + logId);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);

        if (StringUtils.isNull(deviceid)) {
            deviceid = logId;
        }

        params.put("deviceid", deviceid);
        params.put("device_id_server",Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getGuestUpgradeUrl(), params, _callback);
    }

    /**
     * Logs the user out of an area. The response body is discarded and the callback always gets a
     * new empty map together with the server's code and message.
     */
    public static void logout(Object _tag, final Context _context, String _areaId, String _autoKey, String _userId, String _guestId, final ResultCallback _callback) {
        Log.debug(TAG, "logout");
        if (null == _context) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        String userId = _userId;
        // _userId must not be null because equals is called on it. An empty user id falls back to
        // the guest id, so a guest session sends its guest id as "user_id".
        if (userId.equals("")) {
            userId = _guestId;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("area", _areaId);
        params.put("autokey", _autoKey);
        params.put("user_id", userId);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getLogoutUrl(), params, new GetDataCallback() {
            @Override
            public void callback(int code, String msg, String data) {
                Map<String, String> mapReturn = new HashMap<String, String>();
                if (_callback != null) {
                    _callback.callback(code, msg, mapReturn);
                }
            }
        });
    }

    /**
     * Password auth sends the same four parameters as pwdLogin but posts to the auth URL, without
     * "flag" or the server device id.
     */
    public static void pwdAuth(Object _tag, Context _context, String _phoneStr, String _password, final HttpDefaultCallback<LoginInfoModel> _callback) {
        Log.debug(TAG, "pwdAuth phone = " + _phoneStr);
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", _phoneStr);
        params.put("password", _password);
        params.put("deviceid", deviceid);
        params.put("supportPic", "2");

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getAuthUrl(), params, _callback);
    }

    public static void pwdLogin(Object _tag, Context _context, String _phoneStr, String _password, final HttpDefaultCallback<LoginInfoModel> _callback) {
        Log.debug(TAG, "pwdLogin phone = " + _phoneStr);
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", _phoneStr);
        params.put("password", _password);
        params.put("deviceid", deviceid);
        params.put("supportPic", "2");

        // pwdLogin differs from pwdAuth by this "flag" value and by adding device_id_server, and
        // it posts to the login URL.
        params.put("flag", "2");

        android.util.Log.i(TAG,"pwdLogin param device_id_server: " + Config.MEM_DEVICE_ID_SERVER);
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getLoginUrl(), params, _callback);
    }

    /**
     * Reports role name, level, source and area. The typed response is dropped and the callback
     * gets null as its data.
     */
    public static void reportRole(Object _tag, Context _context, String _roleName, String _level, String _from, String _areaId, final ResultCallback _callback) {
        if (null == _context) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("roleName", _roleName);
        params.put("level", _level);
        params.put("from", _from);
        params.put("areaId", _areaId);

        GHomeHttp.postSecurity(_tag, _context, true, RequestConstant.getReportRoleUrl(), params, new HttpDefaultCallback<ReportRoleResponse>() {
            @Override
            public void callback(int code, String message, ReportRoleResponse data) {
                if (_callback != null) {
                    _callback.callback(code, message, null);
                }
            }
        });

    }

    /**
     * Delegates entirely to GHomeHttp.reset; this class keeps no network state of its own, and the
     * ticket counter is not reset.
     */
    public static void reset() {
        GHomeHttp.reset();
    }

    /**
     * Requests an SMS or voice code. supportPic "2" is always sent here, and voiceMsg becomes "1"
     * or "0".
     */
    public static void sendSms(Object _tag, Context _context, String _phoneStr, String _type, boolean _voiceMsg, final HttpDefaultCallback<GeneralModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", _phoneStr);
        params.put("type", _type);
        params.put("sms_new", "1");
        params.put("supportPic", "2");
        params.put("voiceMsg", _voiceMsg ? "1" : "0");
        IMEIUtil.getDeviceIdAndroidId(_context);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getRequestSmsCodeUrl(), params, _callback);
    }

    /**
     * SMS login sends both device identifiers. smsAuth below builds the same map without
     * device_id_server and uses a different URL.
     */
    public static void smsLogin(Object _tag, Context _context, String _phoneStr, String _code, String _type, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", _phoneStr);
        params.put("smscode", _code);
        params.put("sms_new", "1");
        params.put("sms_type", _type);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        params.put("device_id_server",Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.smsLogin(), params, _callback);
    }

    /**
     * Same parameters as smsLogin except device_id_server, posted to the SMS auth endpoint.
     */
    public static void smsAuth(Object _tag, Context _context, String _phoneStr, String _code, String _type, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", _phoneStr);
        params.put("smscode", _code);
        params.put("sms_new", "1");
        params.put("sms_type", _type);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.smsAuth(), params, _callback);
    }

    /**
     * Exchanges the given ticket for a login, sending both device identifiers with it.
     */
    public static void daoyuTicketlogin(Object _tag, Context _context, String _daoyuTicket, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        params.put("daoyu_ticket", _daoyuTicket);
        params.put("device_id_server",Config.MEM_DEVICE_ID_SERVER);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getDaoyuTicketLogin(), params, _callback);
    }

    /**
     * Unlike the other login calls this sends no "deviceid", only the company id, the ticket and
     * the server device id.
     */
    public static void thirdlogin(Object _tag, Context _context, String _thirdTicket, String _companyId, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("company_id", _companyId);
        params.put("third_ticket", _thirdTicket);
        params.put("device_id_server",Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getThirdAccountTicketLogin(), params, _callback);
    }

    /**
     * Downloads from the fixed agreement URL in Config into the given file name, with no argument
     * checking.
     */
    public static void updateAgreement(Object _tag, Context _context, String fileName, final HttpCallback _callback) {
        GHomeHttp.download(_tag, _context, Config.AGREEMENT_URL, fileName, _callback);
    }

    /**
     * Fire-and-forget: there is no caller callback, and the anonymous callback ignores the
     * response, so failures go unseen.
     */
    public static void updateUserGameAreaInfo(Object _tag, Context _context, String _userId, String _areaId, String _groupId) {
        if (null == _context) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("area", _areaId);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        params.put("userid", _userId);
        // The group is sent only when it is non-null and non-empty; otherwise the key is left out.
        if (_groupId != null && _groupId.length() > 0) {
            params.put("group", _groupId);
        }

        GHomeHttp.post(_tag, _context, RequestConstant.getLoginAreaUrl(), null, params, new HttpCallback() {
            @Override
            public void callback(int code, String msg, Map<?, ?> map) {
                // response is ignored
            }
        });
    }

    /**
     * 设置密码
     *
     * @param ticket
     */
    public static void setPassword(Object _tag, Context _context, String ticket, String password, final HttpCallback _callback) {
        // Sets a password; "authTicket" is included only when StringUtils.isNull reports the
        // ticket as present.
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> params = new HashMap<String, String>();
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        params.put("password", password);
        if (!StringUtils.isNull(ticket)) {
            params.put("authTicket", ticket);
        }

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getSetPasswordUrl(), params, _callback);
    }

    /**
     * Resets a password with phone, new password and verification code, all sent unconditionally
     * even if null.
     */
    public static void resetPassword(Object _tag, Context _context, String phone, String password, String code, final HttpCallback _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        params.put("password", password);
        params.put("phone", phone);
        params.put("code", code);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getFindPasswordUrl(), params, _callback);
    }

    /**
     * Logs in to a small account by phone, adding both device identifiers.
     */
    public static void smallAccountLogin(Object _tag, Context _context, String _phoneStr, final HttpDefaultCallback<LoginInfoModel> _callback) {
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        params.put("phone", _phoneStr);
        params.put("device_id_server",Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.smallAccountLogin(), params, _callback);
    }

    /**
     * Looks up small accounts for a user id; the device id is sent next to it.
     */
    public static void querySmallAccount(Object _tag, Context _context, String _userId, final HttpDefaultCallback<SmallAccountModel> _callback) {
        Log.debug(TAG, "querySmallAccount userId= " + _userId);
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", _userId);
        params.put("deviceid", deviceid);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.querySmallAccount(), params, _callback);
    }

    /**
     * 修改扩展账号
     * @param _tag
     * @param _context
     * @param _accName
     * @param _accDesc
     * @param _callback
     */
    public static void modifyExtendAcc(Object _tag, Context _context, String _accName, String _accDesc, final HttpDefaultCallback<ModifyExtendAccResponse> _callback) {
        // Renames an extended account; name and description are both always sent, even when null.
        Log.debug(TAG, "modifyExtendAcc accName = " + _accName + ",accDesc = " + _accDesc);
        if (null == _context || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("accname", _accName);
        params.put("accDesc", _accDesc);
        params.put("deviceid", deviceid);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.modifyExtendAcc(), params, _callback);
    }

    /**
     * 获取限制数据
     *
     * @param _context
     * @param _callback
     */
    public static void getLimitData(final Object _tag, final Context _context, final HttpDefaultCallback<LimitDataResponse> _callback) {
        // Does no argument checking, so a null context reaches IMEIUtil before any request is
        // made.
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", deviceid);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getLimitDataUrl(), params, _callback);
    }

    /**
     * post data with sign
     */

    public static void postSign(Object _tag, Activity _context, String url, String postData, String sign, final HttpCallback cb) {
        // Passes caller-provided body and signature through unchanged, with null for the two
        // optional GHomeHttp arguments and false for the final flag.
        GHomeHttp.postSign(_tag, _context, url, null, postData, sign, null, cb,false);
    }

    /**
     * 查询活动手机信息
     *
     * @param _context
     * @param _callback
     */
    public static void queryActivityPhone(final Object _tag, final Context _context, final HttpCallback _callback) {
        // Posts an empty parameter map; the query relies only on what GHomeHttp adds to every
        // request.
        if (null == _context || _callback == null){
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        GHomeHttp.post(_tag, _context, RequestConstant.getQueryActivityPhoneUrl(), null, params, _callback);
    }

    /**
     * 绑定手机号
     *
     * @param _context
     * @param _callback
     */
    public static void bindActivityPhone(final Object _tag, String phone, String smsCode,final Context _context, final HttpCallback _callback) {
        // Binds a phone number using an SMS code with sms_type fixed at "5". Note that phone and
        // code come before the context in this signature.
        if (null == _context || _callback == null){
            throw new IllegalArgumentException("Parameter is null.");
        }

       Map<String, String> params = new HashMap<String, String>();

        params.put("phone", phone);
        params.put("smscode", smsCode);
        params.put("sms_new", "1");

        params.put("sms_type",  "5");

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);

        GHomeHttp.post(_tag, _context, RequestConstant.getBindPhoneUrl(), null, params, _callback);
    }

    /**
     * 获取协议链接
     *
     * @param _context
     * @param _callback
     */
    public static void getAgreementUrl(final Object _tag, final Context _context,final String appId, final HttpCallback _callback) {
        // Agreement versions come from SharedPreferences as ints with default 0. On a device that
        // never stored them, both parameters are sent as "0".
        if (null == _context || _callback == null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> params = new HashMap<String, String>();

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        params.put("appId", appId);
        params.put("scene", "optimise");
        params.put("privacyPolicyVersion", "" +SharedPreferencesUtil.getSharedPreferencesValue(_context, "KEY_AGREEMENT_FIRST_VERSION", 0));
        params.put("serviceAgreementVersion", "" +SharedPreferencesUtil.getSharedPreferencesValue(_context, "KEY_AGREEMENT_SECOND_VERSION", 0));
        GHomeHttp.post(_tag, _context, RequestConstant.getAgreementUrl(), null, params, _callback);
    }

    /**
     * 获取协议内容
     *
     * @param _context
     * @param _callback
     */
    public static void getAgreementContent(final Object _tag, final Context _context,final String appId, final HttpCallback _callback) {
        // Builds exactly the same parameters as getAgreementUrl, including the stored version
        // numbers, but posts them to the agreement content endpoint.
        if (null == _context || _callback == null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> params = new HashMap<String, String>();
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);

        params.put("appId", appId);
        params.put("scene", "optimise");
        params.put("privacyPolicyVersion", "" +SharedPreferencesUtil.getSharedPreferencesValue(_context, "KEY_AGREEMENT_FIRST_VERSION", 0));
        params.put("serviceAgreementVersion", "" +SharedPreferencesUtil.getSharedPreferencesValue(_context, "KEY_AGREEMENT_SECOND_VERSION", 0));

        GHomeHttp.post(_tag, _context, RequestConstant.getAgreementContent(), null, params, _callback);
    }

}
