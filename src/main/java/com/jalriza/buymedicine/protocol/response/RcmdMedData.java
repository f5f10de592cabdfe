/*
 * A medicine entry that reads only the fields of a recommended-medicine item and writes them back.
 * pic_address also becomes thumb, and the "package" key fills packing. toJson writes neither thumb
 * nor packing.
 */
package com.jalriza.buymedicine.protocol.response;

import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RcmdMedData extends MEDICINE {

    public Double old_price;
    
    public String pic_address;

    /**
     * 销售量
     */
    public String drugstore_sale;


	@Override
	public void fromJson(JSONObject jb) throws JSONException {
		if(jb != null){
			pic_address = jb.optString("pic_address");
			thumb = pic_address;
			// optDouble yields NaN when the key is absent or not numeric, so after a parse
			// old_price is never null.
			old_price = jb.optDouble("old_price");
			medicine_type = jb.optInt("medicine_type");
			reference_price = jb.optString("reference_price");
			store_medi_ids = jb.optString("store_medi_ids");
			trade_nm = jb.optString("trade_nm");
			drugstore_sale = jb.optString("drugstore_sale");
			otc_type = YkhStringUtils.checkNullForString(jb, "otc_type");

			packing = jb.optString("package");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		
		jo.put("pic_address",pic_address);
		// org.json rejects NaN in put with a JSONException, so NaN is skipped. A null old_price
		// goes through, and put then drops the key.
		if (old_price == null || !old_price.isNaN()) {
			jo.put("old_price",old_price);
		}
		jo.put("medicine_type",medicine_type);
		jo.put("reference_price",reference_price);
		jo.put("store_medi_ids",store_medi_ids);
		jo.put("trade_nm",trade_nm);
		jo.put("drugstore_sale",drugstore_sale);
		jo.put("otc_type",otc_type);
		
		return jo;
	}
}
