/*
 * Phone-binding screen that works through RegisterModel. A code button checks an 11-digit mobile
 * number, asks the server for a verification code and runs a 60-second countdown. A submit button
 * sends the number, the code and the request_code field text. Server replies come back to
 * OnMessageResponse and are told apart by URL suffix. A successful bind stores the number in the
 * userInfo preferences and returns it to the caller before finishing, while a failed code request
 * ends the countdown early.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.RegisterModel;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 绑定手机页面
 * 
 */

public class BindTelActivity extends BaseActivity implements
		View.OnClickListener, BusinessResponse {

	private EditText signup_tel;
	private EditText signup_validate_code;
	private EditText signup_pwd_confirm;

	private TextView validation_code_btn;
	private TextView top_view_text;

	private Button signup_submit;

	private String telephonenum;
	private String validatecode;
	private String requestcode;

	private Timer timer;
	private int countDown = 60;

	private RegisterModel registerModel;

	/**
	 * The userInfo preferences and their editor are opened once in onCreate and written only after
	 * a successful bind.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_bind_layout);

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		ed = sp.edit();

		// The model is made once with this activity as its listener, so both server replies
		// handled below reach OnMessageResponse.
		registerModel = new RegisterModel(this);
		registerModel.addResponseListener(this);
	}

	@Override
	protected void setViewHeader() {
		super.setViewHeader();

	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void setViewBody() {
		super.setViewBody();

		signup_tel = (EditText) findViewById(R.id.bind_tel);

		signup_validate_code = (EditText) findViewById(R.id.signup_validate_code);

		// Despite its name, this field reads the request_code view, whose text is sent unchecked
		// with the bind request.
		signup_pwd_confirm = (EditText) findViewById(R.id.request_code);

		validation_code_btn = (TextView) findViewById(R.id.validation_code);

		top_view_text = (TextView) findViewById(R.id.top_view_text);
		top_view_text.setText("绑定手机");

		signup_submit = (Button) findViewById(R.id.bind_submit);
		signup_submit.setOnClickListener(this);
		validation_code_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		case R.id.validation_code:

			telephonenum = signup_tel.getText().toString().trim();
			// A number passes only if it is non-empty, exactly 11 characters after trimming and
			// accepted by isMobile; otherwise a toast is shown and no request is sent.
			if (telephonenum.isEmpty() || telephonenum.length() != 11||!YkhStringUtils.isMobile(telephonenum)) {
				Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
			} else {
				registerModel.validate(telephonenum, 1);
				// Ticks post 60 down to 0 one second apart, and the handler enables the button
				// again when 0 arrives.
				countDown = 60;
				validation_code_btn.setEnabled(false);
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(countDown--);
					}
				}, 0, 1000);

			}

			break;

		case R.id.bind_submit:

			try {

				telephonenum = signup_tel.getText().toString().trim();
				validatecode = signup_validate_code.getText().toString();
			
				requestcode=signup_pwd_confirm.getText().toString();

			} catch (Exception e) {

			}
			if (YkhStringUtils.isEmpty(telephonenum)) {
				// 手机号码不能为空
				YkhUtils.showMsgCenter(this,
						getString(R.string.required_err_tel));

				return;
			}
			if (YkhStringUtils.isEmpty(validatecode)) {
				// 请输入验证码
				YkhUtils.showMsgCenter(
						this,
						getString(R.string.required_err_validation_code));
				return;
			}

			// Only the number and code are checked for emptiness; the request code may be empty,
			// and the last argument is passed as null.
			registerModel.bindSubmitTelephone(telephonenum, validatecode,requestcode, null);

			break;

		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				validation_code_btn.setEnabled(true);
				validation_code_btn.setText(getString(R.string.identification_code));
				timer.cancel();
			} else {
				validation_code_btn.setText(msg.what
						+ getString(R.string.second));
			}

		};
	};

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Replies are matched by URL ending, so each branch runs only for its own request and
		// other URLs are ignored.
		if (url.endsWith("/user/bindUser")) //绑定手机
		{

			if (registerModel.responseStatus.succeed == 1) {

				Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();


				// commit writes the bind flag and number synchronously before the result is set
				// and the activity finishes.
				ed.putBoolean("bind", true);
				ed.putString("telephone", telephonenum);
				ed.commit();
				
				Intent it = new Intent();
				it.putExtra("tel", telephonenum);
				// The caller receives the bound number under the tel extra together with
				// RESULT_OK.
				setResult(RESULT_OK, it); 
				finish();
			} else {

				YkhUtils.showMsgCenter(this, registerModel.responseStatus.error_desc);

			}
		} else if (url.endsWith("/user/validate")) //发送验证码
		{
			// A missing body or a failed status posts 0 to the handler, which resets the button
			// and cancels the timer at once; error text is shown only when a body came back.
			if (jo == null
					|| registerModel.responseStatus.succeed != 1) {
				handler.sendEmptyMessage(0);
				if (jo != null) {
					YkhUtils.showMsgCenter(this, registerModel.responseStatus.error_desc);
				}

			}
		}
	}

}
