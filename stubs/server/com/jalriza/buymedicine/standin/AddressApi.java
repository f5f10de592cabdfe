package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in for the shop's server: the users' delivery addresses. Table "addresses",
 * one row per address in the USER_ADDRESS keys: ids, user_ids (the owner's primary key, userInfo
 * "ids"), deli_city (city code, codes group "7"), deli_area (area_id of areas), deli_city_nm,
 * deli_area_nm, deli_add, deli_add_detail, deli_nm, telephone, default_flag ("1" for at most one
 * row per user, else "0"), longitude, latitude (numbers, BD-09; 0 = unknown).
 * /user_address/getAddr (the cart's area) answers that user's row with default_flag "1".
 * Making an address the default while the user's cart ("carts") holds lines whose store does not
 * deliver there (farther than its deli_radius km) answers 602 and keeps everything as it was,
 * unless the request says clear_cart 1: then those carts rows go and the address is saved.
 */
public class AddressApi implements Api {
	private static final String[] KEYS = { "deli_city", "deli_area", "deli_city_nm", "deli_area_nm", "deli_add",
			"deli_add_detail", "deli_nm", "telephone" };

	@Override
	public void register(Router r) {
		r.post("/user_address/findAddressByUserId", req -> {
			List<JSONObject> list = addresses(req.json().getString("user_ids"));
			list.sort((a, b) -> b.getString("default_flag").compareTo(a.getString("default_flag")));
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			return Reply.ok(new JSONObject().fluentPut("data", list).fluentPut("other", now));
		});
		r.post("/user_address/updateAddress", req -> {
			JSONObject in = req.json();
			String user = in.getString("user_ids");
			if (empty(user)) {
				return Reply.fail("请重新登录");
			}
			JSONObject row = null;
			if (!empty(in.getString("ids"))) {
				row = Store.find("addresses", "ids", in.getString("ids"));
				if (row == null || !user.equals(row.getString("user_ids"))) {
					return Reply.fail("该地址不存在");
				}
			}
			double lon = in.getDoubleValue("longitude");
			double lat = in.getDoubleValue("latitude");
			boolean isDefault = "1".equals(in.getString("default_flag"));
			if (isDefault) {
				List<JSONObject> stranded = new ArrayList<JSONObject>();
				for (JSONObject line : Store.table("carts")) {
					JSONObject m = Store.find("medicines", "store_medi_ids", line.getString("store_medi_ids"));
					if (user.equals(line.getString("user_ids")) && (m == null || !delivers(m, lat, lon))) {
						stranded.add(line);
					}
				}
				if (!stranded.isEmpty() && in.getIntValue("clear_cart") != 1) {
					return Reply.fail(602, "切换地址后购物车将被清空，是否继续？");
				}
				Store.table("carts").removeAll(stranded);
				for (JSONObject other : addresses(user)) {
					other.put("default_flag", "0");
				}
			}
			if (row == null) {
				row = new JSONObject().fluentPut("ids", Store.newId()).fluentPut("user_ids", user);
				Store.table("addresses").add(row);
			}
			for (String key : KEYS) {
				row.put(key, in.getString(key) == null ? "" : in.getString(key));
			}
			row.put("default_flag", isDefault ? "1" : "0");
			row.put("longitude", lon);
			row.put("latitude", lat);
			placeInArea(row, lat, lon);
			JSONObject m = Store.find("medicines", "store_medi_ids", in.getString("storemedicineids"));
			boolean hasGoods = m == null ? empty(in.getString("storemedicineids"))
					: m.getIntValue("goodsstatus") == 1 && delivers(m, lat, lon);
			return Reply.ok(new JSONObject().fluentPut("data", new JSONObject().fluentPut("hasgoods", hasGoods ? 1 : 0)));
		});
		r.post("/user_address/deleteAddress", req -> {
			JSONObject row = Store.find("addresses", "ids", req.json().getString("ids"));
			String user = req.json().getString("user_ids");
			if (row == null || !empty(user) && !user.equals(row.getString("user_ids"))) {
				return Reply.fail("该地址不存在");
			}
			Store.table("addresses").remove(row);
			return Reply.ok(new JSONObject());
		});
	}

	private static List<JSONObject> addresses(String user) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : Store.table("addresses")) {
			if (row.getString("user_ids").equals(user)) {
				list.add(row);
			}
		}
		return list;
	}

	/** Whether the medicine's store delivers to the point; an unknown point (0) holds no store back. */
	private static boolean delivers(JSONObject medicine, double lat, double lon) {
		JSONObject store = Store.find("drugstores", "ids", medicine.getString("drugstore_ids"));
		return lat == 0 || lon == 0 || km(lat, lon, store.getDoubleValue("latitude"),
				store.getDoubleValue("longitude")) <= store.getDoubleValue("deli_radius");
	}

	/** The city and area codes of a point are those of the nearest area serving it (the app sends "0" or stale codes). */
	private static void placeInArea(JSONObject row, double lat, double lon) {
		double best = Double.MAX_VALUE;
		for (JSONObject area : Store.table("areas")) {
			double d = km(lat, lon, area.getDoubleValue("central_latitude"), area.getDoubleValue("central_longitude"));
			if (d <= area.getDoubleValue("deli_radius") && d < best) {
				best = d;
				row.fluentPut("deli_city", area.getString("city")).fluentPut("deli_area", area.getString("area_id"))
						.fluentPut("deli_area_nm", area.getString("area_nm"));
			}
		}
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double rad = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * rad / 2), 2)
				+ Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.pow(Math.sin((lon2 - lon1) * rad / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
