/*
 * Formats and parses dates with SimpleDateFormat in the China locale, using yyyy-MM-dd HH:mm:ss
 * unless a pattern is given. A new formatter is built on every call, so no SimpleDateFormat, which
 * is not thread-safe, is shared.
 */
package com.telnono.astoplib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_PATTERN);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 默认格式的时间字符串转成pattern格式，无法解析时原样返回
     */
    public static String formatDate(String date, String pattern) {
        Date d = parseDate(date);
        return d == null ? date : formatDate(d, pattern);
    }

    /**
     * 按默认格式解析，失败返回null
     */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
