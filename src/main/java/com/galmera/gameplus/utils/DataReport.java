package com.galmera.gameplus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.utils.log.Log;
import com.tellanix.TellaNix;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the current user to TellaNix: event "user_info" (params appId, userId, isGuest,
 * deviceId, isLogin) at initialize with no user, at login, and again every REPORT_PERIOD_MS while
 * logged in; event "user_logout" (same params) at logout.
 * isGuest is "0" (unknown), "1" (guest) or "2" (not a guest).
 */
public class DataReport {
    private static final String TAG = "DataReport";
    private static final String EVENT_USER_INFO = "user_info";
    private static final String EVENT_USER_LOGOUT = "user_logout";
    /**
     * Period of the repeated user report while logged in.
     */
    private static final long REPORT_PERIOD_MS = 5 * 60 * 1000;

    public static boolean isLogin = false;

    private static String appId;
    private static String userId;
    private static String isGuest;

    private static Handler handler;
    private static Runnable scheduled;

    public static void setAppId(String id) {
        appId = id;
    }

    /**
     * Remembers the user (null before login) and reports it at once.
     */
    public static void tellanix(Activity activity, String userId, String isGuest) {
        DataReport.userId = userId;
        DataReport.isGuest = isGuest;
        report(activity, EVENT_USER_INFO);
    }

    /**
     * Repeats the user report every REPORT_PERIOD_MS on the main looper for as long as isLogin
     * stays true; a new call replaces the previous schedule.
     */
    public static void scheduleTellanix(Activity activity) {
        cancelTellanix(activity);
        final Context context = activity.getApplicationContext();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        scheduled = new Runnable() {
            @Override
            public void run() {
                if (!isLogin) {
                    return;
                }
                report(context, EVENT_USER_INFO);
                handler.postDelayed(this, REPORT_PERIOD_MS);
            }
        };
        handler.postDelayed(scheduled, REPORT_PERIOD_MS);
        Log.debug(TAG, "scheduleTellanix every " + REPORT_PERIOD_MS + " ms");
    }

    public static void cancelTellanix(Activity activity) {
        if (handler != null && scheduled != null) {
            handler.removeCallbacks(scheduled);
            Log.debug(TAG, "cancelTellanix");
        }
        scheduled = null;
    }

    /**
     * Stops the schedule, reports the logout of the remembered user and forgets it.
     */
    public static void logOut(Activity activity) {
        cancelTellanix(activity);
        report(activity, EVENT_USER_LOGOUT);
        userId = null;
        isGuest = null;
    }

    private static void report(Context context, String event) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId == null ? "" : appId);
        params.put("userId", userId == null ? "" : userId);
        params.put("isGuest", isGuest == null ? "0" : isGuest);
        params.put("deviceId", IMEIUtil.getDeviceIdAndroidId(context));
        params.put("isLogin", isLogin ? "1" : "0");
        Log.debug(TAG, event + " " + params);
        TellaNix.onEvent(context, event, params);
    }
}
