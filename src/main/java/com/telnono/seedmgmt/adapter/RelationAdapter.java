/*
 * Shows each CodeInfo batch as one RowAdapter row: the batch name with its code prefix and
 * two-digit year, the serial range, the unrelated count against the total, and the creation time.
 * The delete icon stays hidden because bind never calls showDelete.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.seedsdk.beans.CodeInfo;

import java.util.List;

/**
 * 可关联的赋码批次列表
 */
public class RelationAdapter extends RowAdapter<CodeInfo> {

    public RelationAdapter(Context context, List<CodeInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(int position, CodeInfo info, TextView[] texts, ImageView delIv) {
        // The build year is reduced modulo 100, so 2026 prints as 26 right after the prefix.
        texts[0].setText(String.format("%s (%s)", info.getCode_batch_name(), "" + info.getCode_pre() + info.getBuild_year() % 100));
        texts[1].setText(info.getBuild_code_start() + " - " + info.getBuild_code_end());
        texts[2].setText("未关联:" + info.getSurplus_num() + "/" + info.getBuild_count());
        texts[3].setText(info.getCreate_time());
    }
}
