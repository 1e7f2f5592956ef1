/*
 * Encrypts a UTF-8 string and writes the ciphertext as hex. KEY and ALGORITHM are package-visible
 * so that HeAES decrypts with the same settings.
 */
package com.ll.yunjian.util.tcp;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts outgoing link frames: AES/ECB/PKCS5Padding with the link's fixed 128-bit key, written as
 * upper-case hex so a frame never contains the '@' terminator. Free of android.* (the stub link
 * server uses it too).
 */
public class MyAES {
    static final byte[] KEY = "yunjian-link-key".getBytes(StandardCharsets.US_ASCII);
    static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // PKCS5 padding always adds 1 to 16 bytes, so 5 bytes of text give 16 bytes of output
            // and 16 bytes give 32. The hex text is twice as long as the output.
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            char[] hex = new char[out.length * 2];
            for (int i = 0; i < out.length; i++) {
                // The & 0xF removes the sign extension from >>: byte -1 shifts to -1 and masks to
                // 15, which is 'F'.
                hex[2 * i] = HEX[(out[i] >> 4) & 0xF];
                hex[2 * i + 1] = HEX[out[i] & 0xF];
            }
            return new String(hex);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
