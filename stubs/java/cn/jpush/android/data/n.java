/*
 * Compile-only stand-in for a JPush SDK internal that PushActivity names (the SDK is not served
 * under these names); it does nothing.
 */
package cn.jpush.android.data;

public class n extends d {
    public int X;
    public String a;
    public String ac;
    public boolean q;
}
