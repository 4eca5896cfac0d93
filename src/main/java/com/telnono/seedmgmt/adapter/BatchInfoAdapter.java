/*
 * Shows one row per BatchInfo with a checkbox, and uses the map shared with the caller, keyed by
 * batch id, to allow at most one checked batch. A row with no map entry is drawn unchecked.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telnono.seedmgmt.R;
import com.telnono.seedsdk.beans.BatchInfo;

import java.util.List;
import java.util.Map;

public class BatchInfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<BatchInfo> list;
    /**
     * Shared with the caller, who reads the chosen batch from it; after any checkbox change it
     * holds exactly one entry.
     */
    private Map<Integer,Boolean> map;

    public BatchInfoAdapter(Context context, List<BatchInfo> list, Map<Integer, Boolean> map){
        this.context = context;
        this.list = list;
        this.map = map;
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_batchinfo, null);
        } else {
            view = convertView;
        }
        TextView o_batchInfoTv = view.findViewById(R.id.tv_batch_name);
        CheckBox o_selectCb = view.findViewById(R.id.cb_batch_select);
        TextView o_codeTv = view.findViewById(R.id.tv_batch_id);
        TextView o_typeTv = view.findViewById(R.id.tv_batch_type);
        TextView o_countTv = view.findViewById(R.id.tv_batch_page_count);
        TextView o_weight = view.findViewById(R.id.tv_batch_page_weight);
        TextView o_timeTv = view.findViewById(R.id.tv_batch_time);

        final BatchInfo item = list.get(position);
        o_batchInfoTv.setText(item.getBatch_name());
        o_typeTv.setText(item.getCategory_name());
        // Adding the value to an empty string makes setText treat it as text, not as the string
        // resource id an int argument would mean.
        o_codeTv.setText(""+item.getBatch_id());
        o_timeTv.setText(item.getCreate_time());
        o_countTv.setText(""+item.getSpecs());
        float weight = item.getWeight();
        o_weight.setText(weight+item.getUnit_name());

        // The listener is removed before the state is restored, so a recycled row's old listener,
        // bound to another batch, does not fire and rewrite the map.
        o_selectCb.setOnCheckedChangeListener(null);
        if (map.containsKey(item.getBatch_id())) {
            o_selectCb.setChecked(map.get(item.getBatch_id()));
        } else {
            o_selectCb.setChecked(false);
        }
        o_selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing first keeps a single choice: checking batch 7 leaves {7=true}, then
                // checking batch 9 leaves {9=true}, and the refresh redraws row 7 unchecked.
                // Unchecking leaves {id=false}.
                map.clear();
                map.put(item.getBatch_id(), isChecked);
                notifyDataSetChanged();
            }
        });

        return view;
    }
}
