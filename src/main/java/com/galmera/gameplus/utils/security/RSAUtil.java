/*
 * RSA helpers that take keys and data as Base64 strings and return Base64 strings, using
 * RSA/ECB/PKCS1Padding. rsaEncrypt splits the plaintext into fixed-size chunks, encrypts each
 * chunk on its own and concatenates the blocks. rsaDecrypt decrypts its whole input in a single
 * doFinal call. Both methods print any exception and return null in place of a result.
 */
package com.galmera.gameplus.utils.security;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RSAUtil {

    /**
     * pubkey must be a Base64 X.509 public key, and data is turned into bytes with the platform
     * default charset.
     */
    public static String rsaEncrypt(String data, String pubkey) {


        String encryStr = null;
        try {
            byte[] keyBytes = Base64.decode(pubkey, Base64.DEFAULT);
            byte[] originalData = data.getBytes();
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);

            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey keyPublic = kf.generatePublic(spec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyPublic);
            int blockSize = cipher.getBlockSize();
            int outputSize = cipher.getOutputSize(originalData.length);
            Log.e("RSAUtil", "originalLength: " + originalData.length + ", blockSize: " + blockSize+", outputSize: " + outputSize);
            int leavedSize = originalData.length;
            byte[] encryptedData = null;
            int offSet = 0;
            int i = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encrypt in chunks of at most 117 bytes (PKCS#1 padding limit for a 1024-bit key)
            while (leavedSize - offSet > 0) {
                byte[] cache;
                if (leavedSize - offSet > 117) {
                    cache = cipher.doFinal(originalData, offSet, 117);
                } else {
                    cache = cipher.doFinal(originalData, offSet, leavedSize
                            - offSet);
                }

                out.write(cache, 0, cache.length);
                i++;
                offSet = i * 117;
            }
            encryptedData = out.toByteArray();
            // Base64.DEFAULT output contains line breaks, and decoders that do not skip whitespace
            // need that taken into account.
            encryStr = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryStr;
    }

    /**
     * Base64-decodes data, as rsaEncrypt gives it, and decrypts it as one ciphertext block. It
     * returns the plaintext Base64-encoded, or null on any exception.
     */
    public static String rsaDecrypt(String data, String priKey) {
        String decryStr = null;
        try {
            byte[] keyBytes = Base64.decode(priKey, Base64.DEFAULT);
            // priKey must be a Base64 PKCS#8 private key.
            byte[] cypherDate = Base64.decode(data, Base64.DEFAULT);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
                    keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Input longer than one key-sized block, which is 128 bytes for a 1024-bit key, makes
            // doFinal throw, and the method then returns null.
            byte[] byteData = cipher.doFinal(cypherDate);
            decryStr = Base64.encodeToString(byteData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryStr;
    }
}
