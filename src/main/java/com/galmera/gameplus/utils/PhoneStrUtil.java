package com.galmera.gameplus.utils;

import android.app.Activity;

/**
 * The "code-phone" form of a phone number, for example "86-13800000000": the country code, a "-"
 * and the number.
 */
public class PhoneStrUtil {
    /** Country code of a number given without one. */
    private static final String DEFAULT_COUNTRY_CODE = "86";

    /**
     * Joins the trimmed country code and number: "86" and "13800000000" give "86-13800000000".
     */
    public static String getPhoneStr(CharSequence countryCode, CharSequence phone) {
        String code = countryCode == null ? "" : countryCode.toString().trim();
        String number = phone == null ? "" : phone.toString().trim();
        return code + "-" + number;
    }

    /**
     * The number part of a "code-phone" string; a string without "-" is all number. Null gives "".
     */
    public static String getPhoneNum(String phoneStr) {
        if (phoneStr == null) {
            return "";
        }
        int index = phoneStr.indexOf('-');
        return (index < 0 ? phoneStr : phoneStr.substring(index + 1)).trim();
    }

    /**
     * The country code of a "code-phone" string; "86" when there is none (null, no "-", or an
     * empty code).
     */
    public static String getPhoneCountryCode(String phoneStr) {
        if (phoneStr == null) {
            return DEFAULT_COUNTRY_CODE;
        }
        int index = phoneStr.indexOf('-');
        if (index < 0) {
            return DEFAULT_COUNTRY_CODE;
        }
        String code = phoneStr.substring(0, index).trim();
        return code.length() == 0 ? DEFAULT_COUNTRY_CODE : code;
    }

    /**
     * Checks a typed number (parts: the input split at "#", so it must be a single part). For
     * country code 86 (a leading "+" is ignored) it must be 11 digits starting with 1, otherwise
     * 5 to 15 digits. On failure a toast says so and false is returned.
     */
    public static boolean isPhoneFormatRight(Activity activity, String countryCode, String[] parts) {
        String code = countryCode == null ? "" : countryCode.trim();
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        boolean right = false;
        if (parts != null && parts.length == 1 && parts[0] != null) {
            String number = parts[0].trim();
            if (DEFAULT_COUNTRY_CODE.equals(code)) {
                right = number.matches("1\\d{10}");
            } else {
                right = number.matches("\\d{5,15}");
            }
        }
        if (!right) {
            ToastUtil.showMessage(activity, "请输入正确的手机号码");
        }
        return right;
    }
}
