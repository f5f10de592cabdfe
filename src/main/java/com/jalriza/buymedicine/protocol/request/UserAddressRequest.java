/*
 * Models a delivery address request that can be copied from a stored USER_ADDRESS, parsed from
 * JSON, and written back to JSON with or without the clear_cart flag. toJsonWithClearCart builds
 * on toJson and adds one key, so any key added to toJson also appears in its output.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "userAddressRequest")
public class UserAddressRequest extends Model {

	@Column(name = "ids")
	public String ids;

	@Column(name = "user_ids")
	public String user_ids;

	@Column(name = "default_flag")
	public String default_flag;
	@Column(name = "deli_city")
	public String deli_city;
	@Column(name = "deli_area")
	public String deli_area;
	@Column(name = "deli_add")
	public String deli_add;
	@Column(name = "deli_nm")	//收件人姓名
	public String deli_nm;
	@Column(name = "telephone")
	public String telephone;
	@Column(name = "deli_city_nm")	//收货地址
	public String deli_city_nm;
	@Column(name = "deli_add_detail")	//具体收货地址
	public String deli_add_detail;

	/**
	 * Persisted under the column med_store_id, but exchanged in JSON under the key
	 * storemedicineids.
	 */
	@Column(name = "med_store_id")
	public String storemedicineids;

	/**
	 * 只由 toJsonWithClearCart 输出，toJson 不包含
	 */
	public int clear_cart;

	/**
	 * 经度
	 */
	@Column(name = "longitude")
	public String longitude;
	/**
	 * 纬度
	 */
	@Column(name = "latitude")
	public String latitude;

	public UserAddressRequest() {
	}

	/**
	 * Copies the address fields from addrs, which must not be null, but not default_flag,
	 * storemedicineids or clear_cart, which keep null, null and 0; the coordinates are turned into
	 * strings through YkhStringUtils.
	 */
	public UserAddressRequest(USER_ADDRESS addrs) {
		ids = addrs.ids;
		user_ids = addrs.user_ids;
		deli_city = addrs.deli_city;
		deli_area = addrs.deli_area;
		deli_city_nm = addrs.deli_city_nm;
		deli_add = addrs.deli_add;
		deli_add_detail = addrs.deli_add_detail;
		deli_nm = addrs.deli_nm;
		telephone = addrs.telephone;
		longitude = YkhStringUtils.toString(addrs.longitude);
		latitude = YkhStringUtils.toString(addrs.latitude);
	}

	/**
	 * Missing string keys become empty strings and a missing clear_cart becomes 0; unlike toJson,
	 * this does read clear_cart.
	 */
	public void fromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			ids = obj.optString("ids");
			user_ids = obj.optString("user_ids");
			default_flag = obj.optString("default_flag");
			deli_city = obj.optString("deli_city");
			deli_area = obj.optString("deli_area");
			deli_city_nm = obj.optString("deli_city_nm");
			deli_add = obj.optString("deli_add");
			deli_add_detail = obj.optString("deli_add_detail");
			deli_nm = obj.optString("deli_nm");
			telephone = obj.optString("telephone");
			longitude = obj.optString("longitude");
			latitude = obj.optString("latitude");
			clear_cart = obj.optInt("clear_cart");
			storemedicineids = obj.optString("storemedicineids");
		}
	}

	/**
	 * org.json drops a key whose value is null, so fields never set, such as default_flag after
	 * the USER_ADDRESS constructor, are left out.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("ids", ids);
		o.put("user_ids", user_ids);
		o.put("default_flag", default_flag);
		o.put("deli_city", deli_city);
		o.put("deli_area", deli_area);
		o.put("deli_add", deli_add);
		o.put("deli_add_detail", deli_add_detail);
		o.put("deli_nm", deli_nm);
		o.put("telephone", telephone);
		o.put("longitude", longitude);
		o.put("latitude", latitude);
		o.put("deli_city_nm", deli_city_nm);
		o.put("storemedicineids", storemedicineids);
		return o;
	}

	/**
	 * clear_cart is an int, so it is always written here, for example 0 when never set.
	 */
	public JSONObject toJsonWithClearCart() throws JSONException {
		JSONObject o = toJson();
		o.put("clear_cart", clear_cart);
		return o;
	}
}
