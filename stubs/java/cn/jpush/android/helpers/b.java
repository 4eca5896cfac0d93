/*
 * Compile-only stand-in for a JPush SDK internal that PushActivity names (the SDK is not served
 * under these names); it does nothing.
 */
package cn.jpush.android.helpers;

public class b {
    public static boolean a(String url) {
        return false;
    }
}
