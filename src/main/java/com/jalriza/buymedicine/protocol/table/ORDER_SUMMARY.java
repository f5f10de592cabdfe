/*
 * Short summary of one order, holding its ids, order number, final price, delivery time and
 * medicine count. It is parsed from and written back to JSON, and getOrderList turns a JSON array
 * of such objects into a list. It extends the ActiveAndroid Model and is Serializable, but
 * declares no table or columns.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ORDER_SUMMARY extends Model implements Serializable{

	//用户订单id
	public String order_ids;
    //订单号
	public String order_no;
    //最终价格
	public String final_price;
    //配送时间
	public String deli_time;
    //药品数量
	public int med_count;

    public void fromJson(JSONObject jObj) throws JSONException {
        if (jObj != null) {
        	order_ids = jObj.optString("order_ids");
        	order_no = jObj.optString("order_no");
        	final_price = jObj.optString("final_price");
        	deli_time = jObj.optString("deli_time");
        	// med_count is read from and written to "medicine_amount". A missing or non-numeric
        	// value gives 0.
        	med_count = jObj.optInt("medicine_amount");
        }
    }

    public JSONObject toJson() throws JSONException {
    	JSONObject jObj = new JSONObject();
    	jObj.put("order_ids", order_ids);
    	jObj.put("order_no", order_no);
    	jObj.put("final_price", final_price);
    	jObj.put("deli_time", deli_time);
    	jObj.put("medicine_amount", med_count);
        return jObj;
    }
    
    /**
     * A null array gives an empty list, never null. Every element must be a JSON object, or the
     * cast throws ClassCastException.
     */
    public static List<ORDER_SUMMARY> getOrderList(JSONArray jArray) throws JSONException {
    	List<ORDER_SUMMARY> list = new ArrayList<ORDER_SUMMARY>();
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = (JSONObject) jArray.get(i);
                ORDER_SUMMARY item = new ORDER_SUMMARY();
                item.fromJson(jObj);
                list.add(item);
            }
        }
        return list;
    }

}
