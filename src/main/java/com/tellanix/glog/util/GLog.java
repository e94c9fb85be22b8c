package com.tellanix.glog.util;

/**
 * GLog's internal logcat output, switched by com.tellanix.glog.GLog.setDebug / setLoggingEnabled.
 * The same output as com.tellanix.util.GLog, which writes it.
 */
public class GLog {

    public static void d(String tag, String msg) {
        com.tellanix.util.GLog.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        com.tellanix.util.GLog.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        com.tellanix.util.GLog.w(tag, msg);
    }
}
