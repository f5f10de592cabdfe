/*
 * Lets the user pick a delivery address in one of three ways: typing text that runs a city-scoped
 * Baidu POI search shown as a suggestion list, using the device location, or dragging the map so
 * its centre point is reverse-geocoded. Each path ends in setSuggestion, which stores the shared
 * current choice in mSugAddrs, writes its name into the text field and the map bubble, and may
 * move the map. locationCity scopes the searches and is replaced by each successful location fix.
 * The chosen city, name and coordinates go back to the caller as result extras under the KEY_
 * constants.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.view.BeeInjectId;
import com.ZalteZa.view.MyProgressDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.external.androidquery.util.AQUtility;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.BaseArrayAdapter;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.AddrsManager;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.List;

/**
 * 选择收货地址（带地图）
 */
public class AddrsSuggestionWithMapActivity extends BaseActivity implements
		View.OnClickListener, OnGetPoiSearchResultListener, OnGetGeoCoderResultListener, BDLocationListener, BaiduMap.OnMapTouchListener {
	/**
	 * These keys are read from the incoming intent in fillView and getAddrsCity, and written into
	 * the result intent; the latitude and longitude values are doubles.
	 */
	public static final String KEY_CITY = "key_city";
	public static final String KEY_ADDRS_NAME = "key_addrs_name";
	public static final String KEY_LATITUDE = "key_latitude";
	public static final String KEY_LONGITUDE = "key_longitude";

	@BeeInjectId(id = R.id.etv_addrs)
	private EditText mEtvAddrs;
	@BeeInjectId(id = R.id.iv_addrs_location)
	private ImageView mIvLocationBtn;
	@BeeInjectId(id = R.id.iv_clear_addrs)
	private View mBtnClearAddrs;
	@BeeInjectId(id = R.id.lv_suggestions)
	private ListView mLvSuggestions;
	@BeeInjectId(id = R.id.mv_map)
	private MapView mMapView;
	@BeeInjectId(id = R.id.rl_point_info_layout)
	private RelativeLayout mPointInfoLayout;
	@BeeInjectId(id = R.id.tv_map_bubbleText)
	private TextView mTvBubble;

	private SuggestionAdapter mSugAdapter;
	private PoiCitySearchOption mPoiSearchOption = new PoiCitySearchOption();
	private PoiSearch mPoiSearch = null;
	GeoCoder mGeoCoder = null;
	/**
	 * The currently chosen address, or null when nothing is chosen; its name is compared with the
	 * text field so that setting the text programmatically does not start a new search.
	 */
	private Suggestion mSugAddrs = null;

	Handler mHandler = new Handler();
	BaiduMap mBaiduMap;
	/**
	 * The city used by every POI search and forward geocode; set once in onCreate and replaced by
	 * the city of each successful location fix.
	 */
	private String locationCity;
	LocationClient mLocationClient;
	/**
	 * Pixel centre of the map view, recomputed on every layout pass; for example a 1080x800 view
	 * gives (540, 400), which is converted to a LatLng for reverse geocoding and for the confirm
	 * button.
	 */
	Point mMapViewCenterPoint;
	
	MyProgressDialog pd,mLocationPd;
	/**
	 * Runs on each notifyDataSetChanged and shows the suggestion list only while the adapter holds
	 * at least one item, so an empty result hides the list.
	 */
	DataSetObserver observer = new DataSetObserver() {
		public void onChanged() {
			super.onChanged();
			if (!mSugAdapter.isEmpty()) {
				mLvSuggestions.setVisibility(View.VISIBLE);
			} else {
				mLvSuggestions.setVisibility(View.GONE);
			}
		};
	};
	
	private AnimationDrawable mLoadingAnim;
	/**
	 * isLocation is true while a location request is pending and blocks repeated taps on the
	 * location button; isGeoing is true from reverseGeoCode until its callback and makes the
	 * confirm button ignore clicks.
	 */
	private boolean isLocation = false;
	private boolean isGeoing = false;
	/**
	 * Given in dp and converted to pixels in onCreate; the spinner bounds are half of it, so at
	 * density 2.0 the 20 dp become 40 px and the bounds are 20x20 px.
	 */
	private int loadingIconSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingIconSize = AQUtility.dip2pixel(this, loadingIconSize);
		mLoadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.loadmore_animation);
		mLoadingAnim.setBounds(0, 0, loadingIconSize / 2, loadingIconSize / 2);
		
		setContentView(R.layout.activity_addrs_suggestion_with_map);
		
		// The geocoder, POI search and map are set up before fillView, because fillView can call
		// setSuggestion, which animates mBaiduMap, and can start a location request.
		initGeoCode();
		initPoiSearch();
		initBDMap();

		fillView();
		locationCity = getAddrsCity();
		// The watcher is added after fillView, so the address text filled in from the intent does
		// not trigger a search.
		mEtvAddrs.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mBtnClearAddrs.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				//搜过结果有，搜索不重复提交
				if (mSugAddrs != null && s.toString().equals(mSugAddrs.name )) {
					return;
				}
				// One option object is reused for every search; it asks for the first page of at
				// most 15 results in locationCity, and the results arrive in onGetPoiResult.
				mPoiSearchOption.city(locationCity).keyword(s.toString())
						.pageCapacity(15).pageNum(0);
				boolean r = mPoiSearch.searchInCity(mPoiSearchOption);
				// If the search could not be submitted, the old suggestions are cleared, and the
				// observer then hides the list.
				if (!r) {
					mSugAdapter.clear();
				}
			}
		});
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEtvAddrs.requestFocus();
				YkhUtils.showKeyBoard(mEtvAddrs);
			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView receives the activity's resume, pause and destroy calls, as the map library
		// expects.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the callback stops the animation drawable from holding a reference to the
		// ImageView and through it the activity.
		mLoadingAnim.setCallback(null);
		mLoadingAnim = null;
		mSugAdapter.unregisterDataSetObserver(observer);
		// The location client exists only if a location request was made, either from fillView or
		// from the location button.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
		}
		mMapView.onDestroy();
		mPoiSearch.destroy();
		mGeoCoder.destroy();
	}

	@Override
	protected void setViewHeader() {
		mBtnClearAddrs.setVisibility(mEtvAddrs.length() > 0 ? View.VISIBLE : View.GONE);
		mBtnClearAddrs.setOnClickListener(this);
	}

	@Override
	protected void setViewBody() {
		pd = new MyProgressDialog(this, R.string.hold_on);
		mLocationPd  = new MyProgressDialog(this, R.string.location_ing);
		//设置搜索建议列表适配器
		mSugAdapter = new SuggestionAdapter(this);
		// The observer is registered before the adapter is attached, so every later data change
		// updates the list's visibility.
		mSugAdapter.registerDataSetObserver(observer);
		mLvSuggestions.setAdapter(mSugAdapter);
		//选择地址
		mLvSuggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setSuggestion((Suggestion) ((Adapter)parent.getAdapter()).getItem(position));
			}
		});
		// The keyboard closes when the finger lifts on the list; returning false lets scrolling
		// and item clicks go on as normal.
		mLvSuggestions.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					YkhUtils.closeKeyBoard(mEtvAddrs);
				}
				return false;
			}
		});
		mIvLocationBtn.setOnClickListener(this);
	}

	/**
	 * Uses the intent's address only if the name and city are non-empty and both coordinates are
	 * non-zero; a missing latitude is read as 0.0 and leads to clearing the selection and locating
	 * the device instead.
	 */
	private void fillView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			setSuggestion(null);
			initDBLocation();
			requestLocation();
		} else {
			String addrs = bundle.getString(KEY_ADDRS_NAME);
			String city = bundle.getString(KEY_CITY);
			double latitude = bundle.getDouble(KEY_LATITUDE);
			double longitude = bundle.getDouble(KEY_LONGITUDE);
			if (!YkhStringUtils.isEmpty(addrs) && !YkhStringUtils.isEmpty(city) 
					&& latitude != 0 && longitude != 0) {
				setSuggestion(new Suggestion(city, addrs, addrs, longitude, latitude));
			} else {
				setSuggestion(null);
				initDBLocation();
				requestLocation();
			}
		}
	}

	private void initPoiSearch() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	private void initGeoCode() {
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
	}

	private void initBDMap() {
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapTouchListener(this);
		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setOverlookingGesturesEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);

		// The listener stays registered, so the centre point follows every later size change of
		// the map view.
		mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int w = mMapView.getWidth();
				int h = mMapView.getHeight();
				mMapViewCenterPoint = new Point(w / 2, h / 2);
			}
		});
	}

	/**
	 * Requests bd09ll coordinates to match the map's LatLng values, and asks for an address so
	 * that getCity and getAddrStr are filled in; the timeout is 5000 ms.
	 */
	private void initDBLocation() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(this); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll"); // 设置定位结果类型
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setTimeOut(5000);
		mLocationClient.setLocOption(option);
	}

	/**
	 * The first call starts the client, and its fix arrives in onReceiveLocation; later calls ask
	 * the running client again and show the spinner only when requestLocation returns 0.
	 */
	private void requestLocation() {
		if (mLocationClient == null) {
			initDBLocation();
		}
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
			setLocationUIState(true);
		} else {
			int ret = mLocationClient.requestLocation();
			if (ret == 0) {
				setLocationUIState(true);
			}
		}
	}
	
	/**
	 * While locating, the button shows the spinner and cannot be clicked until onReceiveLocation
	 * calls this with false.
	 */
	private void setLocationUIState(boolean isLocation) {
		this.isLocation = isLocation;
		mIvLocationBtn.setClickable(!isLocation);
		if (isLocation) {
			mIvLocationBtn.setImageDrawable(mLoadingAnim);
			mLoadingAnim.start();
		} else {
			mIvLocationBtn.setImageResource(R.drawable.lbs_icon);
			mLoadingAnim.stop();
		}
	}
	
	/**
	 * Zooms to level 18 only when needZoom is true, while the list is always hidden;
	 * reverse-geocode results pass false, so the map is not moved away from where the user dropped
	 * it.
	 */
	private void mapAnimateToPointByLatLng(LatLng latLng, boolean needZoom) {
		if (needZoom) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
			mBaiduMap.animateMapStatus(u);
		}
		mLvSuggestions.setVisibility(View.GONE);
	}

	private void setPointInfo(String addrs) {
		boolean visible = YkhStringUtils.isNotEmpty(addrs);
		mPointInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		mTvBubble.setText(addrs);
	}

	private void setSuggestion(Suggestion sugInfo) {
		setSuggestion(sugInfo, true);
	}
	
	/**
	 * 将所选地址放入输入框
	 * @param sugInfo
	 */
	private void setSuggestion(Suggestion sugInfo, boolean needZoomMap) {
		// mSugAddrs is assigned before setText, so the text watcher sees the matching name and
		// does not search.
		mSugAddrs = sugInfo;
		// A null suggestion or an empty name both become "", which empties the field and hides the
		// clear button and the bubble.
		String sugName = mSugAddrs != null ? mSugAddrs.name : "";
		if (YkhStringUtils.isEmpty(sugName)) {
			sugName = "";
		}
		mEtvAddrs.setText(sugName);
		mEtvAddrs.setSelection(sugName.length());
		mBtnClearAddrs.setVisibility(YkhStringUtils.isEmpty(sugName) ? View.GONE : View.VISIBLE);

		setPointInfo(sugName);

		// The map moves only for a real suggestion; clearing the selection leaves it where it is.
		if (mSugAddrs != null) {
			mapAnimateToPointByLatLng(new LatLng(mSugAddrs.latitude, mSugAddrs.longitude), needZoomMap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_addrs:
			// With mSugAddrs now null, the resulting empty text passes the watcher's check and is
			// submitted as an empty-keyword search.
			setSuggestion(null);
			YkhUtils.showKeyBoard(mEtvAddrs);
			break;
		case R.id.iv_addrs_location:
			if (!isLocation) {
				requestLocation();
			}
			break;
		// The result takes its city and name from mSugAddrs but its coordinates from the current
		// map centre; clicks are ignored while a reverse geocode is pending.
		case R.id.btn_confirm_location:
			if (!isGeoing) {
				LatLng latLng = mBaiduMap.getProjection().fromScreenLocation(mMapViewCenterPoint);
				Intent data = new Intent();
				data.putExtra(KEY_CITY, mSugAddrs.city);
				data.putExtra(KEY_ADDRS_NAME, mSugAddrs.name);
				data.putExtra(KEY_LONGITUDE, latLng.longitude);
				data.putExtra(KEY_LATITUDE, latLng.latitude);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.top_view_btn:
			saveAddrs();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Forward-geocodes the typed text within locationCity; the reply goes to onGetGeoCodeResult.
	 */
	private void geoCode() {
		mGeoCoder.geocode(new GeoCodeOption()
	    	.city(locationCity) 
			.address(mEtvAddrs.getText().toString()));
	}
	
	/**
	 * isGeoing is set before the request and cleared in onGetReverseGeoCodeResult whatever the
	 * outcome.
	 */
	private void reverseGeoCode(LatLng latLng) {
		isGeoing = true;
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
			.location(latLng));
	}

	/**
	 * A selection that passes isAvaliable is returned at once; otherwise the progress dialog is
	 * shown and the typed text is geocoded.
	 */
	private void saveAddrs() {
		//有位置信息
		if (mSugAddrs != null && mSugAddrs.isAvaliable()) {
			Intent data = new Intent();
			data.putExtra(KEY_CITY, mSugAddrs.city);
			data.putExtra(KEY_ADDRS_NAME, mSugAddrs.name);
			data.putExtra(KEY_LONGITUDE, mSugAddrs.longitude);
			data.putExtra(KEY_LATITUDE, mSugAddrs.latitude);
			setResult(RESULT_OK, data);
			finish();
		} else {
			pd.show();
			geoCode();
		}
	}

	/* ------------------------百度Poi api------------------------ */
	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// Change notifications are turned off so that clear and each add do not fire the observer;
		// the single notify at the end updates the list once.
		mSugAdapter.setNotifyOnChange(false);
		mSugAdapter.clear();
		// If the field was emptied before the results arrived, the results are dropped and the
		// list ends up empty.
		boolean isEditing = YkhStringUtils.isNotEmpty(mEtvAddrs.getText().toString()); //输入框有内容
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR && isEditing) {
			List<PoiInfo> poiInfos = poiResult.getAllPoi();
			for (PoiInfo info : poiInfos) {
				// Only POI entries of type POINT become suggestions; entries of any other type are
				// skipped.
				if (info.type == PoiInfo.POITYPE.POINT) {
					mSugAdapter.add(new Suggestion(info.city, info.name,
							info.address, info.location.longitude, info.location.latitude));
				}
			}
		}
		mSugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) { }
	/* ------------------------百度 api END------------------------ */
	
	
	/* ------------------------百度GEO api------------------------ */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// Only closes the progress dialog shown by saveAddrs.
		pd.dismiss();
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		isGeoing = false;
		// Any failed or incomplete reply leaves the current selection unchanged; isGeoing has
		// already been cleared above.
		if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR
				|| reverseGeoCodeResult.getAddressDetail() == null || reverseGeoCodeResult.getLocation() == null) {
			return;
		}
		String city = reverseGeoCodeResult.getAddressDetail().city;
		String addrs = reverseGeoCodeResult.getAddress();
		double longitude = reverseGeoCodeResult.getLocation().longitude;
		double latitude = reverseGeoCodeResult.getLocation().latitude;
		// The formatted address is used as both name and address, and false keeps the map at the
		// position the user dragged to.
		setSuggestion(new Suggestion(city, addrs, addrs, longitude, latitude), false);
	}
	/* ------------------------百度GEO api END------------------------ */
	
	/* ------------------------百度定位 api------------------------ */
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Only GPS and network fixes update the selection and locationCity; any other result type
		// just ends the spinner below.
		switch (bdLocation.getLocType()) {
		case BDLocation.TypeGpsLocation: // GPS定位结果,
		case BDLocation.TypeNetWorkLocation: // 网络定位结果
			setSuggestion(new Suggestion(bdLocation.getCity(), bdLocation.getAddrStr(), bdLocation.getAddrStr(), 
					bdLocation.getLongitude(), bdLocation.getLatitude()));
			locationCity = bdLocation.getCity();
			break;
		default:
			break;
		}
		// Runs for every result type, so the button always becomes usable again.
		setLocationUIState(false);
	}
	
	/* ------------------------百度定位 api END------------------------ */
	
	/* ------------------------百度BaiduMap api------------------------ */
	@Override
	public void onTouch(MotionEvent event) {
		//地图被拖动时
		com.baidu.mapapi.map.Projection projection = mBaiduMap.getProjection();
		// A touch is ignored when the map has no projection yet.
		if (projection == null) {
			return;
		}
		
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// When the finger lifts or the gesture is cancelled, the point under the map centre is
			// reverse-geocoded; moves during the drag are ignored.
			reverseGeoCode(projection.fromScreenLocation(mMapViewCenterPoint));
			break;
		}
	}
	/* ------------------------百度BaiduMap api END------------------------ */
	
	/**
	 *	建议地址 
	 */
	private class Suggestion {
		String city;
		String name;
		String addrs;
		double longitude, latitude;
		
		public Suggestion(String city, String name, String addrs, double longitude, double latitude) {
			this.city = city;
			this.name = name;
			this.addrs = addrs;
			this.longitude = longitude;
			this.latitude = latitude;
		}
		
		/**
		 * Usable only with a non-empty name and both coordinates non-zero; for example a name with
		 * latitude 0 fails and makes saveAddrs geocode instead.
		 */
		public boolean isAvaliable() {
			return !YkhStringUtils.isEmpty(name) && longitude != 0 && latitude != 0;
		}
	}
	
	/**
	 * Binds each Suggestion's name and address into the item layout's two text views.
	 */
	private static class SuggestionAdapter extends BaseArrayAdapter<Suggestion> {

		public SuggestionAdapter(Context context) {
			super(context);
		}

		@Override
		protected View createItemView(ViewGroup parent, int position) {
			return mInflater.inflate(R.layout.layout_item_suggestion_addrs, parent, false);
		}

		@Override
		protected ViewHolder createViewHolder(View view, int position) {
			return new VH(view);
		}

		@Override
		protected void onBindItemViewHolder(ViewHolder holder, int position) {
			Suggestion sug = getItem(position);
			VH h = (VH) holder;
			h.tvName.setText(sug.name);
			h.tvAddrs.setText(sug.addrs);
		};
		
		private static class VH extends ViewHolder {
			TextView tvName;
			TextView tvAddrs;
			
			public VH(View v) {
				tvName = (TextView) v.findViewById(R.id.tv_name);
				tvAddrs = (TextView) v.findViewById(R.id.tv_addrs);
			}
		}
	}
	
	/**
	 * Takes the intent's city first, then the saved address's deli_city_nm, and finally a fixed
	 * default city name when both are empty.
	 */
	private String getAddrsCity() {
		Bundle bundle = getIntent().getExtras();
		String city = bundle != null ? bundle.getString(KEY_CITY) : null;
		if (YkhStringUtils.isEmpty(city)) {
			USER_ADDRESS addrs = AddrsManager.getInstance().getAddrs();
			if (addrs != null) {
				city = addrs.deli_city_nm;
			}
		}
		if (YkhStringUtils.isEmpty(city)) {
			city = "北京";
		}
		return city;
	}
}
