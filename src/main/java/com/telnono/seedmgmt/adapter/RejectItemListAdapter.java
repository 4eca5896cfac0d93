/*
 * Shows each reject code with its category, batch, and creator with time on four lines, then hands
 * the row position and delete icon to showDelete.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.seedsdk.beans.RejectInfo;

import java.util.List;

/**
 * 一次退货中的退货码列表，删除图标通过ItemOnClickListener回调
 */
public class RejectItemListAdapter extends RowAdapter<RejectInfo> {

    public RejectItemListAdapter(Context context, List<RejectInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(int position, RejectInfo item, TextView[] texts, ImageView delIv) {
        texts[0].setText(item.getTrace_code());
        texts[1].setText(item.getCategory_name());
        texts[2].setText(item.getBatch_name());
        texts[3].setText(item.getCreate_user_name() + "  " + item.getCreate_time());
        showDelete(position, delIv);
    }
}
