/*
 * Hashes the UTF-8 bytes of a string with MD5 into 32 lowercase hex characters, two per digest
 * byte.
 */
package com.telnono.astoplib.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CipherUtils {

    /**
     * 32位小写十六进制的MD5
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff avoids sign extension and %02x pads to two digits: byte -1
                // gives ff, byte 10 gives 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
