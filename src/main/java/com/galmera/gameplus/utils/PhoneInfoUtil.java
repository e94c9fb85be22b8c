package com.galmera.gameplus.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device description sent on activation.
 */
public class PhoneInfoUtil {

    /**
     * JSON text {"model":..., "systemVersion":..., "deviceId":..., "mac":...}: the device model,
     * the Android release, the IMEI ("" when unavailable) and the Wi-Fi MAC ("" when unavailable).
     */
    public static String getInfoJson(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL == null ? "" : Build.MODEL);
            info.put("systemVersion", IMEIUtil.getOSVersion() == null ? "" : IMEIUtil.getOSVersion());
            info.put("deviceId", IMEIUtil.getImei(context));
            String mac = IMEIUtil.getMac(context);
            info.put("mac", mac == null ? "" : mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
