/*
 * Keeps at most one voice talk session per process in a static handle shared by every caller.
 */
package com.telnono.astoplib.beans;

import com.hikvision.netsdk.HCNetSDK;

/**
 * 与设备的语音对讲
 */
public class VoiceTalk {
    private static int talkHandle = -1;

    /**
     * @return 对讲句柄，小于0表示失败
     */
    public static int startVoiceTalk(int userId) {
        // An open handle is returned as is; a failed start stores the negative result, so the next
        // call tries again.
        if (talkHandle < 0) {
            talkHandle = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_MR_V30(userId, 1);
        }
        return talkHandle;
    }

    public static boolean stopVoiceTalk() {
        boolean stopped = talkHandle >= 0 && HCNetSDK.getInstance().NET_DVR_StopVoiceCom(talkHandle);
        // Reset even when the stop call fails, so the next start always opens a new session.
        talkHandle = -1;
        return stopped;
    }
}
