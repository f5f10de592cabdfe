/*
 * Sends a user's feedback text and closes on success. Submitting an empty text shows a prompt;
 * otherwise a new SuggestionModel sends the text and the button is locked for 60 seconds, greyed
 * and counting down through a Handler fed by a Timer thread. A success reply for the save-feedback
 * URL shows a confirmation and finishes the activity; other replies change nothing, so the button
 * stays locked until the count reaches zero.
 */
package com.jalriza.buymedicine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.LoginModel;
import com.jalriza.buymedicine.model.SuggestionModel;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity implements BusinessResponse, View.OnClickListener {

	private TextView headTitleText;
	private ImageView back;
	private EditText suggestText;
	private Button suggestBtn;
	
	private LoginModel loginModel;
	private SuggestionModel suggestionModel;
	private Timer timer;
	/**
	 * Seconds left on the button lock, reset to 60 on each submit and decremented on the timer
	 * thread.
	 */
	private int countDown = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_suggestion);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Queued countdown messages are dropped so none reach the button after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	protected void setViewBody() {
		suggestBtn = (Button)findViewById(R.id.suggestion_btn);
		suggestBtn.setOnClickListener(this);
		suggestText = (EditText) findViewById(R.id.suggestion_info);
	}

	@Override
	protected void setViewHeader() {
		back = (ImageView)findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
		
		headTitleText = (TextView)findViewById(R.id.top_view_text);
		headTitleText.setText("意见反馈");
	}

	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/feedback/saveFeedback")) {
			if (suggestionModel.responseStatus.succeed == 1) {
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.suggestion_send_succeed));
				SuggestionActivity.this.finish();
			} 
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回关闭当前窗体
		case R.id.top_view_back:
			SuggestionActivity.this.finish();
			break;
		// 点击提交意见
		case R.id.suggestion_btn:
			// The text is converted through YkhStringUtils.toString before the emptiness check and
			// again when sent.
			if(YkhStringUtils.isEmpty(YkhStringUtils.toString(suggestText.getText()))){
				YkhUtils.showMsgCenter(this, getResources().getString(R.string.suggestion_request_content));
				return;
			}
			// A new model is made on each submit, with this activity registered as the listener
			// for its reply.
			suggestionModel = new SuggestionModel(this);
			suggestionModel.addResponseListener(this);
			suggestionModel.saveSuggestion(YkhStringUtils.toString(suggestText.getText()));

			// 倒数60s
			countDown = 60;
			suggestBtn.setEnabled(false);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Sends the count before decrementing: 60 at once, then one lower each second,
					// reaching 0 after 60 seconds.
					handler.sendEmptyMessage(countDown--);
				}
			}, 0, 1000);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// At 0 the normal background, label and larger text size come back and the button
			// works again; any other count shows the grey background and the seconds left followed
			// by the hint.
			if (msg.what == 0) {
				suggestBtn.setEnabled(true);
				suggestBtn.setText(getResources().getString(R.string.suggestion_btn));	
				suggestBtn.setBackground(getResources().getDrawable(R.drawable.round_btn));
				suggestBtn.setTextSize(getResources().getDimension(R.dimen.font_size_56));
				timer.cancel();
			} else {
				suggestBtn.setBackground(getResources().getDrawable(R.drawable.shs_round_btn_grey));
				suggestBtn.setText(msg.what + getResources().getString(R.string.suggestion_send_hint)); 
				suggestBtn.setTextSize(getResources().getDimension(R.dimen.font_size_40));
			}
		}
	};
}
