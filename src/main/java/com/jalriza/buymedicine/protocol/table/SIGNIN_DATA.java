/*
 * Sign-in result parsed from the "data" object of a response. It takes the cart count and token,
 * and passes the nested user and delivery address to USER and USER_ADDRESS to parse. toJson
 * rebuilds the same {"data": {...}} envelope so the result reads back through fromJson.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "SIGNIN_DATA")
public class SIGNIN_DATA extends Model {

    @Column(name = "cart_count")
    public int cart_count;

    @Column(name = "msg_count")
    public int msg_count;
    
    @Column(name = "coupon_count")
    public int coupon_count;

    @Column(name = "order_count")
    public int order_count;

    @Column(name = "token")
    public String token;

    @Column(name = "user")
    public USER user;

    @Column(name = "deliAddr")
    public USER_ADDRESS address;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            // The fields must sit under "data". A missing "data" object leaves every field
            // unchanged.
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                cart_count = data.optInt("cart_count");
                token = data.optString("token");

                // A fresh USER and USER_ADDRESS are created whenever "data" exists. Each receives
                // its sub-object, which optJSONObject returns as null when the key is absent.
                user = new USER();
                user.fromJson(data.optJSONObject("user"));

                address = new USER_ADDRESS();
                address.fromJson(data.optJSONObject("deliAddr"));
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("cart_count", cart_count);
        data.put("token", token);
        data.put("user", user.toJson());
        // With no address, put receives null and removes the key, so "deliAddr" is absent from the
        // output.
        data.put("deliAddr", address != null ? address.toJson() : null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", data);
        
        return jsonObject;
    }
}
