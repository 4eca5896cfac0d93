/*
 * Builds a fixed grid of nine home-menu tiles. Each tile is enabled or disabled from the company
 * type, the user type and the permission ids passed in as menus. Only user types 1 and 2 get any
 * tiles. Tile images come from menuResources, indexed by position.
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

import com.telnono.astoplib.utils.widget.DensityUtils;
import com.telnono.seedmgmt.R;

import java.util.List;

/**
 * 首页适配器
 */
public class MenuAdapter extends BaseAdapter{
    Context context;
    /**
     * Indexed directly by position, so its nine entries must match the count of 9 returned by
     * getCount.
     */
    int[] menuResources = {R.drawable.menu_qr, R.drawable.menu_style, R.drawable.menu_rele, R.drawable.menu_packet,
            R.drawable.menu_in, R.drawable.menu_out, R.drawable.menu_packet_record, R.drawable.menu_inrecord,
            R.drawable.menu_outrecord};
    String[] menus;
    int company_type,user_type;
    private final List<Integer> integers;

    public MenuAdapter(Context context, int company_type, int user_type, List<Integer> menus) {
        this.context = context;
        this.company_type = company_type;
        this.user_type = user_type;
        this.integers = menus;
        this.menus = context.getResources().getStringArray(R.array.menu_array);
    }

    @Override
    public int getCount() {
        // Nine tiles, one for each entry of menuResources; any other user type gets an empty grid.
        return (user_type==1||user_type==2)?9:0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        if (convertView == null) {
            view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adapter_menu, null);
        } else {
            view = (LinearLayout) convertView;
        }

        // A tile is a third of the screen width less 20dp, and its height keeps a 222:308 ratio.
        // For example, a 1080px screen at 3x density gives w=1020, width=340 and height=471,
        // because the multiplication runs before the integer division.
        int w = DensityUtils.getScreenW(context)-DensityUtils.dip2px(context,20);
        int width = w/3;
        int height = width * 308/222;
        view.setLayoutParams(new AbsListView.LayoutParams(width,height));

        ImageView o_menuIv = (ImageView) view.findViewById(R.id.iv_menu);

        // A recycled cell starts enabled. Each position is enabled only if its id is in integers.
        // Positions 6, 7 and 8 check the same ids 4, 5 and 6 as positions 3, 4 and 5.
        o_menuIv.setEnabled(true);
        if(company_type == 1&&user_type==2){
            if(position==0){
                o_menuIv.setEnabled(integers.contains(1));
            }

            if(position==1){
                o_menuIv.setEnabled(integers.contains(2));
            }

            if(position==2){
                o_menuIv.setEnabled(integers.contains(3));
            }

            if(position==3){
                o_menuIv.setEnabled(integers.contains(4));
            }

            if(position==4){
                o_menuIv.setEnabled(integers.contains(5));
            }

            if(position==5){
                o_menuIv.setEnabled(integers.contains(6));
            }
            if(position==6){
                o_menuIv.setEnabled(integers.contains(4));
            }

            if(position==7){
                o_menuIv.setEnabled(integers.contains(5));
            }

            if(position==8){
                o_menuIv.setEnabled(integers.contains(6));
            }
        }else if(company_type==2){
            if(position==0||position==1||position==2||position==3||position==6){
                o_menuIv.setEnabled(false);
            }
            if(user_type==2){
                if(position==4||position==7){
                    o_menuIv.setEnabled(integers.contains(5));
                }
                if(position==5||position==8){
                    o_menuIv.setEnabled(integers.contains(6));
                }
            }
        }else{
            // Any other combination, including company type 1 with user type 1, leaves every tile
            // enabled.
            o_menuIv.setEnabled(true);
        }
        o_menuIv.setImageResource(menuResources[position]);

        return view;
    }
}
