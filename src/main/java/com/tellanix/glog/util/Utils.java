package com.tellanix.glog.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {
    /**
     * Manifest &lt;meta-data&gt; of the application holding GLog's app id.
     */
    private static final String META_APP_ID = "GLOG_APP_ID";

    /**
     * The app id from the manifest meta-data GLOG_APP_ID (a number or text), or "" when absent.
     */
    public static String getAppIdFromMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return "";
            }
            Object value = metaData.get(META_APP_ID);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
