/*
 * Fetches the medicines from the user's finished orders and keeps them in list. list() builds a
 * request holding the user ids stored in the "userInfo" preferences and sends it as one "json"
 * form field to /order/finishedOrderMedicineList while a progress dialog shows. The callback
 * parses the reply into responseStatus and list, then calls OnMessageResponse, so code run from
 * that call already sees the new values.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.ReminderRequest;
import com.jalriza.buymedicine.protocol.table.REMINDER;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成订单里买过的药品，供设置用药提醒时选择
 */
public class ReminderModel extends BaseModel {

	public STATUS responseStatus;
	public List<REMINDER> list = new ArrayList<REMINDER>();

	public ReminderModel(Context context) {
		super(context);
	}

	public void list() {
		ReminderRequest request = new ReminderRequest();
		// The ids are read each time list() runs, so a change to the stored value applies to the
		// next request.
		request.user_ids = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("ids", "");
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				ReminderModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						if (responseStatus.succeed == 1) {
							// Items go into a new list that is assigned only after the loop, so a
							// JSONException on a bad element leaves the previous list in place and
							// OnMessageResponse is not called.
							List<REMINDER> reminders = new ArrayList<REMINDER>();
							JSONArray array = jo.optJSONArray("data");
							for (int i = 0; array != null && i < array.length(); i++) {
								REMINDER reminder = new REMINDER();
								reminder.fromJson(array.getJSONObject(i));
								reminders.add(reminder);
							}
							list = reminders;
						}
						// Runs for any non-null reply, including one whose succeed is not 1; in
						// that case list keeps its earlier contents.
						ReminderModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url("/order/finishedOrderMedicineList").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
