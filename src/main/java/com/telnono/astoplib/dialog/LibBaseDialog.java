/*
 * Dialog base that shows a given layout without a title bar and forces its window to the width and
 * height passed in.
 */
package com.telnono.astoplib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 固定宽高、指定布局的对话框基类
 */
public class LibBaseDialog extends Dialog {
    private int width;
    private int height;
    private int layoutId;

    /**
     * @param theme 样式资源id；不是资源id的值（如3）使用默认样式
     */
    public LibBaseDialog(Context context, int width, int height, int layoutId, int theme) {
        // Resource ids carry a nonzero top byte, so a value such as 3 (top 8 bits zero) is
        // replaced by 0, which selects the default dialog theme.
        super(context, (theme >>> 24) != 0 ? theme : 0);
        this.width = width;
        this.height = height;
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }
}
