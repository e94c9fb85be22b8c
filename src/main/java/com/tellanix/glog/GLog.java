/*
 * Static entry point that forwards every lifecycle, page, event and report call to one RealAgent,
 * built when the class loads. init points all three upload URLs at the same host, copies the app
 * and game ids from params into GLogConfig and only then initializes the agent. The other methods
 * go straight to that same agent whether or not init has run. The Activity and Fragment overloads
 * of each lifecycle hook, with or without an extra string map, are otherwise identical
 * pass-throughs.
 */
package com.tellanix.glog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.Map;

/**
 * GLog
 */
public class GLog {
    /**
     * Read through isDebug; setLoggingEnabled and setDebug both write this same flag.
     */
    private static boolean debug = true;
    private static String TAG = "GLog";
    /**
     * One agent is shared by all static methods of this class.
     */
    private final static RealAgent agent = new RealAgent();

    /**
     * 初始化方法 设置日志上报地址
     */
    public static void init(final Context context, final String host, final Map<String, ?> params) {
        Log.e(TAG, "glog init start");
        setReportUrl(host, host, host);
        // With null params only the URLs are set, and agent.init is not called.
        if (params != null) {
            // The casts need Integer values under "appId" and "gameId". A missing key yields null,
            // and unboxing it into the int field throws NullPointerException; a value of another
            // type throws ClassCastException.
            GLogConfig.RAPP_ID = (Integer) params.get("appId");
            GLogConfig.GAPP_ID = (Integer) params.get("gameId");
            agent.init(context, params);
        }
    }

    /**
     * 设置GLog URL地址
     */
    public static void setReportUrl(String url_log, String url_error, String url_anr) {
        // Each URL is stored as given. init passes one host for all three, so common, error and
        // ANR uploads share one address unless this method is called again afterwards.
        GLogConfig.UPLOAD_URL = url_log;// 普通数据采集URL
        GLogConfig.UPLOAD_ERROR_URL_PREFIX = url_error;// 错误采集URL
        GLogConfig.UPLOAD_URL_ANR = url_anr;// ANR采集URL
    }

    public static void setLoggingEnabled(boolean enable) {
        debug = enable;
    }

    public static void showReport(boolean show) {
        // Passes the flag to a static setting on RealAgent, not to the agent instance.
        RealAgent.setShowReport(show);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean b) {
        GLog.debug = b;
    }

    public static void onCreate(Activity activity) {
        agent.onCreate(activity);
    }

    public static void onCreate(Activity activity, Map<String, String> data) {
        agent.onCreate(activity, data);
    }

    /**
     * The Fragment overloads take the support-library Fragment, not the platform one.
     */
    public static void onCreate(Fragment fragment) {
        agent.onCreate(fragment);
    }

    public static void onCreate(Fragment fragment, Map<String, String> data) {
        agent.onCreate(fragment, data);
    }

    public static void onDestroy(Activity activity) {
        agent.onDestroy(activity);
    }

    public static void onDestroy(Activity activity, Map<String, String> data) {
        agent.onDestroy(activity, data);
    }

    public static void onDestroy(Fragment fragment) {
        agent.onDestroy(fragment);
    }

    public static void onDestroy(Fragment fragment, Map<String, String> data) {
        agent.onDestroy(fragment, data);
    }

    public static void onResume(Activity activity) {
        agent.onResume(activity);
    }

    public static void onResume(Activity activity, Map<String, String> data) {
        agent.onResume(activity, data);
    }

    public static void onResume(Fragment fragment) {
        agent.onResume(fragment);
    }

    public static void onResume(Fragment fragment, Map<String, String> data) {
        agent.onResume(fragment, data);
    }

    public static void onPause(Activity activity) {
        agent.onPause(activity);
    }

    public static void onPause(Activity activity, Map<String, String> data) {
        agent.onPause(activity, data);
    }

    public static void onPause(Fragment fragment) {
        agent.onPause(fragment);
    }

    public static void onPause(Fragment fragment, Map<String, String> data) {
        agent.onPause(fragment, data);
    }

    public static void onPageStart(String pageName) {
        agent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        agent.onPageEnd(pageName);
    }

    /**
     * EVENTS ************************************
     */
    public static void onEvent(Context context, String eventID) {
        agent.onEvent(context, eventID);
    }

    public static void onEvent(Context context, String eventID, String label) {
        agent.onEvent(context, eventID, label);
    }

    public static void onEvent(Context context, String eventID, Map<String, String> data) {
        agent.onEvent(context, eventID, data);
    }

    public static void onEvent(Context context, String eventID, String label, Map<String, String> data) {
        agent.onEvent(context, eventID, label, data);
    }

    public static void onEventStart(Context context, String eventID) {
        agent.onEventStart(context, eventID);
    }

    public static void onEventEnd(Context context, String eventID) {
        agent.onEventEnd(context, eventID);
    }

    public static void onEventStart(Context context, String eventID, String label) {
        agent.onEventStart(context, eventID, label);
    }

    public static void onEventEnd(Context context, String eventID, String label) {
        agent.onEventEnd(context, eventID, label);
    }

    // region event
    public static void onKVEventStart(Context context, String eventID, Map<String, String> data, String label) {
        agent.onKVEventStart(context, eventID, data, label);
    }

    public static void onKVEventEnd(Context context, String eventID, String label) {
        agent.onKVEventEnd(context, eventID, label);
    }

    // endregion

    /**
     * App信息采集 ************************************
     */
    public static void reportError(Context context, String error) {
        agent.reportError(context, error);
    }

    public static void reportError(Context context, Throwable throwable) {
        agent.reportError(context, throwable);
    }

    public static void reportAppInfo(String phoneMd5, String midMd5, String sndaIdMd5) {
        agent.reportAppInfo(phoneMd5, midMd5, sndaIdMd5);
    }

    public static void setDeviceIdServer(String deviceServerID) {
        agent.setDeviceIdServer(deviceServerID);
    }

    public static void setOaidKey(String oaid) {
        agent.setOaidKey(oaid);
    }
}
