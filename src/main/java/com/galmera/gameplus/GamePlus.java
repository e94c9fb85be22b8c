/*
 * Static entry point that a game calls to drive the SDK on Android. my_initGame must run first:
 * outside sandbox mode it sets up crash and event reporting, then records the app id, app version
 * and promoter id in the static Config fields, sends an activation request and sets initFlag.
 * my_getAppConfiguration copies server switches, log levels and login options into Config and
 * Assembly, and later login, agreement and payment calls read those fields. Login, logout and
 * guest upgrade go through LoginController and LoginDialog. Both pay methods first check stored
 * login info, then run checkTokenWithAutoLogin, and only then build an OrderModel and hand it to
 * PayImpl.
 */
package com.galmera.gameplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.galmera.gameplus.callback.Callback;
import com.galmera.gameplus.callback.ConfigurationCallback;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.callback.PayCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.exception.GamePlusExceptionHandler;
import com.galmera.gameplus.impl.AgreementUtil;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.AppConfigurationResponse;
import com.galmera.gameplus.impl.object.CheckTokenResponse;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WXEntryHandler;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.pay.OrderModel;
import com.galmera.gameplus.pay.PayImpl;
import com.galmera.gameplus.utils.EnvUtil;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.IMEIUtil;
import com.galmera.gameplus.utils.LogIDUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.ConsoleAdapter;
import com.galmera.gameplus.utils.log.TellaNixAdapter;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.log.LogLevel;
import com.galmera.gameplus.utils.network.HttpUtil;
import com.tellanix.TellaNix;
import com.tellanix.glog.GLog;
import com.brarizo.eventcollection.EventLog;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description Game Plus SDK对外Public API类
 * <p> 该类封装了了对外Public API
 * <p> 封装SDK对外接口，游戏接入时通过调用SDK的Public API进行交互
 */
public class GamePlus {

    /**
     * Tag passed to each Log call in this class.
     */
    public static final String TAG = GamePlus.class.getSimpleName();
    /**
     * 初始化
     */
    private static Context initContext = null;
    /**
     * 初始化标记
     */
    private static boolean initFlag = false;
    /**
     * 最近退出
     */
    private static boolean recentlyLogout = false;

