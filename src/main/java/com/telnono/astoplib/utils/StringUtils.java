/*
 * Null-or-empty test, in which whitespace counts as content, and removal of one leading U+FEFF
 * byte order mark.
 */
package com.telnono.astoplib.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 去掉UTF-8的BOM头
     */
    public static String removeBOM(String str) {
        if (str != null && str.startsWith("\uFEFF")) {
            return str.substring(1);
        }
        return str;
    }
}
