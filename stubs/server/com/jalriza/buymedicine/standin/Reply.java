package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the shop's server: the reply envelope
 * {"status":{"succeed":1|0,"error_code":n,"error_desc":"..."},"data":...[,"paginated":{...}]}.
 * A failure still carries "data":{} (some of the app's parsers read data without a null check).
 * Add keys beside data with put(): Reply.ok(list).fluentPut("firstTypeName", "中西用药").
 */
public class Reply {
	public static JSONObject ok(Object data) {
		return envelope(1, 0, "").fluentPut("data", data);
	}

	public static JSONObject fail(String errorDesc) {
		return fail(0, errorDesc);
	}

	public static JSONObject fail(int code, String errorDesc) {
		return envelope(0, code, errorDesc).fluentPut("data", new JSONObject());
	}

	/** One page of all (json.pagination of req), with "paginated": {total, count, more, currPageNo}. */
	public static JSONObject page(List<?> all, Request req) {
		int page = req.page();
		int count = req.count();
		int from = Math.min((page - 1) * count, all.size());
		int to = Math.min(from + count, all.size());
		JSONObject paginated = new JSONObject()
				.fluentPut("total", all.size())
				.fluentPut("count", to - from)
				.fluentPut("more", to < all.size() ? 1 : 0)
				.fluentPut("currPageNo", page);
		return ok(new ArrayList<Object>(all.subList(from, to))).fluentPut("paginated", paginated);
	}

	private static JSONObject envelope(int succeed, int code, String desc) {
		JSONObject status = new JSONObject()
				.fluentPut("succeed", succeed)
				.fluentPut("error_code", code)
				.fluentPut("error_desc", desc);
		return new JSONObject(true).fluentPut("status", status);
	}
}
