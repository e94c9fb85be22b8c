/*
 * Gathers app and device identity values for upload and turns them into an ordered key-value list.
 * The constructor copies app settings from a map, and setters add phone, server device id and OAID
 * values. The device id, Android id and IMEI are fetched from DeviceInfo the first time toKvList
 * needs them and kept in fields. getMD5 digests the string form of that list once and caches it.
 * The static helpers read the app's version code and name from PackageManager.
 */
package com.tellanix.glog.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tellanix.glog.Kv;
import com.tellanix.glog.Kvable;
import com.tellanix.glog.util.MD5;
import com.tellanix.glog.util.ToString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppInfo implements Kvable {
    public int gameId;
    public int sdkAppId;
    public String sdkVersion;
    public String phoneMd5;
    public String midMd5;
    public String sndaIdMd5;
    public String channelId;
    public String subChannelId;
    public String packageName;
    public String productId;
    private Context context;
    public String deviceId;
    public String android_id;

    public String android_oaid;
    public String device_imei;
    public String device_id_server;

    public String version;
    private String md5 = null;

    public AppInfo(Context context, Map<String, ?> appInfo) {
        this.context = context;
        // The assignments run in order inside one try, so a missing gameId or sdkAppId (unboxing
        // null) or a wrongly typed value stops the remaining ones; the exception is only logged
        // and those fields keep their defaults.
        try {
            gameId = (Integer) appInfo.get("gameId");
            sdkAppId = (Integer) appInfo.get("sdkAppId");
            sdkVersion = (String) appInfo.get("sdkVersion");
            channelId = (String) appInfo.get("channelId");
            subChannelId = (String) appInfo.get("subChannelId");
            if (appInfo.containsKey("productId")) {
                productId = (String) appInfo.get("productId");
            }

        } catch (Exception e) {
            Log.e("GLog", e.getMessage());
        }
        // Outside the try, so the package name is set even when reading the map failed.
        packageName = context.getPackageName();

    }

    /**
     * The digest is computed from toKvList on the first call and then reused; values set
     * afterwards, e.g. via setOaidKey, do not change the result while md5 is non-empty.
     */
    public String getMD5() {
        if (TextUtils.isEmpty(md5)) {
            md5 = MD5.digest(ToString.of(toKvList()));
        }
        return md5;
    }

    public void setPhoneMd5(String phoneNumber, String midNumber, String sndaId) {
        phoneMd5 =  phoneNumber;
        midMd5 =  midNumber;
       sndaIdMd5 =  sndaId;
    }

    public void setDeviceIdServer(String device_id) {
        this.device_id_server = device_id;
    }

    public void setOaidKey(String oaid) {
        this.android_oaid = oaid;
    }

    @Override
    public List<Kv> toKvList() {
        List<Kv> kvList = new ArrayList<>();
        // The entries are added in a fixed order, so the string form that getMD5 digests depends
        // on this order.
        kvList.add(new Kv("game_id", gameId));
        kvList.add(new Kv("sdk_appid", sdkAppId));
        kvList.add(new Kv("sdk_version", sdkVersion));
        kvList.add(new Kv("phone_md5", phoneMd5));
       kvList.add(new Kv("mid_md5", midMd5));
       kvList.add(new Kv("sndaid_md5", sndaIdMd5));
        kvList.add(new Kv("package_name", packageName));
        kvList.add(new Kv("channel_id", channelId));
        kvList.add(new Kv("sub_channel_id", subChannelId));
        // platform is always the constant 1.
        kvList.add(new Kv("platform", 1));

        kvList.add(new Kv("device_id", getDeviceId()));
        kvList.add(new Kv("device_id_server", device_id_server));
        kvList.add(new Kv("android_oaid", android_oaid));
        kvList.add(new Kv("android_id", getAndroidId()));
        kvList.add(new Kv("device_imei", getDeviceImei()));

        // product_id is added only when non-empty, so the list has 15 entries without it and 16
        // with it.
        if(!TextUtils.isEmpty(productId)){
            kvList.add(new Kv("product_id",productId));
        }
        return kvList;
    }

    /**
     * Queries DeviceInfo only while the cached value is null or empty; an empty result is not
     * kept, so the query repeats on the next call. With no context it returns "" without caching.
     */
    private String getDeviceId() {
        if(deviceId==null||TextUtils.isEmpty(deviceId)) {
            if (context == null) {
                return "";
            }

            deviceId = DeviceInfo.getDeviceId(context);
        }
        return deviceId;
    }

    private String getAndroidId() {
        if(android_id==null || TextUtils.isEmpty(android_id)) {
            if (context == null) {
                return "";
            }

            android_id = DeviceInfo.getAndroidId(context);
        }
        return android_id;
    }

    private String getDeviceImei() {
        if(device_imei==null || TextUtils.isEmpty(device_imei)) {
            if (context == null) {
                return "";
            }

            device_imei = DeviceInfo.getImei(context);
        }
        return device_imei;
    }

    @Override
    public String toString() {
        return ToString.of(this);
    }

    /**
     * Returns 0 if PackageManager cannot find the app's own package.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }

    /**
     * Returns "" if the package cannot be found.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }
}
