/*
 * EditText that shows a clear icon at its right end while it holds text, and empties itself when a
 * touch is released over that icon. The constructor sizes the icon and sets its first state. A
 * TextWatcher then keeps the icon in step after every change, including the one made by
 * setText("").
 */
package com.telnono.seedmgmt.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时右侧显示清除图标，点击图标清空内容
 */
public class CleanableEditText extends EditText {
    private Drawable clearDrawable;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square as wide as the text size, and onTouchEvent uses that same bounds
        // width as the touch target.
        clearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    private void updateClearIcon() {
        // Passing null for the left, top and bottom slots removes any drawables set there.
        setCompoundDrawables(null, null, length() > 0 ? clearDrawable : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from width minus right padding minus icon width to the right edge.
        // With width 400, padding 10 and icon 40, any release with x above 350 clears the field.
        // Returning true then keeps super.onTouchEvent from handling that release.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
