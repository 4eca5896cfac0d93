/*
 * Serves one list of CategoryInfo items, of BatchInfo items, or of any other type whose rows are
 * built by the hosting BaseListActivity. On each getView call the element type is taken from the
 * class of the first item. That type chooses both the layout inflated for a new row and the binder
 * that fills it. For the other types the context must be a BaseListActivity, which supplies the
 * row view through getLayoutView and fills it through setAdapterView.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.BaseListActivity;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;

import java.util.List;

public class ContentListAdapter extends BaseAdapter {
    private final Context context;
    private final List<?> list;

    public ContentListAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // An empty list and a null list both give 0, so no row is requested and list.get(0) is not
        // reached when there are no items.
        return list!=null&&list.size()>0?list.size():0;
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
        // The comparison is on the exact class, and every item is treated as the class of item 0,
        // so the list is expected to hold one type only.
        Class clazz = list.get(0).getClass();

        if(convertView == null){
            if(clazz == CategoryInfo.class){
                view = LayoutInflater.from(context).inflate(R.layout.adapter_category_main,null);

            }else if(clazz == BatchInfo.class){
                view = LayoutInflater.from(context).inflate(R.layout.adapter_batch_main,null);

            }else {
                // Used only for new rows; recycled views are reused as they are, without checking
                // their layout.
                view = ((BaseListActivity)context).getLayoutView(clazz);
            }
        }else{
            view = convertView;
        }

        // Binding uses the same class test as inflation, so each row is filled by the binder that
        // matches its layout.
        if(clazz == CategoryInfo.class){
            setCategoryView(position,view);
        }else if(clazz==BatchInfo.class){
            setBatchInfoView(position,view);
        }else {
            ((BaseListActivity)context).setAdapterView(position,view);
        }


        return view;
    }

    /**
     * 包装批次信息
     * @param position
     * @param view
     */
    private void setBatchInfoView(int position, View view) {
        TextView o_batchInfoTv = (TextView) view.findViewById(R.id.tv_batch_name);
        TextView o_shelfLifeTv = (TextView) view.findViewById(R.id.tv_shelf_life);
        TextView o_categoryNameTv = (TextView) view.findViewById(R.id.tv_categoryinfo_name);
        TextView o_countTv = (TextView) view.findViewById(R.id.tv_batch_page_count);
        TextView o_weight = (TextView) view.findViewById(R.id.tv_batch_page_weight);
        TextView o_timeTv = (TextView) view.findViewById(R.id.tv_batch_time);

        BatchInfo item = (BatchInfo) list.get(position);

        o_batchInfoTv.setText(item.getBatch_name());
        o_categoryNameTv.setText(item.getCategory_name());
        // A shelf life of 0 or less clears this view.
        if(item.getShelf_life()>0){
            o_shelfLifeTv.setText(item.getShelf_life()+"个月");
        }else{
            o_shelfLifeTv.setText("");
        }
        o_timeTv.setText(item.getCreate_time());
        // Specs is shown as a pack count.
        o_countTv.setText(item.getSpecs()+"包");
        float weight = item.getWeight();
        // The weight is rounded to a whole number before the unit name is appended; for example,
        // 12.6 with unit kg prints as 13kg.
        o_weight.setText(String.format("%.0f",weight)+item.getUnit_name());


    }

    /**
     * 品种信息
     * @param position
     * @param view
     */
    private void setCategoryView(int position,View view) {
        CategoryInfo item = (CategoryInfo) list.get(position);
        TextView o_categoryTypeNameTv = (TextView) view.findViewById(R.id.tv_crop_name);
        TextView o_categoryInfoTv = (TextView) view.findViewById(R.id.tv_categoryinfo_name);
        TextView o_codeTv = (TextView) view.findViewById(R.id.tv_id);
        TextView o_typeTv = (TextView) view.findViewById(R.id.tv_type);
        TextView o_placeTv = (TextView) view.findViewById(R.id.tv_place);
        TextView o_rangeTv = (TextView) view.findViewById(R.id.tv_range);
        TextView o_createTimeTv = (TextView) view.findViewById(R.id.tv_createtime);

        o_categoryInfoTv.setText(item.getCategory_name());
        o_typeTv.setText(item.getCategory_style_name());
        // The view with id tv_id shows the growth season.
        o_codeTv.setText(item.getGrowth_season());
        o_placeTv.setText(item.getGrowth_place());
        o_rangeTv.setText(item.getGrowth_range());
        o_categoryTypeNameTv.setText(item.getCategory_type_name());
        o_createTimeTv.setText(item.getCreate_time());
    }
}
