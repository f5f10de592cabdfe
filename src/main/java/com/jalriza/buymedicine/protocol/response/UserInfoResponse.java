/*
 * Reads a user info reply into a status, a USER and a picture string, and writes them back. The
 * user and the picture both come from the data object, the user under user_info and the picture
 * under data.data, and toJson rebuilds that same nesting.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.protocol.table.USER;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "userInfoResponse")
public class UserInfoResponse extends Model {
    @Column(name = "status")
    public STATUS status;

    @Column(name = "data")
    public USER data;

    @Column(name = "picture")
    public String picture;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            STATUS status = new STATUS();
            status.fromJson(jsonObject.optJSONObject("status"));
            this.status = status;

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                data = new USER();
                // The user record is read from data.user_info when the outer data object is
                // present.
                data.fromJson(dataObject.optJSONObject("user_info"));
                // optString gives an empty string when the key is missing. When the outer data
                // object is absent, neither data nor picture is touched, so earlier values stay.
                picture = dataObject.optString("data");
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        if (status != null) {
            localItemObject.put("status", status.toJson());
        }

        // picture is written only together with a user, so a picture set without data is not
        // emitted.
        if (data != null) {
            JSONObject dataObject = new JSONObject();
            dataObject.put("user_info", data.toJson());
            dataObject.put("data", picture);
            localItemObject.put("data", dataObject);
        }

        return localItemObject;
    }


}
