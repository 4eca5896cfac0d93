/*
 * Computes and checks an MD5 request signature over a parameter map. Keys are sorted, those in
 * EXCEPTION_STR are dropped, and the rest are concatenated as key followed by value between two
 * copies of the secret before hashing with CipherUtils.md5. validateSign recomputes this and
 * compares it with the map's sign entry.
 */
package com.telnono.astoplib.net;

import com.telnono.astoplib.utils.CipherUtils;
import com.telnono.astoplib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 签名算法的实现
 */
public class SIGNUtils {
    private final static String SIGN_KEY = "sign";
    // keys left out of the signature
    private static final String[] EXCEPTION_STR = {SIGN_KEY, "t", "callback", "_callback", "_"};
    public static final String SORT_ASC = "asc";
    public static final String SORT_DESC = "desc";

    /**
     * 生成一个签名
     *
     * @param params
     * @param appSecret
     * @param sort
     * @return
     */
    public static String assembleSign(Map<String, Object> params, final String appSecret, final String sort) {

        // Stays empty for a null or empty map, so nothing is hashed.
        String mSign = "";

        List<String> exList = Arrays.asList(EXCEPTION_STR);

        List<String> keys = new ArrayList<String>();

        if (null != params && !params.isEmpty()) {

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                keys.add(entry.getKey());
            }

            // Null or asc sorts keys ascending and desc descending; any other value compares
            // everything equal, so the stable sort keeps the map's iteration order.
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    if (sort == null) {
                        return o1.compareTo(o2);
                    } else if (SORT_DESC.equals(sort)) {
                        return o2.compareTo(o1);
                    } else if (SORT_ASC.equals(sort)) {
                        return o1.compareTo(o2);
                    }
                    return 0;
                }
            });

            // E.g. secret S and params {b=2, a=1, t=9} sorted ascending give "Sa1b2S" before
            // hashing; t is skipped.
            StringBuffer sb = new StringBuffer(appSecret);

            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                // The key is lower-cased only for this check, so Sign or T are excluded too, but
                // the original key is what gets appended.
                if (!exList.contains(key.toLowerCase())) {
                    // For the key pd the value is replaced by its checksum.
                    if (key.equals("pd")) {
                        sb.append(key).append(checksum(params.get(key).toString()));
                    } else
                        sb.append(key).append(params.get(key));
                }
            }
            sb.append(appSecret);
            mSign = CipherUtils.md5(sb.toString());
        }
        return mSign;
    }

    /**
     * Sums the char codes, e.g. "ab" gives 97+98=195; null gives 0.
     */
    public static int checksum(String str) {

        if (null != str) {
            int sum = 0;
            char[] c = str.toCharArray();
            for (int i = 0; i < c.length; i++) {
                sum += c[i];
            }
            return sum;
        }
        return 0;
    }

    public static String assembleSign(Map<String, Object> params, final String appSecret) {
        return assembleSign(params, appSecret, SORT_ASC);
    }


    public static Boolean validateSign(Map<String, Object> params, String appSecret, String sort) {
        // A blank secret fails validation outright.
        if (StringUtils.isEmpty(appSecret.trim())) {
            return false;
        }
        String mSign = assembleSign(params, appSecret, sort);
        // Compares against the sign entry as stored, so it must be a String equal to the hash
        // text.
        return mSign.equals(params.get(SIGN_KEY));
    }

    public static Boolean validateSign(Map<String, Object> params, String appSecret) {
        return validateSign(params, appSecret, SORT_ASC);
    }
}
