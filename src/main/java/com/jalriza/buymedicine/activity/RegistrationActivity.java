/*
 * Runs the phone-number sign-up screen. The user requests an SMS or voice verification code, fills
 * in phone, password, code and an optional invite code, then submits. Clicks go through onClick
 * into RegisterModel, whose replies come back in OnMessageResponse. A Timer feeds a per-second
 * countdown to handler, which relabels the two code buttons on the main thread and re-enables them
 * at zero or after a failed code request. A location client started in onCreate stores its first
 * fix, which submit sends as the GPS field along with device, OS and channel data, and a
 * successful sign-up returns RESULT_OK with a login flag to the caller.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.content.Context;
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class RegistrationActivity extends BaseActivity implements View.OnClickListener,
        BusinessResponse, BDLocationListener {

    /**
     * Tags carried in Message.arg1 so handler knows which of the two code buttons shows the
     * countdown.
     */
    private final static int SMS_VILADATE = 3;
    private final static int VOICE_VILADATE = 4;
    private RegisterModel registerModel;
    private ImageView back;
    private EditText signup_pwd;
    private EditText signup_tel;
    private EditText signup_validation_code;
    private EditText request_code_sign;
    private Button next_btn;
    private TextView validation_code_btn,voice_valitate_code;
    private Resources resource;
    private String pwd;
    private String identificationCode;
    private String name;
    private String sign_requestcode;
    private UserSignUpRequest request;
    private CheckBox show_pwd;
    private ImageView pwd_clean;
    private ImageView signup_clear;
    private TextView tv_agree_agreement;
    private Timer timer;
    /**
     * Seconds left on the code-request countdown; startTimer resets it to 60, and the timer thread
     * decrements it after posting each tick.
     */
    private int countDown = 60;
    /**
     * Label for the voice-code button while counting down; %s receives the seconds left, so 42
     * renders as "(42)" at the end.
     */
    String voiceTipFormat = "没等到短信？换电话语音试试？(%s)";
    /**
     * Runs on the main thread, so ticks from the background Timer thread can change views here. A
     * what of 0 (sent after a failed code request) or a count of 0 restores both buttons and stops
     * the timer; otherwise arg2 seconds are shown on the button chosen by arg1.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Timer messages always have what 1, so this branch is reached either through
            // sendEmptyMessage(0) or on the 61st tick, whose arg2 is 0.
            if (msg.what == 0 || msg.arg2 == 0) {
                validation_code_btn.setEnabled(true);
                voice_valitate_code.setEnabled(true);
                validation_code_btn.setText(resource.getString(R.string.identification_code));
                voice_valitate_code.setText(resource.getString(R.string.voice_tip));
                timer.cancel();
            } else {
                if (msg.arg1 == SMS_VILADATE) {
                    validation_code_btn.setText(msg.arg2
                            + RegistrationActivity.this.getString(R.string.second));
                }else if(msg.arg1 == VOICE_VILADATE){
                    voice_valitate_code.setText(String.format(voiceTipFormat, msg.arg2));
                }
            }
        };
    };
    /**
     *百度定位
     */
    private double mLatitude;
    /**
     * Both coordinates are set by onReceiveLocation and stay 0.0 until a fix arrives, so a submit
     * before any fix sends "0.0,0.0".
     */
    private double mLongitude;
    private LocationClient mLocClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resource = getResources();
        // The client is created and started before the layout is set; onDestroy later unregisters
        // this listener and stops it.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this); // 注册监听函数
        getMyLocation();
        setContentView(R.layout.shs_regist);
        // Registering this activity as listener routes every model reply, for sign-up and both
        // code requests, to OnMessageResponse.
        registerModel = new RegisterModel(this);
        registerModel.addResponseListener(this);
    }

    @Override
    protected void setViewHeader() {
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.title_registration);
    }

    @Override
    protected void setViewBody() {
        signup_tel = (EditText) findViewById(R.id.signup_tel);
        signup_clear = (ImageView) findViewById(R.id.signup_clear);
        signup_clear.setOnClickListener(this);
        // The clear icon for the phone field is shown only while that field has focus.
        signup_tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    signup_clear.setVisibility(View.VISIBLE);
                } else {
                    signup_clear.setVisibility(View.GONE);
                }
            }
        });
        signup_pwd = (EditText) findViewById(R.id.signup_pwd);
        show_pwd = (CheckBox) findViewById(R.id.show_pwd);
        pwd_clean = (ImageView) findViewById(R.id.pwd_clean);
        pwd_clean.setOnClickListener(this);
        // The password clear icon follows the field content: visible when it holds text, hidden
        // when it is empty.
        signup_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !YkhStringUtils.isEmpty(s.toString())) {
                    pwd_clean.setVisibility(View.VISIBLE);
                } else {
                    pwd_clean.setVisibility(View.GONE);
                }
            }
        });
        // Both input types keep TYPE_CLASS_TEXT and only switch the password variation between
        // visible and masked.
        show_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    signup_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    signup_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        voice_valitate_code = (TextView) findViewById(R.id.voice_valitate_code);
        voice_valitate_code.setOnClickListener(this);
        signup_validation_code = (EditText) findViewById(R.id.validate_code);
        validation_code_btn = (TextView) findViewById(R.id.validation_code_btn);
        validation_code_btn.setOnClickListener(this);
        request_code_sign = (EditText) findViewById(R.id.request_code_sign);
        next_btn = (Button) findViewById(R.id.signup_submit);
        next_btn.setOnClickListener(this);
        tv_agree_agreement = (TextView) findViewById(R.id.tv_agree_agreement_add);
        // Opens the agreement page in WebViewActivity, passing the page title and address as
        // extras.
        tv_agree_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				Intent intent = new Intent(RegistrationActivity.this,WebViewActivity.class);
				intent.putExtra("title","网络使用协议");
				intent.putExtra("url", "http://api.pharmacy.example/ykh/agreement.html");
				startActivity(intent);
            }
        });
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Replies are told apart by the suffix of the request URL.
        if (url.endsWith("/user/signupV2")) {
            // On success the caller gets RESULT_OK with extra login set to true, this screen
            // finishes, and a centred welcome toast is shown.
            if (registerModel.responseStatus.succeed == 1) {
                Intent intent = new Intent();
                intent.putExtra("login", true);
                this.setResult(Activity.RESULT_OK, intent);
                finish();
                String wel = resource.getString(R.string.welcome);
                ToastView toast = new ToastView(this, wel);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // On failure the raw JSON is parsed into a response object to read the server's
                // error description.
                UserSignUpResponse response = new UserSignUpResponse();
                response.fromJson(jo);
                YkhUtils.showMsgCenter(this, response.status.error_desc);
            }
        } else if (url.endsWith("/user/validate")
                || url.endsWith("/user/monternet")) {
            // A missing or failed reply to either code request stops the countdown early and
            // re-enables both buttons through handler; error text is shown only when a JSON body
            // came back.
            if (jo == null || (registerModel.responseStatus.succeed != 1)) {
                handler.sendEmptyMessage(0);
                if(jo != null){
                    YkhUtils.showMsgCenter(this,
                            registerModel.responseStatus.error_desc);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_clear:
                signup_tel.setText("");
                break;
            case R.id.pwd_clean:
                signup_pwd.setText("");
                break;
            // The SMS request only checks that the phone field is non-empty, unlike submit. Both
            // code buttons are then disabled for the countdown, so further clicks cannot start a
            // second timer.
            case R.id.validation_code_btn:
                name = signup_tel.getText().toString();
                if (YkhStringUtils.isEmpty(name)) {
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_tel));
                } else {
                    CloseKeyBoard();
                    registerModel.validate(name,0);
                    validation_code_btn.setEnabled(false);
                    voice_valitate_code.setEnabled(false);
                    startTimer(SMS_VILADATE);
                }
                break;
            // The voice request makes the same non-empty check directly on the string and does not
            // hide the keyboard.
            case R.id.voice_valitate_code:
                String voive_tel = signup_tel.getText().toString();
                if(voive_tel != null && !voive_tel.isEmpty()){
                    registerModel.voiceValidate(voive_tel,1,"0");
                    validation_code_btn.setEnabled(false);
                    voice_valitate_code.setEnabled(false);
                    startTimer(VOICE_VILADATE);
                }else{
                    YkhUtils.showMsgCenter(RegistrationActivity.this, "请输入11位手机号");
                }
                break;
            // Checks run in order and only the first failure is shown. For example, a 10-digit
            // number fails the length check before the phone pattern is tried. The password must
            // be 6 to 16 characters inclusive, so 5 is rejected and 16 accepted.
            case R.id.signup_submit:
                name = signup_tel.getText().toString();
                pwd = signup_pwd.getText().toString();
                identificationCode = signup_validation_code.getText().toString();
                sign_requestcode = request_code_sign.getText().toString();
                if (YkhStringUtils.isEmpty(name)) {
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_tel));
                } else if (name.length() != 11) {
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.maxlength_err_tel));
                } else if (!YkhStringUtils.isPhone(name)) {
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.invalid_err_tel));
                } else if (YkhStringUtils.isEmpty(pwd)) {
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_pwd));
                } else if (pwd.length() < 6 || pwd.length() > 16) {
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.maxlength_err_pwd));
                } else if (!YkhStringUtils.isPassword(pwd)) {
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.invalid_err_pwd));
                } else if (YkhStringUtils.isEmpty(identificationCode)) {
                    YkhUtils.showMsgCenter(this,
                            resource.getString(R.string.required_err_validation_code));
                } else {
                    // The request carries the lower-cased MD5 of the password instead of the typed
                    // text, plus device details; the invite code is set only when one was entered.
                    request = new UserSignUpRequest();
                    request.telephone = name;
                    request.password = DeviceUniqueUtil.strToMD5(pwd).toLowerCase(); //用户密码+md5
                    if (YkhStringUtils.isNotEmpty(sign_requestcode)) {
                        request.invitecode = sign_requestcode;
                    }

                    request.plateform = "Android";
                    request.version = Build.VERSION.RELEASE; //获取手机操作系统版本号
                    // The device id and, below, the Wi-Fi MAC address are read from system
                    // services at the moment of submission.
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    request.imei = tm.getDeviceId(); //获取设备id

                    try{
                        // The channel comes from a manifest meta-data entry; if the package lookup
                        // fails, the error is only logged and channel stays unset.
                        ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        request.channel =appInfo.metaData.getString("UMENG_CHANNEL"); //获取下载应用渠道
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Joined as "lat,lng", so a fix of 31.2 and 121.5 becomes "31.2,121.5".
                    request.GPS = String.valueOf(mLatitude) + "," +  String.valueOf(mLongitude);

                    WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    request.Mac = info.getMacAddress();

                    CloseKeyBoard();
                    // The verification code is passed as a separate argument, not inside the
                    // request object.
                    registerModel.signup(request,identificationCode,"");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply to request code 2, whatever its result code, is passed to this screen's caller
        // as a login success and closes registration.
        switch (requestCode) {
            case 2: {
                Intent intent = new Intent();
                intent.putExtra("login", true);
                this.setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            }
            default:
                break;
        }
    }

    /**
     * Schedules a tick at once and then every 1000 ms. Each tick posts the current count and then
     * decrements it, so the button shows 60, 59 … 1, and the tick carrying 0 resets the buttons
     * about 60 seconds after the click. type goes into arg1 to pick the button to relabel.
     */
    private void startTimer(final int type) {
        countDown = 60;
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1; // 消息(一个整型值)
                msg.arg1 = type;
                msg.arg2 = countDown--;
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    /**
     * 关闭键盘事件
     */
    private void CloseKeyBoard() {
        // Focus is cleared first so the phone clear icon hides, then the soft keyboard is
        // dismissed using the phone field's window token.
        signup_tel.clearFocus();
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(signup_tel.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // The timer and location client are stopped here so that neither keeps calling back into
        // this activity after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
            if (mLocClient.isStarted()) {
                mLocClient.stop();
            }
        }

        super.onDestroy();
        // After teardown, a broadcast with action com.gasFragment and an empty gasName extra is
        // sent to any registered receiver.
        Intent intent = new Intent();
        intent.setAction("com.gasFragment");
        intent.putExtra("gasName", "");
        sendBroadcast(intent);
    }

    private void getMyLocation() {
        // 定位初始化
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        // Requests high-accuracy fixes in bd09ll coordinates with a 5000 ms repeat interval;
        // onReceiveLocation stops the repeating requests after the first fix.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置定位模式：高精度

        option.setCoorType("bd09ll");
        // 设置返回经纬度坐标类型：百度经纬度坐标

        option.setScanSpan(5000);
        // 设置发起定位请求的间隔，单位ms

        option.setIsNeedAddress(true);
        // 设置需要地址信息

        option.setNeedDeviceDirect(true);
        // 设置需要设备方向结果

        mLocClient.setLocOption(option);
        mLocClient.start();

    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // Only a non-null location is stored, and the client is stopped after it, so later
        // movement is not tracked.
        if (location != null) {
            mLatitude = (double) location.getLatitude();
            mLongitude = (double) location.getLongitude();
            if (mLocClient.isStarted()) {
                mLocClient.stop();
            }
        }
    }
}
