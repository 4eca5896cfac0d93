/*
 * Adds a big-bag number and status, both ints, to the fields inherited from BaseBag; there is no
 * logic, and both read 0 until set.
 */
package com.telnono.seedsdk.beans;

import com.telnono.seedsdk.beans.base.BaseBag;

/**
 * 大包装于对象
 */
public class BigBagRecord extends BaseBag{
    private int bag_code;//大包装编号
    private int bag_status;//大包装状态
    public int getBagCode() {
        return bag_code;
    }
    public void setBagCode(int bag_code) {
        this.bag_code = bag_code;
    }
    public int getBagStatus() {
        return bag_status;
    }
    public void setBagStatus(int bag_status) {
        this.bag_status = bag_status;
    }
}
