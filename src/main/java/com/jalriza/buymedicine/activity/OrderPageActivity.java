/*
 * Hosts an OrderTabFragment in the page_content container and tells it, through the
 * need_show_back_arrow argument, not to show a back arrow.
 */
package com.jalriza.buymedicine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ZalteZa.activity.BaseActivity;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.fragment.OrderTabFragment;

public class OrderPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_page);
		OrderTabFragment fragment = new OrderTabFragment();
		FragmentTransaction fragTransaction = getSupportFragmentManager()
				.beginTransaction();
		Bundle b = new Bundle();
		b.putBoolean("need_show_back_arrow", false);
		fragment.setArguments(b);
		fragTransaction.replace(R.id.page_content, fragment);
		// commitAllowingStateLoss lets the commit go through even if the activity state was
		// already saved.
		fragTransaction.commitAllowingStateLoss();
	}
}
