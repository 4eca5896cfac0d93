/*
 * Checks that the whole input matches a regex, so \d+ rejects 12a; null input gives false instead
 * of throwing.
 */
package com.telnono.astoplib.utils;

import java.util.regex.Pattern;

public class RegularTools {

    /**
     * input整体匹配正则regex
     */
    public static boolean check(String regex, String input) {
        return input != null && Pattern.matches(regex, input);
    }
}
