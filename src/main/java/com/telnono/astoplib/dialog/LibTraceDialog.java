/*
 * Collects a trace date plus a begin and end time of day through the platform date and time
 * pickers, then hands them to a caller-supplied Handler. onCreate must run before any click, since
 * initViews binds the five views and routes all their clicks to onClick. Each picker callback
 * stores its value in a field and shows it in the matching TextView. The OK button sends a message
 * wrapping a TranceDate only once all three fields are set and a Handler exists, then dismisses.
 * Cancel dismisses without sending anything.
 */
package com.telnono.astoplib.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telnono.astoplib.R;
import com.telnono.astoplib.beans.TranceDate;
import com.telnono.astoplib.utils.DateFormatUtils;

import java.util.Date;

public class LibTraceDialog extends LibBaseDialog implements View.OnClickListener {

	private Context mContext;

	public LibTraceDialog(Context _context, int _xWidth, int _xHeight) {
		// Passes 3 as the last super argument, where the other constructor passes the caller's
		// _xTheme; the context is kept for building the picker dialogs.
		super(_context, _xWidth, _xHeight, R.layout.dialog_lib_trace,
				3);
		mContext = _context;
	}

	public LibTraceDialog(Context _context, int _xWidth, int _xHeight,
			int _xTheme) {
		super(_context, _xWidth, _xHeight, R.layout.dialog_lib_trace,
				_xTheme);
		mContext = _context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private TextView m_oDaTextView;
	private TextView m_oBeginTextView;
	private TextView m_oEndTextView;
	private Button m_oCancelButton;
	private Button m_oOkButton;
	private Date selectDate;
	private Time beginTime;
	private Time endTime;

	/**
	 * Receiver of the OK result; while it is null, OK does nothing and the dialog stays open.
	 */
	private Handler mHandler;

	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	private void initViews() {
		m_oBeginTextView = (TextView) findViewById(R.id.dlg_lib_trace_begin);
		m_oCancelButton = (Button) findViewById(R.id.dlg_lib_trace_cancel);
		m_oDaTextView = (TextView) findViewById(R.id.dlg_lib_trace_date);
		m_oOkButton = (Button) findViewById(R.id.dlg_lib_trace_ok);
		m_oEndTextView = (TextView) findViewById(R.id.dlg_lib_trace_end);
		m_oDaTextView.setOnClickListener(this);
		m_oBeginTextView.setOnClickListener(this);
		m_oCancelButton.setOnClickListener(this);
		m_oOkButton.setOnClickListener(this);
		m_oEndTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View _view) {
		// Current time, used only to preset each picker, so reopening a picker starts from now
		// rather than from the last choice.
		Date date = new Date(System.currentTimeMillis());
		if (_view.getId() == R.id.dlg_lib_trace_date) {
			DatePickerDialog dialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker _view, int _year,
								int _month, int _day) {
							// DatePicker reports the full year and a zero-based month, which
							// matches the deprecated Date constructor once 1900 is taken off the
							// year.
							selectDate = new Date(_year - 1900, _month, _day);
							m_oDaTextView.setText(DateFormatUtils.formatDate(
									selectDate, "yyyy-MM-dd"));
						}
					}, date.getYear() + 1900, date.getMonth(), date.getDate());
			dialog.show();
		} else if (_view.getId() == R.id.dlg_lib_trace_begin) {
			TimePickerDialog dialog = new TimePickerDialog(mContext,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker _view, int _hour,
								int _minute) {
							// Only hour, minute and second are set here; the calendar date travels
							// separately in selectDate.
							beginTime = new Time();
							beginTime.hour = _hour;
							beginTime.minute = _minute;
							beginTime.second = 0;
							// Zero-padded 24-hour display, e.g. hour 9 and minute 5 show as 09:05,
							// matching the picker opened in 24-hour mode.
							m_oBeginTextView.setText(String.format("%02d:%02d",
									_hour, _minute));
						}

					}, date.getHours(), date.getMinutes(), true);
			dialog.show();
		} else if (_view.getId() == R.id.dlg_lib_trace_end) {
			TimePickerDialog dialog = new TimePickerDialog(mContext,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker _view, int _hour,
								int _minute) {
							endTime = new Time();
							endTime.hour = _hour;
							endTime.minute = _minute;
							endTime.second = 0;
							m_oEndTextView.setText(String.format("%02d:%02d",
									_hour, _minute));
						}
					}, date.getHours(), date.getMinutes(), true);
			dialog.show();
		} else if (_view.getId() == R.id.dlg_lib_trace_ok) {
			if (mHandler != null) {
				// Any value still unset makes OK a no-op, leaving the dialog open so the user can
				// fill it in.
				if (selectDate != null && beginTime != null && endTime != null) {
					// Only obj is filled; what keeps its default value.
					Message msg = new Message();
					msg.obj = new TranceDate(selectDate, beginTime, endTime);
					mHandler.sendMessage(msg);
					dismiss();
				}
			}
		} else if (_view.getId() == R.id.dlg_lib_trace_cancel) {
			dismiss();
		}
	}

}
