/*
 * Lists the user's messages in a pull-to-refresh list fed by the message model. A tap on an unread
 * message asks the server to mark it read; a long press asks for confirmation and then asks the
 * server to delete it. Each request remembers its message in reading or deleting, and
 * OnMessageResponse changes that message or the list only when the reply for that URL reports
 * success.
 */
package com.jalriza.buymedicine.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.MyDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.MessageCenterItemAdapter;
import com.jalriza.buymedicine.model.MessageCenterModel;
import com.jalriza.buymedicine.protocol.ApiInterface;
import com.jalriza.buymedicine.protocol.table.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心：点一条未读消息标为已读，长按删除。
 */
public class MessageCenterListActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener {

	private XListView listView;
	private MessageCenterItemAdapter adapter;
	private MessageCenterModel messageModel;
	/**
	 * The message of the last read request; its isread becomes "1" once the server agrees.
	 */
	private Message reading;
	/**
	 * The message of the last confirmed delete, taken out of the model's list on a successful
	 * reply.
	 */
	private Message deleting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is added before any request, so the first list reply reaches
		// OnMessageResponse.
		messageModel = new MessageCenterModel(this);
		messageModel.addResponseListener(this);
		// Comes before the refresh: setViewBody, called from within setContentView, builds
		// listView and adapter, which OnMessageResponse uses when the reply arrives.
		setContentView(R.layout.shs_message_center);
		messageModel.refreshMessageList();
	}

	@Override
	protected void setViewHeader() {
		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText("消息中心");
	}

	@Override
	protected void setViewBody() {
		listView = (XListView) findViewById(R.id.message_list);
		// Load-more stays off until a successful list reply turns it on while the model still has
		// more to load.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this, 0);
		adapter = new MessageCenterItemAdapter(this, messageModel.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message m = (Message) parent.getItemAtPosition(position);
				// A message whose isread is already "1" sends no request.
				if (m != null && !"1".equals(m.isread)) {
					reading = m;
					messageModel.updateMessageRead(m.ids);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final Message m = (Message) parent.getItemAtPosition(position);
				if (m == null) {
					return false;
				}
				MyDialog dialog = new MyDialog(MessageCenterListActivity.this, "提示", "确定删除这条消息吗？");
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Both buttons share this listener; only the positive one deletes, and
						// either one closes the dialog.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							deleting = m;
							messageModel.deleteMessage(m.ids);
						}
						d.dismiss();
					}
				};
				dialog.setPositiveButton("确定", listener);
				dialog.setNegativeButton("取消", listener);
				dialog.show();
				// Returning true consumes the long press, so no tap is reported for it.
				return true;
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Replies are told apart by the end of their URL, so each kind of request updates only its
		// own part of the screen.
		if (url.endsWith(ApiInterface.MESSAGE_LIST)) {
			// Both stop calls run whether or not the reply succeeded, so the pull header and
			// footer always return to rest.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (messageModel.responseStatus.succeed == 1) {
				listView.setRefreshTime();
				// When allLoaded is true, for example once the last page has arrived, the
				// load-more footer is turned off.
				listView.setPullLoadEnable(!messageModel.allLoaded);
				adapter.notifyDataSetChanged();
			}
		} else if (url.endsWith(ApiInterface.UPDATE_MESSAGE_RED)) {
			if (messageModel.responseStatus.succeed == 1 && reading != null) {
				reading.isread = "1";
				adapter.notifyDataSetChanged();
			}
		} else if (url.endsWith(ApiInterface.DELETE_MESSAGE)) {
			if (messageModel.responseStatus.succeed == 1) {
				// Removing by object drops exactly the message the user confirmed.
				messageModel.list.remove(deleting);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		// Called by the list's pull-down; the id passed to setXListViewListener is not used here.
		messageModel.refreshMessageList();
	}

	@Override
	public void onLoadMore(int id) {
		messageModel.loadMessageList();
	}
}
