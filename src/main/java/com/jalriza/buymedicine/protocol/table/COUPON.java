/*
 * Holds one page of the user's coupons: paging counters and a list of MyCoupon entries parsed from
 * the nested "data" object of a server reply. toJson writes a flat object with the counters and a
 * "list" array, not the nested shape that fromJson reads.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "COUPON")
public class COUPON extends Model implements Serializable{

	@Column(name = "pageNumber")
	public int pageNumber;    //当前页号，第几页

	@Column(name = "pageSize")
	public int pageSize;			//每页大小

	@Column(name = "totalPage")
	public int totalPage;			//总页数

	@Column(name = "totalRow")
	public int totalRow;
	
	/**
	 * Used only while parsing; transient keeps it out of Java serialization.
	 */
	private transient JSONObject data;

	@Column(name = "list")
	public List<MyCoupon> list = new ArrayList<MyCoupon>();				//数据
	
	/**
	 * Each paging field is read from data only when the outer object lacks that key or holds it as
	 * null. When the outer object has the key, the field is left unchanged. Entries are appended
	 * to list, so parsing a second reply into the same object adds to the coupons already held.
	 */
	public void fromJson(JSONObject localItemObject) throws JSONException {
		if (localItemObject != null) {
            data = localItemObject.optJSONObject("data");
            if (data != null) {
                if (localItemObject.isNull("pageSize"))
                    pageSize = data.optInt("pageSize");
                if (localItemObject.isNull("pageNumber"))
                    pageNumber = data.optInt("pageNumber");
                if (localItemObject.isNull("totalRow"))
                    totalRow = data.optInt("totalRow");
                if (localItemObject.isNull("totalPage"))
                    totalPage = data.optInt("totalPage");
                JSONArray array = data.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {

                        MyCoupon subItem = new MyCoupon();
                        // getJSONObject throws JSONException when an element is not an object,
                        // which stops parsing after the entries before it have been added.
                        JSONObject subItemObject = array.getJSONObject(i);
                        subItem.fromJson(subItemObject);
                        list.add(subItem);

                    }
                }
            }
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();
		
		localItemObject.put("pageSize", pageSize);
		localItemObject.put("pageNumber", pageNumber);
		localItemObject.put("totalRow", totalRow);
		localItemObject.put("totalPage", totalPage);
        for(int i = 0; i < list.size(); i++) {
			
			MyCoupon itemData = list.get(i) ;
	    	
	    	JSONObject itemJSONObject = itemData.toJson();
	    	
	  		itemJSONArray.put(itemJSONObject);
			
		}
        localItemObject.put("list", itemJSONArray);
		
		return localItemObject;
	}
	
	
}
