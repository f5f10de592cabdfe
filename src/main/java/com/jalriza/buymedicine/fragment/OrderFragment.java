/*
 * Shows the buyer's orders in four status tabs and lets the buyer cancel an order. A tab click
 * runs changeTab, which restyles the tabs, stores the status code in selected_tab and asks
 * OrdersSearchModel for that list. Both models report back to OnMessageResponse, which routes on
 * the URL suffix. A list result fills the expandable adapter and switches between the list and the
 * empty page. A successful cancel from OrderModel refetches the current tab. Pull-to-refresh,
 * load-more, returning to the screen and an activity result all refetch with whatever selected_tab
 * holds.
 */
package com.jalriza.buymedicine.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.adapter.ExpandableAdapter;
import com.ZalteZa.fragment.BaseFragment;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.MyDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.external.expandlistview.XExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.OrderModel;
import com.jalriza.buymedicine.model.OrdersSearchModel;
import com.jalriza.buymedicine.utils.YkhUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements BusinessResponse,
		XExpandableListView.IXExpandableListViewListener, View.OnClickListener, ExpandableAdapter.CallBack {

	private ImageView back;
	private TextView title;
	private View mainView;

	private FrameLayout null_pager;
	
	private Button my_order_tab1;
	private Button my_order_tab2;
	private Button my_order_tab3;
	private Button my_order_tab4;

	private View tabView1;
	private View tabView2;
	private View tabView3;
	private View tabView4;
	
	private TextView change_tip;
	
	private OrderModel ordermodel;
	private OrdersSearchModel ordersSearchModel;
	
	/**
	 * Set true when the view is built, so the first onResume after onCreateView does not repeat
	 * the fetch that changeTab already made.
	 */
	private boolean isFirstCreate;

	/**
	 * Status codes sent to the models; changeTab maps each tab button to one of them.
	 */
	private final String ORDER_STATUS_ALL = "1";
	private final String ORDER_STATUS_ROBING = "2";
	private final String ORDER_STATUS_EST = "3";
	private final String ORDER_STATUS_CANCLE = "4";

	/**
	 * The status of the tab now shown, which every refetch, refresh and load-more reuses.
	 */
	private String selected_tab;
	
	private ExpandableAdapter adapter; 

	private XExpandableListView listview;

	private FrameLayout order_framelayout;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isFirstCreate = true;
		mainView = inflater.inflate(R.layout.shs_my_orders, null);
		back = (ImageView) mainView.findViewById(R.id.top_view_back);
		back.setVisibility(View.GONE);
		title = (TextView) mainView.findViewById(R.id.top_view_text);
		title.setText("我的订单");
		setViewBody();
		return mainView;
	}

	private void setViewBody() {
		tabView1 = (View) mainView.findViewById(R.id.my_order_view_tab1);
		null_pager = (FrameLayout) mainView.findViewById(R.id.null_pager);
		order_framelayout = (FrameLayout) mainView.findViewById(R.id.order_framelayout);
		change_tip = (TextView) mainView.findViewById(R.id.change_tip);
		my_order_tab1 = (Button) mainView.findViewById(R.id.my_order_tab1);
		tabView2 = (View) mainView.findViewById(R.id.my_order_view_tab2);
		my_order_tab2 = (Button) mainView.findViewById(R.id.my_order_tab2);
		tabView3 = (View) mainView.findViewById(R.id.my_order_view_tab3);
		my_order_tab3 = (Button) mainView.findViewById(R.id.my_order_tab3);
		tabView4 = (View) mainView.findViewById(R.id.my_order_view_tab4);
		my_order_tab4 = (Button) mainView.findViewById(R.id.my_order_tab4);

		my_order_tab1.setOnClickListener(this);
		my_order_tab2.setOnClickListener(this);
		my_order_tab3.setOnClickListener(this);
		my_order_tab4.setOnClickListener(this);

		ordersSearchModel = new OrdersSearchModel(getActivity());
		ordermodel = new OrderModel(getActivity());
		// The listeners are registered before changeTab issues the first request, so its response
		// is delivered to this fragment.
		ordersSearchModel.addResponseListener(this);
		ordermodel.addResponseListener(this);
		// Tab 1, all orders, is the default and is fetched straight away.
		changeTab(R.id.my_order_tab1);
		
		listview = (XExpandableListView) mainView.findViewById(R.id.my_orders_list);
		listview.setGroupIndicator(null);
        listview.setExpandableListViewListener(this);
		listview.setPullRefreshEnable(true);
		// Load-more starts enabled; OnMessageResponse turns it off once a short page arrives.
		listview.setPullLoadEnable(true); 
		listview.setCacheColorHint(0);
		adapter = new ExpandableAdapter(getActivity());
		// The adapter reports cancel taps back through CancleOrderClickEvent.
		adapter.setListener(this);
		listview.setAdapter(adapter);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {

		// Responses are told apart by URL suffix; any other URL is ignored, as is a response with
		// succeed other than 1.
		if (url.endsWith("/order/orderListForBuyerForPageV2")) {
			if (ordersSearchModel.responseStatus.succeed == 1) {
				listview.setRefreshTime(new Date().toLocaleString());
				// Both stop calls run whichever gesture started the request, ending the header and
				// footer progress.
				listview.stopRefresh();
				listview.stopLoadMore();
				changeTabTipsMethod();
				listview.setVisibility(View.VISIBLE);
				listview.setPullLoadEnable(true);
				listview.setPullRefreshEnable(true);
				// Replaces the adapter's data with the model's current orderList.
				adapter.updateAdapter(ordersSearchModel.orderList);
				try {
					// A page shorter than ten items is taken as the last one. Seven orders turn
					// load-more off, while ten keep it on. If "data" is absent, the resulting
					// exception is caught and load-more stays enabled as set above.
					if (jo.optJSONArray("data").length() < 10)
						listview.setPullLoadEnable(false);
					else 
						listview.setPullLoadEnable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (url.endsWith("/order/updateOrderStatusForBuyerV2")) {
			if (ordermodel.responseStatus.succeed == 1) {
				YkhUtils.showMsgCenter(getActivity(), "取消订单成功");
				// After a successful cancel the open tab is fetched again, so the cancelled order
				// moves out of or within the current filter.
				ordersSearchModel.getOrdersList(selected_tab);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_order_tab1:
			changeTab(R.id.my_order_tab1);
			break;
		case R.id.my_order_tab2:
			changeTab(R.id.my_order_tab2);
			break;
		case R.id.my_order_tab3:
			changeTab(R.id.my_order_tab3);
			break;
		case R.id.my_order_tab4:
			changeTab(R.id.my_order_tab4);
			break;
		default:
			break;
		}
	}

	public void changeTabTipsMethod(){
		try {
			// An empty orderList hides the list frame and shows the empty page; any other size
			// does the reverse.
			if(ordersSearchModel.orderList.size() == 0){
				order_framelayout.setVisibility(View.GONE);
				null_pager.setVisibility(View.VISIBLE);
			}else{
				null_pager.setVisibility(View.GONE);
				order_framelayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void changeTab(int id) {
		// Each branch colors its own tab blue and the other three black on white, sets the tip
		// text and stores the matching status code. An id that matches no branch leaves all of
		// these unchanged and refetches the previous tab.
		if (R.id.my_order_tab1 == id) {

			change_tip.setText(getResources().getString(R.string.order_status_all));
			my_order_tab1.setTextColor(getResources().getColor(R.drawable.color_background_blue));
			tabView1.setBackgroundResource(R.drawable.color_background_blue);
			my_order_tab2.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView2.setBackgroundResource(R.drawable.color_background_white);
			my_order_tab3.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView3.setBackgroundResource(R.drawable.color_background_white);
			my_order_tab4.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView4.setBackgroundResource(R.drawable.color_background_white);
			selected_tab = ORDER_STATUS_ALL;

		} else if (R.id.my_order_tab2 == id) {

			change_tip.setText(getResources().getString(R.string.order_status_robing));
			my_order_tab1.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView1.setBackgroundResource(R.drawable.color_background_white);
			my_order_tab2.setTextColor(getResources().getColor(R.drawable.color_background_blue));
			tabView2.setBackgroundResource(R.drawable.color_background_blue);
			my_order_tab3.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView3.setBackgroundResource(R.drawable.color_background_white);
			my_order_tab4.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView4.setBackgroundResource(R.drawable.color_background_white);
			selected_tab = ORDER_STATUS_ROBING;

		} else if (R.id.my_order_tab3 == id) {

			change_tip.setText(getResources().getString(R.string.order_status_est));
			my_order_tab1.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView1.setBackgroundResource(R.drawable.color_background_white);
			my_order_tab2.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView2.setBackgroundResource(R.drawable.color_background_white);
			my_order_tab3.setTextColor(getResources().getColor(R.drawable.color_background_blue));
			tabView3.setBackgroundResource(R.drawable.color_background_blue);
			my_order_tab4.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView4.setBackgroundResource(R.drawable.color_background_white);
			selected_tab = ORDER_STATUS_EST;

		} else if (R.id.my_order_tab4 == id) {

			change_tip.setText(getResources().getString(R.string.order_status_cancle));
			my_order_tab1.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView1.setBackgroundResource(R.drawable.color_background_white);
			my_order_tab2.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView2.setBackgroundResource(R.drawable.color_background_white);
			my_order_tab3.setTextColor(getResources().getColor(R.drawable.color_text_black));
			tabView3.setBackgroundResource(R.drawable.color_background_white);
			my_order_tab4.setTextColor(getResources().getColor(R.drawable.color_background_blue));
			tabView4.setBackgroundResource(R.drawable.color_background_blue);
			selected_tab = ORDER_STATUS_CANCLE;
		}
		// Fetching happens on every call, including a tap on the tab that is already selected.
		ordersSearchModel.getOrdersList(selected_tab);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Only a RESULT_OK for request 0 whose "result" extra is true triggers a refetch.
				boolean bln = data.getExtras().getBoolean("result");
				if (bln) {
					ordersSearchModel.getOrdersList(selected_tab);
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// Both load-more and refresh go to OrdersSearchModel with the current tab's status code;
		// the response comes back through OnMessageResponse.
		ordersSearchModel.loadMore(selected_tab);
	}

	@Override
	public void onRefresh() {
		ordersSearchModel.getOrdersList(selected_tab);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		// After the first resume, every return to this screen fetches the current tab again to
		// pick up changes made elsewhere.
		if (!isFirstCreate) {
			ordersSearchModel.getOrdersList(selected_tab);
		}else{
			isFirstCreate = false;
		}
	}

	@Override
	public void CancleOrderClickEvent(String order_no, final String id) {
		// The dialog shows the order number, while the separate id is what the confirm button
		// sends to OrderModel.
		MyDialog dialog = new MyDialog(getActivity(), "确认", "您确认要取消订单\n订单号:\n" + order_no);
		dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		dialog.setPositiveButton(R.string.confirm_btn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The order is cancelled only on confirm; success is handled in the
				// updateOrderStatusForBuyerV2 branch of OnMessageResponse.
				ordermodel.update(id, "");
				dialog.dismiss();
			}

		});
		dialog.show();
	}
}
