/*
 * Connects the base channel API to the GamePlus SDK under channel code "A1", and reports every
 * result to the game through doCallback. initializeUI runs a chain of asynchronous calls: app
 * configuration, then error codes and the agreement update, then the agreement version check, and,
 * if an update is needed, fetching the agreement content and showing a consent dialog. Two
 * instance flags carry state between calls. initFlag is set only when that chain succeeds, and
 * loginUI refuses to run without it. hasLoginView stops a second login view while one is open.
 * Lifecycle calls are forwarded to SdkProvider. Login, payment and extension results are also
 * passed to SdkProvider and DataReport.
 */
package com.velrizo.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.velrizo.sdk.common.GHomeApiBase;
import com.velrizo.sdk.common.IGHomeApi;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.callback.PayCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementOperationDialog;
import com.galmera.gameplus.impl.AgreementUtilNew;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.sdk.SdkProvider;
import com.galmera.gameplus.utils.DataReport;
import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.PermissionMgrHelper;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.ConsoleAdapter;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.log.LogLevel;
import com.tellanix.glog.GLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道管理类
 */
public final class GHome extends GHomeApiBase {
    /**
     * Tag used for every Log call in this class, and also passed as the pay_channel value in pay
     * notifications.
     */
    private static final String TAG = "GHome";// LOG标识
    /**
     * Passed to my_getAppConfiguration and my_initErrorCodeList during init, and returned by
     * getChannelCode.
     */
    private static final String CHANNEL_MARKET_CODE = "A1";

    /**
     * Becomes true only when the agreement needs no update or the user accepts it. It is reset on
     * every failure path and in destroy. loginUI checks it, and initializeUI uses it to choose the
     * short path.
     */
    private boolean initFlag = false;

    /**
     * Passed as the last argument of my_loginView. Within this class it is only ever false.
     */
    private boolean isPortrait = false;

    /**
     * True from the moment a login view is opened until that view returns code 0 or -100. create
     * and destroy also clear it.
     */
    private boolean hasLoginView = false;


    /**
     * Created on first use by getInstance and shared by every caller afterwards.
     */
    private static GHome instance;

    /**
     * Lazily creates the single instance on the first call and returns that same object on every
     * later call.
     */
    public static GHome getInstance() {
        if (null == instance) {
            instance = new GHome();
        }
        return instance;
    }

    /**
     * Runs the base create first, then forwards the activity to SdkProvider.
     */
    @Override
    public void create(Activity activity) {
        super.create(activity);
        SdkProvider.getInstance().onCreate(activity);
        // Cleared so that a new activity can open a login view even if an earlier one was left
        // marked as open.
        hasLoginView = false;
    }


    // 协议更新是否需要处理
    public static boolean isAgreementUpdateForSelect = false;

    /**
     * The result reaches the game through callback, possibly long after this method returns. Once
     * initFlag is set, a repeat call skips SDK setup and reports success straight away. Otherwise
     * the full configuration and agreement chain runs.
     */
    @Override
    protected void initializeUI(final Activity activity, final String gameId,
                                final IGHomeApi.Callback callback) {
        // 初始化前申请必要权限
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            // Asks for all three permissions together, with request code 100, if any one of them
            // is missing. Initialization goes on below without waiting for the user's answer.
            PermissionMgrHelper
                    .requestPermissions(
                            activity,
                            new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100);

        }

        // Logs the game id before it is handed to DataReport and GamePlus.
        Log.debug(TAG, "GHome.initialize() -> gameId=" + gameId);

        // 设置应用ID
        DataReport.setAppId(gameId);

        // Reports with a null user id and null guest flag because no one is logged in yet. loginUI
        // repeats this call with the real values after a successful login.
        DataReport.tellanix(activity, null, null);

