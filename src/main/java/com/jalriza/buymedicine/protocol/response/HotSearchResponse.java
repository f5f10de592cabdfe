/*
 * Parses a hot search reply whose inner "data" object holds an "other" string and a "data" array
 * of HOT_SEARCH entries, and rebuilds that two-level shape in toJson.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.jalriza.buymedicine.protocol.table.HOT_SEARCH;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSearchResponse extends Model {
    @Column(name = "status")
    public STATUS status;
    public ArrayList<HOT_SEARCH> data = new ArrayList<>();
    @Column(name = "other")
    public String other;

    public void fromJson(JSONObject itemObject) throws JSONException {
        if (itemObject != null) {
            STATUS status = new STATUS();
            status.fromJson(itemObject.optJSONObject("status"));
            this.status = status;
            JSONObject jsonObject = itemObject.optJSONObject("data");
            // An absent "data" object is replaced by an empty one, so other is still assigned and
            // the array lookup simply finds nothing.
            if (jsonObject == null) jsonObject = new JSONObject();
            // optString does not return null here, so other is non-null after any non-null input.
            other = jsonObject.optString("other");
            JSONArray itemArray = jsonObject.optJSONArray("data");


            if (itemArray != null) {
                for (int i = 0; i < itemArray.length(); i++) {
                    // A non-object element makes getJSONObject throw, which stops the loop after
                    // the entries already added.
                    JSONObject subItemObject = itemArray.getJSONObject(i);
                    HOT_SEARCH subItem = new HOT_SEARCH();
                    subItem.fromJson(subItemObject);
                    data.add(subItem);
                }
            }

        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();

        if (status != null) localItemObject.put("status", status.toJson());

        // data starts non-null and fromJson never reassigns it, so this block normally runs and
        // writes the nested object.
        if (other != null || data != null) {
            JSONObject subLocalItemObject = new JSONObject();
            if (other != null)
                subLocalItemObject.put("other", other);

            if (data != null) {
                JSONArray itemJSONArray = new JSONArray();
                for (int i = 0; i < data.size(); i++) {
                    HOT_SEARCH item = data.get(i);
                    itemJSONArray.put(item.toJson());
                }
                subLocalItemObject.put("data", itemJSONArray);
            }
            localItemObject.put("data", subLocalItemObject);
        }
        return localItemObject;
    }
}
