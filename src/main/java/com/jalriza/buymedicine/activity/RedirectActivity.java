/*
 * Closes itself right after the base onCreate runs, showing nothing of its own.
 */
package com.jalriza.buymedicine.activity;

import android.os.Bundle;

import com.ZalteZa.activity.BaseActivity;

public class RedirectActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		finish();
	}
}
