/*
 * Signs a user in with a phone number and a six-digit code, and links to registration. Clicking
 * the get-code text checks that a number was entered and runs a 60-second countdown on it, while
 * submitting checks both fields and hands them to LoginModel. A Timer thread feeds the countdown
 * through the Handler so the label is updated on the main thread, and onDestroy stops both. A
 * result coming back from SignUpActivity with data is passed on to this activity's caller, which
 * then closes too.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.LoginModel;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//登录
public class SignInByAuthCodeActivity  extends BaseActivity implements BusinessResponse, View.OnClickListener	{

	private Resources resource;

	@BeeInjectId(id = R.id.top_view_btn)
	private TextView top_view_btn;
	
	@BeeInjectId(id = R.id.top_view_text)
	private TextView top_view_text;

	@BeeInjectId(id = R.id.btnSubmit)
	private Button btnSubmit;

	@BeeInjectId(id = R.id.tvGetAuthCode)
	private TextView tvGetAuthCode;

	@BeeInjectId(id = R.id.etTel)
	private EditText etTel;
	
	@BeeInjectId(id = R.id.etAuthCode)
	private EditText etAuthCode;
	
	private LoginModel loginModel;
	private Timer timer;
	/**
	 * Seconds left on the code countdown; reset to 60 on each click and decremented on the timer
	 * thread after each message is sent.
	 */
	private int countDown = 60;
	
	private String tel;
    private String authCode;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = getResources();
		setContentView(R.layout.shs_signin_by_authcode);
		
	}
	
	@Override
	protected void setViewHeader() {
		top_view_text.setText(getString(R.string.signin_by_authcode_title));
		top_view_btn.setText(getString(R.string.register_label));
		top_view_btn.setVisibility(View.VISIBLE);
		top_view_btn.setOnClickListener(this);
	}
	
	@Override
	protected void setViewBody() {
		tvGetAuthCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Resources resource = getBaseContext().getResources();
		switch (v.getId()) {
		case R.id.tvGetAuthCode:
			tel = etTel.getText().toString();
			if (YkhStringUtils.isEmpty(tel)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_tel));
				return;
			}

			CloseKeyBoard();
			
			
			// 倒数60s
			countDown = 60;
			tvGetAuthCode.setEnabled(false);
			// A new Timer is made on each click; the text is disabled first, so a second one
			// cannot start until the count reaches zero and the handler re-enables it.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Sends the value before decrementing: the first message, at once, carries 60,
					// the next 59 a second later, and after 60 seconds a 0 that ends the countdown
					// in the handler.
					handler.sendEmptyMessage(countDown--);
				}
			}, 0, 1000);
			
			break;
		case R.id.btnSubmit:
			tel = etTel.getText().toString();
			authCode = etAuthCode.getText().toString();
			
			if (YkhStringUtils.isEmpty(tel)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_tel));
				return;
			}

			if (YkhStringUtils.isEmpty(authCode)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_validation_code));
				return;
			}

			// Only lengths are checked here: the number must be exactly 11 characters and the code
			// exactly 6, so a 10-character number is rejected before any request is made.
			if(tel.length()!=11)
			{
				YkhUtils.showMsgCenter(this, resource.getString(R.string.maxlength_err_tel));
				return;
			}
				
			if(authCode.length()!=6)
			{
				YkhUtils.showMsgCenter(this, resource.getString(R.string.authcode_error));
				return;
			}

			CloseKeyBoard();

			// A fresh LoginModel is made on each submit, with this activity registered as the
			// listener for its reply.
			loginModel = new LoginModel(this);
			loginModel.addResponseListener(this);
			loginModel.loginByAuthCode(tel, authCode);
			break;
		case R.id.top_view_btn:						
			Intent intent = new Intent (this, SignUpActivity.class);
			// Request code 1 is what onActivityResult matches to forward a finished registration.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Only a reply carrying data counts; a back press from SignUpActivity returns no
				// data and leaves this screen open.
				if(data!=null){
					setResult(resultCode,data); 
					finish();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Drops queued countdown messages so none reach the views after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	// 隐藏键盘
	private void CloseKeyBoard() {
		etTel.clearFocus();
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etTel.getWindowToken(), 0);
	}
	
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * main thread and may touch views that the timer thread cannot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A count of 0 restores the label and re-enables the text; any other count shows the
			// seconds left, e.g. 42 followed by the "second" string.
			if (msg.what == 0) {
				tvGetAuthCode.setEnabled(true);
				tvGetAuthCode.setText(resource.getString(R.string.identification_code));
				timer.cancel();
			} else {
				tvGetAuthCode.setText(msg.what + resource.getString(R.string.second)); 
			}
		}
	};
}
