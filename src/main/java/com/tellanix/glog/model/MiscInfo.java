package com.tellanix.glog.model;

import android.content.Context;
import android.text.TextUtils;

import com.tellanix.glog.util.MD5;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Locale and time zone of the device.
 */
public class MiscInfo {
    public String country;
    public String language;
    public String timeZone;
    private String md5 = null;

    public MiscInfo(Context context) {
        String[] countryAndLanguage = getCountryAndLanguage(context);
        country = countryAndLanguage[0];
        language = countryAndLanguage[1];
        timeZone = getTimeZone(context);
    }

    /**
     * {country, language} of the current configuration, e.g. {"CN", "zh"}.
     */
    @SuppressWarnings("deprecation")
    public static String[] getCountryAndLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return new String[]{locale.getCountry(), locale.getLanguage()};
    }

    /**
     * The default time zone id, e.g. "Asia/Shanghai".
     */
    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    /**
     * MD5 of country, language and time zone, computed once.
     */
    public String getMD5() {
        if (TextUtils.isEmpty(md5)) {
            md5 = MD5.digest(country + "|" + language + "|" + timeZone);
        }
        return md5;
    }
}
