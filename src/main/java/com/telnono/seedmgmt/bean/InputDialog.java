/*
 * Shows a modal text input dialog and reports the result through an IInput callback. show reads
 * the title and input name when it runs, so setTitle and setInputName must be called first. Each
 * show inflates a fresh layout and replaces the dialog field, which dismiss then closes.
 */
package com.telnono.seedmgmt.bean;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnono.seedmgmt.R;

public class InputDialog {

	Context context;
	int theme;
	IInput input;
	String title;
	String name;

	public InputDialog(Context context, int theme) {
		this.context = context;
		this.theme = theme;
	}

	/**
	 * DESCRIPTION：构造方法
	 * 
	 * @param context
	 */
	public InputDialog(Context context) {
		this.context = context;
		// This is the default theme when the caller passes none.
		this.theme = R.style.CustomDialogStyle2;
	}

	/**
	 * DESCRIPTION：设置输入项名称
	 * 
	 * @param name
	 */
	public void setInputName(String name) {
		this.name = name;
	}

	/**
	 * DESCRIPTION：设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public Dialog dialog;

	public void show(IInput input) {
		this.input = input;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_code, null);
		dialog = new Dialog(context, theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Button o_cancel = (Button) view.findViewById(R.id.bt_cancel);
		Button o_sureBt = (Button) view.findViewById(R.id.bt_ok);
		TextView o_titleTv = (TextView) view.findViewById(R.id.tv_title);
		TextView o_nameTv = (TextView) view.findViewById(R.id.tv_pre);
		final EditText o_inputEd = (EditText) view.findViewById(R.id.ed_input);
		o_inputEd.setInputType(InputType.TYPE_CLASS_TEXT);
		if (TextUtils.isEmpty(title)) {
			o_titleTv.setText("");
		} else {
			o_titleTv.setText(title);
		}
		if (TextUtils.isEmpty(name)) {
			o_nameTv.setText("");
			// With no name set, the label is removed from the layout.
			o_nameTv.setVisibility(View.GONE);
		} else {
			o_nameTv.setText(name);
			o_nameTv.setVisibility(View.VISIBLE);
		}
		// Confirm passes the trimmed text to inputed, or calls canceled when the text is blank.
		// Either way the dialog stays open, and closing it is left to dismiss.
		o_sureBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String string = o_inputEd.getText().toString().trim();
				if (TextUtils.isEmpty(string)) {
					if (input != null)
						input.canceled();
				} else if (input != null) {
					input.inputed(string);
				}
			}
		});
		o_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (input != null)
					input.canceled();
				dismiss();
			}
		});
		dialog.setContentView(view);
		// The back key cannot close the dialog.
		dialog.setCancelable(false);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}

	public interface IInput {

		/**
		 * DESCRIPTION：录入成功回调
		 * 
		 * @param code
		 */
		public void inputed(String code);

		/**
		 * DESCRIPTION：取消
		 */
		public void canceled();
	}
}
