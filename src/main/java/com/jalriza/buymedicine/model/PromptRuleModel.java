/*
 * Fetches prompt rules from the server and keeps the last successful result in public fields.
 * getRules fills a PromptRuleRequest, serializes it into one "json" form parameter and hands an
 * asynchronous callback to aq. The callback parses the reply into data and responseStatus, then
 * notifies listeners through OnMessageResponse.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.protocol.ApiInterface;
import com.jalriza.buymedicine.protocol.request.PromptRuleRequest;
import com.jalriza.buymedicine.protocol.response.PromptRuleResponse;
import com.jalriza.buymedicine.protocol.table.PROMPT_RULE;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptRuleModel extends BaseModel {

	/**
	 * Starts empty and is replaced as a whole, never appended to, and only when a reply reports
	 * succeed == 1.
	 */
	public List<PROMPT_RULE> data = new ArrayList<PROMPT_RULE>();
	public STATUS responseStatus;

	public PromptRuleModel(Context context) {
		super(context);
	}

	public void getRules(String medicine_type,String isMHJ,String isTG,String isPage) {

		PromptRuleRequest request = new PromptRuleRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {

				PromptRuleModel.this.callback(url, jo, status);

				try {
					PromptRuleResponse response = new PromptRuleResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						if (response.status.succeed == 1) {
							data = response.data;
						}
						// Listeners are notified only for a non-null reply; a JSONException while
						// parsing skips the notification.
						PromptRuleModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		request.medicine_type = medicine_type;
		request.is_mhj=isMHJ;
		request.is_tg=isTG;
		request.isPage=isPage;
		Map<String, String> params = new HashMap<String, String>();
		try {
			// If serialization fails, the request is still sent, just without the json parameter.
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		cb.url(ApiInterface.PROMPT_RULE).type(JSONObject.class).params(params);
		
		aq.ajax(cb);
	}
}
