/*
 * Pairs a numeric variety label code with its display name; both fields are package-private, so
 * classes in this package may read or write them without the accessors.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 品种标签
 */
public class CategoryLabel implements Serializable {
    int category_label;
    String category_label_name;//名称

    public String getCategory_label_name() {
        return category_label_name;
    }

    public void setCategory_label_name(String category_label_name) {
        this.category_label_name = category_label_name;
    }

    public int getCategory_label() {
        return category_label;
    }

    public void setCategory_label(int category_label) {
        this.category_label = category_label;
    }
}
