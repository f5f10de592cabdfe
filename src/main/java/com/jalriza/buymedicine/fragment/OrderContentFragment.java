/*
 * Shows a paged list of the buyer's orders, filtered by the status string passed to newInstance,
 * and lets the user cancel an order or confirm receipt. Lists are loaded with
 * OrderListModel.getOrdersList(state, page), and cancellation goes through OrderModel.update. Both
 * models report to OnMessageResponse, which dispatches on the URL suffix. List replies fill or
 * extend OrderListAdapter and update paging, while a successful cancel or receipt reloads page 1.
 * The first load happens in onCreateView if the fragment is already visible to the user, otherwise
 * in setUserVisibleHint once it becomes visible.
 */
package com.jalriza.buymedicine.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.ZalteZa.fragment.BaseFragment;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.MyDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.OrderDetailActivity;
import com.jalriza.buymedicine.adapter.OrderListAdapter;
import com.jalriza.buymedicine.model.OrderListModel;
import com.jalriza.buymedicine.model.OrderModel;
import com.jalriza.buymedicine.protocol.table.ORDER_DATA;
import com.jalriza.buymedicine.utils.YkhUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderContentFragment extends BaseFragment implements
		BusinessResponse, XListView.IXListViewListener, View.OnClickListener, OrderListAdapter.CallBack {

	private static final String KEY_STATE = "STATE";

	/**
	 * Status filter values sent to the server; ORDER_STATUS_ALL is also the default when the
	 * argument bundle lacks the key.
	 */
	public static final String ORDER_STATUS_ALL = "1";
	public static final String ORDER_STATUS_ROBING = "2";
	public static final String ORDER_STATUS_EST = "3";
	public static final String ORDER_STATUS_CANCLE = "4";

	private String transmit_state;
	private OrderListModel orderListModel;
	private OrderModel ordermodel;
	private XListView listview;
	/**
	 * Page number from the last successful list reply; onLoadMore requests the page after it.
	 */
	private int currPageNo;
	private OrderListAdapter adapter;
	private View viewroot;
	private View null_pager;
	private FrameLayout order_framelayout;

	public static OrderContentFragment newInstance(String state) {
		OrderContentFragment of = new OrderContentFragment();
		Bundle b = new Bundle();
		b.putString(KEY_STATE, state);
		of.setArguments(b);
		return of;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Without an arguments bundle, transmit_state stays null.
			transmit_state = args.getString(KEY_STATE, ORDER_STATUS_ALL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewroot = inflater.inflate(R.layout.order_content, container, false);
		setViewBody();
		// Loads page 1 here only if the fragment is already shown to the user; otherwise
		// setUserVisibleHint loads it later.
		if (getUserVisibleHint())
			orderListModel.getOrdersList(transmit_state, 1);
		return viewroot;
	}

	private void setViewBody() {
		// Both models are created here, so every loading path depends on onCreateView having run.
		orderListModel = new OrderListModel(getActivity());
		ordermodel = new OrderModel(getActivity());
		orderListModel.addResponseListener(this);
		ordermodel.addResponseListener(this);

		order_framelayout = (FrameLayout) viewroot
				.findViewById(R.id.order_framelayout);
		null_pager = viewroot.findViewById(R.id.null_pager);

		listview = (XListView) viewroot.findViewById(R.id.lv_meds);
		listview.setXListViewListener(this, 1);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setCacheColorHint(0);
		adapter = new OrderListAdapter(getActivity(), 0);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// getItemAtPosition goes through the list's own adapter, so header or footer rows
				// can give null, which is skipped.
				ORDER_DATA od = (ORDER_DATA) adapter.getItemAtPosition(position);
				if (od != null) {
					Intent intent = new Intent(getActivity(),
							OrderDetailActivity.class);
					intent.putExtra("key_order_id", od.ids);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRefresh(int id) {
		orderListModel.getOrdersList(transmit_state, 1);
	}

	@Override
	public void onLoadMore(int id) {
		orderListModel.getOrdersList(transmit_state, currPageNo + 1);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void CancleOrderClickEvent(final String order_no, final String id) {
		// Only the positive button sends ordermodel.update(id); its reply returns under
		// /order/updateOrderStatusForBuyerV2.
		MyDialog dialog = new MyDialog(getActivity(), "确认", "您确认要取消订单\n"
				+ "订单号:\n" + order_no);
		dialog.setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton(R.string.confirm_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ordermodel.update(id);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	// 确认收货
	@Override
	public void ConfrimReceiptEvent(final String order_ids) {
		MyDialog dialog = new MyDialog(getActivity(), null, "您是否要确认收货？");
		dialog.setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton(R.string.confirm_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The receipt call goes through orderListModel, so its /order/received
						// reply is checked against orderListModel's status.
						orderListModel.confrimReceiptMethod(order_ids);
						dialog.dismiss();
					}
				});
		dialog.show();
	}


	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/order/orderSimpleListPageForBuyer")) {
			if (orderListModel.responseStatus.succeed == 1) {
				// Both pull indicators are stopped, whichever gesture started the request.
				listview.setRefreshTime();
				listview.stopRefresh();
				listview.stopLoadMore();
				listview.setVisibility(View.VISIBLE);
				changeTabTipsMethod();
				listview.setPullLoadEnable(true);
				listview.setPullRefreshEnable(true);
				// Page 1 replaces the list and later pages append to it. For example, after a
				// pull-refresh the old rows are cleared before the new ones are added.
				if (orderListModel.pagination.page > 1) {
					adapter.addAllUniq(orderListModel.orderList);
				} else {

					adapter.clear();
					adapter.addAllUniq(orderListModel.orderList);
				}
				adapter.setListener(this);
				try {
					// A page with fewer than 10 orders is treated as the last one and turns
					// load-more off. With exactly 10, load-more stays on and the next request may
					// return an empty page.
					if (orderListModel.orderList.size() < 10) {
						listview.setPullLoadEnable(false);
					} else {
						listview.setPullLoadEnable(true);
					}
					// currPageNo follows the page number the server reports, not the page that was
					// requested.
					currPageNo = orderListModel.pagination.page;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (url.endsWith("/order/updateOrderStatusForBuyerV2")) {
			if (ordermodel.responseStatus.succeed == 1) {
				YkhUtils.showMsgCenter(getActivity(), "取消订单成功");
				// Reloads from page 1 so the changed order shows its new state and paging starts
				// over.
				orderListModel.getOrdersList(transmit_state, 1);
			}
		} else if (url.endsWith("/order/received")) {
			if (orderListModel.responseStatus.succeed == 1) {
				YkhUtils.showMsgCenter(getActivity(), "确认收货成功");
				orderListModel.getOrdersList(transmit_state, 1);
			}
		}

	}

	/**
	 * Called from each successful list reply, before the adapter is updated.
	 */
	public void changeTabTipsMethod() {
		try {
			// Uses the page just received: an empty first page shows null_pager in place of the list.
			if (orderListModel.orderList.size() == 0 && orderListModel.pagination.page <= 1) {
				order_framelayout.setVisibility(View.GONE);
				null_pager.setVisibility(View.VISIBLE);
			} else {
				null_pager.setVisibility(View.GONE);
				order_framelayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled; RESULT_OK with a true "result" extra reloads page 1.
		if (requestCode == 0)
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data.getExtras().getBoolean("result")) {
					orderListModel.getOrdersList(transmit_state, 1);
				}
				break;
			default:
				break;
			}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view is attached and orderListModel is null before
		// onCreateView; in those cases the load in onCreateView takes over.
		if (isVisibleToUser && isVisible() && orderListModel != null) {
			orderListModel.getOrdersList(transmit_state, 1);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
