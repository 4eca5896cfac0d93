/*
 * Spinner adapter over a mixed-type list. getView and getDropDownView inflate or reuse the
 * standard Android spinner text views and fill them from getText, which subclasses may override to
 * show other item types.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.seedsdk.beans.CategoryLabel;
import com.telnono.seedsdk.beans.CategoryStyle;
import com.telnono.seedsdk.beans.CategoryType;

import java.util.List;

/**
 * 下拉列表：行业类别、子类别、品种类型、标签，显示各自的名称
 */
public class CategoryTypeAdapter extends BaseAdapter {
    protected final List<?> list;

    public CategoryTypeAdapter(Context context, List<?> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks the name getter by the item's runtime type; anything not matched falls through to the
     * CategoryType.CategoryType_ cast, which throws ClassCastException for any other type.
     */
    protected String getText(int position) {
        Object item = list.get(position);
        if (item instanceof CategoryStyle) {
            return ((CategoryStyle) item).getCategory_style_name();
        } else if (item instanceof CategoryLabel) {
            return ((CategoryLabel) item).getCategory_label_name();
        } else if (item instanceof CategoryType) {
            return ((CategoryType) item).getCategory_name();
        }
        return ((CategoryType.CategoryType_) item).getCategory_name();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_spinner_item draws the closed spinner, while getDropDownView uses the dropdown
        // layout for the open list.
        return textView(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return textView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View textView(int layout, int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        view.setText(getText(position));
        return view;
    }
}
