/*
 * Builds the list of choices once, 不提醒 followed by 48 half-hour times, and reuses it in every
 * dialog. medicinePicKDialog inflates the four pickers and pairs picker i with TextView argument
 * i. Each picker starts at the entry matching its field's text, then the dialog is shown. Only the
 * OK button writes back; Cancel leaves the fields as they were.
 */
package com.jalriza.buymedicine.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalriza.buymedicine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with four NumberPickers, one per daily reminder time. Each offers "不提醒" and the half
 * hours 00:00 to 23:30; OK writes the chosen "HH:mm" (or "" for 不提醒) into the four TextViews.
 */
public class YkhTimePicker {

	private static final String NO_TIME = "不提醒";

	private Activity activity;
	/**
	 * Index 0 is 不提醒, index 2h + 1 is h:00 and index 2h + 2 is h:30, so 07:30 sits at 16.
	 */
	private List<String> displayList = new ArrayList<String>();
	private AlertDialog ad;

	public YkhTimePicker(Activity aty) {
		this.activity = aty;
		displayList.add(NO_TIME);
		for (int h = 0; h < 24; h++) {
			// %02d pads the hour to two digits, matching the HH:mm text the fields hold after OK.
			displayList.add(String.format("%02d:00", h));
			displayList.add(String.format("%02d:30", h));
		}
	}

	public AlertDialog medicinePicKDialog(final TextView t1, final TextView t2, final TextView t3, final TextView t4) {
		LinearLayout timePickerLayout = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.shs_reminder_time_picker, null);
		final NumberPicker[] pickers = {
				(NumberPicker) timePickerLayout.findViewById(R.id.reminder_time_picker1),
				(NumberPicker) timePickerLayout.findViewById(R.id.reminder_time_picker2),
				(NumberPicker) timePickerLayout.findViewById(R.id.reminder_time_picker3),
				(NumberPicker) timePickerLayout.findViewById(R.id.reminder_time_picker4) };
		final TextView[] targets = { t1, t2, t3, t4 };
		String[] disArr = displayList.toArray(new String[displayList.size()]);
		for (int i = 0; i < pickers.length; i++) {
			NumberPicker picker = pickers[i];
			// no keyboard input, only scrolling
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			picker.setMinValue(0);
			picker.setMaxValue(disArr.length - 1);
			picker.setDisplayedValues(disArr);
			// Starts at the time the field already holds, or at 不提醒.
			int current = displayList.indexOf(targets[i].getText().toString());
			// Text that is not in the list, such as an empty field, finds no index and starts the
			// picker at 0.
			picker.setValue(current < 0 ? 0 : current);
		}

		ad = new AlertDialog.Builder(this.activity)
				.setView(timePickerLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						for (int i = 0; i < pickers.length; i++) {
							int value = pickers[i].getValue();
							// Value 0 stores an empty field rather than the word, and a later
							// opening maps that back to 不提醒 through the missed indexOf.
							targets[i].setText(value == 0 ? "" : displayList.get(value));
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();
		// The dialog is already showing when it is returned.
		return ad;
	}
}
