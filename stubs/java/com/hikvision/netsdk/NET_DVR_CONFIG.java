/*
 * Stand-in for the Hikvision network SDK (a camera/NVR device library, not served by any
 * registry): only what the video screens call. It answers as a reachable NVR would.
 */
package com.hikvision.netsdk;

/** Base of the configuration structures passed to Get/SetDVRConfig. */
public class NET_DVR_CONFIG {
}
