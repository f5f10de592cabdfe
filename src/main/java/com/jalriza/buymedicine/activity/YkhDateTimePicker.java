/*
 * Builds a dialog for choosing a date and time over the next five days, in half-hour steps, and
 * writes the choice into three TextViews the caller passes in. The constructor calls init(), which
 * fills a date list and two time lists from the device clock plus one hour. dateTimePicKDialog
 * then binds these lists to three NumberPickers: the first day uses the remaining times of that
 * day, and later days use a full 48-slot list. The chosen indexes live in the position fields,
 * which the picker listeners and the confirm button share. dateTimePickInit fills the same
 * TextViews with a default one hour after a given time string, without showing a dialog.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class YkhDateTimePicker {
	private AlertDialog ad;
	// 全天的时间集合
	private List<String> timeList = new ArrayList<String>();
	// 日期集合
	private List<String> targetDateList = new ArrayList<String>();
	// 时间集合
	private List<String> targetTimeList = new ArrayList<String>();
	// 初始化的日期
	private String initDate;
	// 初始化的时间
	private String initTime;
	private NumberPicker datePicker, timePicker, timePicker_first;
	private Activity Activity;

	public Handler parentHandler;

	// 日期的postion
	private int positionDate = 0;
	// 时间的postion
	private int positionTime = 0;
	// 首日时间的position
	private int positionTimeFirst = 0;

	/**
	 * Hour prefixes, each already ending in a colon, which init() joins with the two minute values
	 * to make the 48 all-day slots.
	 */
	private static final String[] timeArr = { "00:", "01:", "02:", "03:", "04:",
			"05:", "06:", "07:", "08:", "09:", "10:", "11:", "12:", "13:",
			"14:", "15:", "16:", "17:", "18:", "19:", "20:", "21:", "22:",
			"23:" };

	/**
	 * The lists are filled once here from the clock at construction, so a dialog opened later
	 * still offers the slots computed at that moment.
	 */
	public YkhDateTimePicker(Activity act, String initDate, String initTime) {
		this.Activity = act;
		this.initDate = initDate;
		this.initTime = initTime;

		init();
	}

	/**
	 * Every list is keyed to the moment one hour from now. For example, at 20:17 the start is
	 * 21:17 and the dates begin with today. The first-day list is then 21:17, 21:47 … 23:47, and
	 * the all-day list runs 00:17, 00:47 … 23:47. At 23:40 the start rolls over to 00:40, so the
	 * first date is tomorrow.
	 */
	public void init() {
		Calendar currentTime = Calendar.getInstance();
		//首日时间的起始时间点设置为当前时间的一个小时之后。
		currentTime.add(Calendar.HOUR_OF_DAY, 1);

		Calendar cl1 = Calendar.getInstance();
		cl1.add(Calendar.DATE, 5);
		String currDateStr = paddingZero(currentTime.get(Calendar.HOUR_OF_DAY)) + ":"
				+ paddingZero(currentTime.get(Calendar.MINUTE));

		// The first date is the date of the start time, followed by four consecutive days, five
		// entries in all.
		targetDateList.add(format(currentTime.getTime(), "yyyy年MM月dd日"));

		for (int i = 1; i < 5; i++) {
			currentTime.add(Calendar.DATE, 1);
			targetDateList.add(format(currentTime.getTime(), "yyyy年MM月dd日"));
		}

		Calendar cl2 = Calendar.getInstance();
		cl2.add(Calendar.HOUR_OF_DAY, 1);

		/*
		 * 处理时间集合中每小时的两个分钟值
		 */

		String[] currTime_before_after = new String[2];

		// Picks two minute marks 30 apart that include the start minute: 17 gives 17 and 47, and
		// 42 gives 12 and 42. Every all-day slot uses these two minutes.
		int currMinute = cl2.get(Calendar.MINUTE);
		if (currMinute < 30) {
			currTime_before_after[0] = paddingZero(currMinute);
			currTime_before_after[1] = paddingZero(currMinute + 30);
		} else {
			currTime_before_after[0] = paddingZero(currMinute - 30);
			currTime_before_after[1] = paddingZero(currMinute);
		}

		// Walks 48 half-hour steps (24 hours) from the start time. Zero-padded HH:mm strings
		// compare correctly as text, so keeping only those not before the start drops the steps
		// that wrap past midnight. The start itself always passes, so this list never ends up
		// empty.
		for (int i = 0; i < 48; i++) {
			String temp = paddingZero(cl2.get(Calendar.HOUR_OF_DAY)) + ":"
					+ paddingZero(cl2.get(Calendar.MINUTE));

			cl2.add(Calendar.MINUTE, 30);
			// 返回正数表示大于，返回负数表示小于，返回0表示等于
			if (temp.compareTo(currDateStr) >= 0 && temp.compareTo("24:00") < 0) {
				targetTimeList.add(temp);
			}
		}

		// Two entries per hour for all 24 hours, 48 in all, in clock order.
		for (int i = 0; i < timeArr.length; i++) {
			timeList.add(timeArr[i] + currTime_before_after[0]);
			timeList.add(timeArr[i] + currTime_before_after[1]);
		}
	}

	/**
	 * 获取日期时间
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String format(Date date, String pattern) {

		// A new formatter is made on each call, using the default locale and time zone.
		DateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);

	}

	/**
	 * 前面补0
	 * 
	 * @param val
	 * @return
	 */
	private String paddingZero(int val) {
		// 7 becomes 07; values of 10 and above are returned unchanged.
		return val < 10 ? ("0" + val) : ("" + val);
	}

	/**
	 * 弹出日期时间选择框方法
	 * 
	 * @param inputDate
	 *            :为需要设置的日期
	 * @param inputTime
	 *            :为需要设置的时间
	 * @param inputWeek
	 *            :为需要显示是星期的文本
	 * @return
	 */
	public AlertDialog dateTimePicKDialog(final TextView inputDate,
			final TextView inputTime, final TextView inputWeek) {
		// The views are inflated and configured again on every call, so each call builds a fresh
		// dialog. The position fields are reset below so that an earlier dialog's choice does not
		// carry over.
		LinearLayout dateTimeLayout = (LinearLayout) Activity
				.getLayoutInflater().inflate(R.layout.shs_common_datetime, null);

		datePicker = (NumberPicker) dateTimeLayout
				.findViewById(R.id.cusDatePicker);
		View datepickerChild = datePicker.getChildAt(0);
		datepickerChild.setFocusable(false);

		timePicker = (NumberPicker) dateTimeLayout
				.findViewById(R.id.cusTimePicker);
		View timePickerChild = timePicker.getChildAt(0);
		timePickerChild.setFocusable(false);

		timePicker_first = (NumberPicker) dateTimeLayout
				.findViewById(R.id.cusTimePicker_first);
		View timePickerChild_first = timePicker_first.getChildAt(0);
		timePickerChild_first.setFocusable(false);

		int initPosition = 0;
		positionDate = 0;
		positionTime = 0;
		positionTimeFirst = 0;
		// An empty initDate, or one not among the five dates, leaves index 0, which is the first
		// day.
		if (YkhStringUtils.isNotEmpty(initDate)) {
			for (int i = 0; i < targetDateList.size(); i++) {
				if (initDate.equals(targetDateList.get(i))) {
					initPosition = i;
					positionDate = i;
					break;
				} else {
					continue;
				}
			}
		}

		// Day 0 shows the picker of remaining same-day times and other days show the full-day
		// picker, one at a time. The confirm button relies on this visibility to decide which time
		// index to read.
		if (initPosition == 0) {
			timePicker_first.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.GONE);

		} else {
			timePicker_first.setVisibility(View.GONE);
			timePicker.setVisibility(View.VISIBLE);
		}
		datePicker.setMinValue(0);
		datePicker.setMaxValue(targetDateList.size() - 1);
		String[] tempDateList = new String[targetDateList.size()];
		datePicker.setDisplayedValues(targetDateList.toArray(tempDateList));
		datePicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						// Switching days only swaps which time picker is visible. Each picker
						// keeps its own index, so going back to the first day restores its earlier
						// choice.
						positionDate = newVal;

						if (newVal == 0) {
							timePicker.setVisibility(View.GONE);
							timePicker_first.setVisibility(View.VISIBLE);

						} else {
							timePicker.setVisibility(View.VISIBLE);
							timePicker_first.setVisibility(View.GONE);

						}

					}
				});

		// positionDate was already set to this index above, so the shown date and the stored index
		// agree from the start.
		datePicker
		.setValue(initPosition);
		
		timePicker_first.setMinValue(0);
		timePicker_first.setMaxValue(targetTimeList.size() - 1);
		String[] tempTimeList = new String[targetTimeList.size()];
		timePicker_first.setDisplayedValues(targetTimeList
				.toArray(tempTimeList));

		timePicker_first
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						positionTimeFirst = newVal;
					}
				});

		// initTime is matched only against the list for the day being shown. If it is not found,
		// positionTimeFirst stays at its reset value of 0.
		if (initPosition == 0 && YkhStringUtils.isNotEmpty(initTime)) {
			for (int i = 0; i < targetTimeList.size(); i++) {
				if (initTime.equals(targetTimeList.get(i))) {
					timePicker_first
							.setValue(i);
					positionTimeFirst = i;
					break;
				} else {
					continue;
				}
			}
		}
		
		String[] allTimeArr = new String[timeList.size()];
		// 时间范围面板
		timePicker.setMinValue(0);
		timePicker.setMaxValue(timeList.size() - 1);

		timePicker.setDisplayedValues(timeList.toArray(allTimeArr));
		timePicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						positionTime = newVal;
					}
				});

		// The same matching for a later day, this time against the 48 all-day slots.
		if (initPosition > 0 && YkhStringUtils.isNotEmpty(initTime)) {
			for (int i = 0; i < timeList.size(); i++) {
				if (initTime.equals(timeList.get(i))) {
					timePicker.setValue(i);
					positionTime = i;
					break;
				} else {
					continue;
				}
			}
		}
		// The dialog is shown at once and also returned to the caller.
		ad = new AlertDialog.Builder(Activity)
				.setView(dateTimeLayout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The date comes from positionDate, and the time from whichever
								// picker is visible. The third view reads 今天 only when the first
								// day is chosen; otherwise it is hidden.
								inputDate
										.setText(targetDateList
												.get(positionDate));
								
								if (timePicker_first.getVisibility() == View.VISIBLE) {
									inputTime.setText(targetTimeList
											.get(positionTimeFirst));
									inputWeek.setText("今天");
									inputWeek.setVisibility(View.VISIBLE);
								} else {
									inputTime.setText(timeList.get(positionTime));
									inputWeek.setVisibility(View.GONE);
								}
								
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
		return ad;
	}

	public void dateTimePickInit(final TextView inputDate,
			final TextView inputTime, final TextView inputWeek, String sysDateTime) {
		
		// sysDateTime must match this pattern. A time of 20:17:00, for example, gives a default
		// date of that same day and a time of 21:17.
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

		Calendar dateTime = null;
		try {
			Date date = sdf.parse(sysDateTime);
			dateTime = Calendar.getInstance();
			dateTime.setTime(date);
		} catch(ParseException e) {
			e.printStackTrace();
		}
		
		// Unlike init(), which reads the device clock, this default comes from the passed time
		// plus one hour. The lists and pickers are not touched.
		Calendar currentDate = dateTime;
		//首日时间的起始时间点设置为当前时间的一个小时之后。
		currentDate.add(Calendar.HOUR_OF_DAY, 1);
		
		String currTime = paddingZero(currentDate.get(Calendar.HOUR_OF_DAY)) + ":"
				+ paddingZero(currentDate.get(Calendar.MINUTE));

		inputDate.setText(format(currentDate.getTime(), "yyyy年MM月dd日"));
		inputTime.setText(currTime);
		inputWeek.setText("今天");
		inputWeek.setVisibility(View.VISIBLE);

	}

}
