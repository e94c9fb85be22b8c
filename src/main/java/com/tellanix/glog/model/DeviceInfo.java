package com.tellanix.glog.model;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tellanix.glog.util.SPUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
 * Device identity and hardware description for GLog records.
 */
public class DeviceInfo {
    /**
     * SharedPreferences key (in GLog's SPUtils file) of the generated client id.
     */
    private static final String SP_DEVICE_ID = "GLOG_DEVICE_ID";

    public String device_id;

    public DeviceInfo(Context context) {
        device_id = getDeviceId(context);
    }

    /**
     * Manufacturer and model, e.g. "Google Pixel 7".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model == null) {
            return String.valueOf(manufacturer);
        }
        if (manufacturer == null || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * The processor name from /proc/cpuinfo ("Hardware", "model name" or "Processor"), else
     * Build.HARDWARE.
     */
    public static String getCpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                if ("Hardware".equals(name) || "model name".equals(name) || "Processor".equals(name)) {
                    String value = line.substring(colon + 1).trim();
                    if (value.length() > 0) {
                        return value;
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return Build.HARDWARE;
    }

    /**
     * The client id: made once (a random UUID) and kept in GLog's preferences, so it stays the
     * same for this installation.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        String id = sp.getString(SP_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(SP_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when there is none.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The IMEI when READ_PHONE_STATE is granted and the system still gives it out, else "".
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // Android 10 and later refuse it to ordinary apps.
            return "";
        }
    }
}
