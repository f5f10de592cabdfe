/*
 * Builds the body of an order submission: medicine lines as MedInfoInOrder entries, cart ids, and
 * the delivery, receiver, coupon, location and price fields. toJson emits drugstore_medicine_list
 * and cart_ids as JSON arrays, always present even when empty, followed by the scalar fields.
 * fromJson reads the same keys back and appends array entries to the existing lists.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "orderInsertRequest")
public class OrderAddRequest extends Model implements Serializable{

	private static final long serialVersionUID = 5320525518534966841L;

	/**
	 * One medicine line of an order: an id sent under the key drugstore_medicine_ids and a
	 * whole-number amount sent under medicine_amount.
	 */
	public static class MedInfoInOrder {
		String medId;
		int medicine_amount;

		public MedInfoInOrder() {

		}

		public MedInfoInOrder(String medId, int count) {
			this.medId = medId;
			this.medicine_amount = count;
		}

		/**
		 * The argument must be non-null; a missing id becomes an empty string, and a missing or
		 * non-numeric amount becomes 0.
		 */
		public void fromJson(JSONObject jObj) throws JSONException {
			this.medId = jObj.optString("drugstore_medicine_ids");
			this.medicine_amount = jObj.optInt("medicine_amount");
		}

		public JSONObject toJson() throws JSONException {
			JSONObject jObj = new JSONObject();
			jObj.put("drugstore_medicine_ids", this.medId);
			jObj.put("medicine_amount", this.medicine_amount);
			return jObj;
		}
	}

	@Column(name = "medicine_id")
	public ArrayList<String> medicine_id_list = new ArrayList<String>();
	@Column(name = "medicine_amount")
	public ArrayList<Integer> medicine_amount_list = new ArrayList<Integer>();
	@Column(name = "cart_ids")
	public ArrayList<String> cart_ids_list = new ArrayList<String>();
	/**
	 * Source of the drugstore_medicine_list array in toJson, and the list that fromJson appends
	 * to.
	 */
	public List<MedInfoInOrder> drugstore_medicine_list = new ArrayList<MedInfoInOrder>();
	
	/**
	 * Primitive, so it defaults to 0.0 and is always written by toJson, unlike the nullable
	 * fields.
	 */
	@Column(name = "deli_price")
	public double deli_price;
	@Column(name = "deli_time")
	public String deli_time;
	@Column(name = "user_ids")
	public String user_ids;
	@Column(name = "receiver_nm")
	public String receiver_nm;
	@Column(name = "receiver_add")
	public String receiver_add;
	@Column(name = "receiver_tel")
	public String receiver_tel;
	@Column(name = "coupon_id")
	public String coupon_id;
	@Column(name = "coupon_ids")
	public String coupon_ids;
	@Column(name = "coupon_dtl_ids")
	public String coupon_dtl_ids;
	/**
	 * Boxed so that an unknown position can be null; toJson then leaves the key out.
	 */
	@Column(name = "longitude")
	public Double longitude;
	@Column(name = "latitude")
	public Double latitude;
	@Column(name = "area_id")
	public String area_id;
	@Column(name = "deal_price")
	public String deal_price;
	@Column(name = "coupon_value")
	public String coupon_value;
	@Column(name = "final_price")
	public String final_price;
	@Column(name = "remark")
	public String remark;

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		JSONArray tmpJsonArray = new JSONArray();
		// A null or empty list still yields an empty array under drugstore_medicine_list, so the
		// key is always present.
		if (drugstore_medicine_list != null && !drugstore_medicine_list.isEmpty()) {
			for (MedInfoInOrder medInfo : drugstore_medicine_list) {
				tmpJsonArray.put(medInfo.toJson());
			}
		}
		_rootSubItemObject.put("drugstore_medicine_list", tmpJsonArray);
		JSONArray subArray3 = new JSONArray();
		// Cart ids are copied in list order under the key cart_ids, whose name differs from the
		// field cart_ids_list.
		for (int i = 0; i < cart_ids_list.size(); i++) {
			subArray3.put(cart_ids_list.get(i));
		}
		_rootSubItemObject.put("cart_ids", subArray3);
		_rootSubItemObject.put("deli_price", this.deli_price);
		_rootSubItemObject.put("deli_time", this.deli_time);
		_rootSubItemObject.put("user_ids", this.user_ids);
		_rootSubItemObject.put("receiver_nm", this.receiver_nm);
		_rootSubItemObject.put("receiver_add", this.receiver_add);
		_rootSubItemObject.put("receiver_tel", this.receiver_tel);
		_rootSubItemObject.put("coupon_id", this.coupon_id);
		_rootSubItemObject.put("coupon_ids", this.coupon_ids);
		_rootSubItemObject.put("coupon_dtl_ids", this.coupon_dtl_ids);
		_rootSubItemObject.put("longitude", this.longitude);
		_rootSubItemObject.put("latitude", this.latitude);
		_rootSubItemObject.put("area_id", this.area_id);
		_rootSubItemObject.put("deal_price", this.deal_price);
		_rootSubItemObject.put("coupon_value", this.coupon_value);
		_rootSubItemObject.put("final_price", this.final_price);
		_rootSubItemObject.put("remark", this.remark);

		return _rootSubItemObject;
	}

	/**
	 * Lists are appended to, not cleared, so calling fromJson twice on the same instance
	 * duplicates every medicine entry and cart id; for example, two medicine items parsed twice
	 * leave four.
	 */
	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			JSONArray tmpJsonArray = rootJSONObj.optJSONArray("drugstore_medicine_list");
			if (tmpJsonArray != null) {
				JSONObject subItemObject;
				for (int i = 0; i < tmpJsonArray.length(); i++) {
					// getJSONObject throws JSONException when an element is not an object, which
					// aborts the rest of the parse.
					subItemObject = tmpJsonArray.getJSONObject(i);
					MedInfoInOrder medInfo = new MedInfoInOrder();
					medInfo.fromJson(subItemObject);
					drugstore_medicine_list.add(medInfo);
				}
			}
			tmpJsonArray = rootJSONObj.optJSONArray("cart_ids");
			if (tmpJsonArray != null) {
				// cart ids are written as plain strings by toJson
				for (int i = 0; i < tmpJsonArray.length(); i++) {
					cart_ids_list.add(tmpJsonArray.getString(i));
				}
			}
			// A missing deli_price keeps the current value. Missing string keys become empty
			// strings.
			this.deli_price = rootJSONObj.optDouble("deli_price", this.deli_price);
			this.deli_time = rootJSONObj.optString("deli_time");
			this.user_ids = rootJSONObj.optString("user_ids");
			this.receiver_nm = rootJSONObj.optString("receiver_nm");
			this.receiver_add = rootJSONObj.optString("receiver_add");
			this.receiver_tel = rootJSONObj.optString("receiver_tel");
			this.coupon_id = rootJSONObj.optString("coupon_id");
			this.coupon_ids = rootJSONObj.optString("coupon_ids");
			this.coupon_dtl_ids = rootJSONObj.optString("coupon_dtl_ids");
			// Missing coordinates become null.
			this.longitude = optCoordinate(rootJSONObj, "longitude");
			this.latitude = optCoordinate(rootJSONObj, "latitude");
			this.area_id = rootJSONObj.optString("area_id");
			this.deal_price = rootJSONObj.optString("deal_price");
			this.coupon_value = rootJSONObj.optString("coupon_value");
			this.final_price = rootJSONObj.optString("final_price");
			this.remark = rootJSONObj.optString("remark");
		}
	}

	/**
	 * optDouble returns NaN when the key is absent or its value cannot be read as a number, and
	 * this maps NaN to null; for example, {"latitude": 31.2} gives 31.2 and {} gives null, so a
	 * later toJson leaves the key out again.
	 */
	private static Double optCoordinate(JSONObject jObj, String key) {
		double value = jObj.optDouble(key);
		return Double.isNaN(value) ? null : Double.valueOf(value);
	}
}
