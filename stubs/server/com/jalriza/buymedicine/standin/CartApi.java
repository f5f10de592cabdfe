package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the shop's server: the cart and the default address it is sent to.
 * Tables:
 * - carts: one line per user and store medicine {ids, user_ids, store_medi_ids, medicine_qty}.
 * - addresses (address helper's): USER_ADDRESS rows with user_ids; default_flag "1" = default.
 * /cart/add takes a signed delta; a line that reaches 0 is removed. A line may hold at most the
 * medicine's limitNum (below 1 counts as 1), and only medicines in stock (goodsstatus 1, status
 * "0") can be added. The replies of add and delete carry the user's new cart count (the sum of
 * the quantities).
 */
public class CartApi implements Api {
	@Override
	public void register(Router r) {
		r.post("/cart/list", req -> {
			String user = req.json().getString("user_ids");
			List<JSONObject> lines = new ArrayList<JSONObject>();
			for (JSONObject line : Store.table("carts")) {
				if (line.getString("user_ids").equals(user)) {
					lines.add(cartLine(line, req));
				}
			}
			lines.sort(Comparator.comparing((JSONObject l) -> l.getString("drugstore_nm")));
			JSONObject reply = Reply.ok(lines);
			if (lines.isEmpty()) {
				reply.put("extendData", new JSONObject().fluentPut("bestSelling", bestSelling()));
			}
			return reply;
		});
		r.post("/cart/add", req -> {
			JSONObject json = req.json();
			String user = json.getString("user_ids");
			int delta = json.getIntValue("medicine_qty");
			JSONObject m = Store.find("medicines", "store_medi_ids", json.getString("medicine_ids"));
			if (empty(user)) {
				return Reply.fail("请重新登录");
			}
			if (m == null) {
				return Reply.fail("该药品已下架");
			}
			JSONObject line = line(user, m.getString("store_medi_ids"));
			int qty = (line == null ? 0 : line.getIntValue("medicine_qty")) + delta;
			if (delta > 0 && !inStock(m)) {
				return Reply.fail("该药品暂时无货");
			}
			int limit = Math.max(1, m.getIntValue("limitNum"));
			if (delta > 0 && qty > limit) {
				return Reply.fail("该药品每单限购" + limit + "件");
			}
			if (line == null && qty > 0) {
				Store.table("carts").add(new JSONObject().fluentPut("ids", Store.newId()).fluentPut("user_ids", user)
						.fluentPut("store_medi_ids", m.getString("store_medi_ids")).fluentPut("medicine_qty", qty));
			} else if (line != null && qty > 0) {
				line.put("medicine_qty", qty);
			} else if (line != null) {
				Store.table("carts").remove(line);
			}
			return Reply.ok(count(user));
		});
		r.post("/cart/delete", req -> {
			String user = req.json().getString("user_ids");
			JSONArray ids = req.json().getJSONArray("idslist");
			Store.table("carts").removeIf(l -> l.getString("user_ids").equals(user) && ids != null
					&& ids.contains(l.getString("ids")));
			return Reply.ok(count(user));
		});
		r.post("/user_address/getAddr", req -> {
			String user = req.json().getString("user_ids");
			for (JSONObject a : Store.table("addresses")) {
				if (a.getString("user_ids").equals(user) && "1".equals(a.getString("default_flag"))) {
					return Reply.ok(a);
				}
			}
			return Reply.fail("请设置收货地址");
		});
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static boolean inStock(JSONObject m) {
		return m.getIntValue("goodsstatus") == 1 && "0".equals(m.getString("status"));
	}

	/** The user's line of a store medicine, or null. */
	static JSONObject line(String user, String storeMediIds) {
		for (JSONObject l : Store.table("carts")) {
			if (l.getString("user_ids").equals(user) && l.getString("store_medi_ids").equals(storeMediIds)) {
				return l;
			}
		}
		return null;
	}

	/** The user's cart count: the sum of the quantities. */
	static int count(String user) {
		int n = 0;
		for (JSONObject l : Store.table("carts")) {
			if (l.getString("user_ids").equals(user)) {
				n += l.getIntValue("medicine_qty");
			}
		}
		return n;
	}

	/** A cart line in the CART keys: the line with its medicine and store (pack is "package" here). */
	private static JSONObject cartLine(JSONObject line, Request req) {
		JSONObject m = Store.find("medicines", "store_medi_ids", line.getString("store_medi_ids"));
		JSONObject v = MedicineApi.view(m, req);
		v.putAll(line);
		v.put("medi_ids", m.getString("medi_ids"));
		v.put("package", m.getString("pack"));
		v.put("medicine_type", m.getString("medicine_type"));
		return v;
	}

	/** The two best-selling medicines in stock (RcmdMedData keys), shown in an empty cart. */
	private static JSONArray bestSelling() {
		List<JSONObject> all = new ArrayList<JSONObject>(Store.table("medicines"));
		all.removeIf(m -> !inStock(m));
		all.sort(Comparator.comparingInt((JSONObject m) -> m.getIntValue("sales")).reversed());
		JSONArray best = new JSONArray();
		for (JSONObject m : all.subList(0, Math.min(2, all.size()))) {
			best.add(new JSONObject().fluentPut("store_medi_ids", m.getString("store_medi_ids"))
					.fluentPut("trade_nm", m.getString("trade_nm")).fluentPut("pic_address", m.getString("pic"))
					.fluentPut("reference_price", m.get("reference_price")).fluentPut("old_price", m.get("oldPrice"))
					.fluentPut("medicine_type", m.getString("medicine_type")).fluentPut("otc_type", m.getString("otc_type"))
					.fluentPut("package", m.getString("pack")).fluentPut("drugstore_sale", m.get("sales")));
		}
		return best;
	}
}
