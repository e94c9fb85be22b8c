package com.galmera.gameplus.utils;

import com.galmera.gameplus.utils.security.MD5Util;

/**
 * Signs request text for the pay page.
 */
public class SignUtil {

    /**
     * The signature is the MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String sign(String text) {
        return MD5Util.md5(text);
    }
}
