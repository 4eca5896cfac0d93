/*
 * Category tree: each top category has its type code, its name and its child categories. By the
 * rule stated for this class, the third child of type 1 would be 103.
 */
package com.telnono.seedsdk.beans;

import java.util.List;

/**
 * 行业类别，子类别编码为父类编码*100+序号
 */
public class CategoryType {
    int category_type;
    String category_name;
    /**
     * Null when there are no children, because the getter returns the list exactly as read.
     */
    List<CategoryType_> childrens;

    public int getCategory_type() {
        return category_type;
    }

    public String getCategory_name() {
        return category_name;
    }

    public List<CategoryType_> getChildrens() {
        return childrens;
    }

    public static class CategoryType_ {
        int category_type;
        String category_name;

        public int getCategory_type() {
            return category_type;
        }

        public String getCategory_name() {
            return category_name;
        }
    }
}
