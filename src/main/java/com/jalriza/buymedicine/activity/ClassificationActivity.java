/*
 * Shows medicines for a disease or a symptom in a paged pull-to-refresh list, beside a tab holding
 * the introduction text passed in the intent. The disease_symptom_type extra picks which
 * ClassificationModel request runs, alike in onCreate, onRefresh and onLoadMore, and
 * OnMessageResponse handles the reply from either endpoint by filling or updating the adapter.
 * currPageNo and isLoadMore are shared between the request methods and the response handler:
 * onLoadMore raises the page before asking, and a failed load-more rolls it back. A cart bar at
 * the bottom appears only when a telephone is stored in the userInfo preferences.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.ClassificationItemAdapter;
import com.jalriza.buymedicine.model.ClassificationModel;
import com.jalriza.buymedicine.utils.UserInfoManager;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationActivity extends BaseActivity implements BusinessResponse, View.OnClickListener, XListView.IXListViewListener {

	private ClassificationModel classificationModel;
	private ImageView back;
	private TextView title;
	private Intent intent;
	private Button tabMedicine;
	private Button tabDisease;
	private View tabMedicineLine;
	private View tabDiseaseLine;
	private LinearLayout classification_waring_msg;
	private FrameLayout classification_list_frame;
	private XListView mListView;
	private TextView classification_disease_introduction;
	private String disease_ids;
	private String symptom_ids;
	private ClassificationItemAdapter adapter;
	/**
	 * Page number last reported by the server; onLoadMore pre-increments it, and a failed
	 * load-more decrements it back.
	 */
	private int currPageNo;
	/**
	 * Tells OnMessageResponse whether to update the existing adapter's data or build a new
	 * adapter.
	 */
	private boolean isLoadMore = false;
	private SharedPreferences shared;
	private FrameLayout com_bottom_cart_layout;
	private TextView common_cart_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// intent and shared are assigned before the layout is set; setViewHeader reads intent and
		// setViewFooter reads shared, so both must exist before those run.
		intent = this.getIntent();
		shared = getSharedPreferences("userInfo", 0);

		setContentView(R.layout.shs_classification);

		disease_ids = intent.getStringExtra("ids");
		symptom_ids = intent.getStringExtra("symptom_ids");
		// pass params for request
		classificationModel = new ClassificationModel(ClassificationActivity.this);
		// Registering the listener before the request lets OnMessageResponse receive the reply.
		classificationModel.addResponseListener(this);
		// Any value other than "disease", including a missing extra, falls through to the symptom
		// request.
		if ("disease".equals(intent.getStringExtra("disease_symptom_type"))) {
			classificationModel.getGenericNmList(disease_ids);
		} else {
			classificationModel.getGenericNmListWithSymptom(symptom_ids);
		}

		// Opens on the medicine list tab; changeTab dereferences the views found in setViewBody,
		// so those must already be assigned here.
		changeTab(R.id.classification_drug);
	}

	@Override
	protected void setViewHeader() {
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(intent.getStringExtra("name"));

		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
	}

	@Override
	protected void setViewBody() {
		tabMedicine = (Button) findViewById(R.id.classification_drug);
		tabMedicine.setOnClickListener(this);
		tabDisease = (Button) findViewById(R.id.disease_introduction);
		tabDisease.setOnClickListener(this);
		
		if ("disease".equals(intent.getStringExtra("disease_symptom_type"))) {
			tabDisease.setText("疾病介绍");
		} else {
			tabDisease.setText("症状介绍");
		}

		tabMedicineLine = findViewById(R.id.classification_drug_bottom);
		tabDiseaseLine = findViewById(R.id.disease_introduction_bottom);

		classification_waring_msg = (LinearLayout) findViewById(R.id.classification_waring_msg);

		classification_list_frame = (FrameLayout) findViewById(R.id.classification_list_frame);

		mListView = (XListView) findViewById(R.id.classification_list);
		mListView.setXListViewListener(this, 1);
		mListView.setRefreshTime();
		// Pull-up loading stays off until a response reports that more pages exist.
		mListView.setPullLoadEnable(false);

		classification_disease_introduction = (TextView) findViewById(R.id.classification_disease_introduction);
	}

	// 底部工具条
	protected void setViewFooter() {
		com_bottom_cart_layout = (FrameLayout) findViewById(R.id.com_bottom_cart_layout);
		com_bottom_cart_layout.setOnClickListener(this);

		common_cart_num = (TextView) findViewById(R.id.common_cart_num);

		// With no stored telephone the cart bar is hidden, but common_cart_num is still looked up,
		// so onResume can set its text either way.
		if (YkhStringUtils.isEmpty(shared.getString("telephone", ""))) {
			com_bottom_cart_layout.setVisibility(View.GONE);
		} else {
			com_bottom_cart_layout.setVisibility(View.VISIBLE);

			common_cart_num.setText(UserInfoManager.getInstance().getCartCountStr());

		}

	}

	/**
	 * Switches between the medicine list (list frame plus warning message) and the introduction
	 * text; any id other than classification_drug selects the introduction tab.
	 */
	private void changeTab(int id) {
		if (R.id.classification_drug == id) {
			tabDisease.setTextColor(getResources().getColor(R.drawable.color_text_grey));
			tabMedicine.setTextColor(getResources().getColor(R.drawable.color_text_darkblack));

			tabMedicineLine.setVisibility(View.VISIBLE);
			tabDiseaseLine.setVisibility(View.GONE);

			classification_disease_introduction.setVisibility(View.GONE);
			classification_list_frame.setVisibility(View.VISIBLE);
			classification_waring_msg.setVisibility(View.VISIBLE);

		} else {
			tabDisease.setTextColor(getResources().getColor(R.drawable.color_text_darkblack));
			tabMedicine.setTextColor(getResources().getColor(R.drawable.color_text_grey));

			tabMedicineLine.setVisibility(View.GONE);
			classification_disease_introduction.setVisibility(View.GONE);

			tabDiseaseLine.setVisibility(View.VISIBLE);
			classification_disease_introduction.setVisibility(View.VISIBLE);
			classification_disease_introduction.setText(intent.getStringExtra("introduction"));

			classification_list_frame.setVisibility(View.GONE);
			classification_waring_msg.setVisibility(View.GONE);
		}
	}

	/**
	 * Both endpoints run the same flow and differ only in the type string and ids handed to a new
	 * adapter. On success the refresh and load-more indicators stop, and a non-empty list either
	 * replaces the current adapter's data (load-more) or gets a new adapter (refresh or first
	 * load). An empty or null list leaves the current adapter untouched.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/medicine_disease/findGenericNmForPage")) {
			if (classificationModel.responseStatus.succeed == 1) {
				mListView.setRefreshTime();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if ((null != classificationModel.genericNmList) && (classificationModel.genericNmList.size() > 0)) {
					if (isLoadMore) {
						adapter.dataList = classificationModel.genericNmList;
						adapter.notifyDataSetChanged();
					} else {
						adapter = new ClassificationItemAdapter(ClassificationActivity.this,
								classificationModel.genericNmList, "disease", disease_ids);
						mListView.setAdapter(adapter);
					}

				}

				// A more value of 0 disables pull-up loading; any other value enables it.
				if (0 == classificationModel.paginated.more) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}

				// The server's page number replaces the locally incremented one.
				currPageNo = classificationModel.paginated.currPageNo;
			} else {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (isLoadMore) {
					// Undoes the pre-increment from onLoadMore: page 2 becomes 3 before the
					// request, and a failure sets it back to 2, so the next pull asks for page 3
					// again.
					currPageNo--;
				}
			}
		} else if (url.endsWith("/symptom/findGenericNmForPage")) {
			if (classificationModel.responseStatus.succeed == 1) {
				mListView.setRefreshTime();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if ((null != classificationModel.genericNmList) && (classificationModel.genericNmList.size() > 0)) {
					if (isLoadMore) {
						adapter.dataList = classificationModel.genericNmList;
						adapter.notifyDataSetChanged();
					} else {
						// Same handling as the disease branch, but the adapter gets "symptom" and
						// symptom_ids.
						adapter = new ClassificationItemAdapter(ClassificationActivity.this,
								classificationModel.genericNmList, "symptom", symptom_ids);
						mListView.setAdapter(adapter);
					}

				}

				if (0 == classificationModel.paginated.more) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}

				currPageNo = classificationModel.paginated.currPageNo;
			} else {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (isLoadMore) {
					currPageNo--;
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.classification_drug:
			changeTab(R.id.classification_drug);
			break;
		case R.id.disease_introduction:
			changeTab(R.id.disease_introduction);
			break;
		case R.id.com_bottom_cart_layout:
			Intent it = new Intent(ClassificationActivity.this, CartListActivity.class);
			startActivity(it);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart count whenever the screen returns to the foreground, for example
		// after coming back from CartListActivity.
		common_cart_num.setText(UserInfoManager.getInstance().getCartCountStr());
	}

	public void onRefresh(int id) {
		// Clearing isLoadMore makes the response build a fresh adapter from the returned list
		// instead of updating the old one.
		isLoadMore = false;
		if ("disease".equals(intent.getStringExtra("disease_symptom_type"))) {
			classificationModel.getGenericNmList(disease_ids);
		} else {
			classificationModel.getGenericNmListWithSymptom(symptom_ids);
		}

	}

	public void onLoadMore(int id) {
		isLoadMore = true;
		if ("disease".equals(intent.getStringExtra("disease_symptom_type"))) {
			// ++currPageNo advances the page before the request; OnMessageResponse later
			// overwrites it on success or reverts it on failure.
			classificationModel.getGenericNmListMore(disease_ids, ++currPageNo);
		} else {
			classificationModel.getGenericNmListWithSymptomMore(symptom_ids, ++currPageNo);
		}
	}
}
