/*
 * Compile-only stand-in for a JPush SDK internal that PushActivity names (the SDK is not served
 * under these names); it does nothing.
 */
package cn.jpush.android.data;

import java.io.Serializable;

public class d implements Serializable {
    public String c;
    public int o_2;
}
