/*
 * Turns a coupon reply into a status plus one MyCoupon and back; fromJson reads the coupon from
 * data.data, while toJson writes it directly under data.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.jalriza.buymedicine.protocol.table.MyCoupon;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

public class LineCouponResponse extends Model {
    @Column(name = "status")
    public STATUS status;

    @Column(name = "data")
    public MyCoupon data;

    /**
     * A null object changes nothing. Otherwise status and data are both replaced even when their
     * keys are missing, because optJSONObject then hands null to each part's own fromJson.
     */
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            STATUS status = new STATUS();
            status.fromJson(jsonObject.optJSONObject("status"));
            this.status = status;

            MyCoupon data = new MyCoupon();
            // The coupon sits two levels down, under data.data; a missing outer data object is
            // treated like a missing inner one.
            JSONObject outerData = jsonObject.optJSONObject("data");
            data.fromJson(outerData != null ? outerData.optJSONObject("data") : null);
            this.data = data;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        // These checks matter only before fromJson has run; a null part is left out of the output
        // rather than written as null.
        if (status != null) {
            localItemObject.put("status", status.toJson());
        }

        if (data != null) {
            localItemObject.put("data", data.toJson());
        }

        return localItemObject;
    }


}
