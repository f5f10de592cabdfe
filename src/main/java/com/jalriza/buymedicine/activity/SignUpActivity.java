/*
 * Registers a new account by phone number, password and SMS code, then reports success to whoever
 * started it. onCreate starts a location client that stores the first fix it receives and then
 * stops, and creates one RegisterModel whose replies for both the code request and the sign-up
 * come back to OnMessageResponse. Asking for a code sends the request and starts a 60-second
 * countdown run by a Timer thread and shown through the Handler; a failed code reply ends it
 * early. Submitting validates every field, fills a UserSignUpRequest with the hashed password and
 * device details, and sends it with the code.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.Utils.DeviceUniqueUtil;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.ToastView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.RegisterModel;
import com.jalriza.buymedicine.protocol.request.UserSignUpRequest;
import com.jalriza.buymedicine.protocol.response.UserSignUpResponse;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */

public class SignUpActivity extends BaseActivity implements BusinessResponse,View.OnClickListener, BDLocationListener  {

	private Resources resource;
	private LocationClient mLocClient;
	/**
	 * Latitude and longitude from the last location fix; both stay 0.0 until onReceiveLocation
	 * runs, so a sign-up sent before any fix carries "0.0,0.0".
	 */
	private double mLongitude;
	private double mLatitude;
	
	private TextView validation_code_btn;

	private Timer timer;
	/**
	 * Seconds left on the code countdown, reset to 60 for each request and decremented on the
	 * timer thread.
	 */
	private int countDown = 60;
	private EditText signup_tel;
	private EditText signup_pwd;
	private EditText signup_cfm_pwd;
	private EditText signup_validation_code;
	private Button   next_btn;
	private UserSignUpRequest request;

	private String name;
	private String pwd;
	private String identificationCode;
	private String cfmPwd;

	private RegisterModel registerModel;
	private CheckBox cb_agree_agreement;
	private TextView tv_agree_agreement;

	private TextView title;

	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = getResources();
		
		//百度定位相关
    	mLocClient = new LocationClient(this);
		// Registered before getMyLocation starts the client, so onReceiveLocation gets the fixes
		// it delivers.
		mLocClient.registerLocationListener(this); // 注册监听函数
    	getMyLocation();
		
		setContentView(R.layout.shs_signup);

