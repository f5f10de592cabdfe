/*
 * Login screen that checks the typed user name and password and signs in through LoginModel.
 * onClick runs the checks in order; when they pass, it starts the login and hides the keyboard.
 * OnMessageResponse then either finishes with RESULT_OK and a login extra or shows the server's
 * error text. The sign-up link opens SignUpActivity for a result, and any non-null data it returns
 * also closes this screen as logged in.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.LoginModel;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class SignInActivity extends BaseActivity implements BusinessResponse, View.OnClickListener {

	private TextView title;
	private ImageView back;
	private Button submit;
	private TextView signin_forget_link;
	private TextView signin_signup_link;
	private EditText signin_tel;
	private EditText signin_pwd;

	private LoginModel loginModel;

	/**
	 * Trimmed values of the two fields, captured on each submit.
	 */
	private String name;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shs_signin);
	}

	protected void setViewHeader() {
		TextView backView = (TextView) findViewById(R.id.tv_top_view_back);
		backView.setText(getString(R.string.back_label));
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getResources().getString(R.string.signin_title));
	}

	protected void setViewBody() {
		signin_tel = (EditText) findViewById(R.id.signin_tel);
		signin_pwd = (EditText) findViewById(R.id.signin_pwd);

		submit = (Button) findViewById(R.id.signin_submit);
		signin_signup_link = (TextView) findViewById(R.id.signin_signup_link);
		signin_forget_link = (TextView) findViewById(R.id.signin_forget_link);

		submit.setOnClickListener(this);
		signin_signup_link.setOnClickListener(this);
		signin_forget_link.setOnClickListener(this);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// loginModel is only created on a valid submit, so this callback assumes a request went
		// through it; responseStatus is read without a null check.
		if (loginModel.responseStatus.succeed == 1) {
			// Only the /user/signinV2 reply closes the screen; a successful reply from any other
			// URL does nothing.
			if (url.endsWith("/user/signinV2")) {
				Intent intent = new Intent();
				intent.putExtra("login", true);
				setResult(RESULT_OK, intent);

				this.finish();
				// The exit animation is set right after finish so that it applies to this close.
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

				YkhUtils.showMsgCenter(this, this.getBaseContext().getResources().getString(R.string.login_successed));
			}
		} else {
			YkhUtils.showMsgCenter(this, loginModel.responseStatus.error_desc);
		}

	}

	@Override
	public void onClick(View v) {
		Resources resource = this.getBaseContext().getResources();
		switch (v.getId()) {
		case R.id.top_view_back:
			CloseKeyBoard();
			this.finish();
			break;

		case R.id.signin_signup_link:
			Intent intent = new Intent(this, SignUpActivity.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.signin_submit:
			name = signin_tel.getText().toString().trim();
			pwd = signin_pwd.getText().toString().trim();

			// Checks stop at the first failure: empty name, empty password, a name that isNumeric
			// accepts but isPhone rejects, a length outside 6 to 16, then the password format. For
			// example, name "abc" with password "12345" fails the length check.
			if (YkhStringUtils.isEmpty(name)) {
				YkhUtils.showMsgCenter(this, "请输入用户名或手机号码");
			} else if (YkhStringUtils.isEmpty(pwd)) {
				YkhUtils.showMsgCenter(this, "请输入密码");
			} else if (YkhStringUtils.isNumeric(name) && !YkhStringUtils.isPhone(name)) {
				YkhUtils.showMsgCenter(this, "您输入的用户名或手机号码不正确，请重新输入");
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.maxlength_err_pwd));
			} else if (!YkhStringUtils.isPassword(pwd)) {
				YkhUtils.showMsgCenter(this, resource.getString(R.string.invalid_err_pwd));
			} else {
				// A new LoginModel is made for each attempt, and OnMessageResponse reads this
				// instance.
				loginModel = new LoginModel(this);
				loginModel.addResponseListener(this);
				loginModel.login(name, pwd);
				CloseKeyBoard();
			}
			break;

		case R.id.signin_forget_link:
			Intent intent2 = new Intent(this, ResetPasswordActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			// resultCode is not checked; any data returned from sign-up counts as a login.
			if (data != null) {
				Intent intent = new Intent();
				intent.putExtra("login", true);
				setResult(RESULT_OK, intent);
				this.finish();
			}
			break;

		default:
			break;
		}
	}

	private void CloseKeyBoard() {
		// Focus is cleared first, then the name field's window token is used to hide the soft
		// keyboard.
		signin_tel.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(signin_tel.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs on every destroy, whether or not login succeeded, broadcasting "com.gasFragment"
		// with an empty gasName.
		Intent intent = new Intent();
		intent.setAction("com.gasFragment");
		intent.putExtra("gasName", "");
		sendBroadcast(intent);
	}
}
