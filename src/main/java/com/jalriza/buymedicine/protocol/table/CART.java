/*
 * Represents one medicine line in a user's cart, kept in the CART table and exchanged with the
 * server as JSON. fromJson stores the price as text and raises the limit to at least one. toJson
 * writes the price back as a number and is_hd as 0 or 1. copy duplicates the fields one by one,
 * equality and hashing rest on ids alone, and isArrive and inStore derive availability from status
 * and goodsstatus.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "CART")
public class CART extends Model implements Serializable{

	private static final long serialVersionUID = 646743859960307539L;

    @Column(name = "ids")
    public String ids;
    
	@Column(name = "user_ids")
	public String user_ids;

	@Column(name = "medi_ids")
	public String medi_ids;
	
    /**
     * This field is stored in column medicine_ids, and toJson writes it under "medicine_ids".
     * fromJson reads it from "store_medi_ids", so the two JSON shapes use different keys for it.
     */
    @Column(name = "medicine_ids")
    public String store_medi_ids;
    
	@Column(name = "barcode")
	public String barcode;
	
	@Column(name = "medicine_qty")
	public int medicine_qty;	
	
	@Column(name = "trade_nm")
	public String trade_nm;
	
	@Column(name = "generic_nm")
	public String generic_nm;
	
	@Column(name = "medicine_maker")
	public String medicine_maker;
	
	/**
	 * Read from and written to the JSON key "package", not the field name.
	 */
	@Column(name = "packing")
	public String packing;
	
	@Column(name = "medicine_type")
	public String medicine_type;
	
	@Column(name = "code_dtl_nm")
	public String code_dtl_nm;
	
	@Column(name = "dosage_type")
	public String dosage_type;
	
	@Column(name = "composition")
	public String composition;  //成份
	
	@Column(name = "indications")
	public String indications;
	
	@Column(name = "dosage")
	public String dosage;
	
	@Column(name = "approval_no")
	public String approval_no;
	
	@Column(name = "instructions")
	public String instructions;
	
	@Column(name = "reference_price")
	public String reference_price;
	
	@Column(name = "status")
	public String status;
	
	/**
	 * The default "1" holds only for carts built in code. fromJson replaces it with the server
	 * value, or with an empty string when the key is absent, which inStore counts as not in store.
	 */
	@Column(name = "goodsstatus")
	public String goodsstatus = "1";//0，异常 1，正常
	/**
	 * Kept at 1 or more, both by this default and by the clamp in fromJson.
	 */
	@Column(name = "limitNum")
	public int limitNum = 1;
	
	@Column(name = "is_hd")
	public boolean is_hd = false;

	@Column(name = "drugstore_ids")
	public String drugstore_ids;

	@Column(name = "drugstore_nm")
	public String drugstore_nm;

	public MEDICINE_PIC small_image = new MEDICINE_PIC();

	public CART() {
	}
	
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			
			ids = jsonObject.optString("ids");
			user_ids = jsonObject.optString("user_ids");
			medi_ids = jsonObject.optString("medi_ids");
			store_medi_ids = jsonObject.optString("store_medi_ids");
			medicine_qty = jsonObject.optInt("medicine_qty");
			barcode = jsonObject.optString("barcode");
			trade_nm = jsonObject.optString("trade_nm");
			generic_nm = jsonObject.optString("generic_nm");
			medicine_maker = jsonObject.optString("medicine_maker");
			packing = jsonObject.optString("package");
			medicine_type = jsonObject.optString("medicine_type");
			code_dtl_nm = jsonObject.optString("code_dtl_nm");
			dosage_type = jsonObject.optString("dosage_type");
			composition = jsonObject.optString("composition");
			indications = jsonObject.optString("indications");
			dosage = jsonObject.optString("dosage");
			approval_no = jsonObject.optString("approval_no");
			instructions = jsonObject.optString("instructions");
			// A missing or null price becomes "". Otherwise the number is stored as its double
			// text, so 12 becomes "12.0" and 9.5 stays "9.5".
			reference_price = jsonObject.isNull("reference_price") ? "" : jsonObject.optDouble("reference_price")+"";
			status = jsonObject.optString("status");
			goodsstatus = jsonObject.optString("goodsstatus");
			small_image.fromJson(jsonObject.optJSONObject("small_image"));
			// Only the integer 1 maps to true; any other value or an absent key gives false.
			is_hd = jsonObject.optInt("is_hd") == 1;
			limitNum = jsonObject.optInt("limitNum");
			// optInt gives 0 for an absent key, so the clamp turns 0 or any negative value into 1.
			// For example, -3 becomes 1 and 5 stays 5.
			limitNum = Math.max(limitNum, 1);
			drugstore_ids = jsonObject.optString("drugstore_ids");
			drugstore_nm = jsonObject.optString("drugstore_nm");
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		
		localItemObject.put("barcode", barcode);
		localItemObject.put("user_ids", user_ids);
		localItemObject.put("ids", ids);
		localItemObject.put("medi_ids", medi_ids);
		localItemObject.put("medicine_ids", store_medi_ids);
		localItemObject.put("medicine_qty", medicine_qty);
		
		localItemObject.put("trade_nm", trade_nm);
		localItemObject.put("generic_nm", generic_nm);
		localItemObject.put("medicine_maker", medicine_maker);
		localItemObject.put("package", packing);
		localItemObject.put("medicine_type", medicine_type);
		localItemObject.put("code_dtl_nm", code_dtl_nm);
		localItemObject.put("dosage_type", dosage_type);
		localItemObject.put("composition", composition);
		localItemObject.put("indications", indications);
		localItemObject.put("dosage", dosage);
		localItemObject.put("approval_no", approval_no);
		localItemObject.put("instructions", instructions);
		localItemObject.put("reference_price", YkhStringUtils.toDouble(reference_price));
		localItemObject.put("status", status);
		localItemObject.put("goodsstatus", goodsstatus);
		if (small_image != null) {
			localItemObject.put("small_image", small_image.toJson());
		}
		localItemObject.put("is_hd",is_hd? 1 : 0);
		localItemObject.put("limitNum", limitNum);
		localItemObject.put("drugstore_ids", drugstore_ids);
		localItemObject.put("drugstore_nm", drugstore_nm);
		return localItemObject;
	}
	
	/**
	 * Builds a new CART and assigns each field from the source. small_image is assigned by
	 * reference, so both carts share one MEDICINE_PIC and a change through either cart shows in
	 * the other.
	 */
	public static CART copy(CART cart) {
		CART result = new CART();
		
		result.ids = cart.ids;
		result.user_ids = cart.user_ids;
		result.medi_ids = cart.medi_ids;
		result.store_medi_ids = cart.store_medi_ids;
		result.barcode = cart.barcode;
		result.medicine_qty = cart.medicine_qty;	
		result.trade_nm = cart.trade_nm;
		result.generic_nm = cart.generic_nm;
		result.medicine_maker = cart.medicine_maker;
		result.packing = cart.packing;
		result.medicine_type = cart.medicine_type;
		result.code_dtl_nm = cart.code_dtl_nm;
		result.dosage_type = cart.dosage_type;
		result.composition = cart.composition;
		result.indications = cart.indications;
		result.dosage = cart.dosage;
		result.approval_no = cart.approval_no;
		result.instructions = cart.instructions;
		result.reference_price = cart.reference_price;
		result.status = cart.status;
		result.goodsstatus = cart.goodsstatus;
		result.small_image = cart.small_image;
		result.is_hd = cart.is_hd;
		result.limitNum = cart.limitNum;
		result.drugstore_ids = cart.drugstore_ids;
		result.drugstore_nm = cart.drugstore_nm;
		
		return result;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			CART carts = (CART)o;
			// Two carts are equal exactly when their ids strings are equal, whatever their
			// quantity or other fields. hashCode uses the same field, so the two methods agree.
			result = ids.equals(carts.ids);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return ids == null ? 0 : ids.hashCode();
	}

	/**
	 * Only a status of "0" counts as arrived; null or any other value gives false.
	 */
	public boolean isArrive() {
		return "0".equals(status);
	}
	
	/**
	 * Requires both goodsstatus "1" and status "0".
	 */
	public boolean inStore(){
		return "1".equals(goodsstatus) && isArrive();
	}
}
