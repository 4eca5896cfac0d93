/*
 * Adapts a VideoPreset to a list that shows the presets of one channel. getCount and getItem each
 * scan the preset sets for the first one whose channel equals mChanl and read its preset list. No
 * result is cached, so changes to the VideoPreset show up on the next call. getView displays each
 * preset by name, or by its index when the name is empty.
 */
package com.telnono.astoplib.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.astoplib.R;
import com.telnono.astoplib.beans.VideoPreset;
import com.telnono.astoplib.beans.VideoPreset.IPCSet;
import com.telnono.astoplib.beans.VideoPreset.PreSet;
import com.telnono.astoplib.utils.StringUtils;

import java.util.List;

public class PreSetAdapter extends BaseAdapter {
    Context mContext;
    VideoPreset mVideoPreset;
    Integer mChanl;

    /**
     * mPresets must not be null, because its list is read here. The log line shows the requested
     * channel next to the first set's channel.
     */
    public PreSetAdapter(Context mContext, VideoPreset mPresets, Integer mChanl) {
        super();
        this.mContext = mContext;
        this.mVideoPreset = mPresets;
        this.mChanl = mChanl;
        if (!mVideoPreset.getList().isEmpty())
            Log.i("debug", "-----------set:" + mChanl + "----:" + mVideoPreset.getList().get(0).getChannel());
    }

    @Override
    public int getCount() {
        // Returns the size of the first matching set's list. With no matching channel the count is
        // 0 and the list stays empty.
        List<IPCSet> listSets = mVideoPreset.getList();
        for (int i = 0; i < listSets.size(); i++) {
            if (listSets.get(i).getChannel() == mChanl) {
                return listSets.get(i).getPresetlist().size();
            }
        }
        return 0;
    }

    @Override
    public PreSet getItem(int position) {
        List<IPCSet> listSets = mVideoPreset.getList();
        for (int i = 0; i < listSets.size(); i++) {
            if (listSets.get(i).getChannel() == mChanl) {
                return listSets.get(i).getPresetlist().get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        // New rows are inflated once and keep their TextView in a Holder tag, so recycled rows
        // skip findViewById.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_lib_chanl, null);
            holder.tView = (TextView) view.findViewById(R.id.video_chanl);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        PreSet preSet = getItem(position);
        if (preSet != null) {
            // For example, a preset with an empty name and index 3 is shown as "3".
            if (StringUtils.isEmpty(preSet.getPresetname()))
                holder.tView.setText(preSet.getPresetindex() + "");
            else
                holder.tView.setText(preSet.getPresetname());
        }
        holder.tView.setGravity(Gravity.CENTER);
        return view;
    }

    class Holder {
        TextView tView;
    }
}
