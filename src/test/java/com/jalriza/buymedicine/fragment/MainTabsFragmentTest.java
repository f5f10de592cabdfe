/*
 * Hosts MainTabsFragment in a plain FragmentActivity and checks the gates on its tabs. With no
 * stored user, the cart tab starts SignInActivity and the first tab stays current. With a user but
 * no bound phone, the see-doctor tab shows a prompt whose positive button starts BindTelActivity.
 * Once the phone is bound, both tabs switch to their fragments. signIn writes the userInfo
 * preferences the gates read, so it has to run before the tap it should affect.
 */
package com.jalriza.buymedicine.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.activity.BindTelActivity;
import com.jalriza.buymedicine.activity.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five-tab bar: the cart and order tabs need a session, the see-doctor tab a bound phone too. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsFragmentTest {
	private FragmentActivity host;
	private FragmentTabHost tabHost;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// A bare FragmentActivity is enough of a host; the tab fragment goes straight into
		// android.R.id.content.
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainTabsFragment()).commitNow();
		tabHost = (FragmentTabHost) host.findViewById(android.R.id.tabhost);
	}

	private void signIn(boolean bound) {
		// Mode 0 is MODE_PRIVATE, and commit() writes synchronously, so the next tap already sees
		// the values; an unbound user is stored with an empty telephone.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001")
				.putBoolean("bind", bound).putString("telephone", bound ? "13800138000" : "").commit();
	}

	/** Taps a tab (Robolectric keeps the tabs' indicators in their specs) and returns the page shown. */
	private Fragment tap(MainTab tab) {
		// The indicator view is clicked instead of calling setCurrentTab, so any listener placed
		// on it runs its gate. executePendingTransactions then applies the tab switch before the
		// current tag is read.
		shadowOf(shadowOf(tabHost).getSpecByTag(tab.name())).getIndicatorAsView().performClick();
		host.getSupportFragmentManager().executePendingTransactions();
		return host.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
	}

	private String nextStarted() {
		return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theTabsAskForSignInAndABoundPhone() {
		TextView cartTitle = (TextView) shadowOf(shadowOf(tabHost).getSpecByTag(MainTab.FOURTH_TAB.name()))
				.getIndicatorAsView().findViewById(R.id.tab_titile);
		assertEquals("购物车", cartTitle.getText().toString());
		tap(MainTab.FOURTH_TAB);
		assertEquals(SignInActivity.class.getName(), nextStarted());
		// A refused tab leaves the current tag on the first tab instead of the one tapped.
		assertEquals(MainTab.FIRTST_TAB.name(), tabHost.getCurrentTabTag());

		signIn(false);
		tap(MainTab.THIRD_TAB);
		assertEquals(MainTab.FIRTST_TAB.name(), tabHost.getCurrentTabTag());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有绑定手机号，请先绑定手机", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work queued by the button click run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BindTelActivity.class.getName(), nextStarted());

		signIn(true);
		assertTrue(tap(MainTab.THIRD_TAB) instanceof SeeDocFragment);
		assertTrue(tap(MainTab.FOURTH_TAB) instanceof CartFragment);
	}
}
