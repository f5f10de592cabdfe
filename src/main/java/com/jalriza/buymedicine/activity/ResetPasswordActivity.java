/*
 * Resets a forgotten password in two steps through RegisterModel. The code button requests a
 * validation code for the entered phone number and starts a 60-second countdown on itself. Submit
 * validates phone, code and new password before sending them. A Timer thread feeds the countdown
 * to the handler, which updates the button on the main thread, and a failed code request stops the
 * countdown early by sending it 0. Results of both requests come back through OnMessageResponse,
 * and onDestroy stops the timer and drops pending messages.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.jalriza.buymedicine.model.RegisterModel;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements BusinessResponse,View.OnClickListener {
	private EditText forget_tel;
    private EditText forget_validate_code;
    private EditText forget_pwd;
    private Button forget_submit;
    
    private TextView forget_validation_code_btn;
    private TextView title;
    private ImageView back;
    private RegisterModel registerModel;
    private String tel;
    /**
     * Seconds left on the code button; reset to 60 on each request and decremented by the timer
     * thread.
     */
    private int countDown=60;
    private Timer timer;
    private String code;
    private String pwd;
    private Resources resource;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = getResources();
		setContentView(R.layout.shs_forget_password);
		registerModel=new RegisterModel(ResetPasswordActivity.this);
		registerModel.addResponseListener(ResetPasswordActivity.this);
	}
	@Override
	protected void setViewHeader() {
		TextView backView = (TextView) findViewById(R.id.tv_top_view_back);
		backView.setText(getString(R.string.back_label));
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(resource.getString(R.string.forget_password_title));
	}

	@Override
	protected void setViewBody() {
		forget_tel=(EditText) findViewById(R.id.forget_tel);
		forget_validate_code=(EditText) findViewById(R.id.forget_validate_code);
		
	    forget_validation_code_btn=(TextView) findViewById(R.id.forget_validation_code_btn);
	    forget_validation_code_btn.setOnClickListener(this);
	    
	    forget_pwd=(EditText) findViewById(R.id.forget_pwd);
	}
	@Override
	protected void setViewFooter() {
		forget_submit=(Button) findViewById(R.id.forget_submit);
		forget_submit.setOnClickListener(this);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if(url.endsWith("/user/forgetPassword"))
        {
			// Success shows a message and closes the screen; a failure shows the error_desc from
			// the response and keeps the form for another try.
			if(registerModel.responseStatus.succeed==1){
				YkhUtils.showMsgCenter(ResetPasswordActivity.this, getResources().getString(R.string.reset_pwd_success));
				finish();
			}
			else
				YkhUtils.showMsgCenter(ResetPasswordActivity.this, registerModel.responseStatus.error_desc);
        }
		else if(url.endsWith("/user/fpValidate"))
        {
			// A missing body or a failed status for the code request sends 0, which re-enables the
			// button and cancels the countdown at once; on success the countdown simply runs on.
			if(jo==null)
			{
				handler.sendEmptyMessage(0);
				return;
			}
			if(registerModel.responseStatus.succeed!=1){
				handler.sendEmptyMessage(0);
				YkhUtils.showMsgCenter(ResetPasswordActivity.this, registerModel.responseStatus.error_desc);
			}
        }
	}

	
    @Override
	public void onClick(View v) {
    	boolean b=false;
    	switch(v.getId()){
    	
    	case R.id.top_view_back:
			finish();
			break;
    	case R.id.forget_validation_code_btn:
	    	tel=forget_tel.getText().toString();
			if(YkhStringUtils.isEmpty(tel))
			{
				YkhUtils.showMsgCenter(ResetPasswordActivity.this, resource.getString(R.string.required_err_tel));
				return;
			}
	    	CloseKeyBoard();
	    	registerModel.validateWhenForgotPassword(tel);
	    	// Each request restarts at 60 with a new Timer; the button stays disabled until the
	    	// handler receives 0, so another timer can only start after that.
	    	countDown=60;	
	    	forget_validation_code_btn.setEnabled(false);
	    	timer= new Timer();
	    	timer.schedule(new TimerTask() {
		
				@Override
				public void run() {
					// Sends the current value and then decrements, so the messages run 60, 59 … 1
					// and then 0, which the handler treats as the end.
					handler.sendEmptyMessage(countDown--);
				}
			}, 0, 1000);
    	
    	    break;
    	case R.id.forget_submit:
	    	tel=forget_tel.getText().toString();
			if(YkhStringUtils.isEmpty(tel))
			{
				YkhUtils.showMsgCenter(ResetPasswordActivity.this, resource.getString(R.string.required_err_tel));
				return;
			}
	    	code=forget_validate_code.getText().toString();
			if(YkhStringUtils.isEmpty(code))
			{
				YkhUtils.showMsgCenter(ResetPasswordActivity.this, resource.getString(R.string.required_err_validation_code));
				return;
			}
	    	pwd=forget_pwd.getText().toString();
			if(YkhStringUtils.isEmpty(pwd))
			{
				YkhUtils.showMsgCenter(ResetPasswordActivity.this, resource.getString(R.string.signin_pwd_label));
				return;
			}
			// Checks run in order and stop at the first failure: phone, code and password must be
			// non-empty, the phone must be exactly 11 characters, and the password must be 6 to 16
			// characters and accepted by isPassword.
			if(tel.length()!=11){
				YkhUtils.showMsgCenter(ResetPasswordActivity.this, resource.getString(R.string.maxlength_err_tel));
				return;
			}
			if(pwd.length()<6 || pwd.length()>16)
			{
				YkhUtils.showMsgCenter(ResetPasswordActivity.this, resource.getString(R.string.maxlength_err_pwd));
				return;
			}
			b=YkhStringUtils.isPassword(pwd);
			if(!b)
			{
				YkhUtils.showMsgCenter(ResetPasswordActivity.this, resource.getString(R.string.invalid_err_pwd));
				return;
			}
			registerModel.forget(tel, pwd, code);
    	
    	    break;
	    }
    }
	
	private void CloseKeyBoard()
	{
		forget_pwd.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(forget_pwd.getWindowToken(), 0);
		
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Cancelling the timer and clearing queued messages keeps handleMessage from touching this
		// activity's views after it is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**************************秒表***********************************/
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Zero restores the button label, re-enables it and stops the timer; any other value
			// is shown as that number of seconds followed by the second label.
			if(msg.what==0){
				forget_validation_code_btn.setEnabled(true);
				forget_validation_code_btn.setText(resource.getString(R.string.identification_code));
                timer.cancel();
			}else{
			forget_validation_code_btn.setText(msg.what+resource.getString(R.string.second));}
		}
	};
	
	
}
