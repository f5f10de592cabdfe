/*
 * One prompt rule, holding an id, title, content, numeric type and link. It is kept in the
 * PROMPT_RULE table, and fromJson and toJson map each field one to one onto a JSON key of the same
 * name.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PROMPT_RULE")
public class PROMPT_RULE extends Model {

    @Column(name = "ids")
    public String ids;

    @Column(name = "title")
    public String title;

    @Column(name = "content")
    public String content;

    @Column(name = "rule_type")
    public int rule_type;

    @Column(name = "url")
    public String url;


    public void fromJson(JSONObject jObj) throws JSONException {
        if (jObj != null) {
        	ids = jObj.optString("ids");
        	content = jObj.optString("content");
        	title = jObj.optString("title");
        	// optInt gives 0 when rule_type is missing or not numeric, so a 0 cannot be told apart
        	// from an absent type.
        	rule_type = jObj.optInt("rule_type");
        	url = jObj.optString("url");
        }
    }

    /**
     * Null string fields are omitted from the output, while rule_type, an int, is always written.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("ids", ids);
        jObj.put("content", content);
        jObj.put("title", title);
        jObj.put("rule_type", rule_type);
        jObj.put("url", url);
        
        return jObj;
    }

}
