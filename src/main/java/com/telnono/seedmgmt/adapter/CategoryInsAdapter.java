/*
 * Lists the property rows of one CategoryIns as name/value pairs. The fixed rows supplied by the
 * CategoryInsHelper singleton come first, and their values are read out of ins; the extended items
 * of ins follow them. The highlighted row is read from select[0] on every bind, so the caller can
 * change that slot and refresh the list without building a new adapter. A null ins yields an empty
 * list.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.bean.CategoryInsHelper;
import com.telnono.seedsdk.beans.resp.CategoryIns;

import java.util.List;

public class CategoryInsAdapter extends BaseAdapter{
    private Context context;
    private CategoryIns ins;
    /**
     * Single-slot array shared with the caller; select[0] holds the highlighted position.
     */
    private int[] select;

    public CategoryInsAdapter(Context context, CategoryIns ins, int[] select) {
        this.context = context;
        this.ins = ins;
        this.select = select;
    }

    @Override
    public int getCount() {
        if(ins !=null){
            if(ins.getIns_extends()!=null){
                // Example: 5 helper rows and 3 extended items give 8 rows, positions 0-4 fixed and
                // 5-7 extended.
                return ins.getIns_extends().size()+ CategoryInsHelper.getInstance(context).getCount();

            }else {
                return CategoryInsHelper.getInstance(context).getCount();

            }
        }else{
            return 0;

        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_ins,null);
        }else{
            view = convertView;
        }

        TextView o_tv1 = (TextView) view.findViewById(R.id.tv_1);
        TextView o_tv2 = (TextView) view.findViewById(R.id.tv_2);

        // fixed items from the helper come first, then the extended items
        int count = CategoryInsHelper.getInstance(context).getCount();
        if(position<count){
            List<CategoryInsHelper.InsItem> items = CategoryInsHelper.getInstance(context).getItems();
            o_tv1.setText(items.get(position).getName());
            o_tv2.setText(items.get(position).getValue(ins));
        }else{
            // Extended rows are offset by the helper count, so position 6 with 5 helper rows shows
            // extended item 1.
            List<CategoryIns.InsExtendItem> items = ins.getIns_extends();
            o_tv1.setText(items.get(position-count).getExtend_name());
            o_tv2.setText(items.get(position-count).getExtend_val());
        }

        // The background is set on every bind, in both branches, so a recycled view never keeps
        // the highlight of the row it showed before.
        if(position==select[0]){
            view.setBackgroundColor(0xff89c9ff);
        }else{
            view.setBackgroundColor(0xfff5f5f5);
        }
        return view;
    }
}
