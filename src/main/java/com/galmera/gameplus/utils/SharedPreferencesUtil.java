/*
 * Stores string, int and boolean settings in a shared preferences file that each call opens by
 * name through getSp, so no instance is held between calls. Values can be written from one thread
 * and read from another, and the int read also accepts a value stored as text.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SDK's values in one private preferences file, "gameplus_sp".
 */
public class SharedPreferencesUtil {
    private static final String SP_NAME = "gameplus_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferencesValue(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    /**
     * An int stored as text (for example "2") is read as its number; anything else that is not an
     * int gives defValue.
     */
    public static int getSharedPreferencesValue(Context context, String key, int defValue) {
        // getAll is used instead of getInt because getInt throws ClassCastException when the key
        // holds a String, so the type is checked first; a stored " 7 " trims and parses to 7, and
        // "abc" gives defValue.
        Object value = getSp(context).getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static boolean getSharedPreferencesValue(Context context, String key, boolean defValue) {
        // Unlike the int read, nothing is converted here, so a value stored under another type
        // makes getBoolean throw ClassCastException.
        return getSp(context).getBoolean(key, defValue);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        // apply makes the new value visible to reads at once and writes it to disk in the
        // background, so no write result is reported.
        getSp(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }
}
