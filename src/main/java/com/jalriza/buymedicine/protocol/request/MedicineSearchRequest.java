/*
 * Collects medicine search criteria (keyword, category, generic name, disease and symptom ids,
 * user) with an optional paging block, and converts them to and from JSON using the field names as
 * keys. Only keyword is tagged as a column, under the name key_word, while its JSON key stays
 * keyword.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "medicineSearchRequest")
public class MedicineSearchRequest extends Model {

	@Column(name = "key_word")
	public String keyword; // 主要搜索词
	public String categoryId; // 分类搜索决定键
	public String generic_nm;
	public String disease_ids;
	public String symptom_ids;
	public String user_ids;
	public PAGINATION pagination;

	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			keyword = rootJSONObj.optString("keyword");
			categoryId = rootJSONObj.optString("categoryId");
			generic_nm = rootJSONObj.optString("generic_nm");
			disease_ids = rootJSONObj.optString("disease_ids");
			symptom_ids = rootJSONObj.optString("symptom_ids");
			user_ids = rootJSONObj.optString("user_ids");
			JSONObject paginationJSONObj = rootJSONObj.optJSONObject("pagination");
			// An input without a pagination object leaves any existing pagination untouched
			// instead of passing null into it; an instance is created only when one is needed.
			if (paginationJSONObj != null) {
				if (pagination == null) {
					pagination = new PAGINATION();
				}
				pagination.fromJson(paginationJSONObj);
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("keyword", this.keyword);
		_rootSubItemObject.put("categoryId", this.categoryId);
		_rootSubItemObject.put("generic_nm", this.generic_nm);
		_rootSubItemObject.put("disease_ids", this.disease_ids);
		_rootSubItemObject.put("symptom_ids", this.symptom_ids);
		_rootSubItemObject.put("user_ids", this.user_ids);
		// Without a pagination object, the key is omitted entirely.
		if (pagination != null) {
			_rootSubItemObject.put("pagination", this.pagination.toJson());
		}
		return _rootSubItemObject;
	}
}
