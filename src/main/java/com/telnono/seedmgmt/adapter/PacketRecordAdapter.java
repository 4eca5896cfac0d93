/*
 * Shows each list item, cast to OpInfo, as four text lines: start code, category and batch, count,
 * and creator with time.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.seedsdk.beans.OpInfo;

import java.util.List;

/**
 * 包装记录列表
 */
public class PacketRecordAdapter extends RowAdapter<Object> {

    public PacketRecordAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    @Override
    protected void bind(int position, Object item, TextView[] texts, ImageView delIv) {
        OpInfo info = (OpInfo) item;
        // Every _back in the code is replaced, so X_back shows as 大包:X(已退货).
        texts[0].setText("大包:" + info.getTrace_code_start().replace("_back", "(已退货)"));
        texts[1].setText(info.getCategory_name() + "  " + info.getBatch_name());
        texts[2].setText("小包数:" + info.getCount());
        texts[3].setText(info.getCreate_user_name() + "  " + info.getCreate_time());
    }
}
