/*
 * Parses a reply holding a status, a single COUPON under "data" and paging info. Each part is read
 * by its own type's fromJson from the matching nested object and written back under the same key.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATED;
import com.jalriza.buymedicine.protocol.table.COUPON;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "couponResponse")
public class CouponResponse extends Model {
	@Column(name = "status")
	public STATUS status;
	@Column(name = "data")
    public COUPON data;
    @Column(name = "paginated")
    public PAGINATED paginated;

	public void fromJson(JSONObject itemObject) throws JSONException {
		if (itemObject != null) {
			STATUS status = new STATUS();
			status.fromJson(itemObject.optJSONObject("status"));
			this.status = status;
			// All three parts are created on any non-null input, even when their keys are missing.
			// After fromJson none of the fields is null, so toJson writes all three.
			COUPON data = new COUPON();
			data.fromJson(itemObject.optJSONObject("data"));
			this.data = data;

            PAGINATED paginated = new PAGINATED();
            paginated.fromJson(itemObject.optJSONObject("paginated"));
            this.paginated = paginated;
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		if (status != null) localItemObject.put("status", status.toJson());
		if (data != null) localItemObject.put("data", data.toJson());
        if(paginated!=null)localItemObject.put("paginated",paginated.toJson());
		return localItemObject;
	}
}
