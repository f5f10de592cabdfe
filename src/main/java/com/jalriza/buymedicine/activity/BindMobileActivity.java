/*
 * Screen for binding a phone number: the user enters a number, asks for a verification code, then
 * submits the number and code through UserInfoModel. Pressing the code button checks the number,
 * sends the request and starts a one-second Timer. Each tick posts the seconds left to a
 * main-thread Handler, which relabels the button and enables it again at zero. The submit button
 * repeats the checks, adds a six-character code length check and then calls bindMobile. The timer
 * and handler are shared across clicks and are stopped in onDestroy, and the response callback
 * takes no action.
 */
package com.jalriza.buymedicine.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.UserInfoModel;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机页面
 */
@Deprecated
public class BindMobileActivity extends BaseActivity implements
        View.OnClickListener, BusinessResponse {

    /**
     * View fields carry BeeInjectId annotations naming their layout ids; none of them is looked up
     * with findViewById in this class.
     */
    @BeeInjectId(id = R.id.top_view_text)
    private TextView top_view_text;
    @BeeInjectId(id = R.id.tv_top_view_back)
    private TextView tv_top_view_back;
    @BeeInjectId(id = R.id.tvGetAuthCode)
    private TextView tvGetAuthCode;
    @BeeInjectId(id = R.id.btnSubmit)
    private Button btnSubmit;
    @BeeInjectId(id = R.id.etTel)
    private EditText etTel;
    @BeeInjectId(id = R.id.etAuthCode)
    private EditText etAuthCode;

    /**
     * Created lazily on the first code request and replaced with a new instance on every submit;
     * this activity is registered as its response listener each time.
     */
    private UserInfoModel userInfoModel;
    private String tel;
    private String authCode;
    /**
     * Seconds left before the code button is enabled again; reset to 60 on each request and
     * decremented on the timer thread.
     */
    private int countDown = 60;
    private Timer timer;
    private Resources resource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once so onClick and the handler can read every message string from it.
        resource = this.getResources();
        setContentView(R.layout.bind_mobile_activity);
    }

    @Override
    protected void setViewHeader() {
        super.setViewHeader();
        tv_top_view_back.setText(getString(R.string.back_label));
        top_view_text.setText(getString(R.string.bind_mobile_title));
    }

    @Override
    protected void setViewBody() {
        super.setViewBody();
        tvGetAuthCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void setViewFooter() {
        super.setViewFooter();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Cancelling the timer stops new ticks, and removing pending messages stops ticks already
        // queued from updating the button after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Responses from UserInfoModel arrive here, but the activity takes no action on any of them.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvGetAuthCode:
                tel = etTel.getText().toString();
                if (YkhStringUtils.isEmpty(tel)) {
                    // 手机号码不能为空
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.required_err_tel));
                    return;
                }

                if (!YkhStringUtils.isPhone(tel)) {
                    // 手机号码格式不正确
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.invalid_err_tel));
                    return;
                }
                if (userInfoModel == null) {
                    userInfoModel = new UserInfoModel(BindMobileActivity.this);
                    userInfoModel.addResponseListener(this);
                }
                userInfoModel.requestAuthCodeForBind(tel);

                // Countdown trace: the first tick fires at once and posts 60, later ticks post 59,
                // 58 and so on one second apart, so 0 arrives after 60 seconds and the handler
                // treats it as the end.
                countDown = 60;
                tvGetAuthCode.setEnabled(false);
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // The message carries the value before the decrement; this runs on the
                        // timer thread, so the view change is left to the handler.
                        handler.sendEmptyMessage(countDown--);
                    }
                }, 0, 1000);
                break;

            case R.id.btnSubmit:
                tel = etTel.getText().toString();
                authCode = etAuthCode.getText().toString();

                if (YkhStringUtils.isEmpty(tel)) {
                    // 手机号码不能为空
                    YkhUtils.showMsgCenter(this,
                            resource.getString(R.string.required_err_tel));
                    return;
                }
                if (YkhStringUtils.isEmpty(authCode)) {
                    // 请输入验证码
                    YkhUtils.showMsgCenter(
                            this, resource.getString(R.string.required_err_validation_code));
                    return;
                }
                if (!YkhStringUtils.isPhone(tel)) {
                    // 手机号码格式不正确
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.invalid_err_tel));
                    return;
                }
                // Only the length is checked here, so a five-character code such as 12345 fails
                // with authcode_error before any request is sent.
                if (authCode.length() != 6) {
                    YkhUtils.showMsgCenter(this, resource.getString(R.string.authcode_error));
                    return;
                }

                userInfoModel = new UserInfoModel(BindMobileActivity.this);
                userInfoModel.addResponseListener(this);
                userInfoModel.bindMobile(tel, authCode);
                break;

            default:
                break;
        }
    }

    /**
     * A Handler built without a Looper argument binds to the thread that creates the activity, so
     * handleMessage can touch views safely from the timer's posts.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Zero ends the countdown: the button gets back its original label, is enabled and the
            // timer is stopped; any other value is shown as seconds remaining.
            if (msg.what == 0) {
                tvGetAuthCode.setEnabled(true);
                tvGetAuthCode.setText(resource
                        .getString(R.string.identification_code));
                timer.cancel();
            } else {
                tvGetAuthCode.setText(msg.what + resource.getString(R.string.second));
            }

        };
    };
}
