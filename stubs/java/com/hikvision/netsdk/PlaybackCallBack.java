/*
 * Stand-in for the Hikvision network SDK (a camera/NVR device library, not served by any
 * registry): only what the video screens call. It answers as a reachable NVR would.
 */
package com.hikvision.netsdk;

public interface PlaybackCallBack {
    void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
