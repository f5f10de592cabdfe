/*
 * Describes one medicine listing as an ActiveAndroid row, filled from a server JSON object and
 * written back out in a shape fromJson can read again. fromJson flattens the nested shop and alert
 * objects into columns, turns 0/1 flags into booleans and turns prices into strings, and toJson
 * reverses these steps. The image fields, ids and otc_type have no column annotation, so they
 * travel only through JSON, not the table. fromJson appends to large_images, so calling it twice
 * on one object duplicates the pictures.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "MEDICINE")
public class MEDICINE extends Model {

	/**
	 * These are the values of medicine_type; a payload without medicine_type reads as 0, which is
	 * MD_TYPE_OTC.
	 */
	public static final int MD_TYPE_OTC = 0;
	public static final int MD_TYPE_CHUFANG = 1;

	@Column(name = "limitNum")
	public int limitNum = 1;

	@Column(name = "goodsStatus")
	public boolean goodsStatus;

	@Column(name = "isMHJ")
	public boolean isMHJ = false;

	@Column(name = "isTG")
	public boolean isTG = false;

	@Column(name = "oldPrice")
	public String oldPrice;

	// 商品批准文号
	@Column(name = "approval_no")
	public String approval_no;

	@Column(name = "medi_ids")
	public String medi_ids;

	// 医药机构中心ID
	@Column(name = "store_medi_ids", unique = true)
	public String store_medi_ids;

	@Column(name = "barcode")
	public String barcode;

	// 药品名称
	@Column(name = "trade_nm")
	public String trade_nm;

	// 通用名
	@Column(name = "generic_nm")
	public String generic_nm;

	// 通用名名拼音简称
	@Column(name = "code_dtl_nm")
	@Deprecated
	public String code_dtl_nm;

	@Column(name = "medicine_maker")
	public String medicine_maker;

	// 包装
	@Column(name = "pack")
	public String packing;

	// 药品类型
	@Column(name = "medicine_type")
	public int medicine_type = MD_TYPE_OTC;

	@Column(name = "dosage_type")
	public String dosage_type;

	@Column(name = "composition")
	public String composition;

	@Column(name = "indications")
	public String indications;

	@Column(name = "dosage")
	public String dosage;

	@Column(name = "instructions")
	public String instructions;

	@Column(name = "reference_price")
	public String reference_price;

	@Column(name = "status")
	public String status;

	@Column(name = "history_pic")
	public String history_pic;

	/**
	 * None of these is a table column. The two single pictures are filled in place by
	 * MEDICINE_PIC.fromJson and keep their empty defaults when the payload lacks them, while
	 * large_images collects the pics array.
	 */
	public MEDICINE_PIC small_image = new MEDICINE_PIC();
	public MEDICINE_PIC middle_image = new MEDICINE_PIC();
	public List<MEDICINE_PIC> large_images = new ArrayList<MEDICINE_PIC>();

	@Column(name = "pic")
	public String thumb;

	@Column(name = "alert_msg")
	public String alert_msg;

	@Column(name = "alert_url")
	public String alert_url;

	@Column(name = "alert_urlmsg")
	public String alert_urlmsg;

	@Column(name = "shop_dist")
	public String shop_dist;

	@Column(name = "shop_nm")
	public String shop_nm;

	@Column(name = "shop_phone")
	public String shop_phone;

	@Column(name = "shop_time")
	public String shop_time;

	@Column(name = "is_hd")
	public boolean is_hd = false;

	public String ids;

	public String otc_type;

	public MEDICINE() {
	}

	public void fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}

		medi_ids = json.optString("medi_ids");
		store_medi_ids = json.optString("store_medi_ids");

		barcode = json.optString("barcode");
		trade_nm = json.optString("trade_nm");
		generic_nm = json.optString("generic_nm");
		code_dtl_nm = json.optString("code_dtl_nm");

		medicine_maker = json.optString("medicine_maker");
		packing = json.optString("pack");
		medicine_type = json.optInt("medicine_type");
		dosage_type = json.optString("dosage_type");
		composition = json.optString("composition");
		indications = json.optString("indications");
		dosage = json.optString("dosage");
		approval_no = json.optString("approval_no");
		instructions = json.optString("instructions");
		// An absent or null price becomes "". Otherwise optDouble parses it and string
		// concatenation formats it, so 12.5 gives "12.5", 12 gives "12.0" and a non-numeric value
		// gives "NaN".
		reference_price = json.isNull("reference_price") ? "" : "" + json.optDouble("reference_price");
		status = json.optString("status");

		small_image.fromJson(json.optJSONObject("small_image"));
		middle_image.fromJson(json.optJSONObject("middle_image"));

		// Only the pic key of each entry is kept, as pic_address; getJSONObject throws
		// JSONException if an entry is not an object.
		JSONArray array = json.optJSONArray("pics");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				String pic_address = item.optString("pic");
				MEDICINE_PIC child = new MEDICINE_PIC();
				child.pic_address = pic_address;
				large_images.add(child);
			}
		}
		// oldPrice is formatted by the same rule as reference_price.
		oldPrice = json.isNull("oldPrice") ? "" : "" + json.optDouble("oldPrice");
		// Only the value 1 counts as true; 0, 2 or a missing key all give false. goodsstatus and
		// is_hd below follow the same rule.
		isMHJ = json.optInt("is_mhj") == 1 ? true : false;
		isTG = json.optInt("is_tg") == 1 ? true : false;
		thumb = json.optString("pic");
		// 限购数量如果<=1，则取1做为返回值
		limitNum = json.optInt("limitNum");
		// For example, a missing key reads as 0 and becomes 1, while 5 stays 5.
		limitNum = Math.max(limitNum, 1);
		goodsStatus = json.optInt("goodsstatus") == 1 ? true : false;

		// Shop and alert fields are overwritten only when their nested object is present;
		// otherwise they keep their earlier values.
		JSONObject shopobj = json.optJSONObject("shop");
		if (shopobj != null) {
			shop_nm = shopobj.optString("nm");
			shop_dist = shopobj.optString("dist");
			shop_time = shopobj.optString("time");
			shop_phone = shopobj.optString("phone");
		}
		JSONObject alertobj = json.optJSONObject("alert");
		if (alertobj != null) {
			alert_msg = alertobj.optString("msg");
			alert_url = alertobj.optString("url");
			alert_urlmsg = alertobj.optString("urlmsg");
		}
		is_hd = json.optInt("is_hd") == 1 ? true : false;
		ids = json.optString("ids");
		otc_type = json.optString("otc_type");
	}

	/**
	 * Builds the JSON form with the same keys fromJson reads, including the nested shop, alert,
	 * small_image and middle_image objects and the pics array. Null string fields are left out,
	 * since org.json's put drops a key whose value is null. code_dtl_nm and history_pic are not
	 * written.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();

		localItemObject.put("medi_ids", medi_ids);
		localItemObject.put("barcode", barcode);
		localItemObject.put("store_medi_ids", store_medi_ids);
		localItemObject.put("ids", ids);
		localItemObject.put("otc_type", otc_type);
		localItemObject.put("trade_nm", trade_nm);
		localItemObject.put("generic_nm", generic_nm);
		localItemObject.put("medicine_maker", medicine_maker);
		localItemObject.put("pack", packing);
		localItemObject.put("medicine_type", medicine_type);
		localItemObject.put("dosage_type", dosage_type);
		localItemObject.put("composition", composition);
		localItemObject.put("indications", indications);
		localItemObject.put("dosage", dosage);
		localItemObject.put("approval_no", approval_no);
		localItemObject.put("instructions", instructions);
		localItemObject.put("reference_price", YkhStringUtils.toDouble(reference_price));
		localItemObject.put("status", status);

		if (small_image != null) {
			localItemObject.put("small_image", small_image.toJson());
		}
		if (middle_image != null) {
			localItemObject.put("middle_image", middle_image.toJson());
		}

		if (large_images != null) {
			JSONArray itemJSONArray = new JSONArray();
			for (int i = 0; i < large_images.size(); i++) {
				JSONObject itemObj = new JSONObject();
				itemObj.put("pic", large_images.get(i).pic_address);
				itemJSONArray.put(itemObj);
			}
			localItemObject.put("pics", itemJSONArray);
		}
		localItemObject.put("oldPrice", YkhStringUtils.toDouble(oldPrice));
		// Booleans are written as 1 or 0, the values fromJson tests for.
		localItemObject.put("is_mhj", isMHJ ? 1 : 0);
		localItemObject.put("is_tg", isTG ? 1 : 0);
		localItemObject.put("is_hd", is_hd ? 1 : 0);
		localItemObject.put("pic", thumb);
		localItemObject.put("limitNum", limitNum);
		localItemObject.put("goodsstatus", goodsStatus ? 1 : 0);

		// The shop and alert objects are always written, even when every field is null, in which
		// case they are empty.
		JSONObject shopObj = new JSONObject();
		shopObj.put("nm", shop_nm);
		shopObj.put("dist", shop_dist);
		shopObj.put("time", shop_time);
		shopObj.put("phone", shop_phone);
		localItemObject.put("shop", shopObj);

		JSONObject alertObj = new JSONObject();
		alertObj.put("msg", alert_msg);
		alertObj.put("urlmsg", alert_urlmsg);
		alertObj.put("url", alert_url);
		localItemObject.put("alert", alertObj);
		return localItemObject;
	}
}
