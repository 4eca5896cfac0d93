/*
 * Fills four text lines per record. The type fixed at construction decides how each item is cast:
 * 3 reads StorageInfo stock totals, and any other value reads BaseInOut.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.seedsdk.beans.PutOutInfo;
import com.telnono.seedsdk.beans.StorageInfo;
import com.telnono.seedsdk.beans.base.BaseInOut;

import java.util.List;

/**
 * 入库记录(type 1)、出库记录(type 2)、库存(type 3)列表
 */
public class RecordAdapter extends RowAdapter<Object> {
    /**
     * Set once per adapter, so every item must match it; with type 2, every item must be a
     * PutOutInfo.
     */
    private final int type;

    public RecordAdapter(Context context, List<Object> list, int type) {
        super(context, list);
        this.type = type;
    }

    @Override
    protected void bind(int position, Object item, TextView[] texts, ImageView delIv) {
        if (type == 3) {
            StorageInfo info = (StorageInfo) item;
            texts[0].setText(info.getCategory_name() + "  " + info.getBatch_name());
            texts[1].setText("大包:" + info.getBagNum() + "  小包:" + info.getPacketNum() + "  总包数:" + info.getTotal_packet_num());
            texts[2].setText("总量:" + info.getTotalWeight() + info.getUnit_name());
            texts[3].setText(info.getCreate_time());
            return;
        }
        BaseInOut info = (BaseInOut) item;
        texts[0].setText(info.getCategory_name() + "  " + info.getBatch_name());
        texts[1].setText(info.getTrace_code().replace("_back", "(已退货)"));
        // Type 2 shows the saleto company after 去向; type 1, or any value other than 2 or 3, shows
        // weight and unit, such as 50 kg.
        texts[2].setText(type == 2 ? "去向:" + ((PutOutInfo) info).getSaleto_company_name()
                : info.getTotalWeight() + " " + info.getUnit_name());
        texts[3].setText(info.getCreate_user_name() + "  " + info.getCreate_time());
    }
}
