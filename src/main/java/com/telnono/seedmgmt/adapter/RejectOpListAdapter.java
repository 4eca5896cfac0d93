package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.seedsdk.beans.RejectOpInfo;

import java.util.List;

/**
 * 退货操作列表，删除图标通过ItemOnClickListener回调
 */
public class RejectOpListAdapter extends RowAdapter<RejectOpInfo> {
    private ItemOnClickListener mItemOnClickListener;

    public RejectOpListAdapter(Context context, List<RejectOpInfo> list) {
        super(context, list);
    }

    public void setmItemOnClickListener(ItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    @Override
    protected void bind(final int position, RejectOpInfo item, TextView[] texts, ImageView delIv) {
        texts[0].setText(item.getTrace_code());
        texts[1].setText("数量:" + item.getCount());
        texts[2].setText("");
        texts[3].setText(item.getCreate_user_name() + "  " + item.getCreate_time());
        delIv.setVisibility(View.VISIBLE);
        delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.itemOnClickListener(v, position);
                }
            }
        });
    }

    public interface ItemOnClickListener {
        void itemOnClickListener(View view, int position);
    }
}
