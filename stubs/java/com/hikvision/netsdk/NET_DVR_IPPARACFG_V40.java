/*
 * Stand-in for the Hikvision network SDK (a camera/NVR device library, not served by any
 * registry): only what the video screens call. It answers as a reachable NVR would.
 */
package com.hikvision.netsdk;

/** IP channel configuration: analog channel count, first digital channel and the 32 IP device slots. */
public class NET_DVR_IPPARACFG_V40 extends NET_DVR_CONFIG {
    public int dwAChanNum;
    public int dwStartDChan;
    public IpDevice[] struIPDevInfo = new IpDevice[32];

    public NET_DVR_IPPARACFG_V40() {
        for (int i = 0; i < struIPDevInfo.length; i++) {
            struIPDevInfo[i] = new IpDevice();
        }
    }

    public static class IpDevice {
        public byte[] sUserName = new byte[32];
    }
}
