/*
 * Turns a hex frame back into text: each pair of hex digits becomes one byte, and AES decryption
 * of those bytes yields a UTF-8 string.
 */
package com.ll.yunjian.util.tcp;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts incoming link frames: the hex text written by {@link MyAES#encrypt}, same key and mode.
 * Free of android.* (the stub link server uses it too).
 */
public class HeAES {

    public static String decrypt(String hex) {
        try {
            // An odd length drops the last digit. For example, "7F" gives 127, and "FF" gives 255,
            // which casts to byte -1.
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance(MyAES.ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MyAES.KEY, "AES"));
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Non-hex digits, a length that is not a whole number of AES blocks, and bad padding
            // all end up here.
            throw new IllegalArgumentException("bad frame: " + hex, e);
        }
    }
}
