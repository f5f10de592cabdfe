/*
 * Shows the user's coupons in a pull-to-refresh list backed by CouponModel and lets the user add a
 * coupon by code through a popup. onCreate reads the launch extras, registers this activity as
 * both response and load-status listener, and starts the first refresh. Server replies arrive in
 * OnMessageResponse, which branches on the request URL suffix to rebuild the list, show a
 * verification result, or reload after an update. When started with the active-only flag from the
 * order page, tapping a coupon checks it against the order total and hands it back through
 * setResult.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.DiscountCouponItemAdapter;
import com.jalriza.buymedicine.model.CouponModel;
import com.jalriza.buymedicine.protocol.table.MyCoupon;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCouponListActivity extends BaseActivity implements
		BusinessResponse, XListView.IXListViewListener,
		CouponModel.MessageListLoadStatusListener, View.OnClickListener {

	/**
	 * From the KEY_JUST_SHOW_ACTIVE extra. It is passed to every list load and refresh, and when
	 * true it also turns on item selection.
	 */
	private boolean mActiveFlag;

	private ImageView back;
	private TextView headTextView, addTextView;
	private PopupWindow popupWindow;
	private View popupWindow_view;
	private EditText coupon_id_text;
	private Button coupon_verify_btn, coupon_confirm_btn;
	private TextView coupon_info_text;
	private Intent intent;
	private XListView listView;
	private DiscountCouponItemAdapter adapter;
	private List<MyCoupon> couponList;
	private CouponModel couponModel;
	private MyCoupon couponT = new MyCoupon();

	public static final String KEY_JUST_SHOW_ACTIVE = "key_just_show_active";
	public static final String KEY_COUPON = "key_coupon";
	public static final String KEY = "key";

	public static int FROM_PERSONAL_PAGE = 1;
	public static int FROM_ORDER_PAGE = 2;

	/**
	 * Only FROM_ORDER_PAGE lets a tapped coupon be returned. Under any other value, a tap does
	 * nothing.
	 */
	private int REQUEST_FROM;
	
	/**
	 * Order total from the "totalPrice" extra, 0.0 when absent, compared against each coupon's
	 * threshold before the coupon may be chosen.
	 */
	private Double totalPrice=0.0D;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		mActiveFlag = intent.getBooleanExtra(KEY_JUST_SHOW_ACTIVE, false);
		totalPrice = intent.getDoubleExtra("totalPrice", 0.0D);
		try{
			// A caller that omits KEY is treated as coming from the order page.
			REQUEST_FROM = intent.getIntExtra(KEY, FROM_ORDER_PAGE);
		} catch(Exception e) {
		}
		setContentView(R.layout.shs_discount_coupon);

		// Both listeners must be set before the first refresh so its reply reaches
		// OnMessageResponse and messageListLoadCompleted.
		couponModel = new CouponModel(this);
		couponModel.addResponseListener(this);
		couponModel.listener = this;
		couponModel.refreshMessageList(mActiveFlag);
	}

	@Override
	protected void setViewHeader() {
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
		headTextView = (TextView) findViewById(R.id.top_view_text);
		headTextView.setText("我的优惠券");
		addTextView = (TextView) findViewById(R.id.top_view_btn);
		addTextView.setText("添加");
		addTextView.setVisibility(View.VISIBLE);
		addTextView.setOnClickListener(this);
	}

	@Override
	protected void setViewBody() {
		listView = (XListView) findViewById(R.id.coupon_list);
		listView.requestFocus();
		listView.setRefreshTime();
		listView.setXListViewListener(this, 1);
		// The click listener is attached only in active-only mode, so the plain list cannot be
		// tapped to select anything.
		if (mActiveFlag) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MyCoupon coupon = (MyCoupon) parent
							.getItemAtPosition(position);
					
					// Type "1" takes coupon_value_min and type "2" takes coupon_value_max, and
					// either is rejected when it exceeds totalPrice. Other types take
					// coupon_value_min when it is non-empty, else 0. Example: type "1", min "50",
					// total 40 shows the error and returns; total 80 yields 50.0 as
					// coupon_maximum.
					Double _maximumMoney = 0.0D;
					if (coupon != null) {
						if (REQUEST_FROM == FROM_ORDER_PAGE) {
							// The coupon's amount limit must not exceed the order total
							if("1".equals(coupon.coupon_type) && !coupon.state.equals("2")){
								if(toDouble(coupon.coupon_value_min)>totalPrice){
									YkhUtils.showMsgCenter(view.getContext(), view.getResources().getString(R.string.coupon_error_not));
									return;
								}else{
									_maximumMoney = toDouble(coupon.coupon_value_min);
								}
							}else if("2".equals(coupon.coupon_type) && !coupon.state.equals("2")){
								if(toDouble(coupon.coupon_value_max)>totalPrice){
									YkhUtils.showMsgCenter(view.getContext(), view.getResources().getString(R.string.coupon_error_not));
									return;
								}else{
									_maximumMoney = toDouble(coupon.coupon_value_max);
								}
							}else if(!YkhStringUtils.isEmpty(coupon.coupon_value_min)){
								_maximumMoney = toDouble(coupon.coupon_value_min);
							}
							// States "2" and "3" block the return with a message; any other state
							// sends the coupon back.
							if(coupon.state.equals("2")){
								YkhUtils.showMsgCenter(view.getContext(), view.getResources().getString(R.string.coupon_error_not));
							}else if(coupon.state.equals("3")){
								YkhUtils.showMsgCenter(view.getContext(), view.getResources().getString(R.string.coupon_error_not));
							}else{
								Intent data = new Intent();
								data.putExtra("coupon_info", coupon.coupon_info);
								data.putExtra("ids", coupon.ids);
								data.putExtra("coupon_dtl_ids", coupon.coupon_dtl_ids);
								data.putExtra("coupon_type", coupon.coupon_type);
								data.putExtra("coupon_maximum", _maximumMoney);
								data.putExtra(KEY_COUPON, coupon);
								// The result is set before finish() so the calling screen receives
								// it in onActivityResult.
								setResult(RESULT_OK, data);
								finish();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Builds a new popup on each tap of the add button and points the coupon_* fields at its
	 * views, which later OnMessageResponse calls update.
	 */
	protected void initPopupCouponWindow() {
		popupWindow_view = getLayoutInflater().inflate(
				R.layout.shs_pop_coupon, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		coupon_id_text = (EditText) popupWindow_view.findViewById(R.id.coupon_id);
		coupon_id_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the code discards the earlier verification, so confirm refuses until
				// the new code is verified.
				couponModel.coupon = null;
				coupon_info_text.setText("");
			}
		});
		coupon_info_text = (TextView) popupWindow_view
				.findViewById(R.id.coupon_info);
		coupon_verify_btn = (Button) popupWindow_view
				.findViewById(R.id.coupon_verify_btn);
		coupon_verify_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The verify button stays grey and disabled until the findCouponInfoByCouponCd
				// reply re-enables it, which prevents duplicate lookups.
				if (!"".equals(YkhStringUtils.toString(coupon_id_text.getText()))) {
					couponModel.getCouponInfo(coupon_id_text.getText()
							.toString());
					coupon_verify_btn.setBackgroundResource(R.drawable.shs_round_btn_grey);
					coupon_verify_btn.setEnabled(false);
				} else {
					YkhUtils.showMsgCenter(DiscountCouponListActivity.this,
							getResources().getString(
									R.string.coupon_error_request_coupon_id));
				}
			}
		});
		coupon_confirm_btn = (Button) popupWindow_view
				.findViewById(R.id.coupon_confirm_btn);
		coupon_confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm requires a code, a non-empty info text (set only when the looked-up
				// coupon has state "0"), and a coupon with non-empty ids.
				if (coupon_id_text.getText().toString() == null
						|| "".equals(coupon_id_text.getText().toString())) {
					YkhUtils.showMsgCenter(DiscountCouponListActivity.this,
							getResources().getString(
									R.string.coupon_error_request_coupon_id));
				} else if (YkhStringUtils.isEmpty(coupon_info_text.getText().toString())
						|| couponModel.coupon == null
						|| couponModel.coupon.ids == null
						|| "".equals(couponModel.coupon.ids)) {
					YkhUtils.showMsgCenter(DiscountCouponListActivity.this,
							getResources().getString(
									R.string.coupon_error_unverified));

				} else {
					
					// Marks the coupon active and sends the update. The updateCouponDtlInfo reply
					// then reloads the list.
					couponModel.coupon.active_state = "1";
					couponModel.updateCoupon(couponModel.coupon);
					popupWindow.dismiss();
				}
			}
		});

		popupWindow.setAnimationStyle(R.style.AnimationFadeUp);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		View pop_coupon_view = (View) popupWindow_view
				.findViewById(R.id.pop_coupon_view);
		// Touching this view closes the popup. Returning false leaves the event unconsumed.
		pop_coupon_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Both outcomes stop the refresh and load-more indicators. Only success rebuilds the
		// adapter from couponModel.list.
		if (url.endsWith("/coupon/findCouponByUserIds")) {
			if (couponModel.responseStatus.succeed == 1) {
				couponList = couponModel.list;
				listView.stopLoadMore();
				listView.stopRefresh();
				adapter = new DiscountCouponItemAdapter(
						DiscountCouponListActivity.this, couponList);
				listView.setAdapter(adapter);
			} else {
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		} else if (url.endsWith("/coupon/findCouponInfoByCouponCd")) {
			// Re-enabled whatever the outcome, so the user can retry.
			coupon_verify_btn.setBackgroundResource(R.drawable.round_btn);
			coupon_verify_btn.setEnabled(true);
			if (couponModel.responseStatus.succeed == 1) {
				// Only state "0" shows the info text. Otherwise the text stays empty, and confirm
				// will refuse this coupon.
				if ("0".equals(couponModel.coupon.state)) {
					coupon_info_text.setText(couponModel.coupon.coupon_info);
				} else {
					YkhUtils.showMsgCenter(DiscountCouponListActivity.this, getResources()
							.getString(R.string.coupon_state_unuseable));
				}
			} else {
				YkhUtils.showMsgCenter(DiscountCouponListActivity.this, couponModel.responseStatus.error_desc);
			}
		}  else if (url.endsWith("/coupon/updateCouponDtlInfo")) {
			if (couponModel.responseStatus.succeed == 1) {
				// 重新刷新数据
				couponModel.getCouponList(mActiveFlag);
			} else {
				YkhUtils.showMsgCenter(DiscountCouponListActivity.this, getResources().getString(R.string.coupon_error_verify_failed));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.top_view_btn:
			initPopupCouponWindow();
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * An empty string yields 0.0. Other text goes through Double.valueOf, which throws
	 * NumberFormatException on non-numeric input.
	 */
	private static Double toDouble(String val){
		return YkhStringUtils.isNotEmpty(val)?Double.valueOf(val):Double.valueOf(0.00D);
	}
	@Override
	public void onLoadMore(int id) {
		// The listener id is ignored. Paging state lives in CouponModel.
		couponModel.loadMessageList(mActiveFlag);
	}

	@Override
	public void onRefresh(int id) {
		couponModel.refreshMessageList(mActiveFlag);
	}

	@Override
	public void messageListLoadCompleted(boolean allLoaded) {
		// Pull-to-load stays off once the model reports that every page is loaded.
		if (allLoaded) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
	}
}
