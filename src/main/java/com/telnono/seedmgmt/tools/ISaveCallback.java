/*
 * Listener for a save operation's start, progress, completion and error.
 */
package com.telnono.seedmgmt.tools;

public interface ISaveCallback {
    public void onStart();
    //进度
    public void onSaving(int cur, long count);
    public void onFinished();
    public void onErr(String errMsg);

}
