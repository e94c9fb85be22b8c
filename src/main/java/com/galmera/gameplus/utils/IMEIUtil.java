/*
 * Gathers device identifiers: IMEI, Android ID, SIM serial, Wi-Fi MAC, SDK level and OS release,
 * plus the OAID held in Config. IMEI and Android ID are cached in static fields once a lookup
 * yields a value. That lets initImei run early, and the no-argument getImei later returns the
 * cached IMEI or an empty string.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.security.MD5Util;

import java.util.Random;

public class IMEIUtil {
    private static String imei = null;
    private static String android_id = null;
    public static String getImei(Context act) {
        // A null IMEI or an exception returns "" without caching anything, so later calls try
        // again.
        if(imei != null)
            return imei;
        try {
            TelephonyManager tManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tManager.getDeviceId();
            if (imei == null) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return imei;
    }

    public static void initImei(Context act){
        getImei(act);
    }

    public static String getImei(){
        return imei == null ? "" : imei;
    }


    public static String getAndroidId(Context act) {
        if(android_id != null)
            return android_id;
        try {
            // Appending "" turns a null result into the string "null", which is then cached like
            // any other value.
            android_id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return android_id;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    public static String creatPushId(Context act) {
        String imei = getImei(act);
        String android_id = getAndroidId(act);
        // The hash of IMEI plus Android ID is followed by a random number below 1000000 seeded
        // with the current time, so repeated calls usually give different IDs.
        String res = MD5Util.md5(imei + android_id);
        Random random = new Random(System.currentTimeMillis());
        return res + random.nextInt(1000000);
    }

    public static String getSimId(Context act) {
        String strSimId = "";
        try{
            TelephonyManager telMgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
            strSimId = telMgr.getSimSerialNumber();
            if (strSimId == null)
                strSimId = "";
        }catch (Exception e){
            e.printStackTrace();
        }
        return strSimId;
    }

    public static String getOaid(){
        return Config.DEVICE_OAID;
    }

    public static String getDeviceIdAndroidId(Context act){
        // Joins the two IDs with a hyphen; either part may be empty after a failed lookup.
        return  IMEIUtil.getImei(act)+"-"+IMEIUtil.getAndroidId(act);
    }

    public static String getOSVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getMac(Context act){
        String mac = "";
        try {
            WifiManager wifiMgr = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            // The result stays empty only when an exception is thrown; a null from getMacAddress
            // is returned as null.
            mac = info.getMacAddress();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  mac;
    }
}
