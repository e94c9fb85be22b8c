package com.galmera.gameplus.impl;

import android.app.Activity;

import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.log.Log;

import java.util.Map;

/**
 * The single-version agreement: the version named by the app configuration
 * (Assembly.agreementVersion) against the one last accepted on this device.
 */
public class AgreementUtil {

    private static final String TAG = "AgreementUtil";
    private static final String KEY_AGREEMENT_VERSION = "gl_agreement_version";
    /**
     * The downloaded agreement, under getFilesDir().
     */
    private static final String AGREEMENT_FILE_NAME = "gl_agreement.html";

    /**
     * True when the configured version differs from the stored one; a device that never stored
     * one always needs the update.
     */
    public static boolean isAgreementNeedUpdate(Activity _activity, String _version) {
        String stored = SharedPreferencesUtil.getSharedPreferencesValue(_activity, KEY_AGREEMENT_VERSION, "");
        return _version != null && !_version.equals(stored);
    }

    /**
     * Downloads the agreement into AGREEMENT_FILE_NAME and stores the version once the file is
     * written. A failed download leaves the old version, so the next initialization tries again.
     */
    public static void updateAgreement(final Activity _activity, final String _version) {
        ServerApi.updateAgreement(_activity, _activity, AGREEMENT_FILE_NAME, new HttpCallback() {
            @Override
            public void callback(int code, String message, Map<?, ?> data) {
                if (code == 0) {
                    SharedPreferencesUtil.setSharedPreferences(_activity, KEY_AGREEMENT_VERSION, _version);
                    Log.debug(TAG, "agreement updated to " + _version);
                } else {
                    Log.warn(TAG, "agreement download failed, code = " + code + ", message = " + message);
                }
            }
        });
    }
}
