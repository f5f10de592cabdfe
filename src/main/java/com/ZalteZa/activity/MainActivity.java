package com.ZalteZa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.OrderDetailActivity;
import com.jalriza.buymedicine.fragment.HomeFragment;
import com.jalriza.buymedicine.fragment.PersonalFragment;
import com.jalriza.buymedicine.fragment.TabsFragment;
import com.jalriza.buymedicine.model.ConstantModel;
import com.jalriza.buymedicine.utils.UpdateManager;

/**
 * The launcher and task root: hosts the tab bar (TabsFragment) and its pages in
 * R.id.fragment_container, takes the screens' "action.go.to.order.page" and "action_back_home",
 * checks for a newer version at start and fetches the app's constants into "ykh_constants".
 */
public class MainActivity extends BaseActivity {
	private static final String TAG_TABS = "tabs";
	private TabsFragment tabs;
	private boolean intentPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		tabs = (TabsFragment) getSupportFragmentManager().findFragmentByTag(TAG_TABS);
		if (tabs == null) {
			tabs = new TabsFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.main_tabs, tabs, TAG_TABS).commitNow();
		}
		intentPending = savedInstanceState == null;
		UpdateManager updateManager = new UpdateManager(this, 1);
		updateManager.initService();
		updateManager.setAPIServerAddress("http://api.pharmacy.example:8081/");
		updateManager.isDisp = false;
		updateManager.checkUpdateVer();
		new ConstantModel(this).getConstants();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The tabs have their views from onStart on.
		if (intentPending) {
			intentPending = false;
			handleIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if ("action.go.to.order.page".equals(intent.getAction())) {
			tabs.onTabOrder();
			String orderId = intent.getStringExtra(OrderDetailActivity.KEY_ORDER_ID);
			if (orderId != null) {
				Intent detail = new Intent(this, OrderDetailActivity.class);
				detail.putExtra(OrderDetailActivity.KEY_ORDER_ID, orderId);
				startActivity(detail);
			}
		} else if ("action_back_home".equals(intent.getAction())) {
			tabs.onTabHome();
		}
	}

	/** The ids of the city the home tab shows, or null before its first reply. */
	public String getCurCityId() {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof HomeFragment && ((HomeFragment) fragment).getCurrentDataCity() != null) {
				return ((HomeFragment) fragment).getCurrentDataCity().ids;
			}
		}
		return null;
	}

	/** PersonalFragment starts the profile (request 1) through this activity: hand the result on. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof PersonalFragment && fragment.isVisible()) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
