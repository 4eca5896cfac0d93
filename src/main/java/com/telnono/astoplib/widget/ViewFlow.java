/*
 * HorizontalScrollView subclass that adds only an inflation constructor and an empty
 * ViewSwitchListener interface.
 */
package com.telnono.astoplib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 左右滑动切换的视图
 */
public class ViewFlow extends HorizontalScrollView {

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 视图切换的监听
     */
    public interface ViewSwitchListener {
    }
}
