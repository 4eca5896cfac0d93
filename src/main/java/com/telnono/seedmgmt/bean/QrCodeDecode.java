/*
 * Pulls the trace code out of scanned text by taking the run of at least twelve digits that ends
 * it, so "a/1234567890123" gives "1234567890123" and "a/12345" gives "".
 */
package com.telnono.seedmgmt.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析扫描到的二维码内容：追溯码本身，或以追溯码结尾的链接
 */
public class QrCodeDecode {
    //9位企业码+2位年份+序号
    private static final Pattern CODE = Pattern.compile("(\\d{12,})$");

    /**
     * @return 追溯码，不是本系统的码时返回""
     */
    public static String qrdecode(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = CODE.matcher(text.trim());
        return matcher.find() ? matcher.group(1) : "";
    }
}
