/*
 * Backs a list of channels from the given list; each row inflates adapter_lib_chanl and shows the
 * channel name centred. When the name is null or empty it shows 通道 followed by the channel id, so
 * id 3 with no name shows 通道3.
 */
package com.telnono.astoplib.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.astoplib.R;
import com.telnono.astoplib.beans.ChanlInfo;
import com.telnono.astoplib.utils.StringUtils;

import java.util.List;

/**
 * 通道列表，名称未取到时显示通道号
 */
public class ChanelAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ChanlInfo> mChanls;

    public ChanelAdapter(Context context, List<ChanlInfo> chanls) {
        this.mContext = context;
        this.mChanls = chanls;
    }

    @Override
    public int getCount() {
        return mChanls.size();
    }

    @Override
    public ChanlInfo getItem(int position) {
        return mChanls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so an id only identifies a channel while the
        // list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row passed in as view is reused; a new one is inflated only when none is
            // given.
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_lib_chanl, null);
        }
        TextView tv = (TextView) view.findViewById(R.id.video_chanl);
        ChanlInfo info = getItem(position);
        tv.setText(StringUtils.isEmpty(info.getChanlName()) ? "通道" + info.getChanlId() : info.getChanlName());
        tv.setGravity(Gravity.CENTER);
        return view;
    }
}
