/*
 * Validates an old, a new and a repeated password entered on screen and, when every check passes,
 * asks ChangePwdModel to change the password. onClick runs the checks in a fixed order and shows
 * only the first failure. A passing submission creates a fresh model, registers this activity as
 * its listener and hides the keyboard. OnMessageResponse reacts to the /user/changepwdForBuyer
 * reply by showing a success message and closing, or a failure message and staying.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.ChangePwdModel;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements
		BusinessResponse, OnClickListener {

	private EditText current_pwd;
	private EditText reset_pwd;
	private EditText reset_pwd_confirm;

	private Button confirm_btn;
	private TextView title;
	private ImageView back;
	/**
	 * Created anew on each valid submission, so it stays null until the first request;
	 * OnMessageResponse reads its response status.
	 */
	private ChangePwdModel changePwdModel;
	private Resources resource;
	private String old_pwd;
	private String new_pwd;
	private String pwdConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_change_password);
	}

	@Override
	protected void setViewHeader() {
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText("修改密码");
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
	}

	@Override
	protected void setViewBody() {
		current_pwd = (EditText) findViewById(R.id.change_pwd_old);
		reset_pwd = (EditText) findViewById(R.id.change_pwd_new);
		reset_pwd_confirm = (EditText) findViewById(R.id.change_pwd_new_confirm);

		confirm_btn = (Button) findViewById(R.id.change_pwd_submit);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/user/changepwdForBuyer")) {
			if (changePwdModel.responseStatus.succeed == 1) {
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.change_pwd_succeed));
				finish();
			} else {
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.change_pwd_failed));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.change_pwd_submit:
			old_pwd = current_pwd.getText().toString();
			new_pwd = reset_pwd.getText().toString();
			pwdConfirm = reset_pwd_confirm.getText().toString();

			// Checks run in groups: all three fields must be non-empty, then each must be 6 to 16
			// characters inclusive, then new and repeat must match, then each must pass
			// isPassword. For example, an old password "abc" with mismatched new passwords shows
			// the length message, not the match message.
			if (YkhStringUtils.isEmpty(old_pwd))			{
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.required_err_pwd));
			}else if (YkhStringUtils.isEmpty(new_pwd)) {
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.required_err_pwd));
			}else if (YkhStringUtils.isEmpty(pwdConfirm)) {
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.required_err_pwd));
			}else if((old_pwd.length()<6||old_pwd.length()>16)){
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.maxlength_err_pwd));
			}else if(new_pwd.length()<6||new_pwd.length()>16){
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.maxlength_err_pwd));
			}else if(pwdConfirm.length()<6||pwdConfirm.length()>16){
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.maxlength_err_pwd));
			}else if (!new_pwd.equals(pwdConfirm)) {
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.match_err_pwd));
			}else if (!YkhStringUtils.isPassword(old_pwd)){
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.invalid_err_pwd));
			}else if (!YkhStringUtils.isPassword(new_pwd)){
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.invalid_err_pwd));
			}else if (!YkhStringUtils.isPassword(pwdConfirm)){
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.invalid_err_pwd));
			} else {
				// Only reached after every check above passes.
				changePwdModel = new ChangePwdModel(this);
				changePwdModel.addResponseListener(this);
				changePwdModel.changePwd(old_pwd, new_pwd);
				// The keyboard is hidden after the request is sent, while the reply is still
				// pending.
				CloseKeyBoard();
			}
			break;
		}
	}

	private void CloseKeyBoard() {
		// Focus is cleared from the new-password field, and that field's window token is used to
		// hide the soft keyboard.
		reset_pwd.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(reset_pwd.getWindowToken(), 0);
	}

}
