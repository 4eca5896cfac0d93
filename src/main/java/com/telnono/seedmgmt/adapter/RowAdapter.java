/*
 * Base adapter for lists whose rows use adapter_record_item, with four text slots and a delete
 * icon. getView reuses or inflates a row, looks up its views, hides the icon and hands the slots
 * to the subclass's bind. A subclass that wants deletion calls showDelete from bind. That reveals
 * the icon and sends its clicks, with the row position, to the listener set through
 * setmItemOnClickListener.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.seedmgmt.R;

import java.util.List;

/**
 * 一行最多四段文字加删除图标的列表适配器，行布局adapter_record_item
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> list;
    private ItemOnClickListener mItemOnClickListener;

    public RowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adapter_record_item, parent, false);
        TextView[] texts = {(TextView) view.findViewById(R.id.tv_1), (TextView) view.findViewById(R.id.tv_2),
                (TextView) view.findViewById(R.id.tv_3), (TextView) view.findViewById(R.id.tv_4)};
        ImageView delIv = (ImageView) view.findViewById(R.id.iv_del);
        // The icon is reset before bind because convertView may come from a row whose bind showed
        // it. Without the reset, a recycled row would keep a delete icon its own item never asked
        // for.
        delIv.setVisibility(View.GONE);
        bind(position, list.get(position), texts, delIv);
        return view;
    }

    /**
     * 填充一行；删除图标默认隐藏
     */
    protected abstract void bind(int position, T item, TextView[] texts, ImageView delIv);

    public void setmItemOnClickListener(ItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    /**
     * 显示这一行的删除图标，点击时通过ItemOnClickListener回调
     */
    protected void showDelete(final int position, ImageView delIv) {
        // The click listener captures this position and is replaced each time the row is bound, so
        // a recycled icon reports its current row.
        delIv.setVisibility(View.VISIBLE);
        delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows were drawn still
                // gets clicks; with none set, the click does nothing.
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.itemOnClickListener(v, position);
                }
            }
        });
    }

    public interface ItemOnClickListener {
        void itemOnClickListener(View view, int position);
    }
}
