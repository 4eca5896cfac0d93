/*
 * Lists the relations under one code batch with RowAdapter. Each row shows the first full code and
 * the size of its range, the category and batch, and the packed and stored counts. The batch's
 * CodeInfo is given once to the constructor and supplies the prefix and year that every row
 * shares.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.seedsdk.beans.CodeInfo;
import com.telnono.seedsdk.beans.RelationInfo;

import java.util.List;

/**
 * 一个赋码批次下的关联信息列表
 */
public class RelationDetailAdapter extends RowAdapter<RelationInfo> {
    private final CodeInfo codeInfo;

    public RelationDetailAdapter(Context context, CodeInfo codeInfo, List<RelationInfo> list) {
        super(context, list);
        this.codeInfo = codeInfo;
    }

    @Override
    protected void bind(int position, RelationInfo item, TextView[] texts, ImageView delIv) {
        // The full first code is the prefix, the two-digit year and the relation's start serial
        // joined as text. For example, year 2026 and start 1000 give prefix + "261000".
        texts[0].setText("" + codeInfo.getCode_pre() + codeInfo.getBuild_year() % 100 + item.getRelation_code_start()
                + " 起 " + item.getRelation_count() + "个");
        texts[1].setText(item.getCategory_name() + "  " + item.getBatch_name());
        texts[2].setText("已包装:" + item.getPack_count() + "  已入库:" + item.getPutin_count());
        texts[3].setText("");
    }
}
