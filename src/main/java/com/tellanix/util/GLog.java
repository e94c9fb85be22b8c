package com.tellanix.util;

import android.util.Log;

/**
 * TellaNix's own logcat output. d/v/w follow the shared GLog debug flag
 * (com.tellanix.glog.GLog.setDebug / setLoggingEnabled); errors are always written.
 */
public class GLog {

    public static void d(String tag, String msg) {
        if (com.tellanix.glog.GLog.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (com.tellanix.glog.GLog.isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (com.tellanix.glog.GLog.isDebug()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
