/*
 * Turns a byte array into lowercase hex, two characters per byte; an empty array gives an empty
 * string.
 */
package com.telnono.astoplib.utils;

public class MathUtils {

    /**
     * 字节转成小写十六进制字符串，如{0x0a,(byte)0xff}得到"0aff"
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
