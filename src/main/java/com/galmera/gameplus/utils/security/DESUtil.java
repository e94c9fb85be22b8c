package com.galmera.gameplus.utils.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding).
 */
public class DESUtil {

    /**
     * Encrypts the UTF-8 bytes of plain and returns the ciphertext as Base64 (NO_WRAP). The key is
     * the UTF-8 bytes of the key text, cut to or padded with zero bytes to 24 bytes.
     */
    public static String des3encrypt(String plain, String key) throws Exception {
        byte[] keyBytes = new byte[24];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));

        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
