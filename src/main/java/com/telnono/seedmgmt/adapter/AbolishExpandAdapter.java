/*
 * Feeds an ExpandableListView whose groups are code strings from mTitlelist, each paired with the
 * child strings at the same index in mChildlist. isSelectedlist is indexed like mTitlelist and
 * holds each group's checkbox state. The checkboxes write into it directly, and getIsSelectedlist
 * returns that same list. Child strings that are keys of mErrorStrs are drawn in red with an error
 * suffix. Group and child ids are their positions, which is why hasStableIds reports false.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telnono.astoplib.utils.LogUtil;
import com.telnono.seedmgmt.R;

import java.util.List;
import java.util.Map;

public class AbolishExpandAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<String> mTitlelist;
    private List<List<String>> mChildlist;
    private List<Boolean> isSelectedlist;
    private Map<String,String> mErrorStrs;

    /**
     * The lists and map are kept by reference, so the caller's changes show after
     * notifyDataSetChanged; isSelectedlist needs one entry per title.
     */
    public AbolishExpandAdapter(Context context, List<String> titlelist, List<List<String>> childlist,List<Boolean> isSelectedlist,Map<String,String> strs) {
        mContext = context;
        mTitlelist = titlelist;
        mChildlist = childlist;
        this.isSelectedlist = isSelectedlist;
        mErrorStrs = strs;
    }

    @Override
    public int getGroupCount() {
        return mTitlelist != null ? mTitlelist.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildlist.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTitlelist != null ? mTitlelist.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildlist!=null?mChildlist.get(groupPosition).get(childPosition):null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A final copy of the position for the listener below, which writes only this group's
        // entry.
        final int groupPos = groupPosition;
        String text = mTitlelist.get(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_exp_item, null);
        }
        CheckBox cb_item = convertView.findViewById(R.id.cb_abolish);
        TextView title = convertView.findViewById(R.id.tv_abolish_title);
        //复用的视图上旧监听器不能在回填状态时触发
        cb_item.setOnCheckedChangeListener(null);
        cb_item.setChecked(isSelectedlist.get(groupPosition));
        LogUtil.info("-------getGroupView----"+groupPosition);
        for(int i=0;i<isSelectedlist.size();i++){
            LogUtil.info("-------getselsect----"+i+"=="+String.valueOf(isSelectedlist.get(i)));
        }
        // The header shows the group's code and, as the batch count, the number of child entries
        // in that group.
        title.setText("二维码：" + text + "        批量数：" + mChildlist.get(groupPosition).size());
        cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSelectedlist.set(groupPos,isChecked);
                LogUtil.info("-------getoncheck----"+groupPos+"=="+isChecked);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String text = mChildlist.get(groupPosition).get(childPosition);
        if (convertView == null) {
            // Child rows are plain TextViews built in code: full width, 60 pixels tall, vertically
            // centred and indented 45 pixels. A recycled row keeps these settings and only has its
            // colour and text reset below.
            convertView = new TextView(mContext);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60);
            ((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            convertView.setPadding(45, 0, 0, 0);
            convertView.setLayoutParams(lp);
        }
        TextView textView = (TextView) convertView;
        // The colour is set in both branches because a recycled row may still be red from an
        // earlier error entry.
        if (mErrorStrs.containsKey(text)) {
            textView.setTextColor(0xFFFF0000);
            textView.setText(text + "(错误)");
        } else {
            textView.setTextColor(0xFF000000);
            textView.setText(text);
        }
        LogUtil.info("-------getchildPosition----"+childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the list passed to the constructor, holding the checkbox states as the user left
     * them.
     */
    public List<Boolean> getIsSelectedlist() {
        return isSelectedlist;
    }
}
