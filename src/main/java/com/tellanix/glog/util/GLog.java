package com.tellanix.glog.util;

import android.util.Log;

/**
 * GLog's internal logcat output, switched by com.tellanix.glog.GLog.setDebug / setLoggingEnabled.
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
}
