package com.tellanix.glog.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * GLog's one SharedPreferences file (record file names, upload queues, device id).
 */
public class SPUtils {
    private static final String SP_NAME = "glog_agent";

    public static SharedPreferences getGAgentSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getGAgentSP(context).edit();
    }
}
