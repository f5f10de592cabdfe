/*
 * Maps a response made of a "status" object, a "data" array of graphic details and a "paginated"
 * object onto fields, and back again. fromJson fills the status created in the constructor in
 * place. It rebuilds the list only when the array is present. A JSONException stops parsing and is
 * printed, which leaves the fields set so far in place. toJson always writes status and leaves out
 * data and paginated while they are null.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.jalriza.buymedicine.protocol.PAGINATED;
import com.jalriza.buymedicine.protocol.table.GRAPHIC_DETAILS;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphicDetailsResponse extends Model {

	public STATUS status;

	public ArrayList<GRAPHIC_DETAILS> data;
	public PAGINATED paginated;

	public GraphicDetailsResponse() {
		super();
		status = new STATUS();
	}

	public void fromJson(JSONObject jb) {

		if (jb != null) {
			try {
				status.fromJson(jb.optJSONObject("status"));
				JSONArray array = jb.optJSONArray("data");
				if (array != null) {
					data = new ArrayList<GRAPHIC_DETAILS>();
					int len = array.length();
					for(int i = 0 ; i < len ; i++){
						GRAPHIC_DETAILS s = new GRAPHIC_DETAILS();
						// getJSONObject throws if an element is not an object, which ends the loop
						// with a partial list and skips paginated.
						s.fromJson(array.getJSONObject(i));
						data.add(s);
					}
				}
				// paginated is replaced on every non-null parse even when the key is absent, so
				// toJson will then write it.
				paginated = new PAGINATED();
				paginated.fromJson(jb.optJSONObject("paginated"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("status", status.toJson());
		if (data != null) {
			JSONArray ja = new JSONArray();
			for (GRAPHIC_DETAILS s : data) {
				ja.put(s.toJson());
			}
			jo.put("data", ja);
		}
		if (paginated != null) {
			jo.put("paginated", paginated.toJson());
		}
		return jo;
	}

}
