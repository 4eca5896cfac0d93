/*
 * Builds a dialog with the CustomDialog style around the dialog_notify layout, showing msg or
 * hiding the text view when msg is null or empty.
 */
package com.telnono.astoplib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telnono.astoplib.R;
import com.telnono.astoplib.utils.StringUtils;

/**
 * 等待提示框
 */
public class NotifyDialog {

    public static Dialog createNotifyDialog(Context context, String msg, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notify, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_notify);
        if (StringUtils.isEmpty(msg)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(msg);
        }
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        // The no-title feature must be requested before content is set, or the window rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // cancelable only governs the back key; touches outside never dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
