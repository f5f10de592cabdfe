package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of an order picture upload: a status plus one success flag.
 */
public class OrderPicUploadResponse extends Model {

    public STATUS status;
    public boolean ok;


    public void fromJson(JSONObject jObj) throws JSONException {
        if(jObj != null){
            STATUS status = new STATUS();
            status.fromJson(jObj.optJSONObject("status"));
            this.status = status;

            JSONObject data=jObj.optJSONObject("data");
            // The flag is the boolean at data.data, or data itself when it is no object. optBoolean
            // gives false when it is missing.
            ok = data != null ? data.optBoolean("data") : jObj.optBoolean("data");
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        if (status != null) {
            localItemObject.put("status", status.toJson());
        }

        localItemObject.put("data", ok);
        return localItemObject;
    }
}
