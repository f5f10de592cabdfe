/*
 * Runs the app's home screen: a medicine category list loaded from the server, a Baidu map that
 * locates the user and marks nearby pharmacies, and a slide-in account menu shown as a dialog.
 * onCreateView builds the views, starts location and asks MedicineModel for the home data, which
 * comes back through OnMessageResponse and fills the list. Each location fix stores the
 * coordinates and starts a nearby search, whose result becomes a marker overlay. Tapping a marker
 * opens an info window through showPop. The menu is opened by buttons or an edge swipe, is built
 * once and reused, and is filled with counts when UserInfoModel's notification response arrives.
 */
package com.jalriza.buymedicine.fragment;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.fragment.BaseFragment;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.CircleImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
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
import com.external.maxwin.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.AboutUsActivity;
import com.jalriza.buymedicine.activity.BrowsingHistoryActivity;
import com.jalriza.buymedicine.activity.CartListActivity;
import com.jalriza.buymedicine.activity.DiscountCouponListActivity;
import com.jalriza.buymedicine.activity.MessageCenterListActivity;
import com.jalriza.buymedicine.activity.SearchMedicineActivity;
import com.jalriza.buymedicine.activity.SettingActivity;
import com.jalriza.buymedicine.activity.SignInActivity;
import com.jalriza.buymedicine.activity.UserInformationActivity;
import com.jalriza.buymedicine.adapter.GeneralCategoryAdapter;
import com.jalriza.buymedicine.model.MedicineModel;
import com.jalriza.buymedicine.model.UserInfoModel;
import com.jalriza.buymedicine.protocol.table.USER;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * One object handles clicks, touches, location fixes, POI search results and network responses, so
 * every callback shares the fields below and tells its sources apart by view id or URL suffix.
 */
