/*
 * Parses a sign-up reply with the same shape as a sign-in reply, a status and a SIGNIN_DATA under
 * data, and serializes it back to those two keys.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.SIGNIN_DATA;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up result: a status plus the SIGNIN_DATA read from data (a sign-up also signs in).
 */
@Table(name="usersignupResponse")
public class UserSignUpResponse extends Model {
    @Column(name = "status")
    public STATUS status;
    @Column(name = "data")
    public SIGNIN_DATA data;

    public UserSignUpResponse(){
        super();
    }

    /**
     * With a null object nothing changes; with any other object, status and data become new
     * instances, so toJson afterwards writes both keys.
     */
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            //status처리
            STATUS status = new STATUS();
            status.fromJson(jsonObject.optJSONObject("status"));
            this.status = status;

            SIGNIN_DATA data = new SIGNIN_DATA();
            data.fromJson(jsonObject.optJSONObject("data"));
            this.data = data;
        }
    }

    /**
     * Before fromJson has run, or after it saw null, either part may be null and is then left out
     * of the output.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        //status처리
        if (status != null) {
            localItemObject.put("status", status.toJson());
        }

        //data처리
        if (data != null) {
            localItemObject.put("data", data.toJson());
        }

        return localItemObject;
    }

}
