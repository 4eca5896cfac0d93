/*
 * Compile-only stand-in for a JPush SDK internal that PushActivity names (the SDK is not served
 * under these names); it does nothing.
 */
package cn.jpush.android.ui;

import android.os.Handler;

public class e extends Handler {
    public e(PushActivity activity) {
    }
}
