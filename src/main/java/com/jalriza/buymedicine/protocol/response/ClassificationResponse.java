/*
 * Reads a reply whose "data" array holds objects and keeps only each object's "generic_nm" string,
 * alongside status and paging info. toJson writes the names back as a plain string array rather
 * than as objects.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATED;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "diseaseResponse")
public class ClassificationResponse extends Model {
    @Column(name = "status")
    public STATUS status;
    @Column(name = "data")
    public ArrayList<String> data = new ArrayList<>();
    public PAGINATED paginated;

    public void fromJson(JSONObject itemObject) throws JSONException {
        if (itemObject!=null){
            STATUS status = new STATUS();
            status.fromJson(itemObject.optJSONObject("status"));
            this.status = status;
            JSONArray subItemArray = itemObject.optJSONArray("data");
            if (subItemArray!=null) {
                for (int i=0;i<subItemArray.length();i++){
                    // An entry without "generic_nm" still adds an element, because optString falls
                    // back to a default instead of failing. A non-object element makes
                    // getJSONObject throw.
                    String subItem = subItemArray.getJSONObject(i).optString("generic_nm");
                    data.add(subItem);
                }
            }
            PAGINATED paginated = new PAGINATED();
            paginated.fromJson(itemObject.optJSONObject("paginated"));
            this.paginated = paginated;
        }
    }
    public JSONObject toJson() throws JSONException{
        JSONObject localItemObject = new JSONObject();
        JSONArray itemJSONArray = new JSONArray();
        if(status!=null) localItemObject.put("status", status.toJson());
        // The loop runs without a null check, so data must not be set to null before toJson.
        for(int i=0;i<data.size();i++){
            String itemData=data.get(i);
            itemJSONArray.put(itemData);
        }
        localItemObject.put("data",itemJSONArray);
        if(paginated!=null) localItemObject.put("paginated",paginated.toJson());
        return localItemObject;
    }
}
