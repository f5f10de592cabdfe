/*
 * Turns a cart listing reply into a status, a list of CART items and paging info, and serializes
 * them back under the same keys. fromJson builds each CART from the matching element of the "data"
 * array, in array order, and toJson walks the list in that same order.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATED;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "cartListResponse")
public class CartListResponse extends Model {
    @Column(name = "status")
    public STATUS status;
    @Column(name = "paginated")
    public PAGINATED paginated;
    /**
     * Starts empty and fromJson only appends, so parsing twice into one instance keeps the earlier
     * items ahead of the new ones.
     */
    public ArrayList<CART> data = new ArrayList<>();

    public void fromJson(JSONObject itemObject) throws JSONException {
        if (itemObject != null) {
            STATUS status = new STATUS();
            status.fromJson(itemObject.optJSONObject("status"));
            this.status = status;
            JSONArray itemArray = itemObject.optJSONArray("data");
            if (itemArray != null) {
                for (int i = 0; i < itemArray.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, which
                    // stops the parse after the items already added.
                    JSONObject subItemObject = itemArray.getJSONObject(i);
                    CART subItem = new CART();
                    subItem.fromJson(subItemObject);
                    data.add(subItem);
                }
            }
            // Paging info is created on any non-null input, even without a "paginated" key, so
            // paginated is non-null after fromJson.
            PAGINATED paginated = new PAGINATED();
            paginated.fromJson(itemObject.optJSONObject("paginated"));
            this.paginated = paginated;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray itemJSONArray = new JSONArray();
        if (status != null) localItemObject.put("status", status.toJson());
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                CART item = data.get(i);
                itemJSONArray.put(item.toJson());
            }
            localItemObject.put("data", itemJSONArray);
        }
        if (paginated != null) localItemObject.put("paginated", paginated.toJson());
        return localItemObject;
    }
}
