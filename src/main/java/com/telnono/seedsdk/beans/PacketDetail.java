/*
 * Trace code of one small pack inside a large pack.
 */
package com.telnono.seedsdk.beans;

/**
 * 大包中的一个小包
 */
public class PacketDetail {
    String trace_code;

    public String getTrace_code() {
        return trace_code;
    }
}
