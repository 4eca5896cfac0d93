/*
 * Reads and writes single string or int values in private SharedPreferences files named by the
 * caller.
 */
package com.telnono.astoplib.utils;

import android.content.Context;

public class PreferenceUtils {

    public static String readString(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Throws ClassCastException when the key holds a value of another type.
     */
    public static int readInt(Context context, String fileName, String key, int defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void write(Context context, String fileName, String key, String value) {
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void write(Context context, String fileName, String key, int value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
}
