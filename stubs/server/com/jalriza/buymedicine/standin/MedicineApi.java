package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Part of the stand-in for the shop's server: medicines (search, category lists, detail, name
 * suggestions), the order page's prompt rules, the old home's common-medicine list and the
 * purchase history. Tables:
 * - medicines: store medicines (the sellable item; store_medi_ids is its id, ids the same) in
 *   the reply's MEDICINE keys, plus drugstore_ids, category_ids (3rd-level category), normal_cd
 *   (common-medicine code, codes group "3"), py (pinyin of the name), sales, sort_key.
 * - drugstores: ids, drugstore_nm, longitude, latitude, deli_radius (km), drugstore_phone_no...
 * - categories: ids, parent_ids ("" for the first level), title, sort_key.
 * - codes: CODE rows (group "3" = common-medicine categories of /home).
 * - prompt_rules: PROMPT_RULE rows plus the request keys they answer (medicine_type, is_mhj,
 *   is_tg, isPage; "" = any).
 * - consumes: purchase records (CONSUME keys) with user_ids.
 * - carts (cart helper's): user_ids, medicine_qty, for /home's cart_count.
 * When the app sends a location (headers longitude/latitude, bd09ll), only medicines of stores
 * that deliver there (within deli_radius) are listed, and shop.dist is the distance.
 */
public class MedicineApi implements Api {
	@Override
	public void register(Router r) {
		r.post("/medicine/search", req -> {
			JSONObject filter = filter(req);
			String key = filter.getString("keyword");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject m : delivered(req)) {
				if (matches(m, key)) {
					found.add(m);
				}
			}
			return Reply.page(sorted(found, req.json().getIntValue("sort")), req);
		});
		// the old list: a keyword within a common-medicine category (codes group "3"), "" = all
		r.post("/medicine/searchForPage", req -> {
			String key = filter(req).getString("keyword");
			String code = filter(req).getString("categoryId");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject m : delivered(req)) {
				if (matches(m, key) && (empty(code) || code.equals(m.getString("normal_cd")))) {
					found.add(m);
				}
			}
			return Reply.page(sorted(found, req.json().getIntValue("sort")), req);
		});
		r.post("/medicine/list", req -> {
			String category = filter(req).getString("categoryId");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject m : delivered(req)) {
				if (empty(category) || inCategory(m.getString("category_ids"), category)) {
					found.add(m);
				}
			}
			return Reply.page(sorted(found, req.json().getIntValue("sort")), req);
		});
		r.post("/medicine/normalListForPage", req -> {
			String code = filter(req).getString("categoryId");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject m : delivered(req)) {
				if (empty(code) || code.equals(m.getString("normal_cd"))) {
					found.add(m);
				}
			}
			return Reply.page(sorted(found, req.json().getIntValue("sort")), req);
		});
		// disease_ids / symptom_ids only tell where the generic name was picked; the name decides
		r.post("/medicine/findByGenericNmForPage", req -> {
			String name = req.json().getString("generic_nm");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject m : delivered(req)) {
				if (m.getString("generic_nm").equals(name)) {
					found.add(m);
				}
			}
			return Reply.page(sorted(found, 0), req);
		});
		r.post("/medicine/info", req -> {
			JSONObject m = Store.find("medicines", "store_medi_ids", req.json().getString("ids"));
			if (m == null) {
				return Reply.fail("该药品已下架");
			}
			JSONObject v = view(m, req);
			return v == null ? Reply.fail("该药品不在您的配送范围内") : Reply.ok(v);
		});
		r.post("/medicine/lenovo", req -> {
			String key = req.json().getString("lenovo_key");
			String code = req.json().getString("category_id");
			JSONArray names = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (JSONObject m : Store.table("medicines")) {
				if (!empty(key) && matches(m, key) && (empty(code) || code.equals(m.getString("normal_cd")))
						&& !seen.contains(m.getString("trade_nm")) && seen.size() < 10) {
					seen.add(m.getString("trade_nm"));
					names.add(new JSONObject().fluentPut("trade_nm", m.getString("trade_nm")));
				}
			}
			return Reply.ok(names);
		});
		r.post("/medicine/getRule", req -> {
			JSONObject json = req.json();
			JSONArray rules = new JSONArray();
			for (JSONObject rule : Store.table("prompt_rules")) {
				if (applies(rule, json, "medicine_type") && applies(rule, json, "is_mhj")
						&& applies(rule, json, "is_tg") && applies(rule, json, "isPage")) {
					rules.add(rule);
				}
			}
			return rules.isEmpty() ? Reply.fail("无提示") : Reply.ok(rules);
		});
		r.post("/user/getPurchaseHistory", req -> {
			String user = filter(req).getString("user_ids");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : Store.table("consumes")) {
				if (c.getString("user_ids").equals(user)) {
					found.add(c);
				}
			}
			found.sort(Comparator.comparing((JSONObject c) -> c.getString("pay_time")).reversed());
			return Reply.page(found, req);
		});
		r.post("/home", req -> {
			String user = req.json().getString("user_ids");
			List<JSONObject> normal = new ArrayList<JSONObject>();
			for (JSONObject c : Store.table("codes")) {
				if ("3".equals(c.getString("code"))) {
					normal.add(c);
				}
			}
			int count = 0;
			for (JSONObject line : Store.table("carts")) {
				if (!empty(user) && user.equals(line.getString("user_ids"))) {
					count += line.getIntValue("medicine_qty");
				}
			}
			return Reply.ok(new JSONObject().fluentPut("normalList", normal).fluentPut("cart_count", count));
		});
	}

	private static JSONObject filter(Request req) {
		JSONObject filter = req.json().getJSONObject("filter");
		return filter == null ? new JSONObject() : filter;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** A keyword matches the trade name, the generic name or the pinyin of the name. */
	private static boolean matches(JSONObject m, String key) {
		if (empty(key)) {
			return true;
		}
		return m.getString("trade_nm").contains(key) || m.getString("generic_nm").contains(key)
				|| m.getString("py").startsWith(key.toLowerCase());
	}

	/** Whether category (at any level) is the medicine's category or one of its parents. */
	private static boolean inCategory(String ids, String category) {
		while (!empty(ids)) {
			if (ids.equals(category)) {
				return true;
			}
			JSONObject row = Store.find("categories", "ids", ids);
			ids = row == null ? null : row.getString("parent_ids");
		}
		return false;
	}

	private static boolean applies(JSONObject rule, JSONObject request, String key) {
		String want = rule.getString(key);
		String given = request.getString(key);
		return empty(want) || want.equals(empty(given) ? "0" : given);
	}

	/** Sort 1: price, low first; 4: sales, most first; otherwise the shop's order (sort_key). */
	private static List<JSONObject> sorted(List<JSONObject> found, int sort) {
		Comparator<JSONObject> order;
		if (sort == 1) {
			order = Comparator.comparingDouble(m -> m.getDoubleValue("reference_price"));
		} else if (sort == 4) {
			order = Comparator.comparingInt((JSONObject m) -> m.getIntValue("sales")).reversed();
		} else {
			order = Comparator.comparingInt(m -> m.getIntValue("sort_key"));
		}
		found.sort(order);
		return found;
	}

	/** The medicines of stores that deliver to the request's location, as the app reads them. */
	private static List<JSONObject> delivered(Request req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : Store.table("medicines")) {
			JSONObject v = view(m, req);
			if (v != null) {
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * A copy of a medicine row with its pictures and delivering store filled in; null when a
	 * location is given and the store does not deliver there.
	 */
	static JSONObject view(JSONObject m, Request req) {
		JSONObject v = new JSONObject(new LinkedHashMap<String, Object>(m));
		JSONObject store = Store.find("drugstores", "ids", m.getString("drugstore_ids"));
		double km = distance(store, req);
		if (km > store.getDoubleValue("deli_radius")) {
			return null;
		}
		JSONObject pic = new JSONObject().fluentPut("medicine_ids", m.getString("store_medi_ids"))
				.fluentPut("pic_type", "1").fluentPut("pic_no", "1").fluentPut("pic_address", m.getString("pic"));
		v.put("small_image", pic);
		v.put("middle_image", pic);
		JSONArray pics = new JSONArray();
		pics.add(new JSONObject().fluentPut("pic", m.getString("pic")));
		v.put("pics", pics);
		v.put("shop", new JSONObject()
				.fluentPut("nm", store.getString("drugstore_nm"))
				.fluentPut("dist", km < 0 ? "" : String.format("%.1fkm", km))
				.fluentPut("time", km < 0 ? "" : "约" + (30 + (int) (km * 10)) + "分钟送达")
				.fluentPut("phone", store.getString("drugstore_phone_no")));
		v.put("drugstore_nm", store.getString("drugstore_nm"));
		return v;
	}

	/** Kilometres from the request's location (headers longitude/latitude) to the store; -1 when none. */
	private static double distance(JSONObject store, Request req) {
		double lon;
		double lat;
		try {
			lon = Double.parseDouble(req.header("longitude"));
			lat = Double.parseDouble(req.header("latitude"));
		} catch (NullPointerException | NumberFormatException e) {
			return -1;
		}
		if (lon == 0 || lat == 0) {
			return -1;
		}
		double rad = Math.PI / 180;
		double dLat = (store.getDoubleValue("latitude") - lat) * rad;
		double dLon = (store.getDoubleValue("longitude") - lon) * rad;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat * rad)
				* Math.cos(store.getDoubleValue("latitude") * rad) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
