/*
 * Shows a push message in a full-screen activity. onCreate reads a serialized message from the
 * launching intent. Type 0 messages are posted to the handler with a 500 ms delay. Any other type
 * is passed to m.a, and the activity closes. showMessage sets the layout and, when the message's q
 * flag is set, loads its page into a FullScreenView, preferring a local copy. The lifecycle
 * callbacks and back handling act on that view, which stays null if it was never set up.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.m;
import cn.jpush.android.data.n;
import cn.jpush.android.helpers.f;
import cn.jpush.android.util.aa;

import java.io.File;

public class PushActivity extends Activity {
    /**
     * Log texts and resource names used below are read from this table by index. Index 15 is the
     * highest one used, so entry order matters.
     */
    static final String[] strings;
    String pushUrl;
    FullScreenView fullScreenView = null;
    /**
     * Each activity instance gets its own handler bound to itself, and onCreate posts the delayed
     * display message to it.
     */
    private Handler handler = new e(this);

    // XOR-decodes the obfuscated string table
    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                // The key cycles through five values by character position. For example, position
                // 7 uses 7 % 5 = 2, so its key is 107. Applying XOR with the same key undoes the
                // step.
                switch (position % 5) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
                position++;
            } while (position < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Only messages whose X field is 0 get any UI. For other values nothing is set up and the
     * activity is left open.
     */
    static void showMessage(PushActivity activity, cn.jpush.android.data.d entity) {
        aa.c();
        if (entity == null) {
            aa.d(strings[6], strings[2]);
            activity.finish();
        }
        n message = (n) entity;
        if (message.X == 0) {
            // The layout is found by name at runtime rather than through R. A missing resource
            // gives 0 and closes the activity.
            int layoutId = activity.getResources().getIdentifier(strings[11], strings[10], activity.getPackageName());
            if (layoutId == 0) {
                aa.e(strings[6], strings[13]);
                activity.finish();
            } else {
                activity.setContentView(layoutId);
                String url = message.a;
                // When b.a rejects the url, the message is handed to m.a instead of being
                // displayed here.
                if (!cn.jpush.android.helpers.b.a(url)) {
                    m.a(activity, entity, 0);
                    activity.finish();
                } else {
                    String localPath = message.ac;
                    // Without the q flag no FullScreenView is attached, so the lifecycle methods
                    // and onBackPressed skip it.
                    if (message.q) {
                        int viewId = activity.getResources().getIdentifier(strings[8], strings[7], activity.getPackageName());
                        if (viewId == 0) {
                            aa.e(strings[6], strings[9]);
                            activity.finish();
                            return;
                        }
                        activity.fullScreenView = (FullScreenView) activity.findViewById(viewId);
                        activity.fullScreenView.initModule(activity, entity);
                        // prefer the local copy of the page when it exists
                        if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(strings[12], "")).exists()) {
                            activity.fullScreenView.loadUrl(localPath);
                        } else {
                            activity.fullScreenView.loadUrl(url);
                        }
                    }
                    // Code 1000 is sent with the push url once the layout is set, whether or not a
                    // page was loaded.
                    f.a(activity.pushUrl, 1000, null, activity);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history. The activity leaves only when there is nothing
        // to go back to.
        if (fullScreenView != null && fullScreenView.webviewCanGoBack()) {
            fullScreenView.webviewGoBack();
        } else {
            f.a(pushUrl, 1006, null, this);

            // 动作处理
            PackageManager packageManager = this.getPackageManager();
            String packageName = getApplicationContext().getPackageName();
            if (!packageName.isEmpty()) {
                // If the package has no launch intent, only a log line is written and the activity
                // stays open.
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent == null) {
                    aa.d(strings[6], strings[14]);
                } else {
                    // The host app's launcher activity is started with NEW_TASK and CLEAR_TOP, so
                    // activities above it in its task are cleared.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                aa.d(strings[6], strings[15]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            aa.d(strings[6], strings[3]);
            finish();
        } else {
            try {
                // The message arrives under key strings[0]. A value of the wrong type throws a
                // ClassCastException, which the catch below turns into finish.
                cn.jpush.android.data.d pushMessage = (cn.jpush.android.data.d) getIntent().getSerializableExtra(
                    strings[0]);

                if (pushMessage != null) {
                    pushUrl = pushMessage.c;

                    if (pushMessage == null) {
                        aa.d(strings[6], strings[2]);
                        finish();
                    } else {
                        // For o_2 == 0, display is deferred by sending message what = 1 to the
                        // handler after 500 ms.
                        switch (pushMessage.o_2) {
                            case 0:
                                Message message = new Message();
                                message.what = 1;
                                message.obj = pushMessage;
                                handler.sendMessageDelayed(message, 500);
                                break;
                            default:
                                new StringBuilder(strings[5]).append(pushMessage.o_2);
                                aa.d();
                                m.a(this, pushMessage, 0);
                                finish();
                                break;
                        }
                    }
                } else {
                    aa.d(strings[6], strings[1]);
                    finish();
                }
            } catch (Exception e) {
                aa.e(strings[6], strings[4]);
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * The view is released before the superclass teardown.
     */
    protected void onDestroy() {
        if (fullScreenView != null) {
            fullScreenView.destory();
        }

        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        if (fullScreenView != null) {
            // Pausing and resuming are forwarded only when showMessage attached a view.
            fullScreenView.pause();
        }
    }

    protected void onResume() {
        super.onResume();
        if (fullScreenView != null) {
            fullScreenView.resume();
        }
    }
}
