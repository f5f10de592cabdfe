/*
 * Carries user, message and id values with an optional paging block for a message request.
 * fromJson fills all four strings (empty when absent) and builds pagination only when the input
 * has one; toJson writes the strings, plus pagination when it is set.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "messageCenterRequest")
public class MessageCenterRequest extends Model {

	@Column(name = "user_ids")
	public String user_ids;

	@Column(name = "ids")
	public String ids;

	@Column(name = "message_ids")
	public String message_ids;
	
	@Column(name = "uid")
	public String uid;

	public PAGINATION pagination;

	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			this.message_ids = rootJSONObj.optString("message_ids");
			this.ids = rootJSONObj.optString("ids");
			this.uid = rootJSONObj.optString("uid");
			this.user_ids = rootJSONObj.optString("user_ids");
			JSONObject paginationJson = rootJSONObj.optJSONObject("pagination");
			// If pagination already exists and the input lacks a pagination object, the existing
			// instance is still called with null, so the outcome depends on PAGINATION.fromJson.
			if (this.pagination == null && paginationJson != null) {
				this.pagination = new PAGINATION();
			}
			if (this.pagination != null) {
				this.pagination.fromJson(paginationJson);
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("user_ids", this.user_ids);
		_rootSubItemObject.put("ids", this.ids);
		_rootSubItemObject.put("message_ids", this.message_ids);
		_rootSubItemObject.put("uid", this.uid);
		if (pagination != null) {
			_rootSubItemObject.put("pagination", this.pagination.toJson());
		}
		return _rootSubItemObject;
	}
}
