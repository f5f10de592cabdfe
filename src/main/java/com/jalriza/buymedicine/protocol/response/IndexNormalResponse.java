/*
 * Parses a reply whose nested "data" object holds a "normalList" array of CODE entries and a cart
 * count, keeping the status alongside, and writes the same nested shape back.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.CODE;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "indexNormalResponse")
public class IndexNormalResponse extends Model {
    @Column(name = "status")
    public STATUS status;

    /**
     * fromJson appends to this list and never clears it, so a second parse into one instance keeps
     * the earlier entries first.
     */
    public ArrayList<CODE> normalList = new ArrayList<>();
    public void fromJson(JSONObject itemObject) throws JSONException {
        if (itemObject != null) {

            STATUS status = new STATUS();
            status.fromJson(itemObject.optJSONObject("status"));
            this.status = status;

            // "normalList" and "cart_count" both live inside the nested "data" object, which is
            // looked up once and may be absent.
            JSONObject dataObject = itemObject.optJSONObject("data");
            // A missing "data", or a missing or non-array "normalList", yields null here, which
            // skips the loop.
            JSONArray itemArray = dataObject == null ? null : dataObject.optJSONArray("normalList");
            if (itemArray != null) {
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject subItemObject = itemArray.getJSONObject(i);
                    CODE subItem = new CODE();
                    subItem.fromJson(subItemObject);
                    normalList.add(subItem);
                }
            }

            // cart_count is reset to 0 when "data" is absent. optInt also gives 0 when the key is
            // missing, so {"data":{}} gives 0.
            cart_count = dataObject == null ? 0 : dataObject.optInt("cart_count");
        }
    }
    public int cart_count;
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray itemJSONArray = new JSONArray();
        JSONObject dataObject = new JSONObject();
        if (status != null) localItemObject.put("status", status.toJson());

        // A null list still yields an empty "normalList" array, because the array is created
        // before this check.
        if (normalList != null) {
            for (int i = 0; i < normalList.size(); i++) {
                CODE item = normalList.get(i);
                itemJSONArray.put(item.toJson());
            }
        }

        // "normalList" and "cart_count" go inside "data", the shape fromJson reads.
        dataObject.put("normalList", itemJSONArray);
        dataObject.put("cart_count",cart_count);
        localItemObject.put("data", dataObject);
        return localItemObject;
    }
}
