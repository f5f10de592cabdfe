/*
 * Lets the user type an order remark and hands it back to the caller as an activity result.
 * onCreate prefills the field from the KEY_REMARK extra and raises the keyboard shortly after, and
 * the save button returns the trimmed text under the same key.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.view.BeeInjectId;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

public class RemarkActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used both as the incoming extra and as the result key, so a caller can pass the previous
	 * remark back in to edit it.
	 */
	public static final String KEY_REMARK = "key_remark";

	@BeeInjectId(id = R.id.edt_remark_info)
	EditText mEdtRemarkInfo;

	@BeeInjectId(id = R.id.btn_save)
	Button mBtnSave;

	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);

		// 弹出键盘
		mHandler.postDelayed(new Runnable() {
			public void run() {
				YkhUtils.showKeyBoard(mEdtRemarkInfo);
			}
		}, 200);

		String remark = getIntent().getStringExtra(KEY_REMARK);
		if (YkhStringUtils.isNotEmpty(remark)) {
			mEdtRemarkInfo.setText(remark);
		}
	}

	@Override
	protected void setViewBody() {
		mBtnSave.setOnClickListener(this);
	}

	@Override
	protected void setViewHeader() {
		TextView backView = (TextView) findViewById(R.id.tv_top_view_back);
		backView.setText(getString(R.string.back_label));

		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getResources().getString(R.string.order_remark_label));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:

			String remark = mEdtRemarkInfo.getText().toString().trim();
			// The limit is checked after trim, so up to 100 characters plus surrounding spaces
			// still passes; on failure the screen stays open and no result is set.
			if (remark.length() > 100) {
				YkhUtils.showMsgCenter(RemarkActivity.this, "字数超过限制,最多可输入100字");
			} else {
				Intent it = new Intent();
				it.putExtra(KEY_REMARK, remark);
				setResult(RESULT_OK, it);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
