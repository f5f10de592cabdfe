/*
 * Creates or edits a delivery address and saves it to the server. An address passed under
 * KEY_EDIT_ADDRS is edited in place; otherwise a new one starts with city and area "0". The
 * address line comes either from the picker activity started for result or from a Baidu location
 * fix. Both write the city name, address and coordinates into userAddress. clickSave checks the
 * form, copies it into a UserAddressRequest and sends it through a fresh UserAddressModel.
 * OnMessageResponse returns the saved address as the activity result, or on error code 602 asks
 * the user and resends with the cart-clearing flag.
 */
package com.jalriza.buymedicine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.ZalteZa.view.MyDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.external.androidquery.callback.AjaxStatus;
import com.external.androidquery.util.AQUtility;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.model.UserAddressModel;
import com.jalriza.buymedicine.protocol.request.UserAddressRequest;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressEditActivity extends BaseActivity implements
		BusinessResponse, View.OnClickListener, BDLocationListener {
	
	/**
	 * Intent extra key under which a caller passes the address to edit.
	 */
	public static final String KEY_EDIT_ADDRS = "key_edit_addrs";
	/**
	 * Result extra key under which the saved address is handed back to the caller.
	 */
	public static final String KEY_EXTRA_ADDRS = "key_addrs_result";
	
	private TextView storeButton;
	
	private EditText detail_address_text;
	private EditText receiver_text;
	private EditText telephone_text;
	private CheckBox default_box;
	private UserAddressRequest request;
	private UserAddressModel userAddressModel;
	private SharedPreferences shared;
	private USER_ADDRESS userAddress;
	private TextView receiverAddrs;
	
	/**
	 * True from a locate request until onReceiveLocation clears it through setViewState. onResume
	 * restarts the client while it is still true.
	 */
	private boolean isLocation = false;
	
	@BeeInjectId(id = R.id.iv_addrs_location)
	private ImageView mIvLocation;
	
	private View mTvSaveAddrs;
	
	private AnimationDrawable mLoadingAnim;
	
	//百度定位
	LocationClient mLocationClient;
	
	/**
	 * Given in dip and turned into pixels in onCreate. The loading animation is bounded to half of
	 * it, so a 40 px result gives 20 by 20 bounds.
	 */
	private int loadingIconSize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getSerializableExtra gives null when no address was passed, which selects the
		// new-address branch.
		userAddress = (USER_ADDRESS)getIntent().getSerializableExtra(KEY_EDIT_ADDRS);
		if (userAddress == null) {
			userAddress = new USER_ADDRESS();
			userAddress.deli_city = "0";
			userAddress.deli_area = "0";
		}
		loadingIconSize = AQUtility.dip2pixel(this, loadingIconSize);
		
		// Loaded once here and reused by setViewState every time a locate starts or ends.
		mLoadingAnim = (AnimationDrawable)getResources().getDrawable(R.drawable.loadmore_animation);
		mLoadingAnim.setBounds(0, 0, loadingIconSize/2, loadingIconSize/2);
		// The location client must exist before onResume, which registers and may start it.
		initDBLocation();
		setContentView(R.layout.shs_user_address_edit);
	}
	
	private void initDBLocation(){
		//百度定位
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setTimeOut(1000);
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void setViewHeader() {
		
		TextView backView = (TextView) findViewById(R.id.tv_top_view_back);
		backView.setText(getString(R.string.back_label));
		TextView title =  (TextView) findViewById(R.id.top_view_text);
		title.setText(getResources().getString(R.string.address_edit_label));
		
	}

	@Override
	protected void setViewBody() {
		
		receiverAddrs = (TextView)findViewById(R.id.receiver_addrs);
		receiverAddrs.setOnClickListener(this);
		
		detail_address_text = (EditText) findViewById(R.id.detail_addrs);
		receiver_text = (EditText) findViewById(R.id.receiver);
		telephone_text = (EditText) findViewById(R.id.telephone);
		default_box = (CheckBox) findViewById(R.id.default_address);
		
		if (userAddress != null) {
			receiverAddrs.setText(YkhStringUtils.toString(userAddress.deli_add));
			detail_address_text.setText(userAddress.deli_add_detail);
			receiver_text.setText(userAddress.deli_nm);
			telephone_text.setText(userAddress.telephone);
			// A default address gets a checked box that can no longer be clicked, so it stays
			// default from this screen.
			if ("1".equals(userAddress.default_flag)) {
				default_box.setChecked(true);
				default_box.setClickable(false);
			}else {
				default_box.setChecked(false);
			}
		}
		default_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Keeps userAddress.default_flag in step with the box. The returned address and
				// the default-address switch in OnMessageResponse read this flag, while clickSave
				// reads the box itself.
				userAddress.default_flag = isChecked ? "1" : "0";
			}
		});
		
		mTvSaveAddrs = findViewById(R.id.tv_save_addrs);
		mTvSaveAddrs.setOnClickListener(this);
		
	}
	


	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

		// finish() does not end this method, so the app-wide default address is still updated
		// after the result is set.
		if (jo != null && userAddressModel.responseStatus.succeed == 1) {
			Intent data = new Intent();
			data.putExtra(KEY_EXTRA_ADDRS, userAddress);
			setResult(RESULT_OK, data);
			finish();
			if ("1".equals(userAddress.default_flag)) {
				YkhApp.getInstance().changeDefaultAddrs(userAddress);
			}
		}else if (jo != null && userAddressModel.responseStatus.succeed == 0 && userAddressModel.responseStatus.error_code == 602) {
			MyDialog myDialog = new MyDialog(this, "提示", userAddressModel.responseStatus.error_desc);
			DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						clickSave(true);
						break;

					default:
						break;
					}
					dialog.dismiss();
				}
			};
			myDialog.setPositiveButton("确定", lis);
			myDialog.setNegativeButton("取消", lis);
			myDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocationClient.registerLocationListener(this);
		if (isLocation) {
			mLocationClient.start();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Locating stops while the screen is paused, and onResume registers the listener again
		// and restarts a locate that was under way.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The model exists only after a save was attempted, so it is null if the screen closes
		// without saving.
		if (userAddressModel != null) {
			userAddressModel.removeResponseListener(this);
			userAddressModel = null;
		}
		// Clears the drawable's callback so the animation no longer points back at the image view.
		mLoadingAnim.setCallback(null);
		mLoadingAnim = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked; the sole request started here is the picker with code 0.
		// Missing coordinate extras fall back to 0.
		switch (resultCode) {
		case RESULT_OK:
			userAddress.deli_city_nm = data.getStringExtra("key_city");
			userAddress.deli_add = data.getStringExtra("key_addrs_name");
			userAddress.longitude = data.getDoubleExtra("key_longitude", 0d);
			userAddress.latitude = data.getDoubleExtra("key_latitude", 0d);
			receiverAddrs.setText(userAddress.deli_add);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receiver_addrs:
			// Passes the current address text, city and coordinates so the picker can start from
			// them.
			Intent it = new Intent(this, AddrsSuggestionWithMapActivity.class);
			it.putExtra("key_addrs_name", receiverAddrs.getText().toString());
			it.putExtra("key_city", userAddress.deli_city_nm);
			it.putExtra("key_latitude", userAddress.latitude);
			it.putExtra("key_longitude", userAddress.longitude);
			startActivityForResult(it, 0);
			break;
		case R.id.rl_location_layout:
			// Ignored while a locate is pending. A stopped client is started, and a running one is
			// asked for a new fix. The loading state is shown only when requestLocation returns 0.
			if (!isLocation) {
				if (!mLocationClient.isStarted()) {
					mLocationClient.start();
					setViewState(true);
				}else {
					if (mLocationClient.requestLocation() == 0) {
						setViewState(true);
					}
				}
			}
			break;
		case R.id.tv_save_addrs:
			clickSave(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 对界面进行相应控制
	 * @param isLocation 是否正在定位
	 */
	private void setViewState(boolean isLocation) {
		// Blocks the address picker and the save button while a fix is pending, so a late fix
		// cannot change the address during a save.
		receiverAddrs.setClickable(!isLocation);
		mTvSaveAddrs.setEnabled(!isLocation);
		if (isLocation) {
			mIvLocation.setImageDrawable(mLoadingAnim);
			mLoadingAnim.start();
		}else {
			mIvLocation.setImageResource(R.drawable.point);
			mLoadingAnim.stop();
		}
		// The field mirrors the parameter so onClick and onResume can see whether a locate is
		// pending.
		this.isLocation = isLocation;
	}
	
	/**
	 * 点击保存地址按钮
	 * @param isChangeDefault 是否要切换默认地址
	 * @return true:表示符合提交条件
	 */
	private boolean clickSave(boolean isChangeDefault){
		// Checks run in order, and only the first failing one shows its message. The method
		// returns true only when the request was actually sent.
		boolean isUpdate = false;
		if (YkhStringUtils.isEmpty(receiver_text.getText()
				.toString())) {
			YkhUtils.showMsgCenter(UserAddressEditActivity.this,
					getResources().getString(
							R.string.address_edit_request_nm));
		}else if(YkhStringUtils.isEmpty(telephone_text.getText()
				.toString())){
			YkhUtils.showMsgCenter(UserAddressEditActivity.this,
					getResources().getString(
							R.string.address_edit_request_tel));
		}else if (YkhStringUtils.isEmpty(receiverAddrs.getText()
				.toString())) {
			YkhUtils.showMsgCenter(UserAddressEditActivity.this,
					getResources().getString(
							R.string.address_edit_request_city));
		}else if(YkhStringUtils.isEmpty(detail_address_text.getText()
				.toString())){
			YkhUtils.showMsgCenter(UserAddressEditActivity.this,
					getResources().getString(
							R.string.address_edit_request_detail));
		}
		else if (telephone_text.getText().toString().length() != 11) {
			YkhUtils.showMsgCenter(UserAddressEditActivity.this,
					getResources().getString(R.string.maxlength_err_tel));
		} 		
		else if (!YkhStringUtils.isPhone(telephone_text.getText().toString())) {
			YkhUtils.showMsgCenter(UserAddressEditActivity.this,
					getResources().getString(R.string.invalid_err_tel));
		} 
		else {
			request = new UserAddressRequest();
			shared = getSharedPreferences("userInfo", 0);
			// The user id comes from the "userInfo" preferences and falls back to an empty string.
			userAddress.user_ids = shared.getString("ids", "");
			userAddress.deli_nm = receiver_text.getText().toString();
			userAddress.telephone = telephone_text.getText().toString();
			userAddress.deli_add = receiverAddrs.getText().toString();
			userAddress.deli_add_detail = detail_address_text.getText().toString();
			request.ids = userAddress.ids;
			request.user_ids = userAddress.user_ids;
			request.deli_city = userAddress.deli_city;
			request.deli_area = userAddress.deli_area;
			request.deli_city_nm = userAddress.deli_city_nm;
			request.deli_add = userAddress.deli_add;
			request.deli_add_detail = userAddress.deli_add_detail;
			request.deli_nm = userAddress.deli_nm;
			request.telephone = userAddress.telephone;
			//传地址坐标
			request.longitude = String.valueOf(userAddress.longitude);
			request.latitude = String.valueOf(userAddress.latitude);
			if (default_box.isChecked()) {
				request.default_flag = "1";
			} else
				request.default_flag = "0";
			// A first save always sends 0. Only a confirmed retry after the 602 dialog with the
			// box checked sends 1.
			request.clear_cart = default_box.isChecked() && isChangeDefault ? 1 : 0;
			// A new model is built per save, and onDestroy removes the listener only from the
			// latest one.
			userAddressModel = new UserAddressModel(this);
			userAddressModel.addResponseListener(this);
			userAddressModel.updateUserAddress(request);
			isUpdate = true;
		}
		return isUpdate;
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// The loading state ends on every fix result, whether or not the fix is usable.
		setViewState(false);
		switch (bdLocation.getLocType()) {
		// Only these two location types fill the address. Any other type shows location_fail and
		// leaves the address unchanged.
		case 61:
		case 161:
			// City and area are reset to "0", and the located city is carried only by
			// deli_city_nm.
			userAddress.deli_city = "0";
			userAddress.deli_area = "0";
			userAddress.deli_city_nm = bdLocation.getCity();
			userAddress.deli_add = bdLocation.getAddrStr();
			userAddress.longitude = bdLocation.getLongitude();
			userAddress.latitude = bdLocation.getLatitude();
			receiverAddrs.setText(userAddress.deli_add);
			break;
		default:
			YkhUtils.showMsgCenter(UserAddressEditActivity.this, R.string.location_fail);
			break;
		}
		
	}
	
}
