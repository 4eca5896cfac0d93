/*
 * Compile-only stand-in for a JPush SDK internal that PushActivity names (the SDK is not served
 * under these names); it does nothing.
 */
package cn.jpush.android.helpers;

import android.content.Context;

public class f {
    public static void a(String url, int code, Object extra, Context context) {
    }
}
