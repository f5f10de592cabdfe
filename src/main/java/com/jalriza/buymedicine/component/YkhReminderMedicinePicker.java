/*
 * Lets the user pick one medicine from a reminder list, using a dialog with a scrolling picker.
 * The constructor copies each entry's ids and name into two parallel lists that share the same
 * index. medicinePicKDialog builds and shows the dialog and tracks the picker's value in position.
 * On confirm it writes the chosen entry into two text views supplied by the caller.
 */
package com.jalriza.buymedicine.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.REMINDER;

import java.util.ArrayList;
import java.util.List;

public class YkhReminderMedicinePicker{

	private Activity activity;
	private NumberPicker medicinePickier;
	private int position;
	/**
	 * Holds copies that carry only medicine_ids and medicine_nm. Index i here matches index i in
	 * displayList and picker value i.
	 */
	List<REMINDER> medicineList = new ArrayList<REMINDER>();
	List<String> displayList = new ArrayList<String>();
	private AlertDialog ad;
	public YkhReminderMedicinePicker(Activity aty, List<REMINDER> l){
		this.activity = aty;
		for(int i=0; i<l.size(); i++){
			REMINDER medicine = new REMINDER();
			medicine.medicine_ids = l.get(i).medicine_ids;
			medicine.medicine_nm = l.get(i).medicine_nm;
			medicineList.add(medicine);
			displayList.add(medicine.medicine_nm);
		}
	}
	
	   public AlertDialog medicinePicKDialog(final TextView ids, final TextView nm) {
	        LinearLayout medicinePickerLayout 
	            = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.shs_reminder_medicine_picker, null);
	        medicinePickier = (NumberPicker) medicinePickerLayout.findViewById(R.id.reminder_medicine_picker);
	        //disable the keyboard input 
	        medicinePickier.getChildAt(0).setFocusable(false); 
	        medicinePickier.setMinValue(0);
	        // The range runs from 0 to size minus 1 and uses the names as labels, so a picker
	        // value is a list index. For example, three medicines give the values 0, 1 and 2.
	        medicinePickier.setMaxValue(displayList.size() - 1);
	        String[] disArr = new String[displayList.size()];
	        String[] disArr1 = displayList.toArray(disArr);
	        medicinePickier.setDisplayedValues(disArr1);
	        // Reset each time the dialog is built, so confirming without scrolling picks the first
	        // entry.
	        position = 0;

	        medicinePickier.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
	            @Override
	            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	    	    	position = newVal;
	            }
	        });

	        ad = new AlertDialog.Builder(this.activity)
	            .setView(medicinePickerLayout)
	            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	// Confirm copies the selected entry's ids into ids and its name into nm;
	                	// cancel leaves both unchanged.
	                	REMINDER medicine = medicineList.get(position);
	                	ids.setText(medicine.medicine_ids);
	                	nm.setText(medicine.medicine_nm);
	                }
	            })
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {}
	            })
	            .show();
			// The dialog is already showing when it is returned, because show() was called on the
			// builder.
			return ad;
	   }
	
}
