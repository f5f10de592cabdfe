/*
 * Robolectric tests of the main screen, run against data served by TestSupport's server. A test
 * signs in by writing a user id into the "userInfo" preferences, then starts MainActivity and
 * waits with TestSupport.await until asynchronous loads show up. They check the home tab and its
 * city, the stored constants behind the service phone, the orders tab with and without sign-in,
 * the cart badge, and the order-page and back-home intents, including one that must not act twice
 * after recreation.
 */
package com.ZalteZa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.activity.KnowUsActivity;
import com.jalriza.buymedicine.activity.OrderDetailActivity;
import com.jalriza.buymedicine.activity.SignInActivity;
import com.jalriza.buymedicine.component.CartView;
import com.jalriza.buymedicine.fragment.HomeFragment;
import com.jalriza.buymedicine.fragment.OrderFragment;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		// Started before every test, because each MainActivity start loads its data from this
		// server.
		TestSupport.startServer();
	}

	private static void signIn() {
		// The id matches the user_ids of the cart row in cartBadgeShowsTheSignedInUsersCount, so
		// that row counts as this user's.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001").commit();
	}

	/**
	 * True when any added fragment of that class is currently visible. Tab switches hide fragments
	 * rather than remove them, so visibility is what tells the tabs apart.
	 */
	private static boolean shown(MainActivity activity, Class<?> page) {
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f) && f.isVisible()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startsOnTheHomeTabWithTheServedCityAndNoUpdatePrompt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView city = (TextView) activity.findViewById(R.id.tv_location);
		// The city comes back asynchronously, so the test waits for it. The null latest dialog
		// then shows that no update prompt was opened.
		TestSupport.await(() -> "北京市".equals(city.getText().toString()));
		assertTrue(shown(activity, HomeFragment.class));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void startStoresTheServedConstantsWhichTheServicePhoneDials() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait ends once the constants file holds this key. KnowUsActivity, built afterwards,
		// must dial the number it reads from that file.
		TestSupport.await(() -> activity.getSharedPreferences("ykh_constants", 0).contains("000012"));
		KnowUsActivity us = Robolectric.buildActivity(KnowUsActivity.class).setup().get();
		us.findViewById(R.id.know_us_tel).performClick();
		assertEquals("tel:400-600-1234", shadowOf(us).getNextStartedActivity().getDataString());
	}

	@Test
	public void ordersTabAsksForSignInThenShowsTheOrders() {
		// the guest account of a first start is already asked for: nobody is signed in
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.class.getName(), 0).edit()
				.putBoolean("already_request_give_account", true).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.toolbar_tabtwo).performClick();
		// Without a signed-in user, the tab tap starts sign-in and leaves the home tab in place.
		assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown(activity, HomeFragment.class));

		signIn();
		// The same tap after sign-in switches tabs, so the activity reads the sign-in state on
		// each tap.
		activity.findViewById(R.id.toolbar_tabtwo).performClick();
		TestSupport.await(() -> shown(activity, OrderFragment.class));
		assertTrue(!shown(activity, HomeFragment.class));
	}

	@Test
	public void cartBadgeShowsTheSignedInUsersCount() {
		// The cart row is set up before the activity starts, so the first cart count loaded is 3.
		Store.table("carts").add(new JSONObject().fluentPut("ids", "1").fluentPut("user_ids", "100001")
				.fluentPut("store_medi_ids", "1001").fluentPut("medicine_qty", 3));
		signIn();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = ((CartView) activity.findViewById(R.id.cart_view)).getBadgeView();
		// The badge is hidden at 0, so VISIBLE together with "3" proves the count was loaded and
		// shown.
		TestSupport.await(() -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString()));
	}

	@Test
	public void orderPageIntentOpensTheOrdersTabAndTheOrder() {
		signIn();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		Intent toOrders = new Intent(activity, MainActivity.class).setAction("action.go.to.order.page")
				.putExtra("key_order_id", "700001");
		// Delivers the intent to the running activity, as a new intent rather than a fresh start.
		controller.newIntent(toOrders);
		TestSupport.await(() -> shown(activity, OrderFragment.class));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The order id must pass unchanged from the intent extra to the detail screen.
		assertEquals("700001", detail.getStringExtra(OrderDetailActivity.KEY_ORDER_ID));

		// The back-home action must turn the same activity back to the home tab.
		controller.newIntent(new Intent(activity, MainActivity.class).setAction("action_back_home"));
		TestSupport.await(() -> shown(activity, HomeFragment.class));
		assertNotNull(activity.findViewById(R.id.fragment_container));
	}

	@Test
	public void aRecreatedMainScreenDoesNotOpenTheOrderAgain() {
		signIn();
		Intent toOrders = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.setAction("action.go.to.order.page").putExtra("key_order_id", "700001");
		// Here the order intent is the launch intent, so it is handled during setup.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toOrders).setup();
		Intent detail = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Recreation rebuilds the activity with the same launch intent. The null check below
		// requires the order not to be opened a second time.
		controller.recreate();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
