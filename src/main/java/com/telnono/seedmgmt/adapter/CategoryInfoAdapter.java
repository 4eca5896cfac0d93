/*
 * Shows one row per CategoryInfo with a checkbox, and uses the map shared with the caller, keyed
 * by category id, to allow at most one checked category. Rows with no map entry are drawn
 * unchecked.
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
import com.telnono.seedsdk.beans.CategoryInfo;

import java.util.List;
import java.util.Map;

public class CategoryInfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<CategoryInfo> list;
    /**
     * Shared with the caller, who reads the choice from it; each checkbox change leaves it with
     * exactly one entry.
     */
    private Map<Integer,Boolean> map;

    public CategoryInfoAdapter(Context context, List<CategoryInfo> list, Map<Integer, Boolean> map){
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_categoryinfo, null);
        } else {
            view = convertView;
        }
        TextView o_categoryInfoTv = view.findViewById(R.id.tv_categoryinfo_name);
        CheckBox o_selectCb = view.findViewById(R.id.cb_select);
        TextView o_codeTv = view.findViewById(R.id.tv_id);
        TextView o_typeTv = view.findViewById(R.id.tv_type);
        TextView o_placeTv = view.findViewById(R.id.tv_place);
        TextView o_rangeTv = view.findViewById(R.id.tv_range);
        TextView o_createTimeTv = view.findViewById(R.id.tv_createtime);

        final CategoryInfo item = list.get(position);
        o_categoryInfoTv.setText(item.getCategory_name());
        o_typeTv.setText(item.getCategory_type_name());
        o_codeTv.setText(item.getGrowth_season());
        o_placeTv.setText(item.getGrowth_place());
        o_rangeTv.setText(item.getGrowth_range());
        // Every text field is set on each call, so a recycled row shows nothing from its previous
        // category.
        o_createTimeTv.setText(item.getCreate_time());

        // Removing the listener first stops a recycled row's listener, which still points at
        // another category, from firing on setChecked and overwriting the map.
        o_selectCb.setOnCheckedChangeListener(null);
        if (map.containsKey(item.getCategoryId())) {
            o_selectCb.setChecked(map.get(item.getCategoryId()));
        } else {
            o_selectCb.setChecked(false);
        }
        o_selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing before the put keeps the choice single: checking category 3 gives
                // {3=true}, then checking 8 gives {8=true}, and the refresh redraws row 3
                // unchecked. Unchecking leaves {id=false}.
                map.clear();
                map.put(item.getCategoryId(), isChecked);
                notifyDataSetChanged();
            }
        });

        return view;
    }
}