@SuppressWarnings("deprecation")
@Deprecated
public class IndexFragment extends BaseFragment implements View.OnTouchListener, BDLocationListener, OnGetPoiSearchResultListener,
		BusinessResponse, View.OnClickListener
{
	View mainView;

	private LinearLayout index_parent_linear;
	private FrameLayout index_search_key_frame;
	private ImageView index_account_management;
	private FrameLayout index_account_management_frame;
	private XListView parentListView;
	private GeneralCategoryAdapter parentListAdapter;

	/**
	 * X coordinate of the last ACTION_DOWN, kept until the matching ACTION_UP so onTouch can tell
	 * the swipe direction.
	 */
	private float startX;

	/** 本地定位 **/
	private ImageView index_location_me;
	private LocationClient mLocClient;
	/**
	 * Latest fix from onReceiveLocation. Both coordinates stay 0.0 until the first fix arrives,
	 * and reLocationMe, poiSearch and showPop all read them.
	 */
	private double mLatitude;
	private double mLongitude;
	/** 百度搜索启动搜索图标 **/
	private PoiSearch mPoiSearch;
	/**
	 * Position of the POI last tapped, set in onPoiClick just before showPop anchors the info
	 * window at it.
	 */
	private LatLng mPoiLatLng;
	/**
	 * The overlay currently on the map, kept so the next search result can remove it before
	 * drawing new markers.
	 */
	private MyPoiOverlay mPoiOverlay;

	private RoutePlanSearch mSearch;

	private MedicineModel medicineModel;

	MapView mMapView;
	BaiduMap mBaiduMap;

	// 弹出菜单
	private Dialog mDialog;
	private FrameLayout menu_account_logon_frame;
	private TextView menu_account_logon_text;
	private LinearLayout pop_menu_main;

	private TextView menu_account_msg_cnt;
	private TextView menu_account_cart_cnt;
	private TextView menu_account_coupon_cnt;

	private LinearLayout menu_account_msg_linear;
	private LinearLayout menu_account_cart_linear;
	private LinearLayout menu_account_coupon_linear;
	private LinearLayout menu_account_history_linear;
	private LinearLayout menu_account_me_linear;
	private FrameLayout menu_account_setting_frame;
	private CircleImageView menu_account_photo;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True until initLeftMenu has built the dialog; after that the same dialog and its views are
	 * reused on every open.
	 */
	private boolean isFirst = true;

	/**
	 * Preferences file read in poiSearch for the search radius, so it must be set before the first
	 * location fix triggers a search.
	 */
	private SharedPreferences constant;
	/**
	 * Replaced with a new model each time the menu opens; OnMessageResponse reads its status and
	 * user for the notification reply.
	 */
	private UserInfoModel userModel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.shs_index_new, null);
		// Mode 0 is Context.MODE_PRIVATE.
		constant = getActivity().getSharedPreferences("ykh_constants", 0);
		initIndexLayout();
		initMap();
		medicineModel = new MedicineModel(getActivity());
		// The listener is added before index() so the reply reaches OnMessageResponse.
		medicineModel.addResponseListener(this);
		medicineModel.index();
		return mainView;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
	{
		// Replies are routed by URL suffix; any other URL is ignored.
		if (url.endsWith("/home"))
		{
			// A new adapter is built from codeList on each home reply, so a repeated reply
			// replaces the list instead of appending to it.
			parentListAdapter = new GeneralCategoryAdapter(getActivity(), medicineModel.codeList);
			parentListView.setAdapter(parentListAdapter);
			parentListView.setPullLoadEnable(false);
			parentListView.setPullRefreshEnable(false);
		}
		else if (url.endsWith("/user/notification"))
		{
			// userModel is only set once displayDialog has run, and the menu views are only bound
			// when succeed equals 1.
			if (userModel.responseStatus.succeed == 1)
			{
				this.bindMenuData(userModel.user);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	public int getDisplayMetricsWidth()
	{
		// Taking the smaller side gives the same result in both orientations, e.g. 1080x1920 or
		// 1920x1080 both return 1080.
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int heigh = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		return Math.min(width, heigh);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Location is stopped while paused and restarted in onResume, which yields a new fix and
		// therefore a new pharmacy search.
		if (mLocClient.isStarted())
		{
			mLocClient.stop();
		}
		mMapView.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mMapView.onResume();
		if (!mLocClient.isStarted())
		{
			mLocClient.start();
		}
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (mLocClient.isStarted())
		{
			mLocClient.stop();
		}
		// The search is destroyed and nulled here, so poiSearch creates a fresh instance after the
		// fragment comes back.
		if (mPoiSearch != null)
		{
			mPoiSearch.destroy();
			mPoiSearch = null;
		}
		if (mSearch != null)
		{
			mSearch.destroy();
		}
		mMapView.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mLocClient.isStarted())
		{
			mLocClient.stop();
		}
		// mPoiSearch is already null if onStop ran first, and the check avoids calling destroy on
		// it twice.
		if (mPoiSearch != null)
		{
			mPoiSearch.destroy();
		}
		if (mSearch != null)
		{
			mSearch.destroy();
		}
		mMapView.onDestroy();
	}

	/*
	 * 监听应用是否处于前台状态 return true:前台，false:后台
	 */
	public boolean isAppOnForeground() {
		// Stays false unless a process whose name equals this package reports
		// IMPORTANCE_FOREGROUND; a null process list also returns false.
		boolean flag = false;
		// 当前应用程序纪录
		ActivityManager manager = (ActivityManager)
				getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// 包名
		String packageName = this.getActivity().getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		Iterator<RunningAppProcessInfo> iterator = appProcesses.iterator();
		while(iterator.hasNext()){
			RunningAppProcessInfo appProcess = iterator.next();
			// 纪录程序三个状态前台，后台，service后台
			if (appProcess.processName.equals(packageName)&&appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v)
	{
		// A non-empty stored telephone is treated as signed in; it is read on every click so a
		// sign-in made in another screen takes effect at once.
		SharedPreferences setting = getActivity().getSharedPreferences("userInfo", 0);
		String tel = setting.getString("telephone", "");
		switch (v.getId())
		{
		// Tapping the page background only hides the keyboard.
		case R.id.index_parent_linear:
			CloseKeyBoard();
			break;
		case R.id.index_account_management:
		{
			CloseKeyBoard();
			this.displayDialog();
		}
			break;
		case R.id.index_account_management_frame:
		{
			CloseKeyBoard();
			this.displayDialog();
		}
			break;
		case R.id.index_search_key_frame:
		{
			Intent intent = new Intent(getActivity(), SearchMedicineActivity.class);
			// The category codes loaded for the home list are handed to the search screen.
			intent.putExtra("codeList", medicineModel.codeList);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			CloseKeyBoard();
		}
			break;
		case R.id.index_location_me:
			this.reLocationMe();
			break;
		// This close button lives in the map info window and gets its listener in showPop.
		case R.id.shs_map_pop_close_btn:
			mBaiduMap.hideInfoWindow();
			break;
		case R.id.menu_account_logon_frame: // 登录注册
		{
			Intent intent;
			// Signed-in users go to their profile, everyone else to sign-in.
			if (YkhStringUtils.isNotEmpty(tel))
			{
				intent = new Intent(getActivity(), UserInformationActivity.class);
			}
			else
			{
				intent = new Intent(getActivity(), SignInActivity.class);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			destroyDialog();
			CloseKeyBoard();
		}
			break;
		case R.id.menu_account_msg_linear: // 消息
		{
			Intent intent = new Intent(getActivity(), MessageCenterListActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			destroyDialog();
			CloseKeyBoard();
		}
			break;
		case R.id.menu_account_coupon_linear: // 优惠券
		{
			Intent intent;
			if (YkhStringUtils.isNotEmpty(tel))
			{
				intent = new Intent(getActivity(), DiscountCouponListActivity.class);
				// Passing false asks the coupon list for all coupons, not only the active ones.
				intent.putExtra("key_just_show_active", false);
			}
			else
			{
				intent = new Intent(getActivity(), SignInActivity.class);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			destroyDialog();
			CloseKeyBoard();
		}
			break;
		// Cart and coupons both fall back to the sign-in screen when no telephone is stored.
		case R.id.menu_account_cart_linear: // 购物车
		{
			Intent intent;
			if (YkhStringUtils.isNotEmpty(tel))
			{
				intent = new Intent(getActivity(), CartListActivity.class);
			}
			else
			{
				intent = new Intent(getActivity(), SignInActivity.class);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			destroyDialog();
			CloseKeyBoard();
		}
			break;
		case R.id.menu_account_history_linear: // 浏览记录
		{
			Intent intent = new Intent(getActivity(), BrowsingHistoryActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			destroyDialog();
			CloseKeyBoard();
		}
			break;
		case R.id.menu_account_setting_frame:
		{
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			destroyDialog();
			CloseKeyBoard();
		}
			break;
		case R.id.menu_account_me_linear: // 关于我们
		{
			Intent intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			destroyDialog();
			CloseKeyBoard();
		}
			break;
		}
	}

	private void displayDialog()
	{
		// Does nothing while the menu is already visible, so a swipe and a button tap together
		// don't reopen it.
		if (mDialog == null || !mDialog.isShowing())
		{
			// initLeftMenu must run first because the lines below use mDialog and the menu views
			// it creates.
			if (isFirst)
			{
				initLeftMenu();
				isFirst = false;
			}
			// A new model and listener are made on every open; its reply fills the counts later
			// through bindMenuData.
			userModel = new UserInfoModel(mDialog.getContext());
			userModel.addResponseListener(this);
			getNotifaction();
			SharedPreferences setting = getActivity().getSharedPreferences("userInfo", 0);
			String tel = setting.getString("telephone", "");
			// Shows the stored telephone at once, before the notification reply arrives.
			if (YkhStringUtils.isNotEmpty(tel))
			{
				menu_account_logon_text.setText(tel);
			}
			else
			{
				// Signed-out state: sign-in title, default photo, and showTextView with 0 hides
				// all three count badges.
				menu_account_logon_text.setText(getResources().getString(R.string.signin_title));
				menu_account_photo.setImageResource(R.drawable.shs_menu_03);
				this.showTextView(menu_account_msg_cnt, 0);
				this.showTextView(menu_account_cart_cnt, 0);
				this.showTextView(menu_account_coupon_cnt, 0);
			}
			mDialog.show();
		}
	}

	private void getNotifaction()
	{
		userModel.getUserNotification();
	}

	protected void showPopuptWindow()
	{
		// The window belongs to the menu dialog: gravity LEFT docks it to the left edge and the
		// style supplies the fade animation.
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.LEFT);
		window.setWindowAnimations(R.style.AnimationFade);
	}

	private void initIndexLayout()
	{
		index_account_management_frame = (FrameLayout) mainView.findViewById(R.id.index_account_management_frame);
		index_account_management_frame.setOnClickListener(this);
		index_account_management = (ImageView) mainView.findViewById(R.id.index_account_management);
		index_account_management.setOnClickListener(this);
		index_parent_linear = (LinearLayout) mainView.findViewById(R.id.index_parent_linear);
		index_parent_linear.setOnClickListener(this);
		// The touch listener lets a swipe from the left edge of the page open the menu in onTouch.
		index_parent_linear.setOnTouchListener(this);
		index_search_key_frame = (FrameLayout) mainView.findViewById(R.id.index_search_key_frame);
		index_search_key_frame.setOnClickListener(this);
		// The adapter is set later, when the home reply arrives.
		parentListView = (XListView) mainView.findViewById(R.id.index_category_list);
	}

	private void initMap()
	{
		// 本地定位
		index_location_me = (ImageView) mainView.findViewById(R.id.index_location_me);
		index_location_me.setOnClickListener(this);
		mMapView = (MapView) mainView.findViewById(R.id.index_map);
		mBaiduMap = mMapView.getMap();
		// 13.2 is the zoom reLocationMe returns to.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.2f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mLocClient = new LocationClient(getActivity());
		// The listener is registered before getMyLocation starts the client so the first fix isn't
		// missed.
		mLocClient.registerLocationListener(this);
		this.getMyLocation();
	}

	private void getMyLocation()
	{
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll coordinates match the Baidu map, so fixes can be drawn without converting.
		option.setCoorType("bd09ll");
		// A 5000 ms repeat is asked for, but onReceiveLocation stops the client after each fix, so
		// only one fix arrives per start.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@SuppressWarnings("deprecation")
	private void initLeftMenu()
	{
		mDialog = new Dialog(getActivity(), R.style.dialog);
		// Touching outside the dialog dismisses the menu.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(R.layout.shs_pop_menu);
		pop_menu_main = (LinearLayout) mDialog.findViewById(R.id.pop_menu_main);
		// Touches on the menu body reach onTouch, where a left swipe closes the menu.
		pop_menu_main.setOnTouchListener(this);

		menu_account_logon_frame = (FrameLayout) mDialog.findViewById(R.id.menu_account_logon_frame);
		menu_account_logon_frame.setOnClickListener(this);
		menu_account_photo = (CircleImageView)mDialog.findViewById(R.id.menu_account_photo);
		menu_account_logon_text = (TextView) mDialog.findViewById(R.id.menu_account_logon_text);

		menu_account_msg_linear = (LinearLayout)mDialog.findViewById(R.id.menu_account_msg_linear);
		menu_account_msg_linear.setOnClickListener(this);
		menu_account_msg_cnt = (TextView)mDialog.findViewById(R.id.menu_account_msg_cnt);

		menu_account_cart_linear = (LinearLayout)mDialog.findViewById(R.id.menu_account_cart_linear);
		menu_account_cart_linear.setOnClickListener(this);
		menu_account_cart_cnt = (TextView)mDialog.findViewById(R.id.menu_account_cart_cnt);

		menu_account_coupon_linear = (LinearLayout)mDialog.findViewById(R.id.menu_account_coupon_linear);
		menu_account_coupon_linear.setOnClickListener(this);
		menu_account_coupon_cnt = (TextView)mDialog.findViewById(R.id.menu_account_coupon_cnt);

		menu_account_history_linear = (LinearLayout) mDialog.findViewById(R.id.menu_account_history_linear);
		menu_account_history_linear.setOnClickListener(this);
		menu_account_me_linear = (LinearLayout)mDialog.findViewById(R.id.menu_account_me_linear);
		menu_account_me_linear.setOnClickListener(this);
		menu_account_setting_frame = (FrameLayout) mDialog.findViewById(R.id.menu_account_setting_frame);
		menu_account_setting_frame.setOnClickListener(this);
		this.showPopuptWindow();
	}

	private void bindMenuData(USER user)
	{
		SharedPreferences setting = getActivity().getSharedPreferences("userInfo", 0);
		String tel = setting.getString("telephone", "");
		// Signed in: telephone, avatar from the stored picture path, message and cart counts. The
		// coupon count is not set here.
		if (YkhStringUtils.isNotEmpty(tel))
		{
			menu_account_logon_text.setText(tel);
			imageLoader.displayImage(
					ToolWebUtils.getImgHeader(getActivity().getSharedPreferences("userInfo", 0).getString(
							"picture", "")), menu_account_photo, ZalteZaApp.options_head);
			this.showTextView(menu_account_msg_cnt, user.msg_count);
			this.showTextView(menu_account_cart_cnt, user.cart_count);
		}
		else
		{
			// Signed out, only the message count is shown.
			this.showTextView(menu_account_msg_cnt, user.msg_count);
		}

	}

	private void showTextView(TextView textView, int value)
	{
		// Positive values are shown as text and anything else hides the badge, e.g. 3 shows "3"
		// while 0 or -1 hides it.
		if (textView != null && value > 0)
		{
			textView.setVisibility(View.VISIBLE);
			textView.setText("" + value);
		}
		else
		{
			textView.setVisibility(View.GONE);
		}
	}

	// 输入法隐藏
	private void CloseKeyBoard()
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The page root's window token is used to hide whatever keyboard is open in this window.
		imm.hideSoftInputFromWindow(index_parent_linear.getWindowToken(), 0);
	}

	/**
	 * 百度开始
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {}

	@Override
	public void onGetPoiResult(PoiResult result)
	{
		if (result != null)
		{
			SearchResult.ERRORNO error = result.error;
			SearchResult.ERRORNO errorno = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			// The old markers are removed before the error check, so a failed search leaves the
			// map empty instead of showing stale results.
			if (mPoiOverlay != null)
			{
				mPoiOverlay.removeFromMap();
				mPoiOverlay = null;
			}
			if (error != SearchResult.ERRORNO.NO_ERROR)
			{
				return;
			}
			MyPoiOverlay poiOverlay = new MyPoiOverlay(mBaiduMap);
			mPoiOverlay = poiOverlay;
			// Marker taps are sent to the overlay, whose onPoiClick opens the info window.
			mBaiduMap.setOnMarkerClickListener(poiOverlay);
			poiOverlay.setData(result);
			poiOverlay.addToMap();
			// Zooms and pans so that every returned marker fits on screen.
			poiOverlay.zoomToSpan();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	@Override
	public void onReceiveLocation(BDLocation location)
	{
		// Fixes that arrive after the map view is gone are dropped.
		if (location == null || mMapView == null) return;
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		// The heading is fixed at 100 rather than read from the fix; accuracy comes from the fix's
		// radius.
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		// Every fix starts a new nearby search around the stored coordinates.
		poiSearch();
		// Stopping after one fix means location only runs again after onResume.
		if (mLocClient.isStarted())
		{
			mLocClient.stop();
		}
	}

	private void reLocationMe()
	{
		// Recenters on the last fix at the initial zoom; before any fix this points at 0,0.
		LatLng point = new LatLng(mLatitude, mLongitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(13.2f).build();
		MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(status);
	}

	/**
	 * 百度图标搜索显示
	 */
	private void poiSearch()
	{
		// The previous search object is destroyed before a new one is created, so only one
		// listener stays registered.
		if (mPoiSearch != null)
		{
			mPoiSearch.destroy();
		}
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.keyword("药店");
		option.location(new LatLng(mLatitude, mLongitude));
		Log.d("POIListener", "latitude=" + String.valueOf(mLatitude) + "\nLongitude=" + String.valueOf(mLongitude));
		// The stored value is in kilometres and multiplied into metres, e.g. the default "2" gives
		// 2 * 1000 = 2000 m; the key is read as it stands.
		option.radius(YkhStringUtils.toInt(constant.getString("000004", "2")) * 1000);
		// Only the first page of results is asked for.
		option.pageNum(0);
		mPoiSearch.searchNearby(option);
	}

	/** 定义所用的覆盖图标坐标物 **/
	private class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap)
		{
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index)
		{
			// The base handler runs first, then the tapped entry is looked up by its index in the
			// overlay's result.
			super.onPoiClick(index);
			PoiResult result = getPoiResult();
			// Stored before showPop because the info window is anchored at mPoiLatLng, not at the
			// latlng argument.
			mPoiLatLng = result.getAllPoi().get(index).location;
			showPop(result.getAllPoi().get(index).name,
					result.getAllPoi().get(index).address,
					result.getAllPoi().get(index).phoneNum,
					result.getAllPoi().get(index).location);
			// Returning true marks the marker click as handled.
			return true;
		}
	}

	private void showPop(String storeName, String address, String phoneNum, LatLng latlng)
	{
		// A new popup view is inflated for every tap.
		View popup = LayoutInflater.from(getActivity()).inflate(R.layout.shs_map_pop_view, null);
		TextView shs_map_pop_store_name = (TextView) popup.findViewById(R.id.shs_map_pop_store_name);
		TextView shs_map_pop_estimate = (TextView) popup.findViewById(R.id.shs_map_pop_estimate);
		TextView shs_map_pop_address = (TextView) popup.findViewById(R.id.shs_map_pop_address);
		TextView shs_map_pop_phone = (TextView) popup.findViewById(R.id.shs_map_pop_phone);
		TextView shs_map_pop_distance = (TextView) popup.findViewById(R.id.shs_map_pop_distance);
		ImageView closeBtn = (ImageView) popup.findViewById(R.id.shs_map_pop_close_btn);
		shs_map_pop_store_name.setText(storeName);
		// Empty address or phone fields are replaced by a fixed placeholder text.
		if (YkhStringUtils.isNotEmpty(address))
		{
			shs_map_pop_address.setText(address);
		}
		else
		{
			shs_map_pop_address.setText("未登录");
		}
		if (YkhStringUtils.isNotEmpty(phoneNum))
		{
			shs_map_pop_phone.setText(phoneNum);
		}
		else
		{
			shs_map_pop_phone.setText("未登录");
		}
		// Distance runs from the user's last fix to the tapped store.
		shs_map_pop_distance.setText(YkhStringUtils.computeDistanceKM(mLatitude, mLongitude, latlng.latitude,
				latlng.longitude));
		closeBtn.setOnClickListener(this);
		// The offset of -47 raises the window above the marker so it doesn't cover it.
		InfoWindow mInfoWindow = new InfoWindow(popup, mPoiLatLng, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * 百度结束
	 */

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only the page root and the menu body are tracked; other views fall through to the return
		// check.
		switch (v.getId())
		{
		case R.id.index_parent_linear:
		case R.id.pop_menu_main:
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				break;
			// Opening needs a press within 20 px of the left edge moving right, e.g. down at x=10
			// and up at x=200 opens the menu. Any press moving left, e.g. down at 300 and up at
			// 100, closes it. A press and release at the same x changes nothing.
			case MotionEvent.ACTION_UP:
				// 从左边缘向右滑动打开菜单，向左滑动关闭菜单
				if (startX <= 20 && startX < event.getX())
				{
					CloseKeyBoard();
					displayDialog();
				}
				else if (startX > event.getX())
				{
					destroyDialog();
				}
				break;
			}
			break;
		}

		// Events on the menu body are consumed so the swipe is tracked. Events on
		// index_parent_linear also reach the view's own touch handling, so its click still runs.
		return v.getId() == R.id.pop_menu_main;
	}

	/**
	 * Dismisses without clearing mDialog, so displayDialog can show the same dialog again.
	 */
	private void destroyDialog()
	{
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
	}
}
