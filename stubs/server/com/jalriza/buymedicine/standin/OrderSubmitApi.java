/*
 * Checks every requested line (stock, and a quantity from 1 to limitNum, or exactly 1 when
 * limitNum is 0 or missing) and the coupon before anything is stored, so a failed placement leaves
 * no order, coupon state or cart line changed. Lines are grouped by drugstore in the order they
 * were sent, and order() builds one order per group. The full deli_price is added to every group's
 * order, so two stores with deli 5 each carry 5. The coupon's threshold is checked against the sum
 * of all orders' deal_price, but only the first order is discounted, floored at zero: deals 30 and
 * 20, deli 5 and coupon 40 give final prices 0.00 and 25.00. A photo upload adds each file's path
 * to every listed order, while its uploads row names only the first of them.
 */
package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the shop's server: placing orders, their prescription/ID photos and the
 * red-envelope share of an order. An order's lines are split into one order per drugstore. Each
 * order is a row of the "orders" table (the orders helper's) in the keys of the order detail reply
 * (ORDER_DETAIL, with order_dtl_list) plus user_ids, coupon_ids (the coupon row it used, for a
 * cancel to give back) and pics (the uploaded photos' paths); it starts in order_status "4" (awaiting
 * the store; order_status2 the same). Prices come from the medicines table: deal_price = sum of
 * round(price x qty), final_price = max(0, deal_price + deli_price - coupon); a coupon (coupons
 * table, see CouponApi) must suit the whole deal_price and goes to the first order and is then used (state "2"). The ordered cart lines
 * leave the cart. Photos go to the "uploads" table {ids, order_ids, pic, size}.
 */
public class OrderSubmitApi implements Api {
	@Override
	public void register(Router r) {
		r.post("/order/insertOrderInfoV2", req -> {
			JSONObject json = req.json();
			String user = json.getString("user_ids");
			JSONArray items = json.getJSONArray("drugstore_medicine_list");
			if (CartApi.empty(user)) {
				return Reply.fail("请重新登录");
			}
			if (items == null || items.isEmpty()) {
				return Reply.fail("请选择要购买的药品");
			}
			Map<String, List<JSONObject>> byStore = new LinkedHashMap<String, List<JSONObject>>();
			for (int i = 0; i < items.size(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject m = Store.find("medicines", "store_medi_ids", item.getString("drugstore_medicine_ids"));
				int qty = item.getIntValue("medicine_amount");
				if (m == null || !CartApi.inStock(m)) {
					return Reply.fail("您的订单中，有暂时缺货的商品");
				}
				if (qty < 1 || qty > Math.max(1, m.getIntValue("limitNum"))) {
					return Reply.fail(m.getString("trade_nm") + "的数量不对");
				}
				byStore.computeIfAbsent(m.getString("drugstore_ids"), k -> new ArrayList<JSONObject>())
						.add(new JSONObject().fluentPut("m", m).fluentPut("qty", qty));
			}
			JSONObject coupon = null;
			if (!CartApi.empty(json.getString("coupon_ids"))) {
				coupon = Store.find("coupons", "ids", json.getString("coupon_ids"));
				if (coupon == null || !user.equals(coupon.getString("user_ids"))
						|| !"0".equals(CouponApi.state(coupon)) || !"1".equals(coupon.getString("active_state"))) {
					return Reply.fail("该优惠券不可用");
				}
			}
			double deli = json.getDoubleValue("deli_price");
			Date now = new Date();
			List<JSONObject> orders = new ArrayList<JSONObject>();
			for (Map.Entry<String, List<JSONObject>> e : byStore.entrySet()) {
				orders.add(order(user, json, e.getKey(), e.getValue(), deli, now));
			}
			if (coupon != null) {
				double total = 0;
				for (JSONObject o : orders) {
					total += o.getDoubleValue("deal_price");
				}
				if (!CouponApi.reaches(coupon, total)) {
					return Reply.fail("订单金额未达到优惠券的使用条件");
				}
				JSONObject first = orders.get(0);
				double value = coupon.getDoubleValue("coupon_value");
				first.put("coupon_ids", coupon.getString("ids"));
				first.put("coupon_value", money(value));
				first.put("coupon_info", coupon.getString("coupon_info"));
				first.put("final_price", money(Math.max(0, first.getDoubleValue("deal_price") + deli - value)));
				coupon.put("state", "2");
			}
			JSONArray summaries = new JSONArray();
			List<String> ids = new ArrayList<String>();
			for (JSONObject o : orders) {
				Store.table("orders").add(o);
				ids.add(o.getString("ids"));
				summaries.add(new JSONObject().fluentPut("order_ids", o.getString("ids"))
						.fluentPut("order_no", o.getString("order_no")).fluentPut("final_price", o.getString("final_price"))
						.fluentPut("deli_time", o.getString("deli_time")).fluentPut("medicine_amount", o.get("medicine_amount")));
			}
			JSONArray cartIds = json.getJSONArray("cart_ids");
			Store.table("carts").removeIf(l -> l.getString("user_ids").equals(user) && cartIds != null
					&& cartIds.contains(l.getString("ids")));
			return Reply.ok(new JSONObject().fluentPut("cart_count", CartApi.count(user))
					.fluentPut("m_order_ids", String.join(",", ids)).fluentPut("orders", summaries));
		});
		r.post("/order/prescriptionPicUpload", req -> {
			List<JSONObject> orders = orders(req.json().getString("order_ids"));
			if (orders.isEmpty()) {
				return Reply.fail("订单不存在");
			}
			if (req.files().isEmpty()) {
				return Reply.fail("请上传处方单照片");
			}
			for (byte[] file : req.files()) {
				String id = Store.newId();
				String pic = "/upload/rx/" + id + ".jpg";
				Store.table("uploads").add(new JSONObject().fluentPut("ids", id)
						.fluentPut("order_ids", orders.get(0).getString("ids")).fluentPut("pic", pic).fluentPut("size", file.length));
				for (JSONObject o : orders) {
					o.getJSONArray("pics").add(pic);
				}
			}
			return Reply.ok(new JSONObject().fluentPut("data", true));
		});
		r.post("/user/share", req -> {
			List<JSONObject> orders = orders(req.json().getString("order_id"));
			String user = req.json().getString("user_ids");
			if (orders.isEmpty() || !orders.get(0).getString("user_ids").equals(user)) {
				return Reply.fail("订单不存在");
			}
			JSONObject o = orders.get(0);
			return Reply.ok(new JSONObject().fluentPut("title", "下单成功，分享领红包")
					.fluentPut("content", "我在" + o.getString("drugstore_nm") + "买药，订单" + o.getString("order_no")
							+ "，送药上门，分享给你一个红包")
					.fluentPut("pic", "/www/images/ykh_icon.png")
					.fluentPut("url", "http://api.example:8081/ykhhtml/coupons/index.html?id=" + user + "&order=" + o.getString("ids")));
		});
	}

	/** The orders of a comma-separated list of order ids. */
	private static List<JSONObject> orders(String ids) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String id : Arrays.asList(String.valueOf(ids).split(","))) {
			JSONObject o = Store.find("orders", "ids", id.trim());
			if (o != null) {
				found.add(o);
			}
		}
		return found;
	}

	/** One store's order, without a coupon. */
	private static JSONObject order(String user, JSONObject json, String storeIds, List<JSONObject> lines, double deli, Date now) {
		JSONObject store = Store.find("drugstores", "ids", storeIds);
		String id = Store.newId();
		double deal = 0;
		int amount = 0;
		JSONArray dtl = new JSONArray();
		for (JSONObject line : lines) {
			JSONObject m = line.getJSONObject("m");
			int qty = line.getIntValue("qty");
			deal += round(m.getDoubleValue("reference_price") * qty);
			amount += qty;
			dtl.add(new JSONObject().fluentPut("drugstore_ids", storeIds).fluentPut("medicine_ids", m.getString("store_medi_ids"))
					.fluentPut("medicine_pic", m.getString("pic")).fluentPut("medicine_nm", m.getString("trade_nm"))
					.fluentPut("medicine_package", m.getString("pack")).fluentPut("medicine_price", money(m.getDoubleValue("reference_price")))
					.fluentPut("medicine_amount", String.valueOf(qty)).fluentPut("medicine_type", m.getString("medicine_type"))
					.fluentPut("medicine_maker", m.getString("medicine_maker")));
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return new JSONObject(true).fluentPut("ids", id).fluentPut("order_ids", id)
				.fluentPut("order_no", new SimpleDateFormat("yyyyMMdd").format(now) + id).fluentPut("order_dtl_no", "")
				.fluentPut("user_ids", user).fluentPut("order_status", "4").fluentPut("order_status2", "4")
				.fluentPut("order_time", time.format(now))
				.fluentPut("deli_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now.getTime() + 3600000)))
				.fluentPut("deli_end_time", "").fluentPut("payment_way", 0).fluentPut("medicine_amount", amount)
				.fluentPut("drugstore_ids", storeIds).fluentPut("drugstore_img", store.getString("drugstore_img"))
				.fluentPut("drugstore_nm", store.getString("drugstore_nm")).fluentPut("drugstore_add", store.getString("drugstore_add"))
				.fluentPut("drugstore_phone_no", store.getString("drugstore_phone_no"))
				.fluentPut("drugstore_point", store.getString("drugstore_point"))
				.fluentPut("store_service_flag", store.getString("store_service_flag"))
				.fluentPut("receiver_nm", json.getString("receiver_nm")).fluentPut("receiver_add", json.getString("receiver_add"))
				.fluentPut("receiver_tel", json.getString("receiver_tel"))
				.fluentPut("longitude", json.get("longitude")).fluentPut("latitude", json.get("latitude"))
				.fluentPut("deal_price", money(deal)).fluentPut("deli_price", money(deli)).fluentPut("coupon_ids", "")
				.fluentPut("coupon_value", "").fluentPut("coupon_info", "").fluentPut("final_price", money(deal + deli))
				.fluentPut("remark", json.getString("remark") == null ? "" : json.getString("remark"))
				.fluentPut("receive_type", 0).fluentPut("out_threshold_time", "0")
				.fluentPut("order_dtl_list", dtl).fluentPut("pics", new JSONArray());
	}

	/** Rounded half up to cents, as the app rounds each line. */
	private static double round(double v) {
		return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static String money(double v) {
		return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
