/*
 * Shows month-picker dialogs for a start date and, optionally, an end date, and writes the
 * accepted month as yyyy-MM into the matching TextView. Once the other side has been picked, each
 * listener checks the pair with CompareDatautil.compare_date. On failure it restores the previous
 * time and shows a toast. The one-Calendar constructor leaves cal2 and end null, so only showone
 * and showthere suit it.
 */
package com.sy.controller;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.util.CompareDatautil;
import com.sy.util.MyDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerManager {

	private Calendar cal;
	private Calendar cal2;
	private TextView start;
	private TextView end;
	private Context context;
	/**
	 * dataChange1 turns true after the first accepted start, dataChange2 after the first accepted
	 * end; until the other side is set, no cross-check runs.
	 */
	private boolean dataChange1 = false;
	private boolean dataChange2 = false;

	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			long old = cal.getTimeInMillis();
			// The day is forced to 1 and dayOfMonth is ignored, so only year and month count; the
			// time of day is kept.
			cal.set(year, monthOfYear, 1);
			if (dataChange2) {
				if (CompareDatautil.compare_date(cal, cal2))
					updateDate();
				else {
					cal.setTimeInMillis(old);
					Toast.makeText(context, "开始时间应该在结束时间之前",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				updateDate();
			}
		}

	};

	private DatePickerDialog.OnDateSetListener dateListener2 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			long old = cal2.getTimeInMillis();
			cal2.set(year, monthOfYear, 1);
			if (dataChange1) {
				if (CompareDatautil.compare_date(cal, cal2))
					updateDate2();
				else {
					cal2.setTimeInMillis(old);
					Toast.makeText(context, "开始时间应该在结束时间之前",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				updateDate2();
			}
		}

	};

	public DatePickerManager(Calendar cal, TextView start, Context context) {
		this.cal = cal;
		this.start = start;
		this.context = context;

	}

	public DatePickerManager(Calendar cal, Calendar cal2, TextView start,
			TextView end, Context context) {
		this.cal = cal;
		this.cal2 = cal2;
		this.start = start;
		this.end = end;
		this.context = context;

	}

	private void updateDate() {
		dataChange1 = true;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM",
				Locale.CHINA);
		start.setText(simpleDateFormat.format(cal.getTime()));
	}

	private void updateDate2() {
		dataChange2 = true;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM",
				Locale.CHINA);
		end.setText(simpleDateFormat.format(cal2.getTime()));
	}

	/**
	 * Passes month unchanged, whereas showone subtracts 1 from parsed text, so callers give the
	 * same 0-based form Calendar uses.
	 */
	public MyDatePickerDialog showthere(int years, int month) {
		MyDatePickerDialog dialog = new MyDatePickerDialog(context,
				dateListener, years, month);
		dialog.show();
		return dialog;
	}

	public MyDatePickerDialog showone(String string, int years, int month) {
		MyDatePickerDialog dialog;
		if (null == string || string.equals("")) {
			dialog = new MyDatePickerDialog(context, dateListener, years, month);
			dialog.show();
		} else {
			// Expects year and month joined by "-"; the month is reduced by 1 because Calendar
			// months start at 0, so "…-03" opens on index 2. Text without a dash throws
			// ArrayIndexOutOfBoundsException; non-numbers throw NumberFormatException.
			String datas[] = string.split("-");
			dialog = new MyDatePickerDialog(context, dateListener, Integer
					.parseInt(datas[0]), Integer
					.parseInt(datas[1]) - 1);
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Same as showone but bound to dateListener2, so it updates cal2 and end and needs the
	 * two-Calendar constructor.
	 */
	public MyDatePickerDialog showtwo(String string, int years, int month) {
		MyDatePickerDialog dialog;
		if (null == string || string.equals("")) {
			dialog = new MyDatePickerDialog(context, dateListener2, years,
					month);
			dialog.show();
		} else {
			String datas[] = string.split("-");
			dialog = new MyDatePickerDialog(context, dateListener2, Integer
					.parseInt(datas[0]), Integer.parseInt(datas[1]) - 1);
			dialog.show();
		}
		return dialog;
	}
}
