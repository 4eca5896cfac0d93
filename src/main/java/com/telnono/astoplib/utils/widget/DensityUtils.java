/*
 * Reports screen size in pixels and converts between dp and px with the display density. Adding
 * 0.5 before the int cast rounds positive results, so 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package com.telnono.astoplib.utils.widget;

import android.content.Context;

public class DensityUtils {

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
