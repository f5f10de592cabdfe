/*
 * One search keyword with its search count and a last-update value, kept in the SEARCH_HISTORY
 * table. fromJson and toJson map each field to a JSON key of the same name.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "SEARCH_HISTORY")
public class SEARCH_HISTORY extends Model {

    /**
     * Unique, so the table keeps one row per ids value. A record parsed without "ids" gets an
     * empty string as its key.
     */
    @Column(name = "ids", unique = true)
    public String ids;

    @Column(name = "keyword")
    public String keyword;

    @Column(name = "searchCount")
    public int searchCount;

    @Column(name = "update_time")
    public long update_time;


    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            ids = jsonObject.optString("ids");
            keyword = jsonObject.optString("keyword");
            // searchCount and update_time become 0 when their keys are missing or not numeric, so
            // 0 also stands for never counted.
            searchCount = jsonObject.optInt("searchCount");
            update_time = jsonObject.optLong("update_time");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("ids", ids);
        localItemObject.put("keyword", keyword);
        localItemObject.put("searchCount", searchCount);
        localItemObject.put("update_time", update_time);

        return localItemObject;
    }

}
