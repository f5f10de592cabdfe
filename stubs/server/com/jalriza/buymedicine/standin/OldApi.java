package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the stand-in for the shop's server: the paths of the app's older screens.
 * - Self-check: tables disease_groups (CODE rows of group "5"), diseases (DISEASE keys plus
 *   generic_nms) and symptoms (SYMPTOM keys plus generic_nms; position "1" front / "2" back and
 *   sex "1" male / "2" female, "0" = either; bodypart_spec_id = the body map's part code).
 * - Grab orders: /order/insertOrderInfo writes an "orders" row (the orders helper's table, keys of
 *   ORDER_DETAIL plus user_ids, longitude, latitude) in order_status "1", no store yet. The stores
 *   that grab it are computed: every drugstore that delivers to the order's place (deli_radius) and
 *   sells a medicine of each line's generic name; its offer (deal_price) is those medicines' prices
 *   times the quantities. Choosing one gives the order to that store (its medicines, prices) in
 *   order_status "4".
 * - Evaluations: drugstore_ests rows; a store's drugstore_point is the mean of its seed point and
 *   every evaluation's two stars (est_count = how many ratings the point holds, seed 1).
 * - /order/finishedOrderMedicineList: the medicines of the user's completed orders (status "6").
 */
public class OldApi implements Api {
	@Override
	public void register(Router r) {
		r.post("/code/findCodeWithDiseaseListForPage", req -> {
			List<JSONObject> groups = new ArrayList<JSONObject>();
			for (JSONObject g : Store.table("disease_groups")) {
				groups.add(new JSONObject(g).fluentPut("diseaselist", diseases(g.getString("code_dtl"))));
			}
			return Reply.page(groups, req);
		});
		r.post("/disease/listForPage", req -> Reply.page(diseases(req.json().getString("disease_com_id")), req));
		r.post("/symptom/partForPage", req -> {
			JSONObject json = req.json();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject s : Store.table("symptoms")) {
				if (s.getString("bodypart_spec_id").equals(json.getString("bodypart_spec_id"))
						&& either(s.getString("position"), json.getString("position"))
						&& either(s.getString("sex"), json.getString("sex"))) {
					found.add(s);
				}
			}
			return Reply.page(found, req);
		});
		r.post("/medicine_disease/findGenericNmForPage", req -> genericNames("diseases", req.json().getString("disease_ids"), req));
		r.post("/symptom/findGenericNmForPage", req -> genericNames("symptoms", req.json().getString("symptom_ids"), req));

		r.post("/order/insertOrderInfo", req -> {
			JSONObject json = req.json();
			String user = json.getString("user_ids");
			JSONArray items = json.getJSONArray("drugstore_medicine_list");
			if (empty(user)) {
				return Reply.fail("请重新登录");
			}
			if (items == null || items.isEmpty()) {
				return Reply.fail("请选择要购买的药品");
			}
			JSONArray lines = new JSONArray();
			int amount = 0;
			for (int i = 0; i < items.size(); i++) {
				JSONObject m = Store.find("medicines", "store_medi_ids", items.getJSONObject(i).getString("drugstore_medicine_ids"));
				int qty = items.getJSONObject(i).getIntValue("medicine_amount");
				if (m == null || qty < 1) {
					return Reply.fail("您的订单中，有暂时缺货的商品");
				}
				lines.add(line(m, qty));
				amount += qty;
			}
			String ids = Store.newId();
			Date now = new Date();
			JSONObject o = new JSONObject(true).fluentPut("ids", ids).fluentPut("order_ids", ids)
					.fluentPut("order_no", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%08d", Long.parseLong(ids)))
					.fluentPut("order_dtl_no", "").fluentPut("user_ids", user).fluentPut("receive_type", 0)
					.fluentPut("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)).fluentPut("payment_way", 0)
					.fluentPut("medicine_amount", amount).fluentPut("deli_price", money(json.getDoubleValue("deli_price")))
					.fluentPut("deli_time", json.getString("deli_time")).fluentPut("deli_end_time", "")
					.fluentPut("drugstore_ids", "").fluentPut("drugstore_nm", "").fluentPut("drugstore_img", "")
					.fluentPut("drugstore_add", "").fluentPut("drugstore_phone_no", "").fluentPut("drugstore_point", "")
					.fluentPut("store_service_flag", "0").fluentPut("receiver_nm", json.getString("receiver_nm"))
					.fluentPut("receiver_add", json.getString("receiver_add")).fluentPut("receiver_tel", json.getString("receiver_tel"))
					.fluentPut("coupon_ids", "").fluentPut("coupon_value", "").fluentPut("coupon_info", "")
					.fluentPut("remark", "").fluentPut("longitude", json.getDoubleValue("longitude"))
					.fluentPut("latitude", json.getDoubleValue("latitude")).fluentPut("order_dtl_list", lines);
			JSONObject coupon = Store.find("coupons", "ids", json.getString("coupon_ids"));
			if (coupon != null && user.equals(coupon.getString("user_ids")) && "0".equals(coupon.getString("state"))) {
				o.fluentPut("coupon_ids", coupon.getString("ids")).fluentPut("coupon_value", coupon.getString("coupon_value"))
						.fluentPut("coupon_info", coupon.getString("coupon_info"));
				coupon.put("state", "2");
			}
			setStatus(o, "1");
			price(o, total(lines));
			Store.table("orders").add(o);
			JSONArray carts = json.getJSONArray("cart_ids");
			int count = 0;
			for (JSONObject c : new ArrayList<JSONObject>(Store.table("carts"))) {
				if (carts != null && carts.contains(c.getString("ids"))) {
					Store.table("carts").remove(c);
				} else if (user.equals(c.getString("user_ids"))) {
					count += c.getIntValue("medicine_qty");
				}
			}
			JSONArray orders = new JSONArray();
			orders.add(new JSONObject().fluentPut("order_ids", ids).fluentPut("order_no", o.getString("order_no")));
			return Reply.ok(new JSONObject().fluentPut("m_order_ids", ids).fluentPut("cart_count", count).fluentPut("orders", orders));
		});
		r.post("/order/orderDetailForBuyer", req -> {
			JSONObject o = Store.find("orders", "ids", req.json().getString("ids"));
			return o == null ? Reply.fail("订单不存在") : Reply.ok(o);
		});
		r.post("/order/getGrabbedStoreList", req -> {
			JSONObject o = Store.find("orders", "ids", req.json().getString("order_ids"));
			if (o == null) {
				return Reply.fail("订单不存在");
			}
			JSONArray stores = new JSONArray();
			for (JSONObject offer : offers(o)) {
				JSONObject store = offer.getJSONObject("store");
				stores.add(new JSONObject(true).fluentPut("drugstore_ids", store.getString("ids"))
						.fluentPut("drugstore_nm", store.getString("drugstore_nm")).fluentPut("deal_price", offer.getString("deal_price"))
						.fluentPut("distance", String.format("%.1fkm", offer.getDoubleValue("km")))
						.fluentPut("drugstore_phone_no", store.getString("drugstore_phone_no")).fluentPut("store_service_flag", "0"));
			}
			return Reply.ok(new JSONObject().fluentPut("data", stores));
		});
		r.post("/order/updateOrderStatusForBuyer", req -> {
			JSONObject json = req.json();
			JSONObject o = Store.find("orders", "ids", json.getString("order_ids"));
			if (o == null || !o.getString("user_ids").equals(json.getString("user_ids"))) {
				return Reply.fail("订单不存在");
			}
			if (!"1".equals(o.getString("order_status"))) {
				return Reply.fail("订单已选定药店");
			}
			for (JSONObject offer : offers(o)) {
				JSONObject store = offer.getJSONObject("store");
				if (store.getString("ids").equals(json.getString("drugstore_ids"))) {
					o.fluentPut("drugstore_ids", store.getString("ids")).fluentPut("drugstore_nm", store.getString("drugstore_nm"))
							.fluentPut("drugstore_img", store.getString("drugstore_img")).fluentPut("drugstore_add", store.getString("drugstore_add"))
							.fluentPut("drugstore_phone_no", store.getString("drugstore_phone_no"))
							.fluentPut("drugstore_point", store.getString("drugstore_point")).fluentPut("order_dtl_list", offer.getJSONArray("lines"));
					price(o, offer.getDoubleValue("deal_price"));
					setStatus(o, "4");
					return Reply.ok(new JSONObject());
				}
			}
			return Reply.fail("该药店未抢单");
		});
		r.post("/order/finishedOrderMedicineList", req -> {
			Set<String> seen = new LinkedHashSet<String>();
			JSONArray medicines = new JSONArray();
			for (JSONObject o : Store.table("orders")) {
				if (o.getString("user_ids").equals(req.json().getString("user_ids")) && "6".equals(o.getString("order_status"))) {
					JSONArray lines = o.getJSONArray("order_dtl_list");
					for (int i = 0; i < lines.size(); i++) {
						if (seen.add(lines.getJSONObject(i).getString("medicine_ids"))) {
							medicines.add(new JSONObject().fluentPut("medicine_ids", lines.getJSONObject(i).getString("medicine_ids"))
									.fluentPut("medicine_nm", lines.getJSONObject(i).getString("medicine_nm")));
						}
					}
				}
			}
			return Reply.ok(medicines);
		});
		r.post("/mst_drugstore/findMstDrugstoreInfo", req -> {
			JSONObject store = Store.find("drugstores", "ids", req.json().getString("ids"));
			return store == null ? Reply.fail("药店不存在") : Reply.ok(store);
		});
		r.post("/drugstore_est/saveDrugstoreEst", req -> {
			JSONObject json = req.json();
			JSONObject o = Store.find("orders", "ids", json.getString("order_ids"));
			JSONObject store = Store.find("drugstores", "ids", json.getString("drugstore_ids"));
			if (o == null || store == null || !o.getString("user_ids").equals(json.getString("user_ids"))
					|| !store.getString("ids").equals(o.getString("drugstore_ids"))) {
				return Reply.fail("订单不存在");
			}
			if ("1".equals(o.getString("est_flag"))) {
				return Reply.fail("该订单已评价");
			}
			double mean = (json.getDoubleValue("est_item1") + json.getDoubleValue("est_item2")) / 2;
			int count = store.containsKey("est_count") ? store.getIntValue("est_count") : 1;
			store.put("drugstore_point", (store.getDoubleValue("drugstore_point") * count + mean) / (count + 1));
			store.put("est_count", count + 1);
			o.put("est_flag", "1");
			Store.table("drugstore_ests").add(new JSONObject(json).fluentPut("ids", Store.newId()));
			return Reply.ok(new JSONObject());
		});
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** A row's value "0" (or none) suits any requested one. */
	private static boolean either(String value, String wanted) {
		return empty(value) || "0".equals(value) || value.equals(wanted);
	}

	private static List<JSONObject> diseases(String group) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject d : Store.table("diseases")) {
			if (d.getString("disease_com_id").equals(group)) {
				found.add(d);
			}
		}
		return found;
	}

	private static JSONObject genericNames(String table, String ids, Request req) {
		JSONObject row = Store.find(table, "ids", ids);
		List<JSONObject> names = new ArrayList<JSONObject>();
		for (Object name : row == null ? new JSONArray() : row.getJSONArray("generic_nms")) {
			names.add(new JSONObject().fluentPut("generic_nm", name));
		}
		return Reply.page(names, req);
	}

	private static JSONObject line(JSONObject m, int qty) {
		return new JSONObject(true).fluentPut("drugstore_ids", m.getString("drugstore_ids"))
				.fluentPut("medicine_ids", m.getString("store_medi_ids")).fluentPut("medicine_pic", m.getString("pic"))
				.fluentPut("medicine_nm", m.getString("trade_nm")).fluentPut("medicine_package", m.getString("pack"))
				.fluentPut("medicine_price", m.getString("reference_price")).fluentPut("medicine_amount", String.valueOf(qty))
				.fluentPut("medicine_type", m.getString("medicine_type")).fluentPut("medicine_maker", m.getString("medicine_maker"));
	}

	private static double total(JSONArray lines) {
		double sum = 0;
		for (int i = 0; i < lines.size(); i++) {
			sum += lines.getJSONObject(i).getDoubleValue("medicine_price") * lines.getJSONObject(i).getIntValue("medicine_amount");
		}
		return sum;
	}

	/** deal_price, and final_price = deal_price + delivery fee - coupon, at least 0. */
	private static void price(JSONObject o, double deal) {
		double coupon = empty(o.getString("coupon_value")) ? 0 : o.getDoubleValue("coupon_value");
		o.put("deal_price", money(deal));
		o.put("final_price", money(Math.max(0, deal + o.getDoubleValue("deli_price") - coupon)));
	}

	private static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static void setStatus(JSONObject o, String status) {
		o.put("order_status", status);
		o.put("order_status2", status);
	}

	/**
	 * The stores that grab an order still waiting for one (status "1"), nearest first: {store,
	 * km, deal_price, lines (the order's lines with this store's medicines)}.
	 */
	private static List<JSONObject> offers(JSONObject o) {
		List<JSONObject> offers = new ArrayList<JSONObject>();
		if (!"1".equals(o.getString("order_status"))) {
			return offers;
		}
		JSONArray ordered = o.getJSONArray("order_dtl_list");
		stores:
		for (JSONObject store : Store.table("drugstores")) {
			double km = km(store, o);
			if (km > store.getDoubleValue("deli_radius")) {
				continue;
			}
			JSONArray lines = new JSONArray();
			for (int i = 0; i < ordered.size(); i++) {
				JSONObject was = Store.find("medicines", "store_medi_ids", ordered.getJSONObject(i).getString("medicine_ids"));
				JSONObject m = null;
				for (JSONObject each : Store.table("medicines")) {
					if (each.getString("drugstore_ids").equals(store.getString("ids"))
							&& was != null && each.getString("generic_nm").equals(was.getString("generic_nm"))) {
						m = each;
					}
				}
				if (m == null) {
					continue stores;
				}
				lines.add(line(m, ordered.getJSONObject(i).getIntValue("medicine_amount")));
			}
			offers.add(new JSONObject().fluentPut("store", store).fluentPut("km", km)
					.fluentPut("deal_price", money(total(lines))).fluentPut("lines", lines));
		}
		offers.sort((a, b) -> Double.compare(a.getDoubleValue("km"), b.getDoubleValue("km")));
		return offers;
	}

	private static double km(JSONObject store, JSONObject o) {
		double rad = Math.PI / 180;
		double lat = o.getDoubleValue("latitude");
		double dLat = (store.getDoubleValue("latitude") - lat) * rad;
		double dLon = (store.getDoubleValue("longitude") - o.getDoubleValue("longitude")) * rad;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat * rad)
				* Math.cos(store.getDoubleValue("latitude") * rad) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
