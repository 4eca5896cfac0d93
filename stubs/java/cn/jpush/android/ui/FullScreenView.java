/*
 * Compile-only stand-in for a JPush SDK internal that PushActivity names (the SDK is not served
 * under these names); it does nothing.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jpush.android.data.d;

public class FullScreenView extends View {
    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initModule(Context context, d entity) {
    }

    public void loadUrl(String url) {
    }

    public boolean webviewCanGoBack() {
        return false;
    }

    public void webviewGoBack() {
    }

    public void destory() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
