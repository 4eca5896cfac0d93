/*
 * Pairs a numeric variety style code with its display name; the fields are package-private, so
 * same-package code can use them directly as well as through the accessors.
 */
package com.telnono.seedsdk.beans;

import java.io.Serializable;

/**
 * 品种类型
 */
public class CategoryStyle implements Serializable {
    int category_style;
    String category_style_name;//名称

    public String getCategory_style_name() {
        return category_style_name;
    }

    public void setCategory_style_name(String category_style_name) {
        this.category_style_name = category_style_name;
    }

    public int getCategory_style() {
        return category_style;
    }

    public void setCategory_style(int category_style) {
        this.category_style = category_style;
    }
}
