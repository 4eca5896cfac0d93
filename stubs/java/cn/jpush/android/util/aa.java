/*
 * Compile-only stand-in for a JPush SDK internal that PushActivity names (the SDK is not served
 * under these names); it does nothing.
 */
package cn.jpush.android.util;

public class aa {
    public static void c() {
    }

    public static void d() {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
