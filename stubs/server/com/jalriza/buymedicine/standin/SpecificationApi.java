package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in for the shop's server: a medicine's package insert (/medicine/instraction),
 * one {itemLabel, itemContent} row for each insert field of the medicines row, in the insert's order.
 */
public class SpecificationApi implements Api {
	private static final String[][] FIELDS = {
		{ "通用名称", "generic_nm" }, { "商品名称", "trade_nm" }, { "成份", "composition" },
		{ "适应症", "indications" }, { "剂型", "dosage_type" }, { "规格", "pack" },
		{ "用法用量", "dosage" }, { "注意事项", "instructions" }, { "生产企业", "medicine_maker" },
		{ "批准文号", "approval_no" },
	};

	@Override
	public void register(Router r) {
		r.post("/medicine/instraction", req -> {
			JSONObject m = Store.find("medicines", "store_medi_ids", req.json().getString("ids"));
			if (m == null) {
				return Reply.fail("该药品已下架");
			}
			JSONArray rows = new JSONArray();
			for (String[] field : FIELDS) {
				String content = m.getString(field[1]);
				if (content != null && !content.isEmpty()) {
					rows.add(new JSONObject(true).fluentPut("itemLabel", field[0]).fluentPut("itemContent", content));
				}
			}
			return Reply.ok(rows);
		});
	}
}
