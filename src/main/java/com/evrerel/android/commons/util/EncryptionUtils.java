/*
 * Decrypts AES data with a key held by the caller, and turns hex text into bytes.
 */
package com.evrerel.android.commons.util;

import com.evrerel.android.commons.exceptions.EncryptionException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtils {

    /**
     * AES with the key that the caller holds; no key is kept here.
     */
    public static byte[] decrypt(byte[] key, byte[] encrypted) throws EncryptionException {
        try {
            // Any cipher error, including a wrong key length, is rethrown as EncryptionException.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of hex digits makes one byte: "0aff" gives 0x0a and 0xff (-1). An odd last
            // digit is dropped.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
