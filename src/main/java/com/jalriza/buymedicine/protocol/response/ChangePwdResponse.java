/*
 * Holds just the "status" object of a reply. fromJson replaces status with a newly parsed STATUS,
 * and toJson writes it back only when it is set, giving an empty object otherwise.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "codeResponse")
public class ChangePwdResponse extends Model {
    @Column(name = "status")
    public STATUS status;

    public void fromJson(JSONObject itemObject) throws JSONException {
        // With null input nothing changes, so an earlier status stays in place.
        if (itemObject != null) {
            STATUS status = new STATUS();
            status.fromJson(itemObject.optJSONObject("status"));
            this.status = status;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray itemJSONArray = new JSONArray();
        if (status != null) localItemObject.put("status", status.toJson());
        return localItemObject;
    }

}