		// One model serves both validate and signup for the life of the activity;
		// OnMessageResponse tells the replies apart by the end of the URL.
		registerModel = new RegisterModel(this);
		registerModel.addResponseListener(this);
	}

	@Override
	protected void setViewHeader() {
		TextView tv = (TextView)findViewById(R.id.tv_top_view_back);
		tv.setText(this.getString(R.string.back_label));
	
	    title = (TextView) findViewById(R.id.top_view_text);
		title.setText(resource.getString(R.string.signup_title));

		
	}

	
	@Override
	protected void setViewBody() {
		signup_tel = (EditText) findViewById(R.id.signup_tel);
		signup_pwd = (EditText) findViewById(R.id.signup_pwd);
		signup_cfm_pwd = (EditText) findViewById(R.id.signup_pwd_confirm);
		signup_validation_code = (EditText) findViewById(R.id.validate_code);

		validation_code_btn = (TextView) findViewById(R.id.validation_code_btn);
		validation_code_btn.setOnClickListener(this);

		next_btn = (Button) findViewById(R.id.signup_submit);
		next_btn.setOnClickListener(this);
		
		cb_agree_agreement = (CheckBox) findViewById(R.id.cb_agree_agreement) ;
		tv_agree_agreement = (TextView) findViewById(R.id.tv_agree_agreement);
		// Opens the agreement page in WebViewActivity, passing its title and address as the
		// "title" and "url" extras.
		tv_agree_agreement.setOnClickListener(new View.OnClickListener() {
			 @Override public void onClick(View arg0) {
				 Intent intent = new Intent(SignUpActivity.this,
		     	           WebViewActivity.class); intent.putExtra("title", "网络使用协议");
		     	        	   intent.putExtra("url","http://api.shop.example/ykh/agreement.html");
		     	               startActivity(intent);
		                 }
		});

	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// 注册结果
		if (url.endsWith("/user/signupV2")) {
			// On success the caller gets RESULT_OK with "login" set to true; the welcome toast is
			// still shown after finish() because finishing only schedules the activity's teardown.
			if (registerModel.responseStatus.succeed == 1) {
				Intent intent = new Intent();
				intent.putExtra("login", true);
				setResult(RESULT_OK, intent);
				finish();
				
				String wel = resource.getString(R.string.welcome);
				ToastView toast = new ToastView(this, wel);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// On failure the raw reply is parsed again as a UserSignUpResponse to read the
				// server's error text.
				UserSignUpResponse response = new UserSignUpResponse();
				response.fromJson(jo);
				YkhUtils.showMsgCenter(this, response.status.error_desc);
			}
		} else if (url.endsWith("/user/validate")) {
			// A null reply or a failed status sends 0 to the handler, which ends the countdown at
			// once so the user can ask again; the error text is shown only when a reply body
			// exists.
			if (jo == null || registerModel.responseStatus.succeed != 1) {
				// 验证码获取失败
				handler.sendEmptyMessage(0);
				// 发送失败提示
				if (jo != null) {
					YkhUtils.showMsgCenter(this, registerModel.responseStatus.error_desc);
				}
			}
		}
	}
	
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			SignUpActivity.this.finish();
			break;
			
		case R.id.validation_code_btn:
			// Only emptiness of the number is checked before asking for a code; the 11-character
			// and format checks run at submit.
			name = signup_tel.getText().toString();
			if (YkhStringUtils.isEmpty(name)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_tel));
				return;
			}
			CloseKeyBoard();
			// The code request goes out first, then the countdown starts; a failed reply can
			// arrive during the countdown and cut it short through the handler.
			registerModel.validate(name, 0);
			// 倒数60s
			countDown = 60;
			validation_code_btn.setEnabled(false);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Posts the count before decrementing: 60 at once, then 59, 58 and so on, and
					// 0 after 60 seconds, which re-enables the text.
					handler.sendEmptyMessage(countDown--);
				}
			}, 0, 1000);

			break;

		case R.id.signup_submit:
			name = signup_tel.getText().toString();
			pwd = signup_pwd.getText().toString();
			cfmPwd = signup_cfm_pwd.getText().toString();
			identificationCode = signup_validation_code.getText().toString();
			// 验证电话号码
			if (YkhStringUtils.isEmpty(name)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_tel));
				return;
			} else if (name.length() != 11) { 
				YkhUtils.showMsgCenter(this, resource.getString(R.string.maxlength_err_tel));
				return;
			} else if(!YkhStringUtils.isPhone(name)){
				YkhUtils.showMsgCenter(this, resource.getString(R.string.invalid_err_tel));
				return;
			}
			// 验证密码
			if (YkhStringUtils.isEmpty(pwd)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_pwd));
				return;
			}
			if (YkhStringUtils.isEmpty(cfmPwd)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_pwd));
				return;
			}
			// Both entries must be 6 to 16 characters inclusive; a 5-character password fails
			// here, before the format and match checks.
			if (pwd.length() < 6 || pwd.length() > 16) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.maxlength_err_pwd));
				return;
			}
			if (cfmPwd.length() < 6 || cfmPwd.length() > 16) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.maxlength_err_pwd));
				return;
			}
			if (!YkhStringUtils.isPassword(pwd)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.invalid_err_pwd));
				return;
			}
			if (!YkhStringUtils.isPassword(cfmPwd)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.invalid_err_pwd));
				return;
			}
			if (!pwd.equals(cfmPwd)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.match_err_pwd));
				return;
			}
			// 验证验证码
			if (YkhStringUtils.isEmpty(identificationCode)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_validation_code));
				return;
			}
			// 是否同意协议
			if (!cb_agree_agreement.isChecked()) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.please_agree_agreement));
				return;
			}
			request = new UserSignUpRequest();
			request.telephone = name;
			// Only the lower-cased MD5 string of the password is put in the request, not the typed
			// text.
			request.password  = DeviceUniqueUtil.strToMD5(pwd).toLowerCase();
			request.plateform = "Android";
			// The Android release string of the device, not the app's own version.
			request.version   = Build.VERSION.RELEASE;
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			request.imei = tm.getDeviceId();
			// If the package lookup fails, the error is printed and channel stays unset; the
			// sign-up still goes out.
			try {
				  ApplicationInfo appInfo =  getPackageManager()
				         .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				  request.channel = appInfo.metaData.getString("UMENG_CHANNEL"); 
			} catch (PackageManager.NameNotFoundException e) {
				  e.printStackTrace();
			}
			// Latitude first, then longitude, joined by a comma, e.g. "31.2,121.5".
			request.GPS = ""+String.valueOf(mLatitude)+","+String.valueOf(mLongitude);
			WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo(); 
			request.Mac = info.getMacAddress();
			
			CloseKeyBoard();
			
			registerModel.signup(request,identificationCode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result for request code 2, whatever its result code, is reported to the caller as a
		// successful login.
		case 2:
			Intent intent = new Intent();
			intent.putExtra("login", true);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	// 隐藏键盘
	private void CloseKeyBoard() {
		signup_tel.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(signup_tel.getWindowToken(), 0);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A count of 0 restores the label and re-enables the text; other counts show the
			// seconds left followed by the "second" string.
			if (msg.what == 0) {
				validation_code_btn.setEnabled(true);
				validation_code_btn.setText(resource.getString(R.string.identification_code));
				timer.cancel();
			} else {
				validation_code_btn.setText(msg.what + resource.getString(R.string.second)); 
			}
		}
	};

	@Override
	protected void onDestroy() {
		if(timer != null){
			timer.cancel();
		}
		// Unregisters and stops location so no fix is delivered to a destroyed activity.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
		}
		super.onDestroy();
		
		//发送 gasName 为空的广播
		Intent intent = new Intent();
		intent.setAction("com.gasFragment");
		intent.putExtra("gasName", "");
		sendBroadcast(intent);
	}

	   //获取定位
		private void getMyLocation() {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
			option.setCoorType("bd09ll");//返回的定位结果坐标系
			option.setScanSpan(5000);//定位请求间隔5000ms
			option.setIsNeedAddress(true);//需要地址信息
			option.setNeedDeviceDirect(true);//需要设备方向结果
			mLocClient.setLocOption(option);
			mLocClient.start();//开始定位
		}
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored and the client keeps running; the first real fix is
			// stored and ends location updates.
			if (location != null) {
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				if (mLocClient.isStarted()) {
					//停掉定位
					mLocClient.stop();
				}
			}
		}
	
}
