/*
 * Binds a list of names to rows that each have a check icon and a name label. The caller owns both
 * maps. map records the checked state for each position, and unAbleMap marks names that are drawn
 * in red with an error suffix. A position missing from map is drawn as checked, so only an
 * explicit false unchecks it.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.seedmgmt.R;

import java.util.List;
import java.util.Map;

public class CheckAbleAdapter extends BaseAdapter{
    private final Context context;
    private final List<String> list;
    /**
     * Keyed by row position, not by name.
     */
    private final Map<Integer, Boolean> map;
    private final Map<String , String> unAbleMap;

    public CheckAbleAdapter(Context context, List<String> list, Map<Integer, Boolean> map, Map<String, String> unAblemap) {
        this.context = context;
        this.list = list;
        this.map = map;
        this.unAbleMap = unAblemap;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list!=null?list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView==null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_checkable,null);
        }else{
            view = convertView;
        }

        ImageView o_checkBox = (ImageView) view.findViewById(R.id.cb_select);
        TextView o_nameTv = (TextView) view.findViewById(R.id.tv_name);

        String name = list.get(position);

        // The lookup is by name, not by position, and the values of unAbleMap are not read here.
        if(unAbleMap.containsKey(name)){
            o_nameTv.setTextColor(Color.RED);
            o_nameTv.setText(name+"(错误)");
        }else{
            o_nameTv.setTextColor(0x60000000);
            o_nameTv.setText(name);
        }

        // Label colour and icon are set in every branch, so recycled views never carry state over
        // from another row.
        if(map.containsKey(position)&&!map.get(position)){
            o_checkBox.setImageResource(R.drawable.icon_unchecked);
        }else{
            o_checkBox.setImageResource(R.drawable.icon_checked);
        }

        return view;
    }
}
