/*
 * Parses a paged consumption-record reply into a status, a list of CONSUME items and paging info;
 * a null object leaves every field as it was.
 */
package com.jalriza.buymedicine.model;

import com.external.activeandroid.Model;
import com.jalriza.buymedicine.protocol.PAGINATED;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录的回复：{"status", "data": [CONSUME], "paginated"}
 */
public class ConsumeResponseModel extends Model {

	public STATUS status;
	public PAGINATED paginated;
	public List<CONSUME> data = new ArrayList<CONSUME>();

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		status = new STATUS();
		status.fromJson(jsonObject.optJSONObject("status"));
		JSONArray array = jsonObject.optJSONArray("data");
		// Items are appended to data, so parsing twice into one instance doubles the list; a
		// missing array adds nothing.
		for (int i = 0; array != null && i < array.length(); i++) {
			CONSUME consume = new CONSUME();
			consume.fromJson(array.getJSONObject(i));
			data.add(consume);
		}
		paginated = new PAGINATED();
		paginated.fromJson(jsonObject.optJSONObject("paginated"));
	}
}
