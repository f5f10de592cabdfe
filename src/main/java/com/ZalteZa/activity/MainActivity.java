package com.ZalteZa.activity;

import android.os.Bundle;

import com.jalriza.buymedicine.R;

/**
 * The launcher and task root: hosts the tab bar and its pages in R.id.fragment_container.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
