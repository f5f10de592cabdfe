package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in for the shop's server: the buyer's orders (the two order lists by status,
 * detail, cancel, confirm receipt). Table "orders", one row an order, in the shape the detail
 * reply (/order/orderDetailForBuyerV2, the app's ORDER_DETAIL) sends, plus:
 * - user_ids: the buyer's primary key (userInfo "ids");
 * - receive_type: int, 1 = the buyer picks it up at the store, 0 = delivered;
 * - coupon_ids: the MyCoupon ids the order used ("" none); a cancel gives it back (coupons row
 *   with those ids gets state "0").
 * Keys: ids (= order_ids), order_no, order_time ("yyyy-MM-dd HH:mm:ss", newest listed first),
 * order_status and order_status2 (the same code, string), payment_way, medicine_amount (int,
 * total quantity), deli_price, deli_time, deli_end_time, drugstore_ids, drugstore_nm,
 * drugstore_img, drugstore_add, drugstore_phone_no, drugstore_point, store_service_flag,
 * receiver_nm, receiver_add, receiver_tel, deal_price, coupon_value, coupon_info, final_price,
 * remark (prices as strings), order_dtl_list [{drugstore_ids, medicine_ids (store_medi_ids),
 * medicine_pic, medicine_nm, medicine_package, medicine_price, medicine_amount (string),
 * medicine_type ("0" OTC), medicine_maker}].
 * Status codes: 4 new, awaiting the store (1 in older rows; both cancellable), 2 customer service
 * handling, 8 being prepared, 5 delivering (or waiting for pick-up), 6 completed, 7 cancelled.
 * A new order is written with order_status "4".
 */
public class OrderApi implements Api {
	/** order_status codes per tab of /order/orderListForBuyerForPageV2 (tab "1" or any other: all). */
	private static final String[][] TABS = { {}, {}, { "1", "2", "3", "4", "5", "8" }, { "6" }, { "7" } };
	/** The same for /order/orderSimpleListPageForBuyer: 2 awaiting shipment, 3 delivering/pick-up, 4 completed. */
	private static final String[][] SIMPLE_TABS = { {}, {}, { "1", "2", "3", "4", "8" }, { "5" }, { "6" } };

	@Override
	public void register(Router r) {
		r.post("/order/orderListForBuyerForPageV2", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : listed(req, TABS)) {
				rows.add(listRow(o));
			}
			return Reply.page(rows, req);
		});
		r.post("/order/orderSimpleListPageForBuyer", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : listed(req, SIMPLE_TABS)) {
				JSONArray lines = o.getJSONArray("order_dtl_list");
				String name = lines.isEmpty() ? "" : lines.getJSONObject(0).getString("medicine_nm");
				rows.add(pick(o, "ids", "order_no", "final_price", "order_time", "order_status", "receive_type")
						.fluentPut("name", lines.size() > 1 ? name + "等" + lines.size() + "种药品" : name)
						.fluentPut("out_threshold_time", cancellable(o) ? "0" : "1"));
			}
			return Reply.page(rows, req);
		});
		r.post("/order/orderDetailForBuyerV2", req -> {
			JSONObject o = Store.find("orders", "ids", req.json().getString("ids"));
			return o == null ? Reply.fail("订单不存在") : Reply.ok(o);
		});
		r.post("/order/updateOrderStatusForBuyerV2", req -> {
			JSONObject o = own(req);
			if (o == null) {
				return Reply.fail("订单不存在");
			}
			if (!cancellable(o)) {
				return Reply.fail("订单已不能取消");
			}
			setStatus(o, "7");
			JSONObject coupon = Store.find("coupons", "ids", o.getString("coupon_ids"));
			if (coupon != null) {
				coupon.put("state", "0");
			}
			return Reply.ok(new JSONObject());
		});
		r.post("/order/received", req -> {
			JSONObject o = own(req);
			if (o == null) {
				return Reply.fail("订单不存在");
			}
			if (!"5".equals(o.getString("order_status"))) {
				return Reply.fail("订单当前不能确认收货");
			}
			setStatus(o, "6");
			o.put("deli_end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			return Reply.ok(new JSONObject());
		});
	}

	/** The request user's orders in the tab json.order_status names, newest first. */
	private static List<JSONObject> listed(Request req, String[][] tabs) {
		String user = req.json().getString("user_ids");
		int tab = req.json().getIntValue("order_status");
		List<String> codes = Arrays.asList(tab > 1 && tab < tabs.length ? tabs[tab] : tabs[0]);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : Store.table("orders")) {
			if (o.getString("user_ids").equals(user) && (codes.isEmpty() || codes.contains(o.getString("order_status")))) {
				found.add(o);
			}
		}
		found.sort(Comparator.comparing((JSONObject o) -> o.getString("order_time"))
				.thenComparing(o -> o.getString("ids")).reversed());
		return found;
	}

	/** An order as the my-orders list reads it (ORDER_DATA). */
	private static JSONObject listRow(JSONObject o) {
		JSONArray medicines = new JSONArray();
		for (int i = 0; i < o.getJSONArray("order_dtl_list").size(); i++) {
			medicines.add(pick(o.getJSONArray("order_dtl_list").getJSONObject(i), "medicine_ids", "medicine_nm",
					"medicine_package", "medicine_type", "medicine_maker", "medicine_dealprice=medicine_price",
					"medicine_finalprice=medicine_price", "medicine_amount", "medicine_icon=medicine_pic"));
		}
		return pick(o, "ids", "order_no", "order_time", "order_status", "medicine_count=medicine_amount", "final_price",
				"coupon_value").fluentPut("medicines", medicines);
	}

	/** A new object of from's values at keys, each "key" or "key=key in from". */
	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject to = new JSONObject(true);
		for (String key : keys) {
			String[] names = key.split("=");
			to.put(names[0], from.get(names[names.length - 1]));
		}
		return to;
	}

	/** The order json.order_ids of the user json.user_ids, or null. */
	private static JSONObject own(Request req) {
		JSONObject o = Store.find("orders", "ids", req.json().getString("order_ids"));
		return o != null && o.getString("user_ids").equals(req.json().getString("user_ids")) ? o : null;
	}

	/** Until a store takes it (statuses 1 and 4) the buyer may cancel an order. */
	private static boolean cancellable(JSONObject o) {
		return "1".equals(o.getString("order_status")) || "4".equals(o.getString("order_status"));
	}

	private static void setStatus(JSONObject o, String status) {
		o.put("order_status", status);
		o.put("order_status2", status);
	}
}
