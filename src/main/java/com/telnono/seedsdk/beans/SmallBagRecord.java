/*
 * Extends BaseBag with one int packet code, read and set through plain accessors and 0 until set.
 */
package com.telnono.seedsdk.beans;

import com.telnono.seedsdk.beans.base.BaseBag;

/**
 * 小包装与大包装关联对象
 */
public class SmallBagRecord extends BaseBag{

    private int packet_code;//商标编号

    public int getPacketCode() {
        return packet_code;
    }
    public void setPacketCode(int packet_code) {
        this.packet_code = packet_code;
    }

}
