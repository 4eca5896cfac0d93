/*
 * Offers a single-choice list of sub-companies followed by two fixed rows, individual trader and
 * destroy, each with a checkbox. The checked state lives in the caller's map, keyed by row
 * position, so the caller reads the choice from that map. The two fixed rows use the keys
 * list.size() and list.size()+1.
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
import com.telnono.seedsdk.beans.CompanySubInfo;

import java.util.List;
import java.util.Map;

public class OutCompanyAdapter extends BaseAdapter {
    private List<CompanySubInfo> list;
    private Map<Integer,Boolean> map;
    private Context mContext;

    public OutCompanyAdapter(Context context, List<CompanySubInfo> list, Map<Integer, Boolean> map) {
        this.mContext = context;
        this.list = list;
        this.map = map;
    }

    @Override
    public int getCount() {
        // There are two more rows than companies: 3 companies give 5 rows, and positions 3 and 4
        // are the fixed choices.
        return list!=null?list.size()+2:0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_company_item,null);
        }else {
            view = convertView;
        }

        TextView o_companyName = (TextView) view.findViewById(R.id.tv_company_name);
        CheckBox o_selectCb = (CheckBox) view.findViewById(R.id.cb_company_select);

        // the two rows after the companies are the fixed choices
        if(position<list.size()){
            CompanySubInfo item = list.get(position);
            o_companyName.setText(item.getSub_company_name());
        }else if(position==list.size()){
            o_companyName.setText("个体户");
        }else if(position==list.size()+1){
            o_companyName.setText("销毁");
        }

        // The listener is removed before setChecked, so restoring the state of a recycled box does
        // not fire the old row's listener and rewrite the map.
        o_selectCb.setOnCheckedChangeListener(null);
        if(map.containsKey(position)){
            o_selectCb.setChecked(map.get(position));
        }else{
            o_selectCb.setChecked(false);
        }

        // single selection: checking a row clears all others
        o_selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                map.clear();
                // Both checking and unchecking store the row. After an uncheck the map holds a
                // single false entry, so the redraw shows every row unchecked.
                map.put(position,isChecked);
                notifyDataSetChanged();

            }
        });

        return view;
    }
}
