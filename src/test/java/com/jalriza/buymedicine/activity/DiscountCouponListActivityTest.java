/*
 * Checks the coupon list opened from the personal page for the seed user. setUp reseeds
 * StandInServer, signs in through the preferences, opens the screen and waits for its 4 coupons.
 * verify opens the add-coupon popup, enters a code and waits for the check to end. Each test then
 * confirms the code or expects a refusal, and reads the list through coupons.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.MyCoupon;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class DiscountCouponListActivityTest {
	private DiscountCouponListActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001").commit();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DiscountCouponListActivity.class)
				.putExtra(DiscountCouponListActivity.KEY, DiscountCouponListActivity.FROM_PERSONAL_PAGE);
		activity = Robolectric.buildActivity(DiscountCouponListActivity.class, it).setup().get();
		list = (ListView) activity.findViewById(R.id.coupon_list);
		TestSupport.await(() -> coupons().size() == 4);
	}

	/** The coupons' texts as the rows show them, with their state. */
	static List<String> coupons(ListView list) {
		// Skips list items that are not MyCoupon and yields coupon_info/state, for example
		// 夏季8元券/3; the list is empty while there is no adapter yet.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof MyCoupon) {
				rows.add(((MyCoupon) item).coupon_info + "/" + ((MyCoupon) item).state);
			}
		}
		return rows;
	}

	private List<String> coupons() {
		return coupons(list);
	}

	private PopupWindow verify(String code) {
		activity.findViewById(R.id.top_view_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.coupon_id)).setText(code);
		popup.getContentView().findViewById(R.id.coupon_verify_btn).performClick();
		// Waits until the verify button is enabled again, which is taken as the end of the check
		// request.
		TestSupport.await(() -> popup.getContentView().findViewById(R.id.coupon_verify_btn).isEnabled());
		return popup;
	}

	@Test
	public void listsTheUsersCouponsAndAddsOneByItsCode() {
		// The four seed coupons appear in this order, with their states after the slash.
		assertEquals("[新用户5元券，无门槛/0, 满50元减10元/0, 新用户5元券，无门槛/2, 夏季8元券/3]", coupons().toString());

		PopupWindow popup = verify("YKH3FREE");
		assertEquals("3元现金券", ((TextView) popup.getContentView().findViewById(R.id.coupon_info)).getText().toString());
		popup.getContentView().findViewById(R.id.coupon_confirm_btn).performClick();

		TestSupport.await(() -> coupons().size() == 5);
		// The added coupon has state 0 and lands third, after the two state-0 coupons already
		// there.
		assertEquals("3元现金券/0", coupons().get(2));
		// The server now links the code to the seed user.
		assertEquals("100001", Store.find("coupons", "coupon_cd", "YKH3FREE").getString("user_ids"));
	}

	@Test
	public void anUnknownCodeIsRefused() {
		PopupWindow popup = verify("NOSUCHCODE");
		assertEquals("优惠券不存在，请核对券码", ShadowToast.getTextOfLatestToast());
		popup.getContentView().findViewById(R.id.coupon_confirm_btn).performClick();
		// Confirming after a failed check gives the unverified error, and nothing is added.
		assertEquals(activity.getString(R.string.coupon_error_unverified), ShadowToast.getTextOfLatestToast());
		assertEquals(4, coupons().size());
	}
}
