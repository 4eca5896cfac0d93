/*
 * Stand-in for the Hikvision network SDK (a camera/NVR device library, not served by any
 * registry): only what the video screens call. It answers as a reachable NVR would.
 */
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
}
