/*
 * Shows each reject operation as its code and count, an empty third line, and creator with time,
 * then passes the position and delete icon to showDelete.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.seedsdk.beans.RejectOpInfo;

import java.util.List;

/**
 * 退货操作列表，删除图标通过ItemOnClickListener回调
 */
public class RejectOpListAdapter extends RowAdapter<RejectOpInfo> {

    public RejectOpListAdapter(Context context, List<RejectOpInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(int position, RejectOpInfo item, TextView[] texts, ImageView delIv) {
        texts[0].setText(item.getTrace_code());
        texts[1].setText("数量:" + item.getCount());
        texts[2].setText("");
        texts[3].setText(item.getCreate_user_name() + "  " + item.getCreate_time());
        showDelete(position, delIv);
    }
}
