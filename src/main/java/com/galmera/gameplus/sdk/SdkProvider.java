package com.galmera.gameplus.sdk;

import android.app.Activity;

import com.galmera.gameplus.utils.log.Log;

import java.util.Map;

/**
 * Stand-in for the advertising and attribution SDKs the game would hand its events to: none is
 * carried here. It keeps the user id it was given and logs each notification it receives.
 */
public class SdkProvider {

    private static final String TAG = "SdkProvider";

    private static SdkProvider instance;

    /**
     * The logged-in user, null before login and after logout.
     */
    private String userId;

    private SdkProvider() {
    }

    public static synchronized SdkProvider getInstance() {
        if (instance == null) {
            instance = new SdkProvider();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        Log.debug(TAG, "onCreate " + activity);
    }

    public void onPause(Activity activity) {
        Log.debug(TAG, "onPause " + activity);
    }

    public void onResume(Activity activity) {
        Log.debug(TAG, "onResume " + activity);
    }

    public void setUserID(Activity activity, String userId) {
        this.userId = userId;
        Log.debug(TAG, "setUserID " + userId);
    }

    public void notifyAfterRegisterFinished(Activity activity, Map<String, String> data) {
        Log.debug(TAG, "notifyAfterRegisterFinished userId=" + userId + " " + data);
    }

    public void notifyAfterPayFinished(Activity activity, Map<String, String> data) {
        Log.debug(TAG, "notifyAfterPayFinished userId=" + userId + " " + data);
    }

    public void submitDataForCreateRole(Activity activity, Map<String, String> data) {
        Log.debug(TAG, "submitDataForCreateRole userId=" + userId + " " + data);
    }

    public void submitDataForEnterServer(Activity activity, Map<String, String> data) {
        Log.debug(TAG, "submitDataForEnterServer userId=" + userId + " " + data);
    }

    public void submitDataForUpdateRoleLevel(Activity activity, Map<String, String> data) {
        Log.debug(TAG, "submitDataForUpdateRoleLevel userId=" + userId + " " + data);
    }
}
