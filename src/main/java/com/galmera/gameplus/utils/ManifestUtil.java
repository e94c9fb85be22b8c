package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values from the application's manifest meta-data: the market code (channel of the package) and
 * the channel names sent to the error-code service.
 */
public class ManifestUtil {
    /** Meta-data key of the market code. */
    private static final String KEY_MARKET_CODE = "GHOME_MARKET_CODE";
    /** Meta-data key of the super channel. */
    private static final String KEY_SUPER_CHANNEL = "GHOME_SUPER_CHANNEL";
    /** Meta-data key of the application channel. */
    private static final String KEY_APPLICATION_CHANNEL = "GHOME_APPLICATION_CHANNEL";
    private static final String DEFAULT_MARKET_CODE = "A1";

    /**
     * The market code. GamePlus.my_setMarketCode may set it directly; the manifest value does not
     * replace a code set that way.
     */
    public static String marketCode;

    private static boolean initialized = false;
    private static String applicationSuperChannel = "";
    private static String applicationChannel = "";

    public static String getMarketCode() {
        return marketCode;
    }

    /**
     * Reads the manifest first if that has not happened yet.
     */
    public static String getMarketCode(Context context) {
        if (!initialized) {
            initMarketCode(context);
        }
        return marketCode;
    }

    /**
     * Reads the market code ("A1" when the meta-data is absent) and the two channels ("" when
     * absent) from the manifest meta-data.
     */
    public static synchronized void initMarketCode(Context context) {
        if (StringUtils.isBlank(marketCode)) {
            String code = getMetaData(context, KEY_MARKET_CODE);
            marketCode = StringUtils.isBlank(code) ? DEFAULT_MARKET_CODE : code.trim();
        }
        String superChannel = getMetaData(context, KEY_SUPER_CHANNEL);
        applicationSuperChannel = superChannel == null ? "" : superChannel;
        String channel = getMetaData(context, KEY_APPLICATION_CHANNEL);
        applicationChannel = channel == null ? "" : channel;
        initialized = true;
    }

    /**
     * The application meta-data value under key as text (numbers as their text), or null when it
     * is absent or cannot be read.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApplicationSuperChannel() {
        return applicationSuperChannel;
    }

    public static String getApplicationChannel() {
        return applicationChannel;
    }
}
