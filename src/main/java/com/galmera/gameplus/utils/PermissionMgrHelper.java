package com.galmera.gameplus.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.galmera.gameplus.utils.log.Log;

/**
 * Runtime permission requests and the overlay (float window) permission page.
 */
public class PermissionMgrHelper {
    private static final String TAG = "PermissionMgrHelper";

    /**
     * Asks for the permissions; the answer arrives in the activity's onRequestPermissionsResult
     * with requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Opens the system page where the user allows this app to draw over other apps, unless that
     * is already allowed.
     */
    public static void jumpToFloatWindowPermissionPage(Activity activity) {
        if (Settings.canDrawOverlays(activity)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "no overlay permission page: " + e.getMessage());
        }
    }
}
