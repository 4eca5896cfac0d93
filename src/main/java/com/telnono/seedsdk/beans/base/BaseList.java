/*
 * Shared shape of list answers: this page's rows and their count; subclasses only fix the row
 * type.
 */
package com.telnono.seedsdk.beans.base;

import java.util.List;

/**
 * 列表响应：本页数据和本页条数
 */
public abstract class BaseList<T> {
    List<T> datalist;
    int count;

    public List<T> getDatalist() {
        return datalist;
    }

    public int getCount() {
        return count;
    }
}
