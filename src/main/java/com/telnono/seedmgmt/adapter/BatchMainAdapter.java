/*
 * Shows a read-only row for each BatchInfo: name, category name, shelf life, creation time, pack
 * count, and weight with its unit.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.seedmgmt.R;
import com.telnono.seedsdk.beans.BatchInfo;

import java.util.List;

public class BatchMainAdapter extends BaseAdapter {

    private final Context context;
    private final List<BatchInfo> list;

    public BatchMainAdapter(Context context, List<BatchInfo> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            // Rows are inflated without a parent and reused when the list passes one back. Every
            // text field is set below, so nothing from a previous batch stays on screen.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_batch_main, null);
        } else {
            view = convertView;
        }
        TextView o_batchInfoTv = view.findViewById(R.id.tv_batch_name);
        TextView o_shelfLifeTv = view.findViewById(R.id.tv_shelf_life);
        TextView o_categoryNameTv = view.findViewById(R.id.tv_categoryinfo_name);
        TextView o_countTv = view.findViewById(R.id.tv_batch_page_count);
        TextView o_weight = view.findViewById(R.id.tv_batch_page_weight);
        TextView o_timeTv = view.findViewById(R.id.tv_batch_time);

        BatchInfo item = list.get(position);
        o_batchInfoTv.setText(item.getBatch_name());
        o_categoryNameTv.setText(item.getCategory_name());
        // Shelf life is shown in months only when positive, e.g. 12 gives "12个月". For 0 or less
        // the text is cleared.
        if(item.getShelf_life()>0){
            o_shelfLifeTv.setText(item.getShelf_life()+"个月");
        }else{
            o_shelfLifeTv.setText("");
        }
        o_timeTv.setText(item.getCreate_time());
        // The pack count gets the suffix 包, so 20 gives "20包".
        o_countTv.setText(item.getSpecs()+"包");
        float weight = item.getWeight();
        // The float is concatenated with the unit name, so a weight of 2.5 with unit "kg" reads
        // "2.5kg", and a whole value such as 3 shows as "3.0".
        o_weight.setText(weight+item.getUnit_name());

        return view;
    }
}
