/*
 * Displays the promotion text passed in the "promotion" intent extra under a titled header.
 */
package com.jalriza.buymedicine.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.jalriza.buymedicine.R;

public class MedPromotionDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_promotion);
		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setText(getIntent().getStringExtra("promotion"));
	}

	@Override
	protected void setViewHeader() {
		super.setViewHeader();
		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getString(R.string.promotion));
		TextView top_view_btn = (TextView) findViewById(R.id.top_view_btn);
		// Empties the header's top button text so that it shows no label.
		top_view_btn.setText("");
	}
}
