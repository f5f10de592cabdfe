/*
 * A medicine reminder stored in the REMINDER table. It records the medicine, a cycle count, up to
 * four time strings, an on/off flag and a comment. fromJson and toJson map each field to a JSON
 * key of the same name, so a reminder survives a round trip. The class is Serializable with a
 * fixed serialVersionUID.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "REMINDER")
public class REMINDER extends Model implements Serializable{

	/**
	 * Kept fixed so that serialized reminders still match this class; changing it makes earlier
	 * serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -5009407217152425158L;

	/**
	 * Declared unique, so the table holds at most one row per ids value. A reminder parsed without
	 * "ids" gets an empty string, so two such reminders would collide.
	 */
	@Column(name = "ids", unique = true)
    public String ids;

    @Column(name = "idx")
    public int idx;

    @Column(name = "medicine_ids")
    public String medicine_ids;
    
    @Column(name = "medicine_nm")
    public String medicine_nm;
    
    @Column(name = "cycle_cnt")
    public String cycle_cnt;

    /**
     * The four time slots are independent strings. Slots missing from the parsed JSON become empty
     * strings.
     */
    @Column(name = "first_time")
    public String first_time;

    @Column(name = "second_time")
    public String second_time;

    @Column(name = "third_time")
    public String third_time;

    @Column(name = "forth_time")
    public String forth_time;

    @Column(name = "open_flag")
    public boolean open_flag;

    @Column(name = "comment")
    public String comment;


    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            ids = jsonObject.optString("ids");
            idx = jsonObject.optInt("idx");
            medicine_ids = jsonObject.optString("medicine_ids");
            medicine_nm = jsonObject.optString("medicine_nm");
            cycle_cnt = jsonObject.optString("cycle_cnt");
            first_time = jsonObject.optString("first_time");
            second_time = jsonObject.optString("second_time");
            third_time = jsonObject.optString("third_time");
            forth_time = jsonObject.optString("forth_time");
            // optBoolean gives false for a missing key and also accepts the strings "true" and
            // "false".
            open_flag = jsonObject.optBoolean("open_flag");
            comment = jsonObject.optString("comment");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("ids", ids);
        localItemObject.put("idx", idx);
        localItemObject.put("medicine_ids", medicine_ids);
        localItemObject.put("medicine_nm", medicine_nm);
        localItemObject.put("cycle_cnt", cycle_cnt);
        localItemObject.put("first_time", first_time);
        localItemObject.put("second_time", second_time);
        localItemObject.put("third_time", third_time);
        localItemObject.put("forth_time", forth_time);
        localItemObject.put("open_flag", open_flag);
        localItemObject.put("comment", comment);

        return localItemObject;
    }

}
