/*
 * Keeps a paged list of the user's messages and sends mark-read and delete requests.
 * refreshMessageList fetches page 1 and clears the list, while loadMessageList asks for the page
 * after the last one that loaded and appends it. pageNumber advances only on a successful page, so
 * a failed load can simply be retried. Every request carries the user key read from the "userInfo"
 * preferences, and post sends each one as the "json" field without a progress dialog.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.protocol.ApiInterface;
import com.jalriza.buymedicine.protocol.PAGINATION;
import com.jalriza.buymedicine.protocol.request.MessageCenterRequest;
import com.jalriza.buymedicine.protocol.response.CommNoDataResponse;
import com.jalriza.buymedicine.protocol.table.MESSAGE_CENTER;
import com.jalriza.buymedicine.protocol.table.Message;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心：分页的消息列表、标为已读、删除。list 是到目前为止载入的全部页。
 */
public class MessageCenterModel extends BaseModel {

	public STATUS responseStatus;
	public List<Message> list = new ArrayList<Message>();
	/**
	 * 最后一页已经载入
	 */
	public boolean allLoaded;

	/**
	 * Last page that loaded successfully. It is 0 until the first load, so calling loadMessageList
	 * before any load asks for page 1 and acts like a refresh.
	 */
	private int pageNumber;
	private SharedPreferences shared;

	public MessageCenterModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public void refreshMessageList() {
		messageList(1);
	}

	public void loadMessageList() {
		messageList(pageNumber + 1);
	}

	private void messageList(final int page) {
		MessageCenterRequest request = new MessageCenterRequest();
		// An empty string is used when no user is stored, and the request is still sent.
		request.user_ids = shared.getString("ids", "");
		request.pagination = new PAGINATION();
		request.pagination.page = page;
		// Ten messages per page. With 23 messages, pages 1, 2 and 3 hold 10, 10 and 3.
		request.pagination.count = 10;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MessageCenterModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS s = new STATUS();
						s.fromJson(jo.optJSONObject("status"));
						responseStatus = s;
						if (s.succeed == 1) {
							MESSAGE_CENTER center = new MESSAGE_CENTER();
							center.fromJson(jo.optJSONObject("data"));
							// Page 1 replaces the list and later pages append, so refreshing after
							// scrolling drops the later pages.
							if (page == 1) {
								list.clear();
							}
							list.addAll(center.message);
							pageNumber = page;
							// For example, with pageNumber 3 and totalPage 3 the flag becomes
							// true, while with 2 of 3 it stays false.
							allLoaded = center.pageNumber >= center.totalPage;
						}
						MessageCenterModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post(ApiInterface.MESSAGE_LIST, request, cb);
	}

	public void updateMessageRead(String ids) {
		MessageCenterRequest request = new MessageCenterRequest();
		request.user_ids = shared.getString("ids", "");
		request.ids = ids;
		post(ApiInterface.UPDATE_MESSAGE_RED, request, statusCallback());
	}

	public void deleteMessage(String messageIds) {
		MessageCenterRequest request = new MessageCenterRequest();
		request.user_ids = shared.getString("ids", "");
		request.message_ids = messageIds;
		post(ApiInterface.DELETE_MESSAGE, request, statusCallback());
	}

	/**
	 * Shared by mark-read and delete. It only records the status and notifies, leaving list
	 * untouched, so the local list shows the change only after it is refreshed or edited.
	 */
	private BeeCallback<JSONObject> statusCallback() {
		return new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MessageCenterModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						CommNoDataResponse response = new CommNoDataResponse();
						response.fromJson(jo);
						responseStatus = response.status;
						MessageCenterModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void post(String path, MessageCenterRequest request, BeeCallback<JSONObject> cb) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url(path).type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
}
