/*
 * Shows area names in the CategoryTypeAdapter spinner rows by overriding getText, so every list
 * item must be a BaseArea.Area.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;

import com.telnono.seedmgmt.bean.BaseArea;

import java.util.List;

/**
 * 省、市、区县下拉列表，第i行即第i个区域
 */
public class AreaAdapter extends CategoryTypeAdapter {

    public AreaAdapter(Context context, List<BaseArea.Area> list, Integer areaid, int level) {
        super(context, list);
    }

    @Override
    protected String getText(int position) {
        return ((BaseArea.Area) list.get(position)).getAreaName();
    }
}
