package com.galmera.gameplus.utils;

import android.content.Context;

import java.util.UUID;

/**
 * The installation's log id: a random UUID without dashes (32 lower-case hex digits), made on the
 * first call and kept in the SDK preferences, so every request and order of this installation
 * carries the same id. It also stands in for the device id when none is available.
 */
public class LogIDUtil {
    private static final String KEY_LOG_ID = "gameplus_log_id";
    private static String logId;

    public static synchronized String id(Context context) {
        if (logId == null) {
            String saved = SharedPreferencesUtil.getSharedPreferencesValue(context, KEY_LOG_ID, "");
            if (StringUtils.isNull(saved)) {
                saved = UUID.randomUUID().toString().replace("-", "");
                SharedPreferencesUtil.setSharedPreferences(context, KEY_LOG_ID, saved);
            }
            logId = saved;
        }
        return logId;
    }
}
