/*
 * Menu rows that show one text with an icon at its start and hide the other text views; the delete
 * icon is left untouched.
 */
package com.telnono.seedmgmt.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 图标加文字的菜单列表
 */
public class IconDataNextAdapter extends RowAdapter<IconDataNextAdapter.IconDataItem> {

    public IconDataNextAdapter(Context context, List<IconDataItem> list) {
        super(context, list);
    }

    @Override
    protected void bind(int position, IconDataItem item, TextView[] texts, ImageView delIv) {
        texts[0].setText(item.getData());
        // The icon is a drawable resource id placed on the left; 0 on the other sides means no
        // drawable there.
        texts[0].setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        for (int i = 1; i < texts.length; i++) {
            texts[i].setVisibility(View.GONE);
        }
    }

    /**
     * Immutable pair of an icon resource id and its label.
     */
    public static class IconDataItem {
        private final int icon;
        private final String data;

        public IconDataItem(int icon, String data) {
            this.icon = icon;
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }
}
