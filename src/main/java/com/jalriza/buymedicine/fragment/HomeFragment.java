/*
 * Shows the app's home screen: a list of server-driven sections for one city, plus a city chooser
 * fed by a Baidu location fix. On creation a location request starts, and home data loads through
 * HomeModel. If the user is not logged in and the give-account preference flag is unset, a
 * LoginModel give-account request comes first, and its /user/newId reply triggers the home load.
 * Replies arrive in OnMessageResponse, which stores the city list and current city that the
 * chooser popup later reads. Hidden-state changes are forwarded to the auto-scrolling pager rows
 * so they stop while the fragment is hidden.
 */
package com.jalriza.buymedicine.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.Utils.DeviceUniqueUtil;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.fragment.BaseFragment;
import com.ZalteZa.view.MyDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.external.androidquery.callback.AjaxStatus;
import com.external.viewpagerindicator.CirclePageIndicator;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.activity.MedCategoryActivity;
import com.jalriza.buymedicine.activity.SearchMedicineActivity;
import com.jalriza.buymedicine.activity.WebViewActivity;
import com.jalriza.buymedicine.adapter.BaseArrayAdapter;
import com.jalriza.buymedicine.adapter.HomeAdsAdapter;
import com.jalriza.buymedicine.adapter.ImgPagerAdapter;
import com.jalriza.buymedicine.adapter.MedicineTagPagerAdapter;
import com.jalriza.buymedicine.component.FlowRadioGroupLayout;
import com.jalriza.buymedicine.component.autoscrollpager.AutoScrollViewPager;
import com.jalriza.buymedicine.component.popup.ChooseCityPopup;
import com.jalriza.buymedicine.model.HomeModel;
import com.jalriza.buymedicine.model.LoginModel;
import com.jalriza.buymedicine.protocol.table.CITY;
import com.jalriza.buymedicine.protocol.table.HOME_ITEM;
import com.jalriza.buymedicine.protocol.table.HOME_ITEM_LIST;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.AddrsManager;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements OnClickListener
{
	private ListView mListView;
	private HomeAdapter mHAdapter;
	private View emptyView;
	private HomeModel mHomeModel;

	private TextView mLocationAddrs;
	private View mAnchorView;
	private ChooseCityPopup mChooseCityPopup;
	private View mSearchBtn;
	private LinearLayout mLocationLayout;
	private LocationClient mLocationClient;
	private ImageView mIvLocationing;
	private AnimationDrawable loadAnim;
	/**
	 * True only while the latest /home/init reply succeeded; a tap on the location area then opens
	 * the city popup instead of retrying the load.
	 */
	private boolean mLoadDataSuccess = false;

	private static final int STATUS_UN_LOC = 0;
	private static final int STATUS_LOC_ING = 1;
	private static final int STATUS_LOC_ED = 2;
	/**
	 * Goes from STATUS_UN_LOC to STATUS_LOC_ING in requestLocation, then to STATUS_LOC_ED in the
	 * listener; onClick reads it to fill the popup's location row.
	 */
	private int locStatus = STATUS_UN_LOC;

	/**
	 * Set only from a successful /home/init reply, so it is null for the first request made by
	 * refreshHomePageData.
	 */
	private CITY currentDataCity;
	private List<CITY> cities;

	/**
	 * Filled only by a GPS or network fix; any other location type resets it to null, so a stale
	 * fix is never offered.
	 */
	private CITY locCity;
	
	private LoginModel loginModel;
	
	/**
	 * Each callback stops the client, so one requestLocation call yields one fix; a usable fix is
	 * also saved as the default address that clkLis later reads for coordinates.
	 */
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation bdLocation)
		{
			locStatus = STATUS_LOC_ED;
			mLocationClient.stop();
			mIvLocationing.setVisibility(View.GONE);
			mLocationAddrs.setVisibility(View.VISIBLE);
			switch(bdLocation.getLocType()){
			case BDLocation.TypeGpsLocation:
			case BDLocation.TypeNetWorkLocation:
				locCity = new CITY();
				locCity.city_province = bdLocation.getProvince();
				locCity.city_nm = bdLocation.getCity();
				USER_ADDRESS mLocAddrs = new USER_ADDRESS();
				mLocAddrs.deli_city_nm = bdLocation.getCity();
				mLocAddrs.deli_add = bdLocation.getAddrStr();
				mLocAddrs.deli_add_detail = bdLocation.getStreet();
				mLocAddrs.longitude = bdLocation.getLongitude();
				mLocAddrs.latitude = bdLocation.getLatitude();
				mLocAddrs.default_flag = "1";
				AddrsManager.getInstance().saveAddrs(mLocAddrs);
				break;
			default :locCity = null;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The client must exist before onViewCreated, because requestLocation uses mLocationClient
		// there.
		initDBLocation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.shs_frag_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		mListView = (ListView) view.findViewById(R.id.index_category_list);
		mHAdapter = new HomeAdapter(getActivity(), clkLis);
		mListView.setAdapter(mHAdapter);
		emptyView = view.findViewById(R.id.rl_empty_layout);
		emptyView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				refreshHomePageData();
			}
		});

		mAnchorView = view.findViewById(R.id.title_bar);
		mSearchBtn = view.findViewById(R.id.iv_search_btn);
		mSearchBtn.setOnClickListener(this);
		mLocationLayout = (LinearLayout) view.findViewById(R.id.location_layout);
		mLocationLayout.setOnClickListener(this);
		mLocationAddrs = (TextView) view.findViewById(R.id.tv_location);
		mIvLocationing = (ImageView) view.findViewById(R.id.iv_locationg);
		loadAnim = (AnimationDrawable) mIvLocationing.getDrawable();
		// Makes the locating animation loop rather than play once.
		loadAnim.setOneShot(false);
		// 新增model
		mHomeModel = new HomeModel(getActivity());
		// Registers this fragment so that HomeModel replies reach OnMessageResponse.
		mHomeModel.addResponseListener(this);

		requestLocation();
		if (YkhApp.getInstance().isLogin())
		{
			refreshHomePageData();
		}
		else
		{
			// The flag is written only after a successful /user/newId reply, so a failed
			// give-account request is attempted again on a later view creation.
			if (!getActivity().getPreferences(Activity.MODE_PRIVATE).getBoolean("already_request_give_account", false))
			{
				// 第一次请求赠送账号
				useGiveAccountLogin();
			}
			else{
				refreshHomePageData();
			}
		}
	}
	
	//重新加载首页数据
	private void refreshHomePageData(){
		// Always reloads the current city; a switch to a chosen city goes through showPromptDialog
		// instead.
		mHomeModel.getHomeData(currentDataCity);
	}
	
	/**
	 * Builds the client string as "android", a space, then the device unique info.
	 */
	private String getClient(Context context)
	{
		StringBuilder s = new StringBuilder();
		s.append("android").append(" ");
		s.append(DeviceUniqueUtil.getDeviceUniqueInfo(context));
		return s.toString();
	}
    
	//登录赠送
	private void useGiveAccountLogin(){
		loginModel = new LoginModel(this.getActivity());
		loginModel.addResponseListener(this);
		loginModel.loginByGiveAccount(getClient(this.getActivity()));
	}
	
	/**
	 * Built lazily on the first tap after a successful load, so cities and currentDataCity are
	 * already filled when fillData and setChecked run.
	 */
	private void initCityPopup(){
		mChooseCityPopup = new ChooseCityPopup(this.getActivity());
		mChooseCityPopup.fillData(this.cities);
		mChooseCityPopup.setChecked(currentDataCity);
		mChooseCityPopup.setOnClickEnterBtnListener(new ChooseCityPopup.OnClickEnterBtnListener()
		{

			@Override
			public boolean onClickEnterBtn(View v)
			{
				// If the located city is already shown, nothing happens; otherwise the matching
				// entry from cities, not locCity itself, is handed to the dialog, so the request
				// uses the server's CITY object.
				if (locCity.equals(currentDataCity)){
					return false;
				}
				for(CITY c:cities){
					if (c.equals(locCity)){
						showPromptDialog(c);
						break;
					}
				}
				return false;
			}
		});
		mChooseCityPopup.setOnItemClickListener(new FlowRadioGroupLayout.OnItemClickListener(){

			@Override
			public void onItemClick(View view, int id, Object item)
			{
				final CITY city = (CITY) item;
				// Choosing the current city or a null item only closes the popup; clearing the
				// check before dismiss is harmless because onClick re-checks currentDataCity on
				// every open.
				if (city != null && !city.equals(currentDataCity)){
					showPromptDialog((CITY) item);
				}	
				mChooseCityPopup.setChecked(null);
				mChooseCityPopup.dismiss();
			}
			
		});
	}
	
	/**
	 * The dialog cannot be cancelled, so only its two buttons close it. Cancel restores the
	 * popup's check to the current city. Confirm requests data for the new city, and
	 * currentDataCity changes only when that reply succeeds.
	 */
	private void showPromptDialog(final CITY city){
		final MyDialog dialog = new MyDialog(getActivity(),false,"提示","切换城市后，购物车以及收货地址数据需要您重新编辑");
		dialog.mDialog.setCancelable(false);
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				mChooseCityPopup.setChecked(currentDataCity);
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInt, int which)
			{
				dialogInt.dismiss();
				mHomeModel.getHomeData(city);
			}
		});
		dialog.show();
	}

	/**
	 * Asks for address details, which the listener reads as province, city, address and street. It
	 * also sets bd09ll coordinates, high-accuracy mode and a 5000 ms timeout.
	 */
	private void initDBLocation()
	{
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setTimeOut(5000);
		mLocationClient.setLocOption(option);
	}

	private void requestLocation()
	{
		// The first call starts the client, which delivers a fix. Later calls find it started only
		// if a previous fix has not yet stopped it, and then request a new fix.
		if (!mLocationClient.isStarted())
		{
			mLocationClient.start();
		}
		else
		{
			mLocationClient.requestLocation();
		}
		locStatus = STATUS_LOC_ING;
	}

	/** The city the page shows, null before the first /home/init reply. */
	public CITY getCurrentDataCity()
	{
		return currentDataCity;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Lets the adapter pause or resume every registered auto-scroll pager.
		mHAdapter.onFgmHiddenChanged(hidden);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stopping and unregistering keeps location callbacks from reaching this destroyed
		// fragment; clearing the hidden listeners drops the adapter's references to its row
		// holders.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(locationListener);
		mHAdapter.clearHiddenLis();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException
	{
		// Replies are told apart by URL suffix only.
		if (url.endsWith("/home/init"))
		{
			// 首页菜单数据
			if (mHomeModel.responseStatus != null && mHomeModel.responseStatus.succeed == 1 && mHomeModel.homeResponse != null)
			{
				mLoadDataSuccess = true;
				// On success, cities and currentDataCity are replaced; on failure, the previous
				// values stay, so the popup keeps working with old data.
				cities = mHomeModel.homeResponse.cities;
				currentDataCity = mHomeModel.homeResponse.currentycity;

				mHAdapter.update(mHomeModel.getHomeList());
				// The empty view is clickable only after a failure, when it is also set as the
				// list's empty view, so tapping it retries the load.
				emptyView.setClickable(false);
				mLocationAddrs.setText(mHomeModel.homeResponse.currentycity.city_nm);
				// 更新购物车数量
				Intent intent = new Intent();
				intent.setAction("action_get_cart_count");
				intent.putExtra("cart_count", mHomeModel.homeResponse.cart_count);
				getActivity().sendBroadcast(intent);	
			}
			else
			{				
				mLoadDataSuccess = false;
				mLocationAddrs.setText(R.string.load_fail);
				mListView.setEmptyView(emptyView);
				emptyView.setClickable(true);
			}
		}else if(url.endsWith("/user/newId")){
			// The home load follows whether or not the give account succeeded.
			if (loginModel.responseStatus != null && loginModel.responseStatus.succeed==1){
				getActivity().getPreferences(Activity.MODE_PRIVATE).edit().putBoolean("already_request_give_account", true).commit();
			}
			refreshHomePageData();
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		Intent intent = new Intent();
		switch (id)
		{
		case R.id.location_layout:
			// After a failed load, the tap retries the request and does not open the popup.
			if (!mLoadDataSuccess){
				mHomeModel.getHomeData(currentDataCity);
				break;
			}
			if (mChooseCityPopup == null){
				initCityPopup();
			}
			mChooseCityPopup.setChecked(currentDataCity);
			// While locating, the popup shows a pending state. After a fix, it shows the city
			// name, and the enter button is enabled with "进入" only if the server lists that city;
			// otherwise it is disabled with "未开通". With no usable fix, the row shows no name.
			// STATUS_UN_LOC leaves the row unchanged.
			switch(locStatus){
			case STATUS_LOC_ING :
				mChooseCityPopup.setLocationCity(true, null);
				break;
			case STATUS_LOC_ED :
				if (locCity != null)
				{
					mChooseCityPopup.setLocationCity(false, locCity.city_nm);
					if (cities.contains(locCity))
					{
						mChooseCityPopup.setEnterBtnEnabled(true);
						mChooseCityPopup.setEnterBtnText("进入");
					}
					else
					{
						mChooseCityPopup.setEnterBtnEnabled(false);
						mChooseCityPopup.setEnterBtnText("未开通");
					}
				}else{
					mChooseCityPopup.setLocationCity(false, null);
				}
				break;
			default :
				break;
			}
			mChooseCityPopup.showAsDropDown(mAnchorView);
			break;
		case R.id.iv_search_btn:
			intent.setClass(getActivity(), SearchMedicineActivity.class);
			((BaseActivity) getActivity()).startActivity(intent);
			break;
		}
	}

	/**
	 * Types 0 and 2 open a web page at the fixed base URL joined with item.url, passing
	 * coordinates and the user id in a params map. Type 1 opens the category screen with the
	 * item's ids and title.
	 */
	private HomeItemClickListener clkLis = new HomeItemClickListener()
	{
		@Override
		public void onClick(HOME_ITEM item)
		{
			Intent it = new Intent();
			switch (item.type)
			{
			case 0:
			case 2:
				it.setClass(getActivity(), WebViewActivity.class);
				it.putExtra("title", item.title);
				it.putExtra("url", "http://api.medshop.example:8081/" + item.url);
				final HashMap<String, Object> params = new HashMap<String, Object>();
				USER_ADDRESS addr = AddrsManager.getInstance().getAddrs();
				// A saved coordinate of exactly 0 is sent as an empty string; for example,
				// latitude 0 becomes "" while 31.2 is passed to YkhStringUtils.toString unchanged.
				params.put("latitude", YkhStringUtils.toString(addr.latitude == 0 ? "" : addr.latitude));
				params.put("longitude", YkhStringUtils.toString(addr.longitude == 0 ? "" : addr.longitude));
				// The user id comes from the "userInfo" preferences and falls back to "" when none
				// is stored.
				params.put("user_ids", getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("user_id", ""));
				// 这里现在传写死
				params.put("medicine_ids", "medicine_ids_value");
				it.putExtra("params", params);
				break;
			case 1:
				it.setClass(getActivity(), MedCategoryActivity.class);
				it.putExtra("key_parent_cate_id", item.ids);
				it.putExtra("key_parent_cate_title", item.title);
				break;
			}
			((BaseActivity) getActivity()).startActivity(it);
		}

	};

	/**
	 * Renders one row per HOME_ITEM_LIST, where the row's type picks both layout and holder: 0 is
	 * an auto-scrolling image pager, 1 is a paged medicine-tag view, 2 is an ads grid. Because
	 * getViewTypeCount returns 3, types must stay within 0 to 2.
	 */
	private static class HomeAdapter extends BaseArrayAdapter<HOME_ITEM_LIST>
	{
		HomeItemClickListener lis;
		public HomeAdapter(Context ctx, HomeItemClickListener clkLis)
		{
			super(ctx, 0);
			lis = clkLis;
		}

		List<OnFgmHiddenListener> hiddenLis = new ArrayList<HomeFragment.OnFgmHiddenListener>();

		/**
		 * The contains check keeps a holder from being notified twice if it is registered again.
		 */
		private void addHiddenListener(OnFgmHiddenListener hlis)
		{
			if (!hiddenLis.contains(hlis))
			{
				hiddenLis.add(hlis);
			}
		}

		public void clearHiddenLis()
		{
			hiddenLis.clear();
		}

		public void onFgmHiddenChanged(boolean hidden)
		{
			for (OnFgmHiddenListener l : hiddenLis)
			{
				if (l != null)
				{
					l.onFgmHidden(hidden);
				}
			}
		}

		@Override
		protected View createItemView(ViewGroup parent, int position)
		{
			int type = getItemViewType(position);
			int layoutId = 0;
			switch (type)
			{
			case 0:
				layoutId = R.layout.layout_auto_viewpager;
				break;
			case 1:
				layoutId = R.layout.layout_med_tag;
				break;
		    case 2:
				layoutId = R.layout.layout_ads;
			}
			// A type outside 0 to 2 leaves layoutId at 0 and yields a null view.
			return layoutId == 0 ? null : mInflater.inflate(layoutId, parent, false);
		}

		@Override
		protected ViewHolder createViewHolder(View view, int position)
		{
			int type = getItemViewType(position);
			ViewHolder holder = null;
			switch (type)
			{
			case 0:
				holder = new VHolderAutoPager(view);
				// Only auto-pager holders are registered, since they are the only rows with work
				// to pause.
				addHiddenListener((OnFgmHiddenListener) holder);
				break;
			case 1:
				holder = new VHolderMedTagPager(view);
				break;
			case 2:
				holder = new VHolderAdsPager(view);
				break;
			}
			return holder;
		}

		@Override
		protected void onBindItemViewHolder(ViewHolder holder, int position)
		{
			int type = getItemViewType(position);
			switch (type)
			{
			case 0:
				VHolderAutoPager autoHolder = (VHolderAutoPager) holder;
				((ImgPagerAdapter) autoHolder.autoPagerView.getAdapter()).update(getItem(position).getHomeItems(), true);
				break;
			case 1:
				VHolderMedTagPager medHolder = (VHolderMedTagPager) holder;
				// The items are passed to toPaging with a page size of 8, and the pager shows the
				// resulting pages.
				List<List<HOME_ITEM>> pagingData = MedicineTagPagerAdapter.toPaging(getItem(position).getHomeItems(), 8);
				((MedicineTagPagerAdapter) medHolder.medTagPager.getAdapter()).update(pagingData, true);
				break;
			case 2:
				VHolderAdsPager adsHolder = (VHolderAdsPager)holder;
				((HomeAdsAdapter)adsHolder.adsGv.getAdapter()).update(getItem(position).getHomeItems());
				break;
			}
		}

		@Override
		public int getItemViewType(int position)
		{
			return getItem(position).type;
		}

		@Override
		public int getViewTypeCount()
		{
			return 3;
		}

		class VHolderAutoPager extends ViewHolder implements OnFgmHiddenListener
		{
			public AutoScrollViewPager autoPagerView;

			/**
			 * Auto-scroll starts when the holder is created, with a 3000 ms interval and a scroll
			 * duration factor of 3; it is later paused and resumed through onFgmHidden.
			 */
			public VHolderAutoPager(View view)
			{
				autoPagerView = (AutoScrollViewPager) view.findViewById(R.id.auto_scroll_viewpager);
				ImgPagerAdapter adapter = new ImgPagerAdapter(HomeAdapter.this.getContext(), HomeAdapter.this.lis);
				autoPagerView.setAdapter(adapter);
				autoPagerView.setInterval(3000l);
				autoPagerView.setAutoScrollDurationFactor(3);
				autoPagerView.startAutoScroll();
				autoPagerView.setEnableAutoScrollWhenGetFocus(true);
			}

			/**
			 * Hidden stops scrolling and shown restarts it, following the fragment's
			 * onHiddenChanged.
			 */
			@Override
			public void onFgmHidden(boolean hidden)
			{
				if (hidden)
				{
					autoPagerView.stopAutoScroll();
				}
				else
				{
					autoPagerView.startAutoScroll();
				}
			}
		}

		class VHolderAdsPager extends ViewHolder
		{
			GridView adsGv;

			public VHolderAdsPager(View view)
			{
				adsGv = (GridView) view.findViewById(R.id.fit_gridview);
				HomeAdsAdapter adsAdapter = new HomeAdsAdapter(HomeAdapter.this.getContext(),lis);
				adsGv.setAdapter(adsAdapter);
			}
		}

		class VHolderMedTagPager extends ViewHolder
		{
			ViewPager medTagPager;

			public VHolderMedTagPager(View view)
			{
				medTagPager = (ViewPager) view.findViewById(R.id.med_tag_pager);
				MedicineTagPagerAdapter adapter = new MedicineTagPagerAdapter(HomeAdapter.this.getContext(), HomeAdapter.this.lis);
				medTagPager.setAdapter(adapter);
				CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.med_tag_indicator);
				indicator.setViewPager(medTagPager);
			}
		}
	}

	/**
	 * Implemented by row holders that must react when the home fragment is hidden or shown.
	 */
	public interface OnFgmHiddenListener
	{
		void onFgmHidden(boolean hidden);
	}

	/**
	 * Receives taps on a home item from every row adapter; clkLis is the single implementation
	 * that HomeAdapter passes to all of them.
	 */
	public interface HomeItemClickListener
	{
		void onClick(HOME_ITEM item);
	}
}
