package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in for the shop's server: coupons. Table "coupons": one row per coupon that a
 * user holds or may claim by its code, in the MyCoupon keys (ids, coupon_id, coupon_dtl_ids, coupon_cd,
 * coupon_type, coupon_value, coupon_value_min/max, coupon_info, coupon_active_date, active_state,
 * state) plus user_ids ("" = not claimed yet), is_new ("1" until the user opens the list from the
 * personal tab) and end_date (yyyy-MM-dd; after it the coupon reads state "3", expired).
 * Thresholds: type "1" needs the goods total >= coupon_value_min, type "2" >= coupon_value_max,
 * others >= coupon_value_min when that is above 0.
 */
public class CouponApi implements Api {
	@Override
	public void register(Router r) {
		r.post("/coupon/findCouponByUserIds", req -> {
			String user = req.json().getString("user_ids");
			String active = req.json().getString("active_state");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject c : Store.table("coupons")) {
				if (c.getString("user_ids").equals(user) && (CartApi.empty(active) || active.equals(c.getString("active_state")))) {
					mine.add(view(c));
				}
			}
			mine.sort(Comparator.comparing((JSONObject c) -> c.getString("state")).thenComparing(c -> c.getString("ids")));
			int page = req.page();
			int count = req.count();
			List<JSONObject> list = mine.subList(Math.min((page - 1) * count, mine.size()), Math.min(page * count, mine.size()));
			return Reply.ok(new JSONObject().fluentPut("data", new JSONObject().fluentPut("pageNumber", page)
					.fluentPut("pageSize", count).fluentPut("totalRow", mine.size())
					.fluentPut("totalPage", (mine.size() + count - 1) / count).fluentPut("list", new ArrayList<JSONObject>(list))));
		});
		r.post("/coupon/findCouponInfoByCouponCd", req -> {
			String code = req.json().getString("coupon_cd");
			JSONObject c = CartApi.empty(code) ? null : Store.find("coupons", "coupon_cd", code.trim());
			if (c == null) {
				return Reply.fail("优惠券不存在，请核对券码");
			}
			if (!CartApi.empty(c.getString("user_ids"))) {
				return Reply.fail("该优惠券已被领取");
			}
			return Reply.ok(new JSONObject().fluentPut("data", view(c)));
		});
		r.post("/coupon/updateCouponDtlInfo", req -> {
			String user = req.json().getString("user_ids");
			JSONObject c = Store.find("coupons", "ids", req.json().getString("ids"));
			if (CartApi.empty(user) || c == null || !CartApi.empty(c.getString("user_ids")) || !"0".equals(state(c))) {
				return Reply.fail("激活失败");
			}
			c.put("user_ids", user);
			c.put("active_state", "1");
			c.put("is_new", "1");
			return Reply.ok(new JSONObject());
		});
		r.post("/coupon/markNewToOld", req -> {
			String user = req.json().getString("user_ids");
			for (JSONObject c : Store.table("coupons")) {
				if (c.getString("user_ids").equals(user)) {
					c.put("is_new", "0");
				}
			}
			return Reply.ok(new JSONObject());
		});
	}

	/** "0" usable, "2" used, "3" expired (past end_date). */
	static String state(JSONObject c) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if ("0".equals(c.getString("state")) && today.compareTo(c.getString("end_date")) > 0) {
			return "3";
		}
		return c.getString("state");
	}

	/** Whether a goods total meets the coupon's threshold. */
	static boolean reaches(JSONObject c, double total) {
		String type = c.getString("coupon_type");
		double min = c.getDoubleValue("coupon_value_min");
		if ("2".equals(type)) {
			return total >= c.getDoubleValue("coupon_value_max");
		}
		return total >= min;
	}

	private static JSONObject view(JSONObject c) {
		return new JSONObject(true).fluentPutAll(c).fluentPut("state", state(c));
	}
}
