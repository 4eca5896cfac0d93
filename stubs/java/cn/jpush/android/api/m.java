/*
 * Compile-only stand-in for a JPush SDK internal that PushActivity names (the SDK is not served
 * under these names); it does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.d;

public class m {
    public static void a(Context context, d entity, int flag) {
    }
}
