/*
 * Reads a reply whose "data" array holds MEDICINE objects. It keeps only each one's trade_nm as a
 * string, skipping repeats, and writes the names back as a plain string array.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "lenovoResponse")
public class LenovoResponse extends Model {
    @Column(name = "status")
    public STATUS status;
    public ArrayList<String> data = new ArrayList<>();

    public void fromJson(JSONObject itemObject) throws JSONException {
        if (itemObject != null) {
            STATUS status = new STATUS();
            status.fromJson(itemObject.optJSONObject("status"));
            this.status = status;
            JSONArray itemArray = itemObject.optJSONArray("data");


            if (itemArray != null) {
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject subItemObject = itemArray.getJSONObject(i);
                    MEDICINE subItem = new MEDICINE();
                    subItem.fromJson(subItemObject);
                    // contains compares with equals, so the second of two identical names is
                    // skipped and first-seen order is kept. Each check scans the whole list, so
                    // the cost per entry grows with the list's size.
                    if(!data.contains(subItem.trade_nm)){
                        data.add(subItem.trade_nm);
                    }

                }
            }

        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray itemJSONArray = new JSONArray();
        if (status!=null) localItemObject.put("status", status.toJson());
        if (data!= null) {
            for (int i=0;i<data.size();i++){
                String item=data.get(i);
                itemJSONArray.put(item);
            }
            // Written only when data is non-null. The field starts non-null and fromJson never
            // reassigns it.
            localItemObject.put("data",itemJSONArray);
        }
        return localItemObject;
    }
}
