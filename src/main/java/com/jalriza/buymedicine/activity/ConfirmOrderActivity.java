/*
 * Confirms a buyer's order: it loads the order detail once and polls the list of drugstores that
 * grabbed the order, letting the buyer pick one. A Handler reposts the polling runnable every
 * refreshTime seconds; onResume restarts the polling and onPause stops it. OnMessageResponse
 * dispatches on the URL suffix to handle the order detail, the store list and the store-selection
 * update, and moves to OrderListInfoActivity when the order has already advanced or a store is
 * chosen. The static id holds the fold state of the medicine list.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.ActivityManagerModel;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.adapter.ConfirmMedicineAdapter;
import com.jalriza.buymedicine.adapter.ConfirmShopAdapter;
import com.jalriza.buymedicine.model.DrugstoreListModel;
import com.jalriza.buymedicine.model.OrderDetailModel;
import com.jalriza.buymedicine.model.OrderModel;
import com.jalriza.buymedicine.utils.Utility;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ConfirmOrderActivity extends BaseActivity implements BusinessResponse, View.OnClickListener {
	private DrugstoreListModel drugstoreListModel;
	private ImageView back;
	private TextView couponDetailText;
	private TextView foldTextView;
	private ListView mListView;
	private ListView medicineListView;
	private ConfirmShopAdapter adapter;
	private ConfirmMedicineAdapter medicineAdapter;
	private LinearLayout foldLayout;
	private TextView headTitle;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate resets it to 0.
	 */
	private static int id = 0;
	private ImageView foldImageView;

	private SharedPreferences constant;
	/**
	 * Seconds between store-list polls.
	 */
	private int refreshTime = 5;

	private int fromLayout;

	private OrderDetailModel orderDetailModel;
	private OrderModel orderModel;
	private String orderIds;
	private String selectedDrugstore;

	final Handler handler = new Handler();
	// polls the grabbed store list every refreshTime seconds
	final Runnable runnable = new Runnable() {
		public void run() {
			drugstoreListModel.getStoreList(orderIds);
			// The runnable reschedules itself, so polling continues until its callbacks are
			// removed; with refreshTime 5 the next call comes 5000 ms later.
			handler.postDelayed(this, refreshTime * 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		orderIds = intent.getStringExtra("order_ids");
		fromLayout = intent.getIntExtra("layout", R.layout.shs_send_order);

		constant = getSharedPreferences("ykh_constants", 0);
		// The poll interval in seconds is read from the ykh_constants preferences and defaults to
		// "5".
		refreshTime = YkhStringUtils.toInt(constant.getString("000005", "5"));

		setContentView(R.layout.shs_grab_confirm);
		id = 0;
		orderDetailModel = new OrderDetailModel(this);
		orderDetailModel.addResponseListener(this);
		orderDetailModel.getOrderDetail(orderIds);

		drugstoreListModel = new DrugstoreListModel(this);
		drugstoreListModel.addResponseListener(this);

		// The first poll runs at once.
		handler.postDelayed(runnable, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing first keeps a single polling chain: onCreate already posted the runnable, and
		// without this the resume that follows create would start a second one.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 0);
	}

	@Override
	protected void setViewHeader() {
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
		headTitle = (TextView) findViewById(R.id.top_view_text);
		headTitle.setText("确认订单");

	}

	@Override
	protected void setViewBody() {
		mListView = (ListView) findViewById(R.id.confirm_shop_list);
		medicineListView = (ListView) findViewById(R.id.grab_confirm_list);
		foldTextView = (TextView) findViewById(R.id.grab_confirm_fold_label);
		foldImageView = (ImageView) findViewById(R.id.grab_confirm_fold_img);
		foldLayout = (LinearLayout) findViewById(R.id.grab_confirm_label_layout);
		foldLayout.setOnClickListener(this);

		couponDetailText = (TextView) findViewById(R.id.coupon_detail);
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/order/orderDetailForBuyer")) {
			if (orderDetailModel.responseStatus.succeed == 1) {
				if (null != orderDetailModel && null != orderDetailModel.orderDetail) {
					// Statuses below 3 stay on this screen; otherwise the order has moved on, and
					// OrderListInfoActivity opens with order_status2 as its flag.
					if (Integer.parseInt(orderDetailModel.orderDetail.order_status) < 3) {
						medicineAdapter = new ConfirmMedicineAdapter(this, orderDetailModel.orderDetail.dtlList, true);
						medicineListView.setAdapter(medicineAdapter);
						Utility.setListViewHeightBasedOnChildren(medicineListView);

						if (YkhStringUtils.isNotEmpty(orderDetailModel.orderDetail.coupon_info)) {
							couponDetailText.setText("使用优惠券：" + orderDetailModel.orderDetail.coupon_info);
						}
						// id was reset to 0 in onCreate, so this first call folds the medicine
						// list and sets id to 1.
						displayChange();
					} else {
						int order_status2 = Integer.parseInt(orderDetailModel.orderDetail.order_status2);
						Intent intent;

						intent = new Intent(this, OrderListInfoActivity.class);
						intent.putExtra("layout", R.layout.shs_grab_confirm);
						intent.putExtra("flag", order_status2);
						intent.putExtra("order_ids", orderDetailModel.orderDetail.ids);
						intent.putExtra("drugstore_ids", orderDetailModel.orderDetail.drugstore_ids);

						finish();
						startActivity(intent);
					}
				}
			} else {
				YkhUtils.showMsgCenter(this, this.getResources().getString(R.string.get_medicine_list_failed));
			}
		} else if (url.endsWith("/order/getGrabbedStoreList")) {
			if (drugstoreListModel.responseStatus.succeed == 1) {
				// The adapter and its click listener are created on the first successful poll;
				// later polls only notify the existing adapter.
				if (null == adapter) {
					adapter = new ConfirmShopAdapter(this, drugstoreListModel.storeList);
					mListView.setAdapter(adapter);
					adapter.setOnClickEventListener(new ConfirmShopAdapter.OnClickEventListener() {
						public void onClickEvent(int position) {
							if (null != drugstoreListModel && null != drugstoreListModel.storeList) {
								// Each tap creates a new OrderModel, and the chosen store's ids
								// are kept in selectedDrugstore for use in the success response.
								orderModel = new OrderModel(ConfirmOrderActivity.this);
								orderModel.addResponseListener(ConfirmOrderActivity.this);
								selectedDrugstore = drugstoreListModel.storeList.get(position).drugstore_ids;
								orderModel.update(orderIds, selectedDrugstore);
							}
						}
					});

				} else {
					adapter.notifyDataSetChanged();
				}

				Utility.setListViewHeightBasedOnChildren(mListView);
			} else {
				YkhUtils.showMsgCenter(this, this.getResources().getString(R.string.get_shop_list_failed));
			}
		} else if (url.endsWith("/order/updateOrderStatusForBuyer")) {
			// On success this screen stays open underneath, and onPause then stops its polling.
			if (orderModel.responseStatus.succeed == 1) {
				YkhUtils.showMsgCenter(this, "抢单选定成功");

				Intent intent = new Intent(this, OrderListInfoActivity.class);
				intent.putExtra("layout", R.layout.shs_grab_confirm);
				intent.putExtra("order_ids", orderIds);
				intent.putExtra("drugstore_ids", selectedDrugstore);
				startActivity(intent);
			} else {
				YkhUtils.showMsgCenter(this, orderModel.responseStatus.error_desc);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			// When opened from any layout other than shs_send_order, back just closes this screen.
			if (fromLayout != R.layout.shs_send_order) {
				finish();
			} else {
				ArrayList<BaseActivity> list = ActivityManagerModel.liveActivityList;

				if (list.size() > 1) {
					// Finishes every tracked activity except index 0: with three live activities,
					// indices 1 and 2 close. Then the tab_four tab is selected.
					for (int i = 1; i < list.size(); i++) {
						list.get(i).finish();
					}
				}

				YkhApp app = (YkhApp) getApplication();
				app.getTabs().OnTabSelected("tab_four");
			}
			break;

		case R.id.grab_confirm_label_layout:
			displayChange();
			break;
		}
	}

	/**
	 * Toggles the medicine list: id 0 hides it and shows the down arrow with the fold label, and
	 * id 1 shows it again with the up arrow.
	 */
	private void displayChange() {
		if (id == 0) {
			foldTextView.setText(R.string.confirm_fold);
			foldImageView.setImageResource(R.drawable.shs_grab_down);
			medicineListView.setVisibility(View.GONE);
			id = 1;
		} else {
			foldTextView.setText(R.string.confirm_unfold);
			foldImageView.setImageResource(R.drawable.shs_grab_up);
			medicineListView.setVisibility(View.VISIBLE);
			id = 0;
		}
	}
}
