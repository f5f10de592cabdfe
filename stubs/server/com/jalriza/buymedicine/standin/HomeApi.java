package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Part of the stand-in for the shop's server: the home page of a city, the category tree under a
 * first-level category, the search page's hot words and the guest account of a first start.
 * Tables:
 * - cities: the served cities (CITY keys); the first by sort_key is the default.
 * - home_items: banners and ads (HOME_ITEM keys) with city_ids and list ("carouselList" or "adList").
 *   The home page's category tags (normalList) are the first-level rows of categories.
 * - hot_words: HOT_SEARCH rows; status 1 is shown, at most 9, by sort_key.
 * - users (account helper's): a guest gets a new row (USER keys, plus imei = the client sent and
 *   lastcity_ids = the city of its last home page).
 */
public class HomeApi implements Api {
	@Override
	public void register(Router r) {
		r.post("/home/init", req -> {
			JSONObject json = req.json();
			JSONObject user = Store.find("users", "ids", json.getString("user_ids"));
			JSONObject last = user == null ? null : Store.find("cities", "ids", user.getString("lastcity_ids"));
			JSONObject city = served(json.getString("province"), json.getString("city"));
			if (city == null) {
				city = last != null ? last : byKey(Store.table("cities")).get(0);
			}
			if (user != null) {
				user.put("lastcity_ids", city.getString("ids"));
			}
			List<JSONObject> banners = new ArrayList<JSONObject>();
			List<JSONObject> ads = new ArrayList<JSONObject>();
			for (JSONObject item : Store.table("home_items")) {
				if (city.getString("ids").equals(item.getString("city_ids"))) {
					("adList".equals(item.getString("list")) ? ads : banners).add(item);
				}
			}
			List<JSONObject> tags = new ArrayList<JSONObject>();
			for (JSONObject c : Store.table("categories")) {
				if (c.getString("parent_ids").isEmpty()) {
					tags.add(new JSONObject().fluentPut("ids", c.getString("ids")).fluentPut("title", c.getString("title"))
							.fluentPut("content", c.getString("content")).fluentPut("url", "").fluentPut("sort_key", c.getIntValue("sort_key")));
				}
			}
			JSONObject data = new JSONObject()
					.fluentPut("cart_count", cartCount(json.getString("user_ids")))
					.fluentPut("cities", byKey(Store.table("cities")))
					.fluentPut("currentycity", city)
					.fluentPut("lastcity", last == null ? city : last)
					.fluentPut("carouselList", byKey(banners))
					.fluentPut("normalList", byKey(tags))
					.fluentPut("adList", byKey(ads));
			for (JSONObject a : Store.table("addresses")) {
				if ("1".equals(a.getString("default_flag")) && String.valueOf(a.getString("user_ids")).equals(json.getString("user_ids"))) {
					data.put("userAddress", a);
				}
			}
			return Reply.ok(data);
		});
		r.post("/home/secondType", req -> {
			String parent = req.json().getString("type_id");
			if (parent == null) { // MedCategoryModel.getAllCategory (the category tab): the first level with its icons
				return Reply.ok(byKey(children("")));
			}
			JSONObject first = Store.find("categories", "ids", parent);
			JSONArray seconds = new JSONArray();
			for (JSONObject second : byKey(children(parent))) {
				JSONArray thirds = new JSONArray();
				for (JSONObject third : children(second.getString("ids"))) {
					thirds.add(category(third));
				}
				seconds.add(category(second).fluentPut("check", seconds.isEmpty()).fluentPut("thirdtypelist", thirds));
			}
			return Reply.ok(seconds).fluentPut("firstTypeName", first == null ? "" : first.getString("title"));
		});
		r.post("/medicine/searchHotWord", req -> {
			List<JSONObject> words = new ArrayList<JSONObject>();
			for (JSONObject w : byKey(Store.table("hot_words"))) {
				if (w.getIntValue("status") == 1 && words.size() < 9) {
					words.add(w);
				}
			}
			return Reply.ok(new JSONObject().fluentPut("other", "").fluentPut("data", words));
		});
		r.post("/user/newId", req -> {
			String client = req.json().getString("imei");
			JSONObject user = client == null ? null : Store.find("users", "imei", client);
			if (user == null) {
				String ids = Store.newId();
				user = new JSONObject().fluentPut("ids", ids).fluentPut("user_ids", "游客" + ids).fluentPut("user_nm", "")
						.fluentPut("telephone", "").fluentPut("user_type", "0").fluentPut("birthday", "").fluentPut("sex", "")
						.fluentPut("password", "").fluentPut("picture", "").fluentPut("bind", 0).fluentPut("imei", client);
				Store.table("users").add(user);
			}
			JSONObject signin = new JSONObject()
					.fluentPut("cart_count", cartCount(user.getString("ids")))
					.fluentPut("token", UUID.randomUUID().toString())
					.fluentPut("user", user)
					.fluentPut("deliAddr", new JSONObject());
			return Reply.ok(new JSONObject().fluentPut("data", signin));
		});
	}

	/** The served city of this province and city name (either may lack its 省/市), or null. */
	private static JSONObject served(String province, String name) {
		for (JSONObject c : Store.table("cities")) {
			if (same(c.getString("city_province"), province) && same(c.getString("city_nm"), name)) {
				return c;
			}
		}
		return null;
	}

	private static boolean same(String served, String given) {
		return given != null && !given.isEmpty() && served.replaceAll("[省市]$", "").equals(given.replaceAll("[省市]$", ""));
	}

	static int cartCount(String user) {
		int count = 0;
		for (JSONObject line : Store.table("carts")) {
			if (user != null && user.equals(line.getString("user_ids"))) {
				count += line.getIntValue("medicine_qty");
			}
		}
		return count;
	}

	private static List<JSONObject> children(String parent) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : Store.table("categories")) {
			if (c.getString("parent_ids").equals(parent)) {
				list.add(c);
			}
		}
		return list;
	}

	private static JSONObject category(JSONObject c) {
		return new JSONObject().fluentPut("ids", c.getString("ids")).fluentPut("title", c.getString("title"))
				.fluentPut("type_pinyin", c.getString("type_pinyin")).fluentPut("sort_key", c.getIntValue("sort_key"));
	}

	private static List<JSONObject> byKey(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		sorted.sort(Comparator.comparingInt(row -> row.getIntValue("sort_key")));
		return sorted;
	}
}
