/*
 * Holds the begin and end Date of a time range, built from two Dates, two millisecond values, or
 * one calendar day plus two clock times.
 */
package com.telnono.astoplib.beans;

import android.text.format.Time;

import com.telnono.astoplib.utils.DateFormatUtils;

import java.io.Serializable;
import java.util.Date;

public class TranceDate implements Serializable {
	private Date beginDate;
	private Date endDate;

	/**
	 * getYear counts from 1900 and getMonth starts at 0, hence the +1900 and +1 adjustments.
	 * Seconds are fixed at 0 for the start and 59 for the end so the whole end minute is included.
	 * The pattern adds no zero padding, so 8:30 becomes "8:30:0" before DateFormatUtils.parseDate
	 * reads it.
	 */
	public TranceDate(Date date, Time begTime, Time endTime) {
		int day = date.getDate();
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;

		int hourBeg = begTime.hour;
		int minuteBeg = begTime.minute;
		int secondBeg = 0;
		int hourEnd = endTime.hour;
		int minuteEnd = endTime.minute;
		int secondEnd = 59;
		beginDate = DateFormatUtils.parseDate(String.format("%d-%d-%d %d:%d:%d", year, month, day,
				hourBeg, minuteBeg, secondBeg));
		endDate = DateFormatUtils.parseDate(String.format("%d-%d-%d %d:%d:%d", year, month, day,
				hourEnd, minuteEnd, secondEnd));
	}

	public TranceDate(Date date, Date end) {
		beginDate = date;
		endDate = end;
	}

	public TranceDate(long date, long end) {
		beginDate = new Date(date);
		endDate = new Date(end);
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
