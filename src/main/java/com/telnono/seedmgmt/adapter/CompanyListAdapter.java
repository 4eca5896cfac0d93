/*
 * Renders each CompanyInfo as a row with its name, contact person and phone, address and a
 * company-type label. The list reference is kept as given rather than copied, so changes the
 * caller makes to it show up after notifyDataSetChanged.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.seedmgmt.R;
import com.telnono.seedsdk.beans.CompanyInfo;

import java.util.ArrayList;
import java.util.List;

public class CompanyListAdapter extends BaseAdapter {
    /**
     * The empty initial list is always replaced by the constructor argument, which may be null;
     * getCount treats null as zero rows.
     */
    private List<CompanyInfo> mInfos = new ArrayList<>();
    private int [] imageIds;
    private Context mContext;

    public CompanyListAdapter(Context context,List<CompanyInfo> infos) {
        imageIds = new int[]{R.drawable.icon_item_company,R.drawable.icon_item_person};
        mContext = context;
        mInfos = infos;
    }

    @Override
    public int getCount() {
        return mInfos != null ? mInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for a null list.
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_company_manage_item,null);
        }else{
            view = convertView;
        }

        TextView o_nameTv = (TextView) view.findViewById(R.id.tv_company);
        TextView o_linkmanTv = (TextView) view.findViewById(R.id.tv_person);
        TextView o_addressTv = (TextView) view.findViewById(R.id.tv_location);
        TextView o_companytypeTv = (TextView) view.findViewById(R.id.tv_company_type);

        CompanyInfo info = mInfos.get(position);
        o_nameTv.setText(info.getCompany_name());
        // The contact text has the form linkman(phone), after a Chinese caption; the address gets
        // a caption in the same way.
        o_linkmanTv.setText("联系方式： "+info.getLinkman()+"("+info.getPhone()+")");
        o_addressTv.setText("地址："+info.getAddr());

        // Type codes map 1 to producer, 2 to dealer and 3 to individual trader. Any other value,
        // including 0, shows the "other" label.
        if(info.getCompany_type() == 2){
            o_companytypeTv.setText("类型：经销商");
        }else if(info.getCompany_type() == 3){
            o_companytypeTv.setText("类型：个体户");
        }else if(info.getCompany_type()==1){
            o_companytypeTv.setText("类型：生产企业");
        }else{
            o_companytypeTv.setText("类型：其他");
        }

        return view;
    }
}
