/*
 * Signs a user in with a user name or phone number and a password, and offers a register button in
 * the header; both buttons are handled in onClick. Submit checks the trimmed input locally,
 * creates a LoginModel on first use and registers this activity as its listener, then waits for
 * OnMessageResponse. A success reply for the "/user/signinByYSS" URL ends the screen with
 * RESULT_OK and a "login" extra of true. Registration is started for result with request code 1,
 * and a non-null result ends this screen the same way. onDestroy removes the listener so the model
 * no longer calls back into a destroyed activity.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SignInByDocTreeActivity extends BaseActivity implements BusinessResponse, View.OnClickListener {

    @BeeInjectId(id = R.id.et_signin_tel)
    EditText mEdtTel;
    @BeeInjectId(id = R.id.et_signin_pwd)
    EditText mEdtPwd;

    @BeeInjectId(id = R.id.btn_signin_submit)
    Button mBtnSubmit;

    private LoginModel loginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_doctree);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only after the first submit that passes validation, so a user who never
        // submitted leaves it null here.
        if (loginModel != null) {
            loginModel.removeResponseListener(this);
            loginModel = null;
        }
    }

    @Override
    protected void setViewHeader() {
        TextView title = (TextView) findViewById(R.id.top_view_text);
        title.setText(R.string.doctree_signin_title);
        TextView signUpBtn = (TextView) findViewById(R.id.top_view_btn);
        signUpBtn.setText(R.string.register_label);
        signUpBtn.setOnClickListener(this);
    }

    @Override
    protected void setViewBody() {
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // The model is created before the listener is added, so it is non-null whenever this
        // callback runs. A succeed value of 1 means success; any other value shows the server's
        // error_desc. Successful replies for other URLs are ignored.
        if (loginModel.responseStatus.succeed == 1) {
            if (url.endsWith("/user/signinByYSS")) {
                Intent intent = new Intent();
                intent.putExtra("login", true);
                setResult(RESULT_OK, intent);
                finish();
                YkhUtils.showMsgCenter(this, R.string.login_successed);
            }
        } else {
            YkhUtils.showMsgCenter(this, loginModel.responseStatus.error_desc);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signin_submit:
                String use = mEdtTel.getText().toString().trim();
                String password = mEdtPwd.getText().toString().trim();
                if (YkhStringUtils.isEmpty(use)) {
                    YkhUtils.showMsgCenter(this, "请输入用户名或手机号码");
                    break;
                }
                if (YkhStringUtils.isEmpty(password)) {
                    YkhUtils.showMsgCenter(this, "请输入密码");
                    break;
                }
                // Input made only of digits must pass the phone check, while any other input is
                // taken as a user name. For example, "12345" is rejected here and "alice" goes on
                // to the password checks.
                if (YkhStringUtils.isNumeric(use) && !YkhStringUtils.isPhone(use)) {
                    YkhUtils.showMsgCenter(this, "您输入的用户名或手机号码不正确，请重新输入");
                    break;
                }
                // The length range is 6 to 16 inclusive. A 5- or 17-character password skips this
                // block and reaches the length message below. Inside the range, the format check
                // in isPassword still applies.
                if (password.length() >= 6 && password.length() <= 16) {
                    if (!YkhStringUtils.isPassword(password)) {
                        YkhUtils.showMsgCenter(this, R.string.invalid_err_pwd);
                        break;
                    }
                    // The model is reused for later submits, so the listener is added only once.
                    if (loginModel == null) {
                        loginModel = new LoginModel(this);
                        loginModel.addResponseListener(this);
                    }
                    loginModel.loginByDocTree(use, password);
                    YkhUtils.closeKeyBoard(mEdtTel);
                    break;
                }
                YkhUtils.showMsgCenter(this, R.string.maxlength_err_pwd);
                break;
            case R.id.top_view_btn:
                Intent intent = new Intent(this, RegistrationActivity.class);
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only a non-null data Intent is checked; resultCode is not looked at.
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("login", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
