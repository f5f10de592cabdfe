package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in for the shop's server: the feedback box. Table feedbacks: ids, user_ids
 * ("" when not signed in), comment, time.
 */
public class FeedbackApi implements Api {
	@Override
	public void register(Router r) {
		r.post("/feedback/saveFeedback", req -> {
			String comment = req.json().getString("comment");
			if (comment == null || comment.trim().isEmpty()) {
				return Reply.fail("请输入反馈内容");
			}
			String user = req.json().getString("user_ids");
			Store.table("feedbacks").add(new JSONObject(true)
					.fluentPut("ids", Store.newId())
					.fluentPut("user_ids", user == null ? "" : user)
					.fluentPut("comment", comment)
					.fluentPut("time", String.format("%tF %<tR", System.currentTimeMillis())));
			return Reply.ok(new JSONObject());
		});
	}
}
