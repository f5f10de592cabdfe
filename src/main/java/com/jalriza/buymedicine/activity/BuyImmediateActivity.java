/*
 * Confirms an immediate purchase of the carts passed in the "cart_list" extra, lets the user
 * change quantities, coupon, delivery time and address, and then hands an OrderAddRequest to
 * SendOrderActivity. Quantity changes arrive from ConfirmBuyCellAdapter through messageHandler,
 * which updates cartList and recomputes orderAmount. The default address comes from
 * UserAddressModel through OnMessageResponse. A coupon choice, a picked address or the end of the
 * send flow comes back through onActivityResult under request codes 3, 4 and 5. The text views
 * also hold the form state: the buy button reads address, consigner, phone, coupon id and delivery
 * time straight from them when it builds the request.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.ConfirmBuyCellAdapter;
import com.jalriza.buymedicine.model.UserAddressModel;
import com.jalriza.buymedicine.protocol.request.OrderAddRequest;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.Utility;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BuyImmediateActivity extends BaseActivity implements
		BusinessResponse, View.OnClickListener {
	private ImageView back;
	private TextView title;
	private ListView buy_listview;
	private TextView shs_buy_medicine_count;

	private TextView shs_buy_coupon_other_btn;
	private TextView shs_buy_coupon_id;
	private TextView shs_buy_select_send_time_btn;
	private TextView shs_buy_send_time_day;
	private TextView shs_buy_send_time_date;
	private TextView shs_buy_send_time_time;
	private LinearLayout shs_buy_other_address_btn;
	private TextView shs_buy_address_text;
	private TextView shs_buy_buy_consigner_text;
	private TextView shs_buy_tel_text;
	private TextView buy_now_btn;
	/**
	 * Adapter for buy_listview; its qtyMap holds edited quantities keyed by row position, which
	 * editNextPagePara reads when building the order.
	 */
	private ConfirmBuyCellAdapter confirmBuyCellAdapter;
	private FrameLayout.LayoutParams params;
	/**
	 * Carts shown on the screen; onCreate replaces this list with the intent extra, and
	 * messageHandler changes its medicine_qty values in place.
	 */
	ArrayList<CART> cartList = new ArrayList<CART>();
	private UserAddressModel userAddressModel;
	private ArrayList<USER_ADDRESS> addressList = new ArrayList<USER_ADDRESS>();
	/**
	 * Delivery area of the chosen address, copied into the order; set from the default address or
	 * from a picked one.
	 */
	private String area_id;
	/**
	 * Given to the adapter as parentHandler so that row buttons can report quantity changes back
	 * to this activity.
	 */
	public Handler messageHandler;
	// 订单交易金额
	private double orderAmount = 0;
	/**
	 * Amount that orderAmount must reach for a coupon of type 1 or 2 to stay applied; 0 when the
	 * coupon screen returns no value.
	 */
	private double coupon_maximum = 0;
	/**
	 * Set when a coupon is picked; cleared when the user picks the not-used option or when the
	 * total is below coupon_maximum at submit time.
	 */
	private boolean isUseCoupon = false;
	private String coupon_type;
	private String coupon_dtl_ids;
	/**
	 * True after an address list loads with no entry flagged as default, and false once a default
	 * is found.
	 */
	private boolean addressflag;
	private LocationClient mLocClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Boxed, so they stay null until an address or a location fix supplies them; both are copied
	 * into the order as they are.
	 */
	private Double mLatitude, mLongitude;
	private String mAddStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_buy);

		// A message with what 1 lowers a quantity and what 2 raises it; obj holds the row index as
		// text. Example: the count shows 3 and a message with what 2 and obj "0" arrives, so the
		// count becomes 4, cartList.get(0).medicine_qty rises by one and orderAmount is
		// recomputed. Any other what value is ignored.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The running total is parsed back from the label, so the label itself acts as the
				// count.
				int cnt = YkhStringUtils.toInt(shs_buy_medicine_count.getText()
						.toString());
				if (msg.what == 1) {
					shs_buy_medicine_count.setText((cnt - 1) + "");
					int num = cartList.get(
							YkhStringUtils.toInt(msg.obj.toString())).medicine_qty;
					cartList.get(YkhStringUtils.toInt(msg.obj.toString())).medicine_qty = num - 1;
					sumOrderTotal();
				} else if (msg.what == 2) {
					shs_buy_medicine_count.setText((cnt + 1) + "");
					int num = cartList.get(
							YkhStringUtils.toInt(msg.obj.toString())).medicine_qty;
					cartList.get(YkhStringUtils.toInt(msg.obj.toString())).medicine_qty = num + 1;
					sumOrderTotal();
				}
			}
		};

		// Replaces the empty list from the field initializer; the adapter and the sum below both
		// use this list, so the extra must be present.
		cartList = (ArrayList<CART>) getIntent().getSerializableExtra(
				"cart_list");
		confirmBuyCellAdapter = new ConfirmBuyCellAdapter(this, cartList);
		// buy_listview must already be bound by setViewBody at this point.
		buy_listview.setAdapter(confirmBuyCellAdapter);
		confirmBuyCellAdapter.parentHandler = messageHandler;
		Utility.setListViewHeightBasedOnChildren(buy_listview);

		// Example: carts priced "10" with qty 2 and "5.5" with qty 1 give a count of 3 and an
		// orderAmount of 25.5, added to the field's starting value of 0.
		int sum = 0;
		for (CART temp : cartList) {
			sum += temp.medicine_qty;
			orderAmount += YkhStringUtils.fromString2double(temp.reference_price) * temp.medicine_qty;
		}
		shs_buy_medicine_count.setText(sum + "");
	}

	/**
	 * Rebuilds orderAmount from zero as the sum of reference_price times medicine_qty over
	 * cartList, so repeated calls do not pile up. For example, one cart at "12.5" with qty 2 gives
	 * 25.0, which is also returned.
	 */
	private double sumOrderTotal() {
		double ret = 0.0;
		orderAmount = 0.0;
		for (CART cart : cartList) {
			orderAmount += YkhStringUtils.fromString2double(cart.reference_price) * cart.medicine_qty;
		}
		ret = orderAmount;
		return ret;
	}

	@Override
	protected void setViewHeader() {
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getResources().getString(R.string.buy_title));
	}

	@Override
	protected void setViewBody() {
		buy_listview = (ListView) findViewById(R.id.buy_listview);
		shs_buy_medicine_count = (TextView) findViewById(R.id.shs_buy_medicine_count);
		shs_buy_coupon_other_btn = (TextView) findViewById(R.id.shs_buy_coupon_other_btn);
		shs_buy_coupon_other_btn.setOnClickListener(this);
		shs_buy_coupon_id = (TextView) findViewById(R.id.shs_buy_coupon_id);
		shs_buy_select_send_time_btn = (TextView) findViewById(R.id.shs_buy_select_send_time_btn);
		shs_buy_select_send_time_btn.setOnClickListener(this);
		shs_buy_send_time_day = (TextView) findViewById(R.id.shs_buy_send_time_day);
		shs_buy_send_time_date = (TextView) findViewById(R.id.shs_buy_send_time_date);
		shs_buy_send_time_time = (TextView) findViewById(R.id.shs_buy_send_time_time);
		shs_buy_other_address_btn = (LinearLayout) findViewById(R.id.shs_buy_other_address_btn);
		shs_buy_other_address_btn.setOnClickListener(this);
		shs_buy_address_text = (TextView) findViewById(R.id.shs_buy_address_text);
		shs_buy_buy_consigner_text = (TextView) findViewById(R.id.shs_buy_buy_consigner_text);
		shs_buy_tel_text = (TextView) findViewById(R.id.shs_buy_tel_text);
		userAddressModel = new UserAddressModel(this);
		userAddressModel.addResponseListener(this);
		// Starts the address request; its result arrives in OnMessageResponse, which fills the
		// address fields and sets up the delivery time picker.
		userAddressModel.getAddressList();

		// 通过百度地图进行定位
		mMyLocationListener = new MyLocationListener();
		mLocClient = new LocationClient(this);
		// The client is only created and given its listener here; fixes arrive only after it has
		// been started.
		mLocClient.registerLocationListener(mMyLocationListener);
	}

	@Override
	protected void setViewFooter() {
		buy_now_btn = (TextView) findViewById(R.id.buy_now_btn);
		buy_now_btn.setOnClickListener(this);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Only the address-list response is handled and other URLs are ignored; nothing on the
		// screen changes unless succeed is 1.
		if (url.endsWith("/user_address/findAddressByUserId")) {
			if (userAddressModel.responseStatus.succeed == 1) {
				addressflag = true;
				addressList = userAddressModel.addressList;
				// The first entry whose default_flag is "1" fills the area, the address text
				// (city, then area name, then street), consigner, phone and coordinates; without
				// such an entry the fields keep their current text.
				for (int i = 0; i < addressList.size(); i++) {
					if ("1".equals(addressList.get(i).default_flag)) {
						addressflag = false;
						area_id = addressList.get(i).deli_area;
						shs_buy_address_text.setText(YkhStringUtils.toString(
								addressList.get(i).deli_city_nm).concat(
								YkhStringUtils.toString(addressList.get(i).deli_area_nm)
										+ YkhStringUtils.toString(addressList.get(i).deli_add)));
						shs_buy_buy_consigner_text.setText(YkhStringUtils
								.toString(addressList.get(i).deli_nm));
						shs_buy_tel_text.setText(YkhStringUtils.toString(
								addressList.get(i).telephone));
						mLongitude = addressList.get(i).longitude;
						mLatitude = addressList.get(i).latitude;
						break;
					}
				}

				// Runs on every successful address load and seeds the picker with the current date
				// and time labels and the model's other data.
				YkhDateTimePicker dateTimePicK = new YkhDateTimePicker(this,
						shs_buy_send_time_date.getText().toString(),
						shs_buy_send_time_time.getText().toString());
				dateTimePicK.dateTimePickInit(shs_buy_send_time_date,
						shs_buy_send_time_time, shs_buy_send_time_day,
						userAddressModel.other);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent it;
		Resources resource = this.getResources();
		switch (v.getId()) {
		case R.id.top_view_back:
			CloseKeyBoard();
			finish();
			break;
		case R.id.shs_buy_coupon_other_btn:
			// The current orderAmount is passed as totalPrice; the choice comes back under request
			// code 3.
			it = new Intent(this, DiscountCouponListActivity.class);
			it.putExtra("totalPrice", orderAmount);
			this.startActivityForResult(it, 3);
			break;
		case R.id.shs_buy_select_send_time_btn:
			YkhDateTimePicker dateTimePicKDialog = new YkhDateTimePicker(this,
					shs_buy_send_time_date.getText().toString(),
					shs_buy_send_time_time.getText().toString());
			// The dialog writes the chosen day, date and time straight into the three labels that
			// the buy button reads later.
			dateTimePicKDialog.dateTimePicKDialog(shs_buy_send_time_date,
					shs_buy_send_time_time, shs_buy_send_time_day);
			break;
		case R.id.shs_buy_other_address_btn:
			// Opens the address list in picking mode; the chosen USER_ADDRESS comes back under
			// request code 4.
			it = new Intent(this, UserAddressListActivity.class);
			it.putExtra("key_pick_addrs", true);
			this.startActivityForResult(it, 4);
			break;
		case R.id.buy_now_btn:
			OrderAddRequest order = new OrderAddRequest();
			// Quantities are checked on copies that carry the adapter's edited values, not on
			// cartList itself.
			ArrayList<CART> paramList = editNextPagePara();
			for (CART checkCart : paramList) {
				// Any row with a quantity below 1 stops submission, and the request built so far
				// is discarded by the return.
				if (checkCart.medicine_qty < 1) {
					YkhUtils.showMsgCenter(this, resource
							.getString(R.string.cart_err_qty_zero));
					return;
				}
				// Cart ids are added only when present, so cart_ids_list can be shorter than the
				// two per-medicine lists, which stay aligned by index.
				if (YkhStringUtils.isNotEmpty(checkCart.ids)) {
					order.cart_ids_list.add(checkCart.ids);
				}
				order.medicine_amount_list.add(checkCart.medicine_qty);
				order.medicine_id_list.add(checkCart.store_medi_ids);
			}

			// Address, consigner and phone are checked in that order, and the first empty one
			// stops submission with its own message.
			if (YkhStringUtils.isEmpty(shs_buy_address_text.getText().toString())) {
				YkhUtils.showMsgCenter(this, resource
						.getString(R.string.send_order_err_no_address));
				return;
			}

			if (YkhStringUtils.isEmpty(shs_buy_buy_consigner_text.getText().toString())) {
				YkhUtils.showMsgCenter(this, resource
						.getString(R.string.send_order_err_no_consigner));
				return;
			}

			if (YkhStringUtils.isEmpty(shs_buy_tel_text.getText().toString())) {
				YkhUtils.showMsgCenter(this, resource
						.getString(R.string.send_order_err_no_tel));
				return;
			}

			// coupon 检查
			if (isUseCoupon) {
				// Types 1 and 2 both require orderAmount to reach coupon_maximum; otherwise the
				// coupon is removed from the screen and from the state, and submission stops, so
				// the user must press again. Example: a total of 80 with a maximum of 100 drops
				// the coupon. Type 3 and unknown types pass.
				if ("1".equals(coupon_type)) {
					if (orderAmount < coupon_maximum) {
						shs_buy_coupon_other_btn.setText("未使用");
						shs_buy_coupon_id.setText("");
						coupon_dtl_ids = "";
						isUseCoupon = false;
						YkhUtils.showMsgCenter(this, resource
								.getString(R.string.coupon_error_not));
						return;
					}
				} else if ("2".equals(coupon_type)) {
					if (orderAmount < coupon_maximum) {
						shs_buy_coupon_other_btn.setText("未使用");
						shs_buy_coupon_id.setText("");
						coupon_dtl_ids = "";
						isUseCoupon = false;
						YkhUtils.showMsgCenter(this, resource
								.getString(R.string.coupon_error_not));
						return;
					}
				} else if ("3".equals(coupon_type)) {
					// 无金额限制
				}
			}

			// The coupon id comes from the label filled under request code 3 and is empty when no
			// coupon is used.
			order.coupon_ids = shs_buy_coupon_id.getText().toString();
			order.coupon_dtl_ids = coupon_dtl_ids;
			// The delivery time is the date label and the time label joined by one space.
			order.deli_time = shs_buy_send_time_date.getText().toString()
					+ " " + shs_buy_send_time_time.getText().toString();
			order.receiver_nm = shs_buy_buy_consigner_text.getText().toString();
			order.receiver_add = shs_buy_address_text.getText().toString();
			order.receiver_tel = shs_buy_tel_text.getText().toString();
			// The coordinates come from whichever of the last address choice or the last location
			// fix set them most recently, and they may be null.
			order.longitude = this.mLongitude;
			order.latitude = this.mLatitude;
			order.area_id = this.area_id;

			it = new Intent(this, SendOrderActivity.class);
			it.putExtra("order", order);
			// Request code 5 lets onActivityResult close this screen once the send flow reports
			// success.
			this.startActivityForResult(it, 5);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A resultCode below zero covers RESULT_OK, which Android defines as -1; a cancelled
		// result (0) changes nothing.
		if (requestCode == 3 && resultCode < 0) {
			// The coupon screen signals "no coupon" with the not-used label text; any other text
			// counts as a chosen coupon with its type, threshold, display text, id and detail ids.
			if ("未使用".equals(data.getStringExtra("coupon_info"))) {
				shs_buy_coupon_other_btn.setText("未使用");
				shs_buy_coupon_id.setText("");
				coupon_dtl_ids = "";
				isUseCoupon = false;
			} else {
				isUseCoupon = true;
				coupon_type = data.getStringExtra("coupon_type");
				coupon_maximum = data.getDoubleExtra("coupon_maximum", 0);
				shs_buy_coupon_other_btn.setText(data.getStringExtra("coupon_info"));
				shs_buy_coupon_id.setText(data.getStringExtra("ids"));
				coupon_dtl_ids = data.getStringExtra("coupon_dtl_ids");
			}

		} else if (requestCode == 4 && resultCode < 0) {
			// The picked address replaces the area, address text, consigner, phone and
			// coordinates.
			USER_ADDRESS address = (USER_ADDRESS) data.getSerializableExtra("key_addrs_result");
			area_id = address.deli_area;
			shs_buy_address_text.setText(YkhStringUtils.toString(address.deli_city_nm)
					+ YkhStringUtils.toString(address.deli_area_nm) + address.deli_add);
			shs_buy_buy_consigner_text.setText(address.deli_nm);
			shs_buy_tel_text.setText(address.telephone);
			mLatitude = address.latitude;
			mLongitude = address.longitude;

		} else if (requestCode == 5 && resultCode < 0) {
			// 送药流程全部结束，返回结果并关闭本页面
			Intent intent = new Intent();
			// sendFlag tells the caller that the order went through.
			intent.putExtra("sendFlag", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getMyLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Copies each cart and lets the adapter's qtyMap override medicine_qty at the same position,
	 * leaving cartList untouched. For example, if qtyMap maps 1 to 4, the second copy has quantity
	 * 4 whatever cartList holds.
	 */
	private ArrayList<CART> editNextPagePara() {
		ArrayList<CART> paramList = new ArrayList<CART>();
		for (int i = 0; i < cartList.size(); i++) {
			CART editCart = CART.copy(cartList.get(i));
			if (confirmBuyCellAdapter.qtyMap.containsKey(i)) {
				editCart.medicine_qty = confirmBuyCellAdapter.qtyMap.get(i);
			}
			paramList.add(editCart);
		}
		return paramList;
	}

	/**
	 * Stores the coordinates of the first non-null fix and stops the client, so it reports once
	 * per start; a later fix overwrites coordinates that came from an address.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();

			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
		}
	}

	private void CloseKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Any view in the window supplies the token; the phone label is used here.
		imm.hideSoftInputFromWindow(shs_buy_tel_text.getWindowToken(), 0);
	}

	@Override
	public void onPause() {
		// Stopping here and in onStop keeps the location client from running while the screen is
		// hidden; isStarted keeps it from being stopped twice.
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onStop();
	}
}
