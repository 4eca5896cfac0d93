/*
 * Shows a menu of square tiles, each with an icon and a title, built from the NewMenuHelper items
 * picked out by the given menu ids. The item list is computed once in the constructor, and every
 * getView reads it through getItem.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.utils.widget.DensityUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.bean.NewMenuHelper;

import java.util.List;

public class NewMenuAdapter extends BaseAdapter{
    Context context;
    List<NewMenuHelper.NewMenuItem> menuItems;

    public NewMenuAdapter(Context context, List<Integer> menus) {
        this.context = context;
        this.menuItems = NewMenuHelper.getInstance(context).getListBy(menus);
    }

    @Override
    public int getCount() {
        return menuItems!=null?menuItems.size():0;
    }

    @Override
    public Object getItem(int position) {
        return menuItems!=null?menuItems.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        if(convertView==null){
            view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adapter_menu_new,null);
        }else{
            view = (LinearLayout) convertView;
        }

        // Four tiles fit across the full screen width, and each is square; a 1080px screen gives
        // 270x270 tiles.
        int w = DensityUtils.getScreenW(context);
        int width = w/4;
        int height = width;
        view.setLayoutParams(new AbsListView.LayoutParams(width,height));

        ImageView o_menuIv = (ImageView) view.findViewById(R.id.iv_menu);
        TextView o_titleTv = (TextView) view.findViewById(R.id.tv_menu);

        NewMenuHelper.NewMenuItem item = (NewMenuHelper.NewMenuItem) getItem(position);

        // the icon is looked up by its drawable resource name
        try {
            // This uses reflection on the generated R.drawable class. An unknown name throws, the
            // exception is logged, and the icon keeps whatever image the recycled view already
            // had.
            int drawableid = R.drawable.class.getField(item.getSrc()).getInt(null);
            o_menuIv.setImageResource(drawableid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title is set whether or not the icon lookup succeeded.
        o_titleTv.setText(item.getMenu_name());

        return view;
    }
}
