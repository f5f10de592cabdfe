/*
 * Carries push registration ids: the user id plus the Baidu user and channel ids.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class BDPushRequest extends Model {

	public String bdUserId;
	public String bdChannelId;
	public String userId;
	


	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		bdUserId = jsonObject.optString("bdUserId");
		bdChannelId = jsonObject.optString("bdChannelId");
		userId = jsonObject.optString("userId");
	}

	public JSONObject toJson() throws JSONException {

		JSONObject itemObject = new JSONObject();

		// Keys here are ids, baidu_id and baidu_channel_id, while fromJson reads the field names,
		// so feeding this output to fromJson leaves all three fields empty.
		itemObject.put("ids", userId);
		itemObject.put("baidu_id", bdUserId);
		itemObject.put("baidu_channel_id", bdChannelId);
		

		return itemObject;
	}
}
