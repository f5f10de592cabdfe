/*
 * Parses a reply that carries only a "status" object into the status field, and toJson writes it
 * back under the same key, leaving it out when the field is null.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

public class BDPushResponse extends Model {
    public STATUS status;

    public void fromJson(JSONObject itemObject) throws JSONException {
        // A null input changes nothing, so a new instance keeps status null.
        if (itemObject != null) {
            STATUS status = new STATUS();
            status.fromJson(itemObject.optJSONObject("status"));
            this.status = status;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject itemObject = new JSONObject();
        if (status != null) itemObject.put("status", status.toJson());
        return itemObject;
    }
}
