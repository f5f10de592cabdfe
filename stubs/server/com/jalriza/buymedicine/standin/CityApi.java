package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the shop's server: code lists, the app's constants and the delivery
 * areas. Tables: codes (CODE rows; group "7" = the served cities, code_dtl = city code),
 * constants (CODE rows: code_dtl = the constant's code, code_dtl_nm = its value) and areas (AREA
 * rows; city = the city's code_dtl, central_longitude/latitude and deli_radius km = where the area
 * delivers).
 */
public class CityApi implements Api {
	@Override
	public void register(Router r) {
		r.post("/code/findByCode", req -> Reply.ok(rows("codes", "code", req.json().getString("code"))));
		r.post("/constant", req -> Reply.ok(Store.table("constants")));
		r.post("/area/findByCityId", req -> Reply.ok(rows("areas", "city", req.json().getString("city"))));
		r.post("/area/findAllArea", req -> Reply.ok(Store.table("areas")));
	}

	private static List<JSONObject> rows(String table, String key, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : Store.table(table)) {
			if (row.getString(key).equals(value)) {
				list.add(row);
			}
		}
		return list;
	}
}
