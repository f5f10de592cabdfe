/*
 * Lets the user pick a service city from a grid and a default delivery address from a short list,
 * then returns the choice to the caller. The caller passes the city list, located city, location
 * status and current city as intent extras, and onCreate fills the grid, the location label and
 * the checked city from them before asking UserAddressModel for the address list. Picking a
 * different city asks for confirmation and finishes with a refresh flag. Picking a non-default
 * address sends an update request, and OnMessageResponse handles the reply by finishing the screen
 * or asking whether the cart may be cleared. A broadcast reloads the addresses while the screen is
 * open.
 */
package com.jalriza.buymedicine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.MyDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.adapter.UserAddressAdapter;
import com.jalriza.buymedicine.adapter.base.DefaultAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.model.UserAddressModel;
import com.jalriza.buymedicine.protocol.request.UserAddressRequest;
import com.jalriza.buymedicine.protocol.table.CITY;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCityActivity extends BaseActivity implements
		BusinessResponse {

	public static final String KEY_CITIES = "key_cities";
	public static final String KEY_LOC_CITY = "key_loc_city";
	public static final String KEY_CUR_CITY = "key_cur_city";
	public static final String KEY_LOC_STATUS = "key_loc_status";
	public static final String KEY_ADDRS = "key_addrs";
	/**
	 * Divider shown only while the address list holds at least one entry.
	 */
	View lineAboveAddresses;

	/**
	 * Location status values read from KEY_LOC_STATUS; setLocStatus treats any other value as
	 * FLAG_LOCATION_ING.
	 */
	public static final int FLAG_LOCATION_ING = 0;
	public static final int FLAG_LOCATION_ED = 1;

	GridView mGvCity;
	CityAdapter mCityAdp;

	ListView mLvAddrs;
	UserAddressAdapter mAddrsAdp;

	TextView mTvLocationCity;
	TextView mLocLabel;
	int locStatus = FLAG_LOCATION_ING;// 默认值

	View mFootView4AddrsListView;

	private CITY locCity;
	private CITY curCity;
	private List<CITY> cities;
	private UserAddressModel addressModel;

	/**
	 * Address the user tapped to make default. It is kept across the update request so the reply
	 * handler knows which address to mark, and it is resent with clear_cart 1 if the server
	 * answers 602.
	 */
	private USER_ADDRESS wannaDefAddrs;

	/**
	 * Reloads the address list when an "action_refresh_addressed" broadcast arrives; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_refresh_addressed".equals(action)) {
				refreshAddrs();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);

		registerReceiver();

		addressModel = new UserAddressModel(this);
		addressModel.addResponseListener(this);

		Intent it = getIntent();

		cities = (List<CITY>) it
				.getSerializableExtra(ChooseCityActivity.KEY_CITIES);
		fillCitys(cities);

		locCity = (CITY) it
				.getSerializableExtra(ChooseCityActivity.KEY_LOC_CITY);
		// This local shadows the field; setLocStatus stores the normalized value in the field.
		int locStatus = it.getIntExtra(ChooseCityActivity.KEY_LOC_STATUS,
				FLAG_LOCATION_ING);
		setLocStatus(locStatus, locCity);

		curCity = (CITY) it
				.getSerializableExtra(ChooseCityActivity.KEY_CUR_CITY);
		setCityChecked(curCity);

		// The addresses arrive later through OnMessageResponse for findAddressByUserId.
		refreshAddrs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call made in onCreate.
		unregisterReceiver();
		if (addressModel != null) {
			addressModel.removeResponseListener(this);
			addressModel = null;
		}
	}

	@Override
	protected void setViewHeader() {
		TextView tv = (TextView) findViewById(R.id.top_view_text);
		tv.setText(getResources().getString(R.string.choose_city_title));
	}

	@Override
	protected void setViewBody() {
		mLocLabel = (TextView) findViewById(R.id.location_city_label);
		mTvLocationCity = (TextView) findViewById(R.id.tv_location_city);
		mGvCity = (GridView) findViewById(R.id.gv_City);
		mGvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CITY city = (CITY) parent.getAdapter().getItem(position);
				// Tapping the city that is already current does nothing; when there is no current
				// city (null), every tap prompts.
				if (city != null && !city.equals(curCity)) {
					showPromptDialog(city);
				}
			}
		});
		mCityAdp = new CityAdapter(this);
		mGvCity.setAdapter(mCityAdp);

		lineAboveAddresses = findViewById(R.id.line_above_addresses);
		mLvAddrs = (ListView) findViewById(R.id.lv_addrs);
		mLvAddrs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				USER_ADDRESS address = (USER_ADDRESS) parent.getAdapter()
						.getItem(position);
				// Tapping the existing default does nothing. Otherwise the update is first sent
				// without clearing the cart, and a 602 reply leads to the confirmation dialog in
				// OnMessageResponse.
				if (address != null && !address.isDefaultAddrs()) {
					ChooseCityActivity.this.wannaDefAddrs = address;
					setAddrsToDefault(wannaDefAddrs, false);
				}
			}
		});
		mAddrsAdp = new UserAddressAdapter(this);
		mLvAddrs.setAdapter(mAddrsAdp);

		initFootView4AddrsListView();
		addFootView4AddrsListView();
	}

	private void initFootView4AddrsListView() {
		mFootView4AddrsListView = getLayoutInflater().inflate(
				R.layout.layout_user_addrs_list_footer, null);
		mFootView4AddrsListView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toAddUserAddrs = new Intent(ChooseCityActivity.this,
						UserAddressEditActivity.class);
				// With no addresses yet, the new one is pre-flagged with default_flag "1", so the
				// first address the user adds becomes the default.
				if (mAddrsAdp.isEmpty()) {
					USER_ADDRESS addrs = new USER_ADDRESS();
					addrs.default_flag = "1";
					toAddUserAddrs.putExtra("key_edit_addrs",
							addrs);
				}
				YkhUtils.startActivityWithChecked(ChooseCityActivity.this,
						toAddUserAddrs);
			}
		});
	}

	private void addFootView4AddrsListView() {
		mLvAddrs.addFooterView(mFootView4AddrsListView);
	}

	private void removeFootView4AddrsListView() {
		mLvAddrs.removeFooterView(mFootView4AddrsListView);
	}

	private void showPromptDialog(final CITY city) {
		final MyDialog dialog = new MyDialog(this, false, "提示",
				"切换城市后，购物车以及收货地址数据需要您重新编辑");
		dialog.mDialog.setCancelable(false);
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancelling puts the check mark back on the current city instead of the tapped
				// one.
				ChooseCityActivity.this.setCityChecked(curCity);
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ChooseCityActivity.this.curCity = city;
				// needRefresh true tells the caller that the city changed.
				finishThis(true);
			}
		});
		dialog.show();
	}

	private void setLocCity(CITY locCity) {
		mTvLocationCity.setText(locCity.city_nm);
		// A located city missing from the served list (index -1) gets the no-service text appended
		// in parentheses.
		if (mCityAdp.getPositionByItem(locCity) == -1) {
			mTvLocationCity.append("(");
			mTvLocationCity.append(getString(R.string.city_no_service));
			mTvLocationCity.append(")");
		}
	}

	private void setCityChecked(CITY city) {
		if (city == null) {
			clearCityChecked();
		} else {
			int position = mCityAdp.getPositionByItem(city);
			mGvCity.setItemChecked(position, true);
		}
	}

	private void clearCityChecked() {
		mGvCity.clearChoices();
	}

	private void setAddrsChecked(USER_ADDRESS address) {
		mAddrsAdp.setItemChecked(address);
		mAddrsAdp.notifyDataSetChanged();
	}

	private void fillCitys(List<CITY> tList) {
		if (tList != null) {
			mCityAdp.replaceAll(tList);
		}
	}

	private void fillAddrs(List<USER_ADDRESS> list) {
		if (list != null) {
			// Only the first five addresses are shown; seven addresses, for example, are cut to
			// indices 0 through 4.
			if (list.size() > 5) {
				list = list.subList(0, 5);
			}
			mAddrsAdp.replaceAll(list);
		}
		// A null list leaves the adapter unchanged but still hides the divider, and an empty list
		// hides it too.
		setVisible4LineAboveAddresses(list != null && !list.isEmpty());
		// Scrolls back to the top after each reload.
		mLvAddrs.setSelection(0);
	}

	private void setVisible4LineAboveAddresses(boolean isVisible) {
		lineAboveAddresses.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	private void setLocStatus(int status, CITY locCity) {
		locStatus = status;
		// FLAG_LOCATION_ED with a missing city or empty name shows the failure label. Any other
		// status is stored as FLAG_LOCATION_ING and shows the in-progress label.
		switch (status) {
		case FLAG_LOCATION_ED:
			if (locCity == null || YkhStringUtils.isEmpty(locCity.city_nm)) {
				setViewLocFail();
			} else {
				setViewLocSuccess(locCity);
			}
			break;
		default:
			locStatus = FLAG_LOCATION_ING;
			setViewLocing();
			break;
		}
	}

	private void setViewLocSuccess(CITY locCity) {
		mLocLabel.setText(R.string.location_city);
		mTvLocationCity.setVisibility(View.VISIBLE);
		setLocCity(locCity);
	}

	private void setViewLocing() {
		mLocLabel.setText(R.string.location_ing_city);
		mTvLocationCity.setVisibility(View.GONE);
	}

	private void setViewLocFail() {
		mLocLabel.setText(R.string.location_fail);
		mTvLocationCity.setVisibility(View.GONE);
	}

	private void setAddrsToDefault(USER_ADDRESS addrs, boolean clearCart) {
		if (addrs != null) {
			UserAddressRequest request = new UserAddressRequest(addrs);
			request.default_flag = "1";
			// clear_cart is sent as 1 only after the user accepts the 602 prompt.
			request.clear_cart = clearCart ? 1 : 0;
			addressModel.updateUserAddress(request);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/user_address/updateAddress")) {
			if (addressModel.responseStatus.succeed == 1) {
				// The server confirmed the update, so the chosen address is marked default locally
				// and becomes the app-wide default.
				if (wannaDefAddrs != null) {
					wannaDefAddrs.default_flag = "1";
					YkhApp.getInstance().changeDefaultAddrs(wannaDefAddrs);
				}
				// Checks the new default in the list before the screen closes with needRefresh
				// false.
				setAddrsChecked(wannaDefAddrs);
				finishThis(false);
			} else if (addressModel.responseStatus.error_code == 602) {
				MyDialog myDialog = new MyDialog(this, "提示",
						addressModel.responseStatus.error_desc);
				DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// 更新地址确认切换城市。服务器会清空用户下所有商品。
							setAddrsToDefault(wannaDefAddrs, true);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							// 什么都不做，也不更新用户地址
							break;
						}
						dialog.dismiss();
					}
				};
				myDialog.setPositiveButton("确定", lis);
				myDialog.setNegativeButton("取消", lis);
				myDialog.show();
			}
		} else if (url.endsWith("/user_address/findAddressByUserId")) {
			if (addressModel.responseStatus.succeed == 1) {
				fillAddrs(addressModel.addressList);
			} else {
				// A failed lookup shows an empty list, which also hides the divider.
				fillAddrs(new ArrayList<USER_ADDRESS>());
			}
		}
	}

	/**
	 * Returns RESULT_OK with the current city, whether or not it changed, and key_need_refresh:
	 * true after a city switch, false after a default address change.
	 */
	private void finishThis(boolean needRefresh) {
		Intent it = new Intent();
		it.putExtra(KEY_CUR_CITY, curCity);
		it.putExtra("key_need_refresh", needRefresh);
		setResult(RESULT_OK, it);
		finish();
	}

	private void refreshAddrs() {
		addressModel.getAddressList();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_refresh_addressed");
		registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	/**
	 * Grid adapter over the served cities; each cell shows CITY.toString().
	 */
	private static class CityAdapter extends DefaultAdapter<CITY> {

		public CityAdapter(Context context) {
			super(context, R.layout.layout_item_city);
		}

		@Override
		protected void convertBeanToView(BaseViewHolder viewHolder, CITY city) {
			TextView rBtn = (TextView) viewHolder.getView(R.id.ctv_city);
			rBtn.setText(city.toString());
		}

		/**
		 * Returns -1 for a null city or an empty list, else indexOf, which compares using
		 * CITY.equals. For example, with [A, B], B gives 1 and an unlisted city gives -1.
		 */
		public int getPositionByItem(CITY city) {
			return city == null || data == null || data.isEmpty() ? -1 : data
					.indexOf(city);
		}
	}
}
