package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the shop's server: the message centre. Table messages: ids, user_ids,
 * title, content, isread ("1" read, "0" not), time ("yyyy-MM-dd HH:mm"). A user reads, marks and
 * deletes only his own messages.
 */
public class MessageApi implements Api {
	@Override
	public void register(Router r) {
		r.post("/message/list", req -> {
			List<JSONObject> mine = mine(req.json().getString("user_ids"));
			mine.sort(Comparator.comparing((JSONObject m) -> m.getString("time")).reversed());
			int size = req.count();
			int from = Math.min((req.page() - 1) * size, mine.size());
			JSONObject page = new JSONObject()
					.fluentPut("pageNumber", req.page())
					.fluentPut("pageSize", size)
					.fluentPut("totalRow", mine.size())
					.fluentPut("totalPage", (mine.size() + size - 1) / size)
					.fluentPut("list", new ArrayList<JSONObject>(mine.subList(from, Math.min(from + size, mine.size()))));
			return Reply.ok(new JSONObject().fluentPut("data", page));
		});
		r.post("/message/updateMessage", req -> {
			JSONObject m = own(req, req.json().getString("ids"));
			if (m == null) {
				return Reply.fail("消息不存在");
			}
			m.put("isread", "1");
			return Reply.ok(new JSONObject());
		});
		r.post("/message/deleteMessage", req -> {
			String ids = req.json().getString("message_ids");
			List<JSONObject> gone = new ArrayList<JSONObject>();
			for (String id : String.valueOf(ids).split(",")) {
				JSONObject m = own(req, id.trim());
				if (m != null) {
					gone.add(m);
				}
			}
			if (gone.isEmpty()) {
				return Reply.fail("消息不存在");
			}
			Store.table("messages").removeAll(gone);
			return Reply.ok(new JSONObject());
		});
	}

	private static List<JSONObject> mine(String user) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : Store.table("messages")) {
			if (m.getString("user_ids").equals(user)) {
				found.add(m);
			}
		}
		return found;
	}

	/** The message ids of the requesting user, or null. */
	private static JSONObject own(Request req, String ids) {
		JSONObject m = Store.find("messages", "ids", ids);
		return m != null && m.getString("user_ids").equals(req.json().getString("user_ids")) ? m : null;
	}
}
