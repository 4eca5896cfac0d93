/*
 * Stand-in for the Hikvision network SDK (a camera/NVR device library, not served by any
 * registry): only what the video screens call. It answers as a reachable NVR would.
 */
package com.hikvision.netsdk;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The simulated device is an NVR whose first two IP channels (33 and 34) are configured. A live
 * play or a started playback delivers a system header at once; PTZ and preset commands change
 * ptzCommand and preset, the device's state.
 */
public class HCNetSDK {
    public static final int NET_DVR_SYSHEAD = 1;
    public static final int NET_DVR_PLAYSTART = 1;
    public static final int NET_DVR_GET_PICCFG_V30 = 1002;
    public static final int NET_DVR_GET_COMPRESSCFG_V30 = 1040;
    public static final int NET_DVR_SET_COMPRESSCFG_V30 = 1041;
    public static final int NET_DVR_GET_IPPARACFG_V40 = 1062;
    public static final int ZOOM_IN = 11;
    public static final int ZOOM_OUT = 12;
    public static final int TILT_UP = 21;
    public static final int TILT_DOWN = 22;
    public static final int PAN_LEFT = 23;
    public static final int PAN_RIGHT = 24;
    public static final int GOTO_PRESET = 39;
    private static final int FIRST_IP_CHANNEL = 33;
    private static final byte[] HEADER = "IMKH".getBytes(Charset.forName("US-ASCII"));
    private static final HCNetSDK INSTANCE = new HCNetSDK();

    /** The PTZ motion in progress (a command such as TILT_UP), 0 when stopped. */
    public int ptzCommand;
    /** The preset the camera last went to. */
    public int preset;
    private int nextHandle;
    private int lastError;
    private final Map<Integer, PlaybackCallBack> playbacks = new HashMap<>();

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public boolean NET_DVR_Init() {
        return true;
    }

    public boolean NET_DVR_SetLogToFile(int level, String path, boolean autoDelete) {
        return true;
    }

    public boolean NET_DVR_Cleanup() {
        return true;
    }

    public int NET_DVR_GetLastError() {
        return lastError;
    }

    /** An empty address is unreachable (error 7, connection failed). */
    public int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 info) {
        if (ip == null || ip.isEmpty()) {
            lastError = 7;
            return -1;
        }
        return nextHandle++;
    }

    public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        return true;
    }

    /**
     * userId and command are ignored here. The structure is filled by its Java type alone, and
     * only dwStartDChan and the first two user names are set, whereas the real SDK reads the whole
     * structure from the device.
     */
    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_CONFIG config) {
        if (config instanceof NET_DVR_IPPARACFG_V40) {
            NET_DVR_IPPARACFG_V40 ip = (NET_DVR_IPPARACFG_V40) config;
            ip.dwStartDChan = FIRST_IP_CHANNEL;
            for (int i = 0; i < 2; i++) {
                byte[] user = "admin".getBytes(Charset.forName("US-ASCII"));
                System.arraycopy(user, 0, ip.struIPDevInfo[i].sUserName, 0, user.length);
            }
        } else if (config instanceof NET_DVR_PICCFG_V30) {
            byte[] name = ("通道" + (channel - FIRST_IP_CHANNEL + 1)).getBytes(Charset.forName("GBK"));
            System.arraycopy(name, 0, ((NET_DVR_PICCFG_V30) config).sChanName, 0, name.length);
        }
        return true;
    }

    /**
     * The real SDK writes the structure to the device. This stub discards it, so a later get still
     * gives the fixed answer.
     */
    public boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, NET_DVR_CONFIG config) {
        return true;
    }

    public int NET_DVR_RealPlay_V30(int userId, NET_DVR_CLIENTINFO clientInfo, RealPlayCallBack callBack, boolean blocked) {
        int handle = nextHandle++;
        callBack.fRealDataCallBack(handle, NET_DVR_SYSHEAD, HEADER, HEADER.length);
        return handle;
    }

    public boolean NET_DVR_StopRealPlay(int playHandle) {
        return true;
    }

    /** Recordings exist for any range whose end is not before its begin. */
    public int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME begin, NET_DVR_TIME end) {
        if (seconds(end) < seconds(begin)) {
            lastError = 10;
            return -1;
        }
        return nextHandle++;
    }

    private static long seconds(NET_DVR_TIME t) {
        return ((((t.dwYear * 12L + t.dwMonth) * 31 + t.dwDay) * 24 + t.dwHour) * 60 + t.dwMinute) * 60 + t.dwSecond;
    }

    public boolean NET_DVR_SetPlayDataCallBack(int playbackHandle, PlaybackCallBack callBack) {
        playbacks.put(playbackHandle, callBack);
        return true;
    }

    public boolean NET_DVR_PlayBackControl_V40(int playbackHandle, int command, byte[] in, int inLength, NET_DVR_PLAYBACK_INFO out) {
        PlaybackCallBack callBack = playbacks.get(playbackHandle);
        if (command == NET_DVR_PLAYSTART && callBack != null) {
            callBack.fPlayDataCallBack(playbackHandle, NET_DVR_SYSHEAD, HEADER, HEADER.length);
        }
        return callBack != null;
    }

    public boolean NET_DVR_StopPlayBack(int playbackHandle) {
        return playbacks.remove(playbackHandle) != null;
    }

    public boolean NET_DVR_PTZPreset(int playHandle, int command, int presetIndex) {
        if (command == GOTO_PRESET) {
            preset = presetIndex;
        }
        return true;
    }

    /** stop 0 starts the motion, 1 stops it. */
    public boolean NET_DVR_PTZControl_Other(int userId, int channel, int command, int stop) {
        ptzCommand = stop == 0 ? command : 0;
        return true;
    }

    public int NET_DVR_StartVoiceCom_MR_V30(int userId, int voiceChannel) {
        return userId < 0 ? -1 : nextHandle++;
    }

    public boolean NET_DVR_StopVoiceCom(int voiceHandle) {
        return voiceHandle >= 0;
    }
}
