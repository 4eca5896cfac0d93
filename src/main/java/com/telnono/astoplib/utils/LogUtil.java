/*
 * Logs at info level under the astoplib tag, turning a null message into the text null.
 */
package com.telnono.astoplib.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "astoplib";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
