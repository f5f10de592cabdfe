/*
 * Shows a paged purchase-history list for the user id passed under USER_ID, with pull-to-refresh
 * and load-more. onCreate requests page 1. Each successful reply either replaces the list (page 1)
 * or appends to it (later pages), records the page number, and enables load-more only while the
 * server reports more pages.
 */
package com.jalriza.buymedicine.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.ConsumeRecoderAdapter;
import com.jalriza.buymedicine.model.ConsumeRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRecoderActivity extends BaseActivity implements
		BusinessResponse, XListView.IXListViewListener {
	public static String USER_ID = "consume_key";
	private XListView listview;
	private ConsumeRecoderAdapter adapter;
	private ConsumeRequestModel consumemodel;
	private String ids;
	private int currPageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_recoder_layoyt);
		ids = this.getIntent().getStringExtra(USER_ID);
		consumemodel = new ConsumeRequestModel(this);
		consumemodel.addResponseListener(this);
		// currPageNo is set to 1 inside the call, before the request goes out.
		consumemodel.getConsumeListRecoder(ids, currPageNo = 1, this);
		adapter = new ConsumeRecoderAdapter(this, 0);
		listview.setAdapter(adapter);
	}

	@Override
	protected void setViewHeader() {
		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText("消费记录");
	}

	@Override
	protected void setViewBody() {
		listview = (XListView) findViewById(R.id.consume_list);
		listview.setXListViewListener(this, 1);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/user/getPurchaseHistory") // 消费记录
				&& consumemodel.responseStatus.succeed == 1) {
			listview.setRefreshTime();
			listview.stopRefresh();
			listview.stopLoadMore();

			// Later pages are appended; page 1 clears the adapter first, so a refresh replaces the
			// old rows.
			if (consumemodel.paginated.currPageNo > 1) {
				adapter.addAllUniq(consumemodel.list);
			} else {
				adapter.clear();
				adapter.addAllUniq(consumemodel.list);
			}
			// more == 0 disables pull-to-load; any other value enables it.
			if (consumemodel.paginated.more == 0) {
				listview.setPullLoadEnable(false);
			} else {
				listview.setPullLoadEnable(true);
			}
			currPageNo = consumemodel.paginated.currPageNo;
		} else if (url.endsWith("/user/getPurchaseHistory")) {
			listview.stopRefresh();
			listview.stopLoadMore();
		}

	}

	@Override
	public void onRefresh(int id) {
		consumemodel.list.clear();
		consumemodel.getConsumeListRecoder(ids, 1, this);
	}

	@Override
	public void onLoadMore(int id) {
		// Requests the page after the last loaded one, e.g. page 3 after page 2 arrived;
		// currPageNo changes only when that reply succeeds.
		consumemodel.getConsumeListRecoder(ids, currPageNo + 1, this);
	}
}