    /**
     * Game Plus SDK初始化
     * <p>1. 该操作会产生网络通信
     * <p>2. 在游戏运行期间，只需执行一次
     *
     * @param _context Android Context
     * @param _gameId  游戏ID
     * @param sandBox  沙箱设置
     */
    public static void my_initGame(Context _context, String _gameId, boolean sandBox) {
        Log.debug(TAG, "GamePlus.my_initGame() gameId=" + _gameId);

        // TellaNix and GLog are set up only when sandBox is false, so a sandbox run registers no
        // batch, crash, ANR or app report endpoints.
        if (!sandBox) {
            // Initializes TellaNix with the game id and the batch, crash and ANR endpoints, which
            // the next line passes again through setReportUrl.
            TellaNix.init(_context, _gameId, "1000", "http://report.example/report/ge/batch", "http://report.example/report/ge/crash/", "http://report.example/report/other/anr/");
            TellaNix.setReportUrl("http://report.example/report/ge/batch", "http://report.example/report/ge/crash/", "http://report.example/report/other/anr/");
            Map<String, Object> params = new HashMap<>(10);
            // The game id must be numeric, because Integer.parseInt throws NumberFormatException
            // otherwise; the same parsed number is used for gameId, appId and sdkAppId.
            params.put("gameId", Integer.parseInt(_gameId));
            params.put("appId", Integer.parseInt(_gameId));
            params.put("sdkAppId", Integer.parseInt(_gameId));
            // Same literal that becomes the default Config.SDK_VERSION further down and that is
            // sent as the sdkVersion event parameter in my_setTellaNixLogLevel.
            params.put("sdkVersion", "6.5.0.1");
            params.put("channelId", ManifestUtil.getMarketCode(_context));
            params.put("subChannelId", "");
            GLog.init(_context, "http://report.example/report/ge/app", params);
            GLog.reportAppInfo("", "", "");
        }
        // The sandbox flag goes to HttpUtil on every call, including a repeated call that returns
        // early below.
        HttpUtil.setSandbox(sandBox);
        initContext = _context;

        if (_context == null || _gameId == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // 已初始化且游戏ID未变时不再重复初始化
        if (initFlag && Config.APP_ID.equals(_gameId)) {
            // An early return here also skips the AREA_ID and area_id reset at the end, so an area
            // set by my_setGameArea survives a repeated init with the same game id.
            return;
        }
        // A different game id replaces APP_ID and runs the whole setup again, including the area
        // reset.
        Config.APP_ID = _gameId;

        try {
            // Reads versionName of this app's own package; on NameNotFoundException the stack
            // trace is printed and APP_VERSION keeps its earlier value.
            PackageInfo pkg = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            Config.APP_VERSION = pkg.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The default applies only when the version is blank, so a value set earlier through
        // my_setSdkVersion is kept.
        if (StringUtils.isBlank(Config.SDK_VERSION)) {
            Config.SDK_VERSION = "6.5.0.1";
        }

        // The promoter id is resolved in order: the current Config value, then the value stored in
        // SharedPreferences, then manifest meta-data through preInitialize.
        if (StringUtils.isNull(Config.PROMOTERID)) {
            Config.PROMOTERID = SharedPreferencesUtil.getSharedPreferencesValue(_context, "APPLICATION_PROMOTERID", "");
        }
        if (StringUtils.isNull(Config.PROMOTERID)) {
            preInitialize(_context);
        }

        EnvUtil.setApplicationContext(_context.getApplicationContext());
        ManifestUtil.initMarketCode(_context);
        // This is the network call mentioned in the Javadoc; it runs after APP_ID, APP_VERSION and
        // PROMOTERID have been set.
        ServerApi.activate(_context, _context, null);

        // When Assembly.sendReportWhenCrash is set, the process-wide default uncaught exception
        // handler is replaced by GamePlusExceptionHandler, which is built on the application
        // context.
        if (Assembly.sendReportWhenCrash) {
            Thread.setDefaultUncaughtExceptionHandler(new GamePlusExceptionHandler(_context.getApplicationContext()));
        }

        // initFlag is set only after every step above has finished, so an exception thrown earlier
        // leaves it false and the next call runs the full setup again.
        initFlag = true;
        // Clears the area for the new session, so my_setGameArea has to be called after init to
        // give events and server calls an area.
        Config.AREA_ID = "";
        EventLog.setGlobalParams("area_id", "");
    }

    /**
     * 初始化ErrorcaodeList
     *
     * @param _tag
     * @param _context
     * @param _gameId
     * @param channel
     */
    public static void my_initErrorCodeList(Object _tag, final Activity _context, String _gameId, String channel) {
        // The local error code list is initialized first, so lookups work before the server reply
        // arrives; a reply with a nonzero code leaves that local list unchanged.
        ErrorCodeUtil.initErrorCodeList(_context);
        ServerApi.getErrorCodeList(_tag, _context, "0", new HttpDefaultCallback<GetErrorCodeResponse>(){

            @Override
            public void callback(int code, String message, GetErrorCodeResponse data) {
                Log.debug(TAG, "getErrorCodeList code = " + code + ",message = " + message);
                if (code == 0) {
                    ErrorCodeUtil.updateErrorCodeList(_context, data);
                }
            }
        });
    }

    /**
     * Thin passthrough: the signed POST is made by ServerApi.postSign, and its result goes
     * straight to cb.
     */
    public static void my_doPostRequest(Object tag, Activity _context, String url, String postData, String sign, HttpCallback cb) {
        ServerApi.postSign(tag, _context, url, postData, sign, cb);
    }

    /**
     * Thin wrapper over ErrorCodeUtil.getMessageByErrorCode, the same lookup this class uses to
     * turn numeric codes into user messages.
     */
    public static String my_getMessageByErrorCode(final String ErrorCode,final String originalMsg){
        return ErrorCodeUtil.getMessageByErrorCode(ErrorCode, originalMsg);
    }

    /**
     * 获取游戏区服信息
     *
     * @param _context  Android Context
     * @param _callback Callback
     */
    public static void my_getAreaConfiguration(Object _tag, Context _context, final ConfigurationCallback _callback) {
        // Turns the map reply into a string: the "data" entry is passed through toString, and a
        // null map or a missing entry gives "". The server code and message are passed on
        // unchanged. With a null _callback the reply is dropped.
        ServerApi.getAreaConfiguration(_tag, _context, new HttpCallback() {

            @Override
            public void callback(int code, String msg, Map<?, ?> map) {
                if (_callback != null) {
                    String data = "";
                    if (null != map && null != map.get("data")) {
                        data = map.get("data").toString();
                    }
                    _callback.callback(code, msg, data);
                }
            }

        });
    }

    /**
     * 获取商品配置信息
     *
     * @param _context  Android Context
     * @param _callback Callback
     */
    public static void my_getProductConfiguration(Object _tag, Context _context, GetDataCallback _callback) {
        // Thin passthrough; the product list goes straight to _callback from ServerApi.
        ServerApi.getProductConfiguration(_tag, _context, _callback);
    }

    /**
     * 读取AppServer渠道号配置信息
     * <p> 配置信息用于设定日志级别、平台相关参数等
     *
     * @param _context     Android Context
     * @param _channelCode App Server业务配置信息的key
     * @param _callback    Callback
     */
    public static void my_getAppConfiguration(Object _tag, final Activity _context, String _channelCode, final ErrorCallback _callback) {
        Log.debug(TAG, "my_getAppConfiguration channelCode = " + _channelCode);
        // Config is changed only when code is 0 and data is non-null. _callback gets the server
        // code and message in every case, so a failed request leaves every Config switch as it
        // was.
        ServerApi.getAppConfiguration(_tag, _context, _channelCode, new HttpDefaultCallback<AppConfigurationResponse>() {

            public void callback(int code, String message, AppConfigurationResponse data) {
                Log.debug(TAG, "my_getAppConfiguration callback -> code = " + code);
                if (code == 0 && data != null) {
                    // Each successful reply adds a new console adapter through my_setLogLevel and
                    // a new TellaNix adapter through my_setTellaNixLogLevel. The latter also runs
                    // EventLog.init, so repeated calls add more adapters.
                    my_setLogLevel(LogLevel.getLogLevel(data.getLog_level()));
                    my_setTellaNixLogLevel(_context, LogLevel.getLogLevel(data.getTellanix_log_level()));
                    // The switches are true only for the exact string "1"; any other value, null
                    // included, gives false, because "1".equals(null) is false.
                    Config.DISPLAY_THRIDACCOUNT = "1".equals(data.getDisplay_thirdaccout());
                    Config.DAOYU_ENABLE = "1".equals(data.getDaoyu_enable());
                    Config.GUEST_ENABLE = "1".equals(data.getGuest_enable());
                    Config.WEIBO_ENABLE = "1".equals(data.getWeibo_enable());
                    Config.WEIBO_APPKEY = data.getWeibo_appKey();
                    Config.WEIBO_REDIRECTURL = data.getWeibo_redirectUrl();
                    Config.WEIXIN_ENABLE = "1".equals(data.getWeixin_enable());
                    Config.WEIXIN_APPID = data.getWeixin_appId();
                    Config.WEIXIN_OPENID = data.getWeixin_key();
                    Config.QQ_ENABLE = "1".equals(data.getQq_enable());
                    Config.QQ_APPID = data.getQq_appId();
                    Config.QQ_SCOPE = data.getQq_scope();
                    Config.GAME_NAME = data.getGame_name();
                    Config.NEEDFLOATWINDOWAPERMISSION = data.getNeed_float_window_permission();
                    Config.BRAND_LOGO = data.getBrand_logo();
                    Config.BRAND_NAME = data.getBrand_name();
                    Config.SHOW_GUEST_CONFIRM = "1".equals(data.getShow_guest_confirm());
                    // Falls back to the built-in download URL when the server value is null or
                    // empty.
                    Config.DAOYU_DOWNLOAD_URL = (data.getDaoyu_download_url() != null && !data.getDaoyu_download_url().equals("")) ? data.getDaoyu_download_url() : "http://download.example/u8000";
                    // Read later by my_updateAgreement, so this configuration has to load before
                    // the agreement check can use the server's version.
                    Assembly.agreementVersion = data.getAgreementVersion();

                    Config.VOICE_TIP_ONE = data.getVoicetip_one();
                    Config.VOICE_TIP_TWO = data.getVoicetip_two();
                    Config.VOICE_BUTTON = "1".equals(data.getVoicetip_button()) ? true : false;
                    // Normalizes the flag to "1" or "0": for example "1" is kept, while "2", "" or
                    // null all become "0".
                    if (data.getLogin_limit_enable() != null && data.getLogin_limit_enable().equals("1")) {
                        Config.LOGIN_LIMIT_ENABLE = data.getLogin_limit_enable();
                    } else {
                        Config.LOGIN_LIMIT_ENABLE = "0";
                    }
                    // 修改设备id
                    if(data.getIs_match().equals("0")){
                        // When is_match is "0", the server's new device id replaces the in-memory
                        // value, is handed to GLog and is written to the device id file, so all
                        // three stay in step.
                        Config.MEM_DEVICE_ID_SERVER = data.getNew_device_id_server();
                        GLog.setDeviceIdServer(Config.MEM_DEVICE_ID_SERVER);
                        FileUtil.writeFile(_context, Config.DEVICE_ID_SERVER_FILE_NAME, data.getNew_device_id_server());
                    }
                }
                // _callback may be null, in which case the result is not reported.
                if (_callback != null) {
                    _callback.callback(code, message);
                }
            }
        });

    }

    /**
     * 获取Ticket
     *
     * @param _context  Android Context
     * @param _gameId   游戏ID
     * @param _areaId   游戏区服ID
     * @param _callback Callback
     */
    public static void my_getTicket(Object _tag, Context _context, String _gameId, String _areaId, ResultCallback _callback) {
        // Only the context and callback are checked; _tag, _gameId and _areaId are passed to
        // ServerApi as given.
        if (_context == null || _callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        ServerApi.getTicket(_tag, _context, _gameId, _areaId, _callback);
    }

    /**
     * 显示登录界面，稍后注册的事件才能获取到。
     *
     * @param _act
     * @param _callback
     */
    public static void my_loginView(Activity _act, LoginCallback _callback) {
        Log.debug(TAG, "GamePlus.my_loginView()");
        // Defaults to a windowed, non-portrait login view.
        my_loginView(_act, _callback, false, false);
    }

    /**
     * 显示登录界面，稍后注册的事件才能获取到。
     * <p>全屏时强制使用竖屏
     *
     * @param _act      Activity
     * @param _callback Callback
     */
    public static void my_loginView(final Activity _act, final LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
        Log.debug(TAG, "GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);

        if (_act == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        // Needs a prior my_initGame, because APP_ID is set only there; without it an
        // IllegalStateException is thrown before any UI is shown.
        if (StringUtils.isBlank(Config.APP_ID)) {
            throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
        }
        Assembly.isFullscreen = _isFullscreen;
        Assembly.isPortrait = _isPortrait;
        // Fullscreen forces portrait: the pair (true, false) ends up with isPortrait true, and
        // (false, false) keeps it false.
        if (Assembly.isFullscreen) {
            Assembly.isPortrait = true;
        }

        // The dialog style is resolved by name from Config.loginStyle at the moment of each call.
        LoginController.getInstance().startLogin(_act, ResourceFinder.getStyleId(_act, Config.loginStyle), _callback);
    }

    /**
     * 注销，用于切换账号时调用
     *
     * @param _tag      Tag
     * @param _activity Activity
     * @param _callback Callback
     */
    public static void my_logout(Object _tag, final Activity _activity, final ResultCallback _callback) {
        Log.debug(TAG, "GamePlus.my_logout()");
        if (_activity == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        // With no stored login info there is nothing to tell the server, so only the local session
        // is cleared.
        LoginInfoModel mLoginInfoModel = LoginData.getLoginInfo(_activity);
        if (mLoginInfoModel == null) {
            GamePlus.dolocalLogout(_activity, _callback);
            return;
        }
        final String userId = mLoginInfoModel.getUserid();
        final String autoKey = mLoginInfoModel.getAutokey();
        final String guestId = mLoginInfoModel.getGuestId();

        // Sends the current area, auto-login key, user id and guest id so the server can end that
        // session.
        ServerApi.logout(_tag, _activity, Config.AREA_ID, autoKey, userId, guestId, new ResultCallback() {

            public void callback(int code, String msg, Map<String, String> map) {
                Log.debug(TAG, "my_logout callback," + "code = " + code + ",msg = " + msg);

                // The local session is cleared whatever code the server returns, so a failed
                // logout request still leaves the device logged out.
                GamePlus.dolocalLogout(_activity, _callback);
            }
        });
    }

    /**
     * 注销，用于切换账号时调用
     *
     * @param _tag      Tag
     * @param _activity Activity
     * @param _callback Callback
     */
    public static void my_logoutView(Object _tag, final Activity _activity, final ResultCallback _callback) {
        // Marks a recent logout before LoginController performs its own logout handling.
        recentlyLogout = true;
        LoginController.getInstance().doLogout(_tag, _activity);
        // Reports code 0 with an empty message and a null map as soon as doLogout returns.
        if (_callback != null) {
            _callback.callback(0, "", null);
        }
    }

    /**
     * 显示游客账户升级界面，稍后注册的事件才能获取到。
     *
     * @param _activity Activity
     * @param _callback Callback
     */
    public static void my_upgradeView(Object _tag, final Activity _activity, final LoginCallback _callback) {
        Log.debug(TAG, "GamePlus.my_upgradeView()");
        if (_activity == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        LoginInfoModel loginInfo = LoginData.getLoginInfo(_activity);

        // Without stored login info the callback gets -10869607, with a fallback message asking
        // the user to log in first.
        if (loginInfo == null) {
            if (_callback != null) {
                _callback.callback(Integer.valueOf("-10869607"), ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"), new HashMap<String, String>());
            }
        } else {
            // The upgrade dialog opens when the user id is empty or a guest id is present. For
            // example, user id "123" with guest id "" is a full account and gets -10869642, whose
            // fallback text says a non-guest account cannot be upgraded.
            if (StringUtils.isEmpty(loginInfo.getUserid()) || !StringUtils.isEmpty(loginInfo.getGuestId())) {
                LoginDialog dlg = new LoginDialog(_activity, ResourceFinder.getStyleId(_activity, Config.loginStyle), LoginDialog.MODE_GUEST_UPGRADE, _callback);
                dlg.show();
            } else {
                if (_callback != null) {
                    _callback.callback(Integer.valueOf("-10869642"), ErrorCodeUtil.getMessageByErrorCode("-10869642", "非游客账号，不能进行升级！"), new HashMap<String, String>());
                }
            }
        }
    }

    /**
     * <p><b>必须</b> 在Activity的onActivityResult中调用。进行授权结果的回调处理。
     * <p>1) 回调处理微博授权认证结果
     * <p>2) 进行调用startActivityForResult所启动Activity结果的回调处理。比如微信登陆、支付结果回调处理
     * <p>3) 其他需要回调的Activtiy结果的回调处理
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void my_onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // 回调处理微博授权认证结果
        WeiboLogin.onActivityResult(activity, requestCode, resultCode, data);
        // Each handler receives the same result: Weibo, Daoyu, WeChat (only when its handler
        // instance exists) and QQ, in that order.
        DaoyuLogin.onActivityResult(activity, requestCode, resultCode, data);
        // 进行微信授权认证结果的调用
        if (WXEntryHandler.getInstance() != null) {
            // WXEntryHandler.getInstance() can return null here, and the null check skips WeChat
            // result handling in that case.
            WXEntryHandler.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // 进行QQ登陆认证结果的回调处理
        QQLogin.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 支付已存在的游戏商品，稍后注册的事件才能获取到。
     *
     * @param _context   Android Context
     * @param _orderid   订单号
     * @param _areaId    游戏区服ID
     * @param _productId 游戏商品ID
     * @param codeKey    码表对应值
     * @param _extend    拓展信息
     * @param _callback  Callback
     */
    public static void my_payInGameProduct(Object _tag, final Activity _context, String _orderid, String _areaId, String _productId, String codeKey, String _extend, final PayCallback _callback) {
        Log.debug(TAG, "GamePlus.my_payInGameProduct() orderid=" + _orderid + ";areaid=" + _areaId + ";productid=" + _productId + ";codeKey=" + codeKey + ";extend=" + _extend + ";marketCode=" + ManifestUtil.getMarketCode());

        // The product id must be non-empty, while the order id, codeKey and extend may be null and
        // are copied into the order as given.
        if (_context == null || _areaId == null || _productId == null || _productId.length() < 1) {
            throw new IllegalArgumentException("Parameter is wrong.");
        }

        if (StringUtils.isBlank(Config.APP_ID)) {
            throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
        }

        LoginInfoModel loginInfo = LoginData.getLoginInfo(_context);
        // Login counts as present when any one of user id, guest id or auto-login key is
        // non-empty; the empty if-branch lets such a session fall through to the token check.
        if (loginInfo != null && (!StringUtils.isEmpty(loginInfo.getUserid()) || !StringUtils.isEmpty(loginInfo.getGuestId()) || !StringUtils.isEmpty(loginInfo.getAutokey()))) {
        } else {
            // _callback is invoked here without a null check, so callers must pass a non-null
            // PayCallback.
            _callback.callback(Integer.valueOf("-10869607"), ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"), new HashMap<String, String>());
            return;
        }

        // The order is built only after the token check and any follow-up login flow report code
        // 0.
        checkTokenWithAutoLogin(_tag, _context, new ErrorCallback() {

            public void callback(int code, String message) {
                if (code != 0) {
                    // On failure the raw message is shown as a toast, while the callback gets the
                    // code together with the message looked up for that code.
                    ToastUtil.showMessage(_context, message);
                    _callback.callback(code, ErrorCodeUtil.getMessageByErrorCode("" + code, message), new HashMap<String, String>());
                } else {
                    OrderModel mOrderModel = new OrderModel();
                    mOrderModel.setAppid(Config.APP_ID);
                    mOrderModel.setAreaid(_areaId);
                    mOrderModel.setChannel(ManifestUtil.getMarketCode());
                    mOrderModel.setExtend(_extend);
                    mOrderModel.setOrderid(_orderid);
                    mOrderModel.setProductid(_productId);
                    // Device id, SIM id, MAC, token and log id are read when the token check
                    // succeeds, so a token refreshed during the check is included.
                    mOrderModel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
                    mOrderModel.setSimid(IMEIUtil.getSimId(_context));
                    mOrderModel.setMac(IMEIUtil.getMac(_context));
                    mOrderModel.setToken(Config.TOKEN);
                    mOrderModel.setLogid(LogIDUtil.id(_context));
                    mOrderModel.setCodeKey(codeKey);
                    // The user id may be empty for a guest session, because the login check above
                    // accepts a guest id or auto-login key alone.
                    PayImpl.goPayActivity(_context, loginInfo.getUserid(), _orderid, _areaId, _productId, _extend, _callback, mOrderModel);
                }
            }

        });
    }

    /**
     * 支付游戏币，稍后注册的事件才能获取到。
     *
     * @param _context   Android Context
     * @param _orderid   订单号
     * @param _areaId    游戏区服ID
     * @param codeKey    码表对应值
     * @param _itemname  商品名称
     * @param _money     商品价格
     * @param _extend    拓展信息
     * @param _callback  Callback
     */
    public static void my_payInGameMoney(Object _tag, final Activity _context, String _orderid, String _areaId, String codeKey, final String _itemname, final String _money, String _extend, final PayCallback _callback) {
        Log.debug(TAG, "GamePlus.my_payInGameMoney() orderid=" + _orderid + ";areaid=" + _areaId + ";codeKey=" + codeKey + ";itemname=" + _itemname + ";money=" + _money + ";extend=" + _extend + ";marketCode=" + ManifestUtil.getMarketCode());

        // Unlike the product payment, no product id is needed; the item name and amount describe
        // the purchase instead.
        if (_context == null || _areaId == null) {
            throw new IllegalArgumentException("Parameter is wrong.");
        }

        if (StringUtils.isBlank(Config.APP_ID)) {
            throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
        }

        LoginInfoModel loginInfo = LoginData.getLoginInfo(_context);
        if (loginInfo != null && (!StringUtils.isEmpty(loginInfo.getUserid()) || !StringUtils.isEmpty(loginInfo.getGuestId()) || !StringUtils.isEmpty(loginInfo.getAutokey()))) {
        } else {
            _callback.callback(Integer.valueOf("-10869607"), ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"), new HashMap<String, String>());
            return;
        }

        checkTokenWithAutoLogin(_tag, _context, new ErrorCallback() {

            public void callback(int code, String message) {
                if (code != 0) {
                    ToastUtil.showMessage(_context, message);
                    _callback.callback(code, ErrorCodeUtil.getMessageByErrorCode("" + code, message), new HashMap<String, String>());
                } else {
                    OrderModel mOrderModel = new OrderModel();
                    mOrderModel.setAppid(Config.APP_ID);
                    mOrderModel.setAreaid(_areaId);
                    mOrderModel.setChannel(ManifestUtil.getMarketCode());
                    mOrderModel.setExtend(_extend);
                    mOrderModel.setOrderid(_orderid);
                    // Product id "0" and order type "1" set this order apart from a product order,
                    // which has no order type set.
                    mOrderModel.setProductid("0");
                    mOrderModel.setOrderType("1");
                    mOrderModel.setItemname(_itemname);
                    mOrderModel.setMoney(_money);
                    mOrderModel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
                    mOrderModel.setSimid(IMEIUtil.getSimId(_context));
                    mOrderModel.setMac(IMEIUtil.getMac(_context));
                    mOrderModel.setToken(Config.TOKEN);
                    mOrderModel.setLogid(LogIDUtil.id(_context));
                    mOrderModel.setCodeKey(codeKey);
                    // A single space is passed as the product id argument to PayImpl, while the
                    // OrderModel carries "0".
                    PayImpl.goPayActivity(_context, loginInfo.getUserid(), _orderid, _areaId, " ", _extend, _callback, mOrderModel);
                }
            }

        });
    }

    /**
     * 扫码登陆POS条码支付,校验Token，检查当前登陆帐号是否在其他设备上登陆。
     *
     * @param _tag
     * @param _context
     * @param _callback
     */
    public static void my_scanLoginPayCheckToken(Object _tag, final Activity _context, final ErrorCallback _callback) {
        // Uses the same login presence rule as the pay methods, but does not validate _context.
        LoginInfoModel loginInfo = LoginData.getLoginInfo(_context);
        if (loginInfo != null && (!StringUtils.isEmpty(loginInfo.getUserid()) || !StringUtils.isEmpty(loginInfo.getGuestId()) || !StringUtils.isEmpty(loginInfo.getAutokey()))) {
        } else {
            _callback.callback(Integer.valueOf("-10869607"), ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"));
            return;
        }

        checkTokenWithAutoLogin(_tag, _context, new ErrorCallback() {

            public void callback(int code, String message) {
                if (code != 0) {
                    ToastUtil.showMessage(_context, message);
                    _callback.callback(code, ErrorCodeUtil.getMessageByErrorCode("" + code, message));
                } else {
                    // On success the callback receives code 0 and the message from the token check
                    // unchanged.
                    _callback.callback(code, message);
                }
            }

        });
    }

    /**
     * 上报角色信息
     *
     * @param _tag
     * @param _context
     * @param _roleName 角色名称
     * @param _level    角色级别
     * @param _from     上报信息的来源
     * @param _areaId   角色所在游戏区服ID
     * @param _callback Callback
     */
    public static void my_reportRole(Object _tag, Context _context, String _roleName, String _level, String _from, String _areaId, ResultCallback _callback) {
        // Thin passthrough; role name, level, source and area go to ServerApi.reportRole as given.
        ServerApi.reportRole(_tag, _context, _roleName, _level, _from, _areaId, _callback);
    }

    /**
     * 设置游戏区服
     *
     * @param _ctx     Android Context
     * @param game_area 游戏区服
     */
    public static void my_setGameArea(Object _tag, Context _ctx, String game_area) {
        // Throws when the context is null or StringUtils.isNull reports the area as missing;
        // nothing is changed in that case.
        if (_ctx == null || StringUtils.isNull(game_area)) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Config.AREA_ID = game_area;

        try {
            // A failure while setting the event parameter is only logged, so AREA_ID stays set and
            // the server update still runs.
            EventLog.setGLogGlobalParams("area_id", game_area);
        } catch (Exception e) {
            Log.error(TAG, e.getMessage());
        }

        LoginInfoModel loginInfo = LoginData.getLoginInfo(_ctx);
        if (loginInfo != null) {
            // The server is told about the area only when login info is stored; this overload
            // sends an empty group id.
            ServerApi.updateUserGameAreaInfo(_tag, _ctx, loginInfo.getUserid(), game_area, "");
        }
    }

    /**
     * Unlike the three-argument overload, bad input here is reported in a dialog with error text
     * instead of an exception.
     */
    public static void my_setGameArea(Object _tag, Context _ctx, String game_area, String groupId) {
        if (_ctx == null || StringUtils.isNull(game_area)) {
            Log.error(TAG, "-1086977 Parameter is null.");
            showDialog(_ctx, "系统异常(错误码:-1086977)").show();
        } else {
            Config.AREA_ID = game_area;
            // groupId is stored and sent as given, with no null check.
            Config.GROUP_ID = groupId;

            try {
                EventLog.setGLogGlobalParams("area_id", game_area);
                EventLog.setGLogGlobalParams("group_id", groupId);
            } catch (Exception e) {
                Log.error(TAG, e.getMessage());
            }

            LoginInfoModel loginInfo = LoginData.getLoginInfo(_ctx);
            if (loginInfo != null) {
                ServerApi.updateUserGameAreaInfo(_tag, _ctx, loginInfo.getUserid(), game_area, groupId);
            }
        }
    }

    /**
     * Returns the dialog without showing it, so callers must call show(); the OK button cancels
     * it.
     */
    public static CommonDialog showDialog(final Context ctx, String message) {
        CommonDialog.OnClickListener okListener = new CommonDialog.OnClickListener() {

            public void onClick(Dialog dialog, View v) {
                dialog.cancel();
            }
        };
        return CommonDialog.createDlg(ctx, message, okListener, "确定", null, "", null, true, false);
    }

    /**
     * 设置游戏引擎信息 targetEngine 游戏引擎名称
     *
     * @param gameEngine 游戏的引擎信息
     */
    public static void my_setGameEngine(String gameEngine) {
        Log.debug(TAG, "GamePlus.setGameEngine() " + gameEngine);

        // A blank engine name is ignored and the earlier value is kept.
        if (!StringUtils.isBlank(gameEngine)) {
            Config.GAME_ENGINE = gameEngine;
        }
    }

    /**
     * 设置日志级别
     *
     * @param level 日志级别
     */
    public static void my_setLogLevel(int level) {
        Log.debug(TAG, "GamePlus.setLogEnabled() " + level);
        // Adds an adapter without removing earlier ones, so each call adds another console sink at
        // the given level.
        Log.addAdapter(new ConsoleAdapter(level));
    }

    public static void my_setTellaNixLogLevel(Context context, int level) {
        Log.debug(TAG, "GamePlus.setTellaNixLogEnabled() " + level);
        // Also adds a console adapter at the same level to the com.brarizo logger.
        Log.addAdapter(new TellaNixAdapter(context, level));
        com.brarizo.log.Log.addAdapter(new com.brarizo.log.adapter.ConsoleAdapter(level));
        // EventLog is initialized here, so this method also sets up event collection and its
        // global product, user, channel, MAC and SDK version parameters.
        EventLog.init(context);
        Log.debug(TAG, "481 start upload data");
        EventLog.setGlobalParams("productId", "GHOME_ONLINEGAME");
        // The user id parameter starts empty at this point.
        EventLog.setGlobalParams("userId", "");
        EventLog.setGlobalParams("channelId", ManifestUtil.getMarketCode(context));
        EventLog.setGlobalParams("mac", IMEIUtil.getMac(context));
        EventLog.setGlobalParams("sdkVersion", "6.5.0.1");
    }

    /**
     * 设置使用正式环境
     *
     * @param isReleaseEnv 是否使用正式环境
     */
    public static void my_setReleaseEnvironment(boolean isReleaseEnv) {
        Log.debug(TAG, "GamePlus.setReleaseEnvironment() " + isReleaseEnv);
        // Switches the base API domain between the release host and the QA host; the change takes
        // effect for requests built after this call.
        if (isReleaseEnv) {
            Config.DOMAIN = "https://api.example";
        } else {
            Config.DOMAIN = "http://qa.api.example";
        }
    }

    /**
     * 设置游戏SDK版本号
     *
     * @param sdkVersion SDK版本号
     */
    public static void my_setSdkVersion(String sdkVersion) {
        Log.debug(TAG, "GamePlus.setSdkVersion() " + sdkVersion);
        // A blank version is ignored, keeping the earlier value or the default set in my_initGame.
        if (!StringUtils.isBlank(sdkVersion)) {
            Config.SDK_VERSION = sdkVersion;
        }
    }

    /**
     * 设置分包渠道号
     *
     * @param marketCode 分包渠道号
     */
    public static void my_setMarketCode(String marketCode) {
        Log.debug(TAG, "GamePlus.setMarketCode() " + marketCode);
        // Overrides the market code that ManifestUtil otherwise resolves; blank input is ignored.
        if (!StringUtils.isBlank(marketCode)) {
            ManifestUtil.marketCode = marketCode;
        }
    }

    /**
     * 设置渠道SDK版本号
     *
     * @param sdkVersion SDK版本号
     */
    public static void my_setChannelSdkVersion(String sdkVersion) {
        Log.debug(TAG, "GamePlus.setChannelSdkVersion() " + sdkVersion);
        // A blank version is ignored.
        if (!StringUtils.isBlank(sdkVersion)) {
            Config.CHANNEL_SDK_VERSION = sdkVersion;
        }
    }

    /**
     * 弹出升级Agreement
     *
     * @param _context
     */
    public static void my_updateAgreement(Activity _context) {
        // Uses Assembly.agreementVersion from my_getAppConfiguration; AgreementUtil decides
        // whether the stored agreement is older and, if so, shows the update.
        if (AgreementUtil.isAgreementNeedUpdate(_context, Assembly.agreementVersion)) {
            AgreementUtil.updateAgreement(_context, Assembly.agreementVersion);
        }
    }

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public static String getDeviceId(Context _context) {
        // Thin passthrough to IMEIUtil.getDeviceIdAndroidId, the same id that payment orders
        // carry.
        return IMEIUtil.getDeviceIdAndroidId(_context);
    }

    private static void preInitialize(final Context activity) {
        // Reads the promoter id from the manifest meta-data key APPLICATION_PROMOTERID.
        Config.PROMOTERID = ManifestUtil.getMetaData(activity, "APPLICATION_PROMOTERID");
        // 将推广参数存入本地
        if (!StringUtils.isNull(Config.PROMOTERID)) {
            // The value is stored only when present, so the next launch finds it in
            // SharedPreferences and skips the manifest read.
            SharedPreferencesUtil.setSharedPreferences(activity, "APPLICATION_PROMOTERID", Config.PROMOTERID);
        }
    }

    /**
     * Resolves to a single ErrorCallback result. A missing token gives -10869607 without any
     * network call. Otherwise the server token check runs, and when it succeeds the pay login flow
     * of LoginController runs before the result is reported.
     */
    private static void checkTokenWithAutoLogin(Object _tag, final Activity _context, final ErrorCallback _callback) {
        if (StringUtils.isNull(Config.TOKEN)) {
            _callback.callback(Integer.parseInt("-10869607"), ErrorCodeUtil.getMessageByErrorCode("-10869607", ""));
        } else {
            // A nonzero code from the check is passed on unchanged, and data is read only when the
            // code is 0.
            ServerApi.checkToken(_tag, _context, new HttpDefaultCallback<CheckTokenResponse>() {

                @Override
                public void callback(int code, String message, CheckTokenResponse data) {
                    if (code == 0) {
                        int status = data.getStatus();
                        int loginStatus = data.getLogin_status();
                        // Both status and login_status must be 1 to proceed. For example status 1
                        // with login_status 0 gives -1 and the message that the account may be
                        // logged in on another device.
                        if (1 == status && 1 == loginStatus) {
                            LoginController.getInstance().startPay(_context, ResourceFinder.getStyleId(_context, Config.loginStyle), new LoginCallback() {

                                public void callback(int code, String message, Map<String, String> data) {
                                    if (code == 0) {
                                        _callback.callback(0, "" + message);
                                    } else if ("-100".equals("" + code)) {
                                        _callback.callback(Integer.parseInt("-10869609"), ErrorCodeUtil.getMessageByErrorCode("-10869609", ""));
                                    } else {
                                        // Any other nonzero code from the pay login flow is passed
                                        // through with its own message.
                                        _callback.callback(code, message);
                                    }
                                }
                            });
                        } else {
                            _callback.callback(-1, "当前账号可能已在其他设备登录，请重新登录后再次尝试");
                        }

                    } else {
                        _callback.callback(code, message);
                    }
                }
            });
        }
    }

    private static void doAutoLogin(final Context activity, final String userid, final String autokey, final Callback callback) {
    }

    private static void AutoLogin(Activity act, boolean autoLoginFlag, LoginCallback mLoginCallback) {
        LoginInfoModel mLoginInfoModel = LoginData.getLoginInfo(act);
        String userid = mLoginInfoModel.getUserid();
        String autokey = mLoginInfoModel.getAutokey();
        mLoginInfoModel.getPhone();

        if (autoLoginFlag && !StringUtils.isNull(userid) && !StringUtils.isNull(autokey)) {
        }
    }

    /**
     * 注销
     */
    private static void dolocalLogout(final Activity _activity, final ResultCallback _callback) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the callback can arrive after the caller has returned.
        _activity.runOnUiThread(new Runnable() {

            public void run() {
                // Resets ServerApi before clearing the stored login info, so later calls no longer
                // find a session.
                ServerApi.reset();
                LoginData.setLoginInfo(_activity, null);

                if (_callback != null) {
                    Log.debug(TAG, "GamePlus.my_logout callback");
                    // Reports code 0 with the success text and an empty map; callers get no
                    // failure code from this path.
                    _callback.callback(0, "注销成功", new HashMap<String, String>());
                }
            }
        });

    }

    /**
     * 获取活动账号绑定手机列表
     *
     * @param _object
     * @param _activity
     * @param appId
     * @param _callback
     */
    public static void getBindAcitvityPhone(Object _object, Activity _activity, String appId, HttpCallback _callback) {
        // Thin passthrough; the phone list request goes to ServerApi.queryActivityPhone.
        ServerApi.queryActivityPhone( _object, _activity, _callback);
    }

    /**
     * 获取Agreement 链接
     *
     * @param _object
     * @param _activity
     * @param appId
     * @param _callback
     */
    public static void getAgreementUrl(Object _object, Activity _activity, String appId, HttpCallback _callback) {
        // Thin passthrough; the agreement link request goes to ServerApi with the given app id.
        ServerApi.getAgreementUrl(_object, _activity, appId, _callback);
    }

    /**
     * 获取Agreement 内容
     *
     * @param _object
     * @param _activity
     * @param appId
     * @param _callback
     */
    public static void getAgreementContent(Object _object, Activity _activity, String appId, HttpCallback _callback) {
        // Thin passthrough; the agreement content request goes to ServerApi with the given app id.
        ServerApi.getAgreementContent(_object, _activity, appId, _callback);
    }
}
