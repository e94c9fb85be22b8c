package com.galmera.gameplus.utils;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand.
 */
public class EnvUtil {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
