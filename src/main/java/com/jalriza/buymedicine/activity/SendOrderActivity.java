/*
 * Shows an order's delivery point on a Baidu map, searches for pharmacies nearby and submits the
 * order. onCreate takes the order from the "order" intent extra. locationLatLng then drops a
 * marker at the order's coordinates and poiSearch starts a nearby search, whose results arrive in
 * onGetPoiResult and are drawn by MyPoiOverlay; tapping one opens an info window through showPop.
 * The fee button switches order.deli_price between a stored fee and 0, and the send button posts
 * the order through OrderModel. OnMessageResponse then either opens ConfirmOrderActivity and
 * finishes with sendFlag, or re-enables the send button.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.OrderModel;
import com.jalriza.buymedicine.protocol.request.OrderAddRequest;
import com.jalriza.buymedicine.utils.UserInfoManager;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键下单
 */
@Deprecated
public class SendOrderActivity extends BaseActivity implements BDLocationListener, OnGetPoiSearchResultListener,
		BusinessResponse, View.OnClickListener {

	MapView mMapView;
	BaiduMap mBaiduMap;

	private ImageView back;
	private TextView title;
	private FrameLayout send_money_btn;
	private TextView shs_send_order_exp_l;
	private TextView shs_send_order_exp_m;
	private TextView shs_send_order_exp_r;

	OrderModel orderModel;

	private TextView send_send_btn;
	private TextView send_cancel_btn;
	private double mLatitude;
	private double mLongitude;

	/**
	 * Location of the last tapped search result; MyPoiOverlay.onPoiClick sets it before calling
	 * showPop, which anchors the info window here.
	 */
	private LatLng mPoiLatLng;

	/**
	 * Preferences file "ykh_constants", read for the fee string under key "000003" and the search
	 * radius in kilometres under key "000004".
	 */
	private SharedPreferences constant;

	/**
	 * Whether the delivery fee is included; it starts false, so the first tap on send_money_btn
	 * turns the fee on.
	 */
	private boolean hasExp;

	/**
	 * Order taken from the starting intent; its coordinates place the marker and centre the
	 * search, and deli_price and user_ids are filled in here before it is sent.
	 */
	private OrderAddRequest order;
	private LocationClient mLocClient;
	private PoiSearch mPoiSearch;
	private RoutePlanSearch mSearch;

	public SendOrderActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		constant = getSharedPreferences("ykh_constants", 0);
		setContentView(R.layout.shs_send_order);

		// Must be non-null: locationLatLng and every later use of order dereference it without a
		// check.
		order = (OrderAddRequest) getIntent().getSerializableExtra("order");

		// locationLatLng calls mBaiduMap.addOverlay, so it relies on setViewBody having assigned
		// mBaiduMap before this call.
		locationLatLng();
	}

	protected void setViewHeader() {
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(this.getResources().getString(R.string.sned_map_title));
	}

	protected void setViewBody() {
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.send_order_map);
		mBaiduMap = mMapView.getMap();
		// Initial zoom of 13.2; once results are drawn, the overlay rezooms with zoomToSpan.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.2f);
		mBaiduMap.setMapStatus(msu);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 开启客户端定位
		mLocClient = new LocationClient(this);
		// The client is only registered here; onResume starts it and onPause, onStop and onDestroy
		// stop it.
		mLocClient.registerLocationListener(this);
	}

	protected void setViewFooter() {
		send_money_btn = (FrameLayout) findViewById(R.id.send_money_btn);
		send_money_btn.setOnClickListener(this);
		shs_send_order_exp_l = (TextView) findViewById(R.id.shs_send_order_exp_l);
		shs_send_order_exp_m = (TextView) findViewById(R.id.shs_send_order_exp_m);
		shs_send_order_exp_r = (TextView) findViewById(R.id.shs_send_order_exp_r);
		// Shows the stored fee string, or "0" when the key is absent; the same key sets deli_price
		// when the fee is turned on.
		shs_send_order_exp_m.setText(constant.getString("000003", "0"));

		send_send_btn = (TextView) findViewById(R.id.send_send_btn);
		send_send_btn.setOnClickListener(this);
		send_cancel_btn = (TextView) findViewById(R.id.send_cancel_btn);
		send_cancel_btn.setOnClickListener(this);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// A reply with no responseStatus, or any succeed value other than 1, goes to the else
		// branch, which restores the send button that onClick disabled.
		if (orderModel.responseStatus != null && 1 == orderModel.responseStatus.succeed) {
			if (url.endsWith("/order/insertOrderInfo")) {
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.success_send_order));
				// The cart count from the reply is narrowed to int before it is saved.
				UserInfoManager.getInstance().saveCartCount((int) orderModel.cart_count);

				Intent intent = new Intent(this, ConfirmOrderActivity.class);
				intent.putExtra("order_ids", orderModel.orderIds);
				startActivity(intent);
				/* 返回一个成功的通知 */
				Intent data = new Intent();
				// The caller gets RESULT_OK with sendFlag true, while ConfirmOrderActivity,
				// started just above, receives the new order ids.
				data.putExtra("sendFlag", true);
				this.setResult(RESULT_OK, data);
				finish();
			}
		} else {
			// Undoes the grey, disabled look set when send was tapped, so the user can try again.
			send_send_btn.setBackgroundResource(R.drawable.shs_send_order_send);
			send_send_btn.setTextColor(this.getResources().getColorStateList(R.drawable.color_text_white));
			// 设置可点击不可点击
			send_send_btn.setEnabled(true);

			if (orderModel.responseStatus != null) {
				YkhUtils.showMsgCenter(this, orderModel.responseStatus.error_desc);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			this.finish();
			break;
		case R.id.shs_map_pop_close_btn:
			mBaiduMap.hideInfoWindow();
			break;
		case R.id.send_money_btn:

			// Flips the flag. When it becomes true, deli_price comes from the stored fee string
			// via YkhStringUtils.toInt and the button takes the highlighted style; when false, the
			// price is 0 and the labels return to the tab colour.
			hasExp = (!hasExp) ? true : false;
			if (hasExp) {
				order.deli_price = YkhStringUtils.toInt(constant.getString("000003", "0"));
				send_money_btn.setBackgroundResource(R.drawable.shs_send_order_send);
				shs_send_order_exp_l.setTextColor(this.getResources().getColorStateList(R.drawable.color_text_white));
				shs_send_order_exp_m.setTextColor(this.getResources().getColorStateList(R.drawable.color_text_white));
				shs_send_order_exp_r.setTextColor(this.getResources().getColorStateList(R.drawable.color_text_white));
			} else {
				order.deli_price = 0;
				send_money_btn.setBackgroundResource(R.drawable.shs_send_order_expenses);
				shs_send_order_exp_l.setTextColor(this.getResources().getColorStateList(R.drawable.color_tab_selected));
				shs_send_order_exp_m.setTextColor(this.getResources().getColorStateList(R.drawable.color_tab_selected));
				shs_send_order_exp_r.setTextColor(this.getResources().getColorStateList(R.drawable.color_tab_selected));
			}

			break;
		case R.id.send_send_btn:
			// 设置按钮背景色
			send_send_btn.setBackgroundResource(R.drawable.shs_send_order_cancel);
			// 设置字体颜色
			send_send_btn.setTextColor(this.getResources().getColorStateList(R.drawable.color_text_grey));
			// 设置可点击不可点击
			send_send_btn.setEnabled(false);

			// The button was disabled just above so repeated taps cannot submit twice; only a
			// failed reply re-enables it. user_ids is the "ids" entry of the userInfo preferences,
			// or empty if absent.
			SharedPreferences shared = getSharedPreferences("userInfo", 0);
			order.user_ids = shared.getString("ids", "");
			// A fresh OrderModel is made for each submit. OnMessageResponse reads this instance's
			// responseStatus, so the listener is added before add is called.
			orderModel = new OrderModel(this);
			orderModel.addResponseListener(this);
			orderModel.add(order);
			break;
		case R.id.send_cancel_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result != null) {
			// A not-found result only shows a message; the overlay below is still built from the
			// same result.
			if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				YkhUtils.showMsgCenter(this, "在您的附近没有任何药店信息！");
			}

			MyPoiOverlay poiOverlay = new MyPoiOverlay(mBaiduMap);
			// The overlay becomes the map's marker click listener, so marker taps reach
			// MyPoiOverlay.onPoiClick.
			mBaiduMap.setOnMarkerClickListener(poiOverlay);
			poiOverlay.setData(result);
			poiOverlay.addToMap();
			poiOverlay.zoomToSpan();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

	}

	/**
	 * Overlay that maps a tapped marker index back to the PoiResult it was filled from and opens
	 * the info window for that entry.
	 */
	private class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiResult poiResult = getPoiResult();
			// Stored first because showPop anchors the InfoWindow at mPoiLatLng, not at its point
			// argument.
			mPoiLatLng = poiResult.getAllPoi().get(index).location;
			showPop(poiResult.getAllPoi().get(index).name, poiResult.getAllPoi().get(index).address,
					poiResult.getAllPoi().get(index).phoneNum, poiResult.getAllPoi().get(index).location);

			return true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause and onStop both stop the client, and onResume restarts it, so location updates
		// run only while the screen is in the foreground.
		if (mLocClient.isStarted())
			mLocClient.stop();
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		if (!mLocClient.isStarted())
			mLocClient.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mLocClient.isStarted())
			mLocClient.stop();
		// Searches are released here as well as in onDestroy; the null checks skip searches that
		// were never created.
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		if (mLocClient.isStarted())
			mLocClient.stop();
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		mMapView.onDestroy();
	}

	private void poiSearch() {
		// Poi搜索实例
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		PoiNearbySearchOption nearbySearch = new PoiNearbySearchOption();
		nearbySearch.keyword("药店");
		// The search is centred on the order's coordinates, the same point the marker uses.
		nearbySearch.location(new LatLng(order.latitude, order.longitude));
		Log.d("POIListener", "latitude=" + order.latitude + "\n" + "Longitude=" + order.longitude);
		// Radius in metres from the stored kilometre value: the default "2" gives 2 * 1000 = 2000,
		// and a stored "5" gives 5000.
		nearbySearch.radius(YkhStringUtils.toInt(constant.getString("000004", "2")) * 1000);
		// Only the first page of results is requested.
		nearbySearch.pageNum(0);
		mPoiSearch.searchNearby(nearbySearch);
	}

	private void locationLatLng() {
		// 定义Maker坐标点
		LatLng point = new LatLng(order.latitude, order.longitude);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.shs_location_target);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);

		// The search starts right after the marker is added; its results arrive later in
		// onGetPoiResult.
		poiSearch();
	}

	/**
	 * 显示point的PopWindow
	 */
	private void showPop(String name, String address, String phone, LatLng point) {
		// 点击marker时在定义的地理位置显示自定义的窗口
		View popupView = LayoutInflater.from(this).inflate(R.layout.shs_map_pop_view, null);
		// These views are looked up in the freshly inflated pop-up, not in the activity layout.
		TextView shs_map_pop_store_name = (TextView) popupView.findViewById(R.id.shs_map_pop_store_name);
		TextView shs_map_pop_estimate = (TextView) popupView.findViewById(R.id.shs_map_pop_estimate);
		TextView shs_map_pop_address = (TextView) popupView.findViewById(R.id.shs_map_pop_address);
		TextView shs_map_pop_phone = (TextView) popupView.findViewById(R.id.shs_map_pop_phone);
		TextView shs_map_pop_distance = (TextView) popupView.findViewById(R.id.shs_map_pop_distance);
		ImageView closeBtn = (ImageView) popupView.findViewById(R.id.shs_map_pop_close_btn);

		shs_map_pop_store_name.setText(name);
		// An empty address or phone is replaced by a fixed placeholder string.
		if (YkhStringUtils.isNotEmpty(address)) {
			shs_map_pop_address.setText(address);
		} else {
			shs_map_pop_address.setText("未登录");
		}
		if (YkhStringUtils.isNotEmpty(phone)) {
			shs_map_pop_phone.setText(phone);
		} else {
			shs_map_pop_phone.setText("未登录");
		}
		// Distance runs from mLatitude/mLongitude to the tapped point and is formatted by
		// YkhStringUtils.computeDistanceKM.
		shs_map_pop_distance.setText(YkhStringUtils.computeDistanceKM(mLatitude, mLongitude, point.latitude,
				point.longitude));

		// The close button shares onClick, where the shs_map_pop_close_btn case hides the info
		// window.
		closeBtn.setOnClickListener(this);

		// 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
		InfoWindow mInfoWindow;
		// The window is anchored at mPoiLatLng with a vertical offset of -47.
		mInfoWindow = new InfoWindow(popupView, mPoiLatLng, -47);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
}