        // Already initialized: the SDK is not set up again. Only the float-window check runs again
        // before success is reported.
        if (initFlag) {
            // A null or empty config value is treated as "1". Only the exact string "0" skips the
            // float-window permission page.
            String needFloatWindowPermission = Config.NEEDFLOATWINDOWAPERMISSION;
            if (StringUtils.isNull(needFloatWindowPermission)) {
                needFloatWindowPermission = "1";
            }
            if (!"0".equals(needFloatWindowPermission)) {
                PermissionMgrHelper.jumpToFloatWindowPermissionPage(activity);
            }
            // Printed to standard output, not through Log, so it appears even without a log
            // adapter.
            System.out
                    .println("GHome.initializeUI() ->needFloatWindowPermission: "
                            + needFloatWindowPermission);

            // Success code 0 with an empty message. The full path reports "初始化成功" instead.
            doCallback(activity, callback, 0, "",
                    new HashMap<String, String>());
        } else {
            // Any exception thrown while these calls run fails init with -10869610 and a toast, in
            // the catch at the end.
            try {
                // The SDK version is given to GamePlus before my_initGame.
                GamePlus.my_setSdkVersion(Version.VERSION);
                // Starts GamePlus for this game id.
                GamePlus.my_initGame(activity, gameId, false);
                
                // SDK日志开启
                Log.addAdapter(new ConsoleAdapter(LogLevel.DEBUG));

                // 先获取应用配置, 再初始化错误码
                GamePlus.my_getAppConfiguration(this, activity, CHANNEL_MARKET_CODE,
                        new ErrorCallback() {
                            // Runs for any result code. The code is not checked, and only msg is
                            // logged, so the chain goes on whatever the configuration call
                            // returned.
                            @Override
                            public void callback(int code, String msg) {

                                // Inside this anonymous class, this is the ErrorCallback instance,
                                // not GHome. The same object is passed as the first argument of
                                // the later GamePlus calls in this chain.
                                GamePlus.my_initErrorCodeList(this, activity,
                                        gameId, CHANNEL_MARKET_CODE);
                                // 协议版本更新
                                GamePlus.my_updateAgreement(activity);

                                // Only the message of the configuration reply is kept, and only in
                                // the log.
                                Log.debug(TAG,
                                        "GHome.initializeUI() -> msg=" + msg);

                                // Same defaulting rule as on the short path: null or empty means
                                // "1", and only "0" skips the page.
                                String needFloatWindowPermission = Config.NEEDFLOATWINDOWAPERMISSION;
                                if (StringUtils.isNull(needFloatWindowPermission)) {
                                    needFloatWindowPermission = "1";
                                }
                                if (!"0".equals(needFloatWindowPermission)) {
                                    PermissionMgrHelper
                                            .jumpToFloatWindowPermissionPage(activity);
                                }

                                // Console output of the value that was actually used.
                                System.out
                                        .println("GHome.initializeUI() ->needFloatWindowPermission: "
                                                + needFloatWindowPermission);

                                // Loads the stored agreement texts into Config before the server
                                // version is checked. If no update is needed, these stored texts
                                // remain in use.
                                Config.AGREEMENT_CONTENT_FIRST = AgreementUtilNew
                                        .getAgreementFirst(activity);
                                // The second stored text goes into AGREEMENT_CONTENT_SECOND. After
                                // an accepted update, both slots are overwritten with the fetched
                                // texts.
                                Config.AGREEMENT_CONTENT_SECOND = AgreementUtilNew
                                        .getAgreementSecond(activity);

                                // 获得用户服务协议版本
                                GamePlus.getAgreementUrl(this, activity, gameId,
                                        new HttpCallback() {
                                            // The version reply. Code 0 means success, and the
                                            // "data" entry of the map holds a JSON string.
                                            @Override
                                            public void callback(int code,
                                                                 String msg, Map<?, ?> data) {
                                                // A non-zero code goes to the else branch at the end
                                                // of this callback and fails init with -10869610.
                                                if (code == 0) {
                                                    // The map's value is cast to String, since the JSON
                                                    // is read from a string.
                                                    @SuppressWarnings("unchecked")
                                                    final String content = (String) data
                                                            .get("data");

                                                    try {
                                                        // Parses the version JSON. A malformed body throws
                                                        // JSONException, which fails init through the catch
                                                        // below.
                                                        JSONObject jsonObject = new JSONObject(
                                                                content);
                                                        // JSONObject.get throws JSONException when
                                                        // "serviceAgreementVersion" is absent. That ends in
                                                        // the same failure branch.
                                                        final int versionFirst = (Integer) jsonObject
                                                                .get("serviceAgreementVersion");
                                                        // The privacy policy version comes from
                                                        // "privacyPolicyVersion" and is checked the same
                                                        // way.
                                                        final int versionSecond = (Integer) jsonObject
                                                                .get("privacyPolicyVersion");

                                                        // Both versions are logged before the update
                                                        // decision is made.
                                                        Log.info(TAG,
                                                                "getAgreementVersions success : "
                                                                        + versionFirst
                                                                        + ", "
                                                                        + versionSecond);

                                                        // 判断是否需要更新
                                                        if (!AgreementUtilNew
                                                                .isAgreementNeedUpdate(
                                                                        activity,
                                                                        versionFirst,
                                                                        versionSecond)) {
                                                            // 不需要更新
                                                            SharedPreferencesUtil
                                                                    .setSharedPreferences(
                                                                            activity,
                                                                            "agreement_checkbox_selected",
                                                                            true);

                                                            // Set before doCallback, so the game can call login
                                                            // from inside its init callback.
                                                            initFlag = true;

                                                            // Success with no dialog. The agreement checkbox
                                                            // preference was stored just above.
                                                            doCallback(
                                                                    activity,
                                                                    callback,
                                                                    0,
                                                                    "初始化成功",
                                                                    new HashMap<String, String>());
                                                        } else {
                                                            // 需要更新
                                                            isAgreementUpdateForSelect = true;

                                                            // 获得用户服务协议内容
                                                            GamePlus.getAgreementContent(
                                                                    this,
                                                                    activity,
                                                                    gameId,
                                                                    new HttpCallback() {
                                                                        // Runs once the agreement content request returns.
                                                                        @Override
                                                                        public void callback(
                                                                                int code,
                                                                                String msg,
                                                                                Map<?, ?> data) {
                                                                            // Only a successful reply leads on to the dialog;
                                                                            // any other code fails initialization with -10869610.
                                                                            if (code == 0) {
                                                                                // Same layout as the version reply: the map's "data"
                                                                                // entry holds a JSON string.
                                                                                @SuppressWarnings("unchecked")
                                                                                final String content = (String) data
                                                                                        .get("data");

                                                                                // A parse failure or a missing key fails init with a
                                                                                // toast, in the catch further down.
                                                                                try {
                                                                                    // Parses the content JSON.
                                                                                    JSONObject jsonObject = new JSONObject(
                                                                                            content);
                                                                                    // The service agreement text comes from the key
                                                                                    // "servicerAgreement", spelled exactly so. A missing
                                                                                    // key throws JSONException.
                                                                                    final String agreementFirst = (String) jsonObject
                                                                                            .get("servicerAgreement");
                                                                                    // The privacy policy text comes from
                                                                                    // "privacyPolicy".
                                                                                    final String agreementSecond = (String) jsonObject
                                                                                            .get("privacyPolicy");

                                                                                    // Both texts are logged before the dialog is built.
                                                                                    Log.info(TAG,
                                                                                            "getAgreementContents success : "
                                                                                                    + agreementFirst
                                                                                                    + ", "
                                                                                                    + agreementSecond);

                                                                                    // 如果agreementFirst或者agreementSecond由于其他原因获取为空，可另做处理

                                                                                    // 显示隐私协议
                                                                                    // 构造服务及隐私协议弹出框
                                                                                    AgreementOperationDialog agreementDialog = new AgreementOperationDialog(
                                                                                            activity, ResourceFinder.getStyleId(activity, "gl_app_theme_light"));

                                                                                    // Only the privacy policy text is given to the
                                                                                    // dialog, titled "隐私政策". The service agreement text
                                                                                    // is used only after the user agrees.
                                                                                    agreementDialog.setContentUrl(
                                                                                            agreementSecond,
                                                                                            "隐私政策");

                                                                                    // Init finishes only when the user answers the
                                                                                    // dialog. This listener sends the final result
                                                                                    // either way.
                                                                                    agreementDialog
                                                                                            .setOperationListener(new AgreementOperationDialog.AgreementOperationListener() {
                                                                                                // 是否同意协议
                                                                                                @Override
                                                                                                public void onOperateCallback(
                                                                                                        boolean isAgree) {

                                                                                                    // On agree: the pending-update flag is cleared, both
                                                                                                    // texts go into Config, and the versions and texts
                                                                                                    // are handed to AgreementUtilNew.updateAgreement.
                                                                                                    // Then initFlag is set and success is reported.
                                                                                                    if (isAgree) {
                                                                                                        // 同意
                                                                                                        isAgreementUpdateForSelect = false;

                                                                                                        // These replace the stored texts that were loaded
                                                                                                        // into Config before the version check.
                                                                                                        Config.AGREEMENT_CONTENT_FIRST = agreementFirst;
                                                                                                        Config.AGREEMENT_CONTENT_SECOND = agreementSecond;

                                                                                                        // Passes on the versions read in the outer callback
                                                                                                        // together with the newly fetched texts.
                                                                                                        AgreementUtilNew
                                                                                                                .updateAgreement(
                                                                                                                        activity,
                                                                                                                        versionFirst,
                                                                                                                        versionSecond,
                                                                                                                        agreementFirst,
                                                                                                                        agreementSecond);

                                                                                                        // Logged at error level, although this is the
                                                                                                        // success path.
                                                                                                        Log.error(
                                                                                                                TAG,
                                                                                                                "初始化成功, 用户同意用户协议");

                                                                                                        // Set before the callback so that login works as
                                                                                                        // soon as the game is told.
                                                                                                        initFlag = true;

                                                                                                        // Same success code and message as the no-update
                                                                                                        // path.
                                                                                                        doCallback(
                                                                                                                activity,
                                                                                                                callback,
                                                                                                                0,
                                                                                                                "初始化成功",
                                                                                                                new HashMap<String, String>());
                                                                                                    } else {
                                                                                                        // On decline, init fails with -10869610 and a toast.
                                                                                                        // initFlag stays false, so loginUI will answer
                                                                                                        // -10869611 until init is run again.
                                                                                                        Log.error(
                                                                                                                TAG,
                                                                                                                "获取用户协议数据接口解析异常, 初始化失败");

                                                                                                        // Explicitly cleared, so a decline after an earlier
                                                                                                        // success still blocks login.
                                                                                                        initFlag = false;

                                                                                                        // Unlike doCallback, this variant also shows a
                                                                                                        // toast.
                                                                                                        doToastAndCallback(
                                                                                                                activity,
                                                                                                                callback,
                                                                                                                -10869610,
                                                                                                                "获取用户协议数据接口解析异常, 初始化失败",
                                                                                                                new HashMap<String, String>());
                                                                                                    }
                                                                                                }
                                                                                            });

                                                                                    // Only shows the dialog. No callback is sent here,
                                                                                    // because the listener above sends it.
                                                                                    agreementDialog
                                                                                            .show();

                                                                                } catch (JSONException e) {
                                                                                    // The stack trace is printed, then init fails with a
                                                                                    // toast.
                                                                                    e.printStackTrace();
                                                                                    Log.error(
                                                                                            TAG,
                                                                                            "用户服务协议内容接口解析失败, 初始化失败");

                                                                                    // Cleared so that loginUI refuses to run.
                                                                                    initFlag = false;

                                                                                    // Failure with -10869610 and a toast, after the
                                                                                    // message is logged.
                                                                                    doToastAndCallback(
                                                                                            activity,
                                                                                            callback,
                                                                                            -10869610,
                                                                                            "用户服务协议内容接口解析失败, 初始化失败",
                                                                                            new HashMap<String, String>());
                                                                                }
                                                                            } else {
                                                                                // A non-zero content reply fails init with no toast.
                                                                                initFlag = false;

                                                                                // Same code as the other failures, with the generic
                                                                                // message "初始化失败".
                                                                                doCallback(
                                                                                        activity,
                                                                                        callback,
                                                                                        -10869610,
                                                                                        "初始化失败",
                                                                                        new HashMap<String, String>());
                                                                            }
                                                                        }

                                                                    });
                                                        }
                                                    } catch (JSONException e) {
                                                        // A version JSON parse failure fails init without a
                                                        // toast. The content parse failure, by contrast,
                                                        // does show one.
                                                        e.printStackTrace();
                                                        Log.error(TAG,
                                                                "用户服务协议版本接口解析失败, 初始化失败");

                                                        // Cleared before the failure callback.
                                                        initFlag = false;

                                                        // Failure with -10869610 and no toast.
                                                        doCallback(
                                                                activity,
                                                                callback,
                                                                -10869610,
                                                                "初始化失败",
                                                                new HashMap<String, String>());
                                                    }
                                                } else {
                                                    // A non-zero reply to the version request.
                                                    Log.error(TAG,
                                                            "用户服务协议接口返回失败, 初始化失败");

                                                    // Cleared before the failure callback.
                                                    initFlag = false;

                                                    // Same failure code as the other init branches.
                                                    doCallback(
                                                            activity,
                                                            callback,
                                                            -10869610,
                                                            "初始化失败",
                                                            new HashMap<String, String>());
                                                }
                                            }
                                        });
                            }
                        });
            } catch (Exception e) {
                // Covers exceptions from the synchronous setup calls above. The failure is
                // reported with a toast.
                e.printStackTrace();
                // Reports -10869610 with a toast.
                doToastAndCallback(activity, callback,
                        -10869610, "初始化失败",
                        new HashMap<String, String>());
            }
        }
    }

    /**
     * Resets state so that the next initializeUI takes the full path and the next loginUI can open
     * a view.
     */
    @Override
    public void destroy(Activity activity) {
        // Logged at the start of the reset.
        Log.debug(TAG, "GHome.destroy()");

        // 初始化标识
        initFlag = false;

        // Cleared so that a later login is not refused with -10869643.
        hasLoginView = false;

        // Logged after the flags are reset.
        Log.debug(TAG, "GHome.destroy() -> end");

        // Stops DataReport's scheduled reporting, which a successful login starts, and marks the
        // user as logged out.
        DataReport.cancelTellanix(activity);
        // Same logged-out marker that logoutUI sets.
        DataReport.isLogin = false;

    }

    /**
     * Checks run in order: initialization first, then activation through ServerApi, then the
     * open-view check. Only after these is the GamePlus login view opened.
     */
    @Override
    protected void loginUI(final Activity activity, final IGHomeApi.Callback callback) {

        // Logged before any check.
        Log.debug(TAG, "GHome.login()");

        // 初始化检查
        if (!initFlag) {
            // Parses to -10869611. Returns before activation, so nothing else happens when init
            // has not completed.
            doCallback(activity, callback, Integer.valueOf("-10869611"),
                    "没有初始化", new HashMap<String, String>());
            // Nothing is activated or opened without init.
            return;
        }

        // 激活
        ServerApi.activate(activity, activity, null);

        // A second call while a view is open gets -10869643 and no new view. The first view's
        // result is still delivered later.
        if (hasLoginView) {
            // Logged when a login is refused because one is already open.
            Log.debug(TAG, "login view existed");
            // The refusal goes to this call's callback, not to the first view's.
            doCallback(activity, callback,
                    Integer.valueOf("-10869643"), "正在登录，请稍后！",
                    new HashMap<String, String>());
        } else {
            // Set before my_loginView is called, so a login request made while the view is open is
            // refused.
            hasLoginView = true;

            // 调用登录
            GamePlus.my_loginView(activity, new LoginCallback() {
                // Only codes 0 and -100 are passed to the game. Any other code is dropped here and
                // leaves hasLoginView set.
                @Override
                public void callback(int code, String message,
                                     Map<String, String> data) {
                    // Calls data.toString(), so data must be non-null here.
                    Log.debug(TAG, "my_loginView return code = " + code
                            + ",data = " + data.toString());
                    // Either code closes the view for this class and is reported to the game.
                    if (code == 0 || code == -100) {
                        // Cleared so that a later login call can open a new view.
                        hasLoginView = false;
                        // The GamePlus code, message and data are passed through unchanged.
                        doCallback(activity, callback, code, message, data);
                    }
                    // Extra bookkeeping on success only: the agreement preference, login state,
                    // reporting, user id, and the register notice for new accounts.
                    if (code == 0) {
                        // Stores the agreement checkbox as selected after a successful login.
                        SharedPreferencesUtil.setSharedPreferences(activity,
                                "agreement_checkbox_selected", true);
                        // publish user_info
                        DataReport.isLogin = true;

                        // Guest flag for DataReport. For example: missing or empty gives "0",
                        // "true" gives "1", and any other value, including "false", gives "2".
                        String isGuest = data.get("isGuest");
                        // A missing or empty value gives "0".
                        if (TextUtils.isEmpty(isGuest)) {
                            // This value is reported when the flag is absent.
                            isGuest = "0";
                        } else {
                            // 是否游客登录，1表示游客，2表示非游客
                            isGuest = isGuest.equals("true") ? "1" : "2";
                        }

                        // Repeats the call made during init, now with the logged-in user id and
                        // the derived guest flag.
                        DataReport.tellanix(activity, data.get("userid"),
                                isGuest);
                        // If phone_md5 is present and non-empty, the three hash fields are
                        // reported. Otherwise userid is sent in all three places.
                        if (data.get("phone_md5") != null
                                && !data.get("phone_md5").equals("")) {
                            // Sends the three hash fields from the login data.
                            GLog.reportAppInfo(data.get("phone_md5"),
                                    data.get("mid_md5"),
                                    data.get("sndaid_md5"));
                        } else {
                            // Fallback: userid fills all three parameters.
                            GLog.reportAppInfo(data.get("userid"),
                                    data.get("userid"), data.get("userid"));
                        }
                        // logoutUI clears this user id back to null.
                        SdkProvider.getInstance().setUserID(activity,
                                data.get("userid"));
                        /**
                         * 游戏侧上报需求
                         * */
                        DataReport.scheduleTellanix(activity);

                        // Read from the login data, and compared with "1" below.
                        String isNewAccount = data.get("isNewAccount");
                        // This register notification is sent only when the login made a new
                        // account ("1"), always with method "mobile" and result "0".
                        if ("1".equals(isNewAccount)) {
                            // A fresh map, sent only for a new account.
                            Map<String, String> registerData = new HashMap<String, String>();
                            // Fixed value "mobile" for every such registration.
                            registerData.put("method", "mobile");
                            // Fixed value "0" for every such registration.
                            registerData.put("result_code", "0");
                            // Sends the registration map to SdkProvider.
                            SdkProvider.getInstance().notifyAfterRegisterFinished(
                                    activity, registerData);
                        }
                    }
                }
            }, false, isPortrait);
        }
    }

    /**
     * The base pause runs before SdkProvider is told.
     */
    @Override
    public void pause(Activity activity) {
        // Base handling comes first.
        super.pause(activity);
        // Logged between the two calls.
        Log.debug(TAG, "GHome.pause()");
        // Forwards the pause to SdkProvider.
        SdkProvider.getInstance().onPause(activity);
    }

    /**
     * Mirrors pause: the base resume runs first, then SdkProvider.
     */
    @Override
    public void resume(Activity activity) {
        // Base handling comes first.
        super.resume(activity);
        // Logged between the two calls.
        Log.debug(TAG, "GHome.resume()");
        // Forwards the resume to SdkProvider.
        SdkProvider.getInstance().onResume(activity);
    }

    /**
     * Clears login state whatever code the logout view returns, then passes that code on to the
     * game.
     */
    @Override
    protected void logoutUI(final Activity activity, final IGHomeApi.Callback callback) {
        // Logged before the logout view opens.
        Log.debug(TAG, "GHome.logout()");

        // Here this is GHome, because the call is outside any anonymous class, unlike the GamePlus
        // calls inside the init callbacks.
        GamePlus.my_logoutView(this, activity, new ResultCallback() {
            // Runs once the logout view returns a result.
            @Override
            public void callback(int code, String message,
                                 Map<String, String> data) {
                // Even a failed logout marks the user as logged out in DataReport.
                DataReport.isLogin = false;
                // Records the logout with DataReport.
                DataReport.logOut(activity);
                // Clears the user id that loginUI set.
                SdkProvider.getInstance().setUserID(activity, null);
                // The logout view's code, message and data go to the game unchanged.
                doCallback(activity, callback, code, message, data);
            }
        });
    }


    /**
     * Product payment. If the extend JSON has a non-empty GHOME_CODE_KEY, that key and the
     * GHOME_EXTEND value are sent instead of the raw extend. For example,
     * {"GHOME_CODE_KEY":"k","GHOME_EXTEND":"x"} sends codeKey "k" and extend "x".
     */
    @Override
    protected void payUI(final Activity activity, String orderId,
                         String areaId, final String productId, String extend,
                         final IGHomeApi.Callback callback) {

        // Logs every payment argument before parsing.
        Log.debug(TAG, "GHome.pay() ->orderId=" + orderId + " areaId="
                + areaId + " productId=" + productId + " extend=" + extend);

        // Stays "" only when extend is empty. Otherwise it holds whatever getValue returned.
        String codeKey = "";
        // The raw extend is the default value passed on.
        String extendOrg = extend;

        // Parsing is skipped when extend is empty, so codeKey stays "".
        if (StringUtils.isNotEmpty(extend)) {
            // Reads GHOME_CODE_KEY from the extend JSON.
            codeKey = JsonUtils.getValue(extend, "GHOME_CODE_KEY");
            // Without a code key, the whole extend string is passed through unchanged.
            if (StringUtils.isNotEmpty(codeKey)) {
                // With a code key, only the GHOME_EXTEND value is passed on.
                extendOrg = JsonUtils.getValue(extend, "GHOME_EXTEND");
            }
        }

        // Here codeKey comes right after productId. The money variant puts it before itemName.
        GamePlus.my_payInGameProduct(this, activity, orderId, areaId,
                productId, codeKey, extendOrg, new PayCallback() {
                    // Runs once the payment finishes.
                    @Override
                    public void callback(int code, String message,
                                         Map<String, String> data) {

                        // The order id returned by GamePlus under "S_orderid", which can differ
                        // from the orderId argument.
                        final String _orderId = data.get("S_orderid");

                        // Sends productId as goods_id, a quantity of "1" and TAG as pay_channel.
                        // The result code is sent as a decimal string, for example 0 becomes "0".
                        notifySdKPayFinished(activity, _orderId, code + "", "",
                                "", productId, "1", TAG, "", "");

                        // The pay result code goes to the game unchanged, after SdkProvider has
                        // been told.
                        doCallback(activity, callback, code, message, data);
                    }

                });
    }

    /**
     * Amount-based payment. It parses extend the same way as the product variant, but reports
     * itemName and money instead of a product id.
     */
    @Override
    public void payUI(final Activity activity, String orderId,
                      String areaId, final String itemName, final String money,
                      String extend, final IGHomeApi.Callback callback) {

        // Logs every payment argument before parsing.
        Log.debug(TAG, "GHome.pay() ->orderId=" + orderId + " areaId="
                + areaId + " itemName=" + itemName + " money=" + money
                + " extend=" + extend);

        // Same parsing rule as the product variant.
        String codeKey = "";
        // The raw extend is the default value passed on.
        String extendOrg = extend;

        // Parsing is skipped when extend is empty.
        if (StringUtils.isNotEmpty(extend)) {
            // Reads GHOME_CODE_KEY from the extend JSON.
            codeKey = JsonUtils.getValue(extend, "GHOME_CODE_KEY");
            // Without a code key, the whole extend string is passed through unchanged.
            if (StringUtils.isNotEmpty(codeKey)) {
                // With a code key, only the GHOME_EXTEND value is passed on.
                extendOrg = JsonUtils.getValue(extend, "GHOME_EXTEND");
            }
        }

        // Here codeKey comes before itemName and money.
        GamePlus.my_payInGameMoney(this, activity, orderId, areaId,
                codeKey, itemName, money, extendOrg, new PayCallback() {
                    // Runs once the payment finishes.
                    @Override
                    public void callback(int code, String message,
                                         Map<String, String> data) {
                        // The order id is again taken from the result map, not from the argument.
                        final String _orderId = data.get("S_orderid");

                        // goods_id is empty here. goods_name and currency_amount carry itemName
                        // and money.
                        notifySdKPayFinished(activity, _orderId, code + "", "",
                                itemName, "", "1", TAG, "", money);

                        // Logs the pay result code.
                        Log.debug(TAG, "pay result code = " + code);
                        // The pay result code goes to the game unchanged.
                        doCallback(activity, callback, code, message, data);
                    }
                });
    }

    /**
     * 通知支付结果
     *
     * @param activity
     * @param orderid
     * @param resultCode
     */
    private void notifySdKPayFinished(final Activity activity, String orderid,
                                      String resultCode, String goods_type, String goods_name,
                                      String goods_id, String goods_num, String pay_channel,
                                      String currency_type, String currency_amount) {
        // Each argument goes under a fixed key, and null values are put as they are. Both pay
        // methods fill goods_num with "1" and pay_channel with "GHome".
        Map<String, String> data = new HashMap<String, String>();
        data.put("order_id", orderid);// 订单ID
        data.put("result_code", resultCode);// 支付结果，0为成功
        data.put("goods_type", goods_type);// 购买商品类型
        data.put("goods_name", goods_name);// 商品名称
        // Holds the product id in the product payment and "" in the money payment.
        data.put("goods_id", goods_id);
        data.put("goods_num", goods_num);// 商品数量
        data.put("pay_channel", pay_channel);// 购买渠道
        data.put("currency_type", currency_type);// 货币类型
        data.put("currency_amount", currency_amount);// 购买金额
        // Hands the finished payment map to SdkProvider.
        SdkProvider.getInstance().notifyAfterPayFinished(activity, data);
    }

    /**
     * 通知提交数据
     *
     * @param activity
     * @param datatype
     * @param datamap
     */
    private void notifySdkSubmitData(final Activity activity, int datatype,
                                     Map<String, String> datamap) {
        // Command 1003 is dispatched by the submitType field of the JSON in datamap's "data"
        // entry. For example, {"submitType":"levelUp"} calls submitDataForUpdateRoleLevel. An
        // empty or unknown submitType does nothing.
        if (1003 == datatype) {
            // A null map sends nothing for 1003.
            if (null != datamap) {

                // The role data JSON is read from the "data" entry.
                String json = datamap.get("data");
                // A JSON parse failure is only printed, and nothing is sent.
                try {
                    // Parses the submission JSON.
                    JSONObject jsonObject = new JSONObject(json);
                    // optString gives "" when the key is absent, which the next check skips.
                    String subType = jsonObject.optString("submitType", "");
                    // An empty submitType sends nothing.
                    if (!"".equals(subType)) {
                        // Role creation.
                        if ("createRole".equals(subType)) {
                            // Sends the whole map, not just the parsed JSON.
                            SdkProvider.getInstance().submitDataForCreateRole(
                                    activity, datamap);
                        } else if ("enterServer".equals(subType)) {
                            // Server entry, handled the same way as command 1008.
                            SdkProvider.getInstance().submitDataForEnterServer(
                                    activity, datamap);
                        } else if ("levelUp".equals(subType)) {
                            // Level change.
                            SdkProvider.getInstance()
                                    .submitDataForUpdateRoleLevel(activity,
                                            datamap);
                        }
                    }
                } catch (JSONException e) {
                    // The error is printed and no submission is sent.
                    e.printStackTrace();
                }
            }
        } else if (1008 == datatype) {
            // 1008 and 1007 send the map directly, with no JSON check. A null map is passed as it
            // is.
            SdkProvider.getInstance().submitDataForEnterServer(activity,
                    datamap);
        } else if (1007 == datatype) {
            // Role creation, handled the same way as submitType "createRole".
            SdkProvider.getInstance().submitDataForCreateRole(activity, datamap);
        }
    }

    /**
     * Passes a null callback to the base so that only this method replies. The role data is
     * submitted for every command before the command is matched.
     */
    @Override
    public void doExtendUI(final Activity activity, int command,
                           Map<String, String> data, final IGHomeApi.Callback callback) {
        // Logs the command and its parameters.
        Log.debug(TAG, "GHome.doExtend() ->command=" + command + " params="
                + data);
        // With a null callback, the base sends no reply of its own.
        super.doExtendUI(activity, command, data, null);

        // Echoes the command number back to the caller, except for 1009, which returns the upgrade
        // view's own data.
        Map<String, String> eParams = new HashMap<String, String>();
        // The command number is stored under "doExtendRequestCommand".
        eParams.put("doExtendRequestCommand", String.valueOf(command));

        // 提交用户数据
        notifySdkSubmitData(activity, command, data);

        // 1006 sets the market code. It needs a non-empty "marketCode" in data.
        if (command == 1006) {
            // A null map or an empty marketCode is a parameter error.
            if (data == null || StringUtils.isEmpty(data.get("marketCode"))) {
                // Missing marketCode gives -10869612. The message is looked up by ErrorCodeUtil,
                // with "参数错误" as the fallback.
                doCallback(activity, callback, -10869612,
                        ErrorCodeUtil.getMessageByErrorCode(
                                "-10869612", "参数错误"), eParams);

            } else {
                // Read from the parameters.
                String code = data.get("marketCode");
                // Passes the value from the parameters to my_setMarketCode.
                GamePlus.my_setMarketCode(code);
                // Success code 0, with "操作成功" as the fallback message.
                doCallback(activity, callback, 0,
                        ErrorCodeUtil.getMessageByErrorCode(
                                "0", "操作成功"), eParams);
            }

        } else if (command == 1009) {
            // 1009 opens the upgrade view and passes its result through.
            GamePlus.my_upgradeView(this, activity, new LoginCallback() {

                // Runs once the upgrade view returns.
                @Override
                public void callback(int code, String message,
                                     Map<String, String> data) {
                    // The view's code, message and data are passed through unchanged.
                    doCallback(activity, callback, code, message, data);
                }
            });
        }
        else if (command == 1003 || command == 1007 || command == 1008) {
            // The role data was handed on above.
            doCallback(activity, callback, 0,
                    ErrorCodeUtil.getMessageByErrorCode(
                            "0", "操作成功"), eParams);
        }
        else {
            // Any other command gets -10869613, even though notifySdkSubmitData has already run
            // for it.
            doCallback(activity, callback, -10869613,
                    ErrorCodeUtil.getMessageByErrorCode(
                            "-10869613", "暂不支持"), eParams);
        }
    }

    /**
     * Returns the same code used in the init calls.
     */
    @Override
    public String getChannelCode() {
        // The constant "A1".
        return CHANNEL_MARKET_CODE;
    }
}
