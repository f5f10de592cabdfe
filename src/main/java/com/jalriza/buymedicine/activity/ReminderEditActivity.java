/*
 * Builds or edits a medication reminder from up to four dose times, a chosen medicine and a short
 * comment, and returns it to the caller as a REMINDER under the "add_reminder" extra. An existing
 * reminder passed in the "data" extra prefills the views. Tapping the time row opens a picker over
 * the four time TextViews. Tapping the medicine row asks ReminderModel for a list, and
 * OnMessageResponse then opens a picker over the id and name TextViews. Saving reads every value
 * back out of those views, and data only supplies the ids of an edited reminder.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.component.YkhReminderMedicinePicker;
import com.jalriza.buymedicine.component.YkhTimePicker;
import com.jalriza.buymedicine.model.ReminderModel;
import com.jalriza.buymedicine.protocol.table.REMINDER;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderEditActivity extends BaseActivity implements View.OnClickListener,BusinessResponse{
	private TextView title;
    private ImageView back;
    private TextView submit;
    private LinearLayout reminder_cycle_linear;
    private LinearLayout reminder_medicine_nm_linear;
    /**
     * Per-day frequency labels, picked by getCycleCnt at index count minus one: one filled slot
     * gives the first entry, four give the last.
     */
    private String[] cycleArr={"每日一次","每日二次","每日三次","每日四次"};
    private TextView reminder_edit_cycle1;
    private TextView reminder_edit_cycle2;
    private TextView reminder_edit_cycle3;
    private TextView reminder_edit_cycle4;
    private TextView reminder_edit_medicine_ids;
    private TextView reminder_edit_medicine_nm;
    private EditText reminder_edit_comment;
    
	private ReminderModel reminderModel;
	private REMINDER data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_reminder_edit);
		reminderModel = new ReminderModel(ReminderEditActivity.this);
		reminderModel.addResponseListener(ReminderEditActivity.this);
		// The views written here are assigned in setViewBody, so they must already be set once
		// setContentView returns; a null extra means a new reminder and leaves every field empty.
		data = (REMINDER) getIntent().getSerializableExtra("data");
		if(data !=null){
			reminder_edit_cycle1.setText(data.first_time);
			reminder_edit_cycle2.setText(data.second_time);
			reminder_edit_cycle3.setText(data.third_time);
			reminder_edit_cycle4.setText(data.forth_time);
			reminder_edit_medicine_nm.setText(data.medicine_nm);
			reminder_edit_medicine_ids.setText(data.medicine_ids);
			reminder_edit_comment.setText(data.comment);
		}
	}
	@Override
	protected void setViewHeader() {
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getResources().getString(R.string.reminder_edit_title));
	    back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
		
		submit = (TextView) findViewById(R.id.top_view_btn);
		submit.setVisibility(View.VISIBLE);
		submit.setText("保存");
		submit.setOnClickListener(this);
	}

	@Override
	protected void setViewBody() {
		reminder_edit_cycle1 = (TextView) findViewById(R.id.reminder_edit_cycle1);
		reminder_edit_cycle2 = (TextView) findViewById(R.id.reminder_edit_cycle2);
		reminder_edit_cycle3 = (TextView) findViewById(R.id.reminder_edit_cycle3);
		reminder_edit_cycle4 = (TextView) findViewById(R.id.reminder_edit_cycle4);
		reminder_edit_medicine_ids = (TextView) findViewById(R.id.reminder_edit_medicine_ids);
		reminder_edit_medicine_nm = (TextView) findViewById(R.id.reminder_edit_medicine_nm);
		
		reminder_edit_comment = (EditText) findViewById(R.id.reminder_edit_comment);
		reminder_edit_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Keeps the comment to at most two lines: when an edit pushes it past that, one
				// character is dropped and the text is set again. With a collapsed cursor strictly
				// inside the text, the character just before the cursor goes (cursor 5 in a
				// 10-character string removes index 4); otherwise, including a cursor at the end,
				// the last character goes. setText fires this watcher again, so trimming repeats
				// until the line count is two or less, and the cursor is then moved to the end.
				if(reminder_edit_comment.getLineCount()>2){
					String str=s.toString();
					int cursorStart = reminder_edit_comment.getSelectionStart();    
					int cursorEnd = reminder_edit_comment.getSelectionEnd();    
					if(cursorStart==cursorEnd && cursorStart<str.length() && cursorStart>=1){
						str = str.substring(0, cursorStart-1)+str.substring(cursorStart);
					}else{
						str=str.substring(0, s.length()-1);
					}
					
					reminder_edit_comment.setText(str);    
					reminder_edit_comment.setSelection(reminder_edit_comment.getText().length()); 
				}
			}
		});
		
		reminder_cycle_linear=(LinearLayout) findViewById(R.id.reminder_cycle_linear);
		reminder_cycle_linear.setOnClickListener(this);
		reminder_medicine_nm_linear=(LinearLayout) findViewById(R.id.reminder_medicine_nm_linear);
		reminder_medicine_nm_linear.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		REMINDER addInfo;
		switch (v.getId()) {
			case R.id.top_view_back:
				finish();
				break;
				
			case R.id.reminder_cycle_linear:
				// The picker receives all four slot views; save later reads the times back from
				// those views, not from any field.
				YkhTimePicker reminder=new YkhTimePicker(ReminderEditActivity.this);
				reminder.medicinePicKDialog(reminder_edit_cycle1, reminder_edit_cycle2, reminder_edit_cycle3, reminder_edit_cycle4);
				break;
				
			case R.id.reminder_medicine_nm_linear:
				// Only sends the request; the picker opens later in OnMessageResponse when the
				// list arrives.
				reminderModel.list();
				break;		
			case R.id.top_view_btn:
				CloseKeyBoard();
				// At least one time slot and both the medicine id and name are required; each
				// failure shows a message and keeps the screen open.
				if(YkhStringUtils.isEmpty(reminder_edit_cycle1.getText().toString())
						&& (YkhStringUtils.isEmpty(reminder_edit_cycle2.getText().toString()))
						&& (YkhStringUtils.isEmpty(reminder_edit_cycle3.getText().toString()))
						&& (YkhStringUtils.isEmpty(reminder_edit_cycle4.getText().toString()))){
					YkhUtils.showMsgCenter(ReminderEditActivity.this, getResources().getString(R.string.reminder_err_no_cycle));
				}else if(YkhStringUtils.isEmpty(reminder_edit_medicine_ids.getText().toString())
						||(YkhStringUtils.isEmpty(reminder_edit_medicine_nm.getText().toString()))){
					YkhUtils.showMsgCenter(ReminderEditActivity.this, getResources().getString(R.string.reminder_err_no_medicine));
				}else{
					addInfo=new REMINDER();
					// Only an edited reminder with non-empty ids passes them on; a new reminder
					// leaves ids unset.
					if (data !=null && YkhStringUtils.isNotEmpty(data.ids))
					{
						addInfo.ids=data.ids;
					}
					addInfo.medicine_ids=reminder_edit_medicine_ids.getText().toString();
					addInfo.medicine_nm=reminder_edit_medicine_nm.getText().toString();
					addInfo.first_time=reminder_edit_cycle1.getText().toString();
					addInfo.second_time=reminder_edit_cycle2.getText().toString();
					addInfo.third_time=reminder_edit_cycle3.getText().toString();
					addInfo.forth_time=reminder_edit_cycle4.getText().toString();
					// Returned reminders are always switched on, whatever open_flag the edited one
					// had.
					addInfo.open_flag=true;
					addInfo.comment=reminder_edit_comment.getText().toString();
					
					addInfo.cycle_cnt=getCycleCnt(addInfo.first_time,addInfo.second_time,addInfo.third_time,addInfo.forth_time);
					
					Intent it = new Intent();
					it.putExtra("add_reminder", addInfo);
					setResult(RESULT_OK, it);
					
					finish();
				}
				break;
		}
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Reacts only to a successful medicine-list response, so a failed one shows nothing; an
		// empty list gives a message instead of an empty picker.
		if(url.endsWith("/order/finishedOrderMedicineList") && reminderModel.responseStatus.succeed==1)
        {
			if (reminderModel.list.size()==0){
				YkhUtils.showMsgCenter(ReminderEditActivity.this, getResources().getString(R.string.reminder_err_medicine_zero));
			}else{
				YkhReminderMedicinePicker medicinePicker=new YkhReminderMedicinePicker(ReminderEditActivity.this,reminderModel.list);
				medicinePicker.medicinePicKDialog(reminder_edit_medicine_ids, reminder_edit_medicine_nm);
			}
        }		
	}
	/**
	 * 收起键盘
	 * **/
	private void CloseKeyBoard()
	{
		reminder_edit_comment.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(reminder_edit_comment.getWindowToken(), 0);
	}
	
	/**
	 * Counts the non-empty slots and maps the count to a cycleArr label; for example, first and
	 * third set gives 2 and so the second label. The save branch calls this only after rejecting
	 * the case where all four slot texts are empty.
	 */
	private String getCycleCnt(String first,String second,String third,String forth){
		int cnt=0;
		if(YkhStringUtils.isNotEmpty(first)){
			cnt++;
		}
		if(YkhStringUtils.isNotEmpty(second)){
			cnt++;
		}
		if(YkhStringUtils.isNotEmpty(third)){
			cnt++;
		}
		if(YkhStringUtils.isNotEmpty(forth)){
			cnt++;
		}
		return cycleArr[cnt-1];
	}
}
