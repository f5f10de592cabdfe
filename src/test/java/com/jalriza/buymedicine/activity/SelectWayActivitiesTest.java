/*
 * Builds each choice screen from the extras a host would pass, checks what it shows, then taps an
 * option and reads the result the screen sets. The delivery screen gets a list of DELI_WAY and a
 * support flag, the pay screen gets a balance and a coin flag, and the promotion page gets only
 * its text.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.DELI_WAY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The delivery-way and pay-way screens and the promotion page: screens a host starts with its extras and that answer with a choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class SelectWayActivitiesTest {

	@Test
	public void deliveryWayShowsTheWaysOfferedAndReturnsTheOneTapped() {
		// Two ways are offered, receive_type 0 and 1, and only the second carries a shop name.
		DELI_WAY home = new DELI_WAY();
		home.receive_type = 0;
		home.receive_desc = "约30分钟送达";
		DELI_WAY self = new DELI_WAY();
		self.receive_type = 1;
		self.receive_desc = "到店出示订单号取药";
		self.shop_name = "仁和大药房(朝阳门店)";
		ArrayList<DELI_WAY> ways = new ArrayList<DELI_WAY>();
		ways.add(home);
		ways.add(self);
		// With DELI_WAY_SURPORT set to 1 the home-delivery block is hidden even though a type-0
		// way is in the list, and the pickup row shows the shop name of the type-1 way.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SelectDeliWayActivity.class)
				.putExtra(SelectDeliWayActivity.DELI_WAY_SURPORT, 1).putExtra(SelectDeliWayActivity.DELI_INFO, ways);
		SelectDeliWayActivity screen = Robolectric.buildActivity(SelectDeliWayActivity.class, it).setup().get();

		assertEquals(View.GONE, screen.findViewById(R.id.llHomeDeliService).getVisibility());
		assertEquals("仁和大药房(朝阳门店)", ((TextView) screen.findViewById(R.id.tvMedicineStoreName)).getText().toString());
		// Tapping pickup sets RESULT_OK with DELI_WAY_SELECTED 1 and finishes. The default of 0 in
		// getIntExtra would show up if the extra were missing.
		screen.findViewById(R.id.llGetGoodsMyself).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra(SelectDeliWayActivity.DELI_WAY_SELECTED, 0));
	}

	@Test
	public void payWayShowsTheBalanceAndReturnsTheOneTapped() {
		// The balance 12.5 is printed into the left label of the balance row; CAN_YAO_COIN 1 is
		// passed along with it.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SelectPayWayActivity.class)
				.putExtra(SelectPayWayActivity.BALANCE_OF_VIRTUAL_CURRENCY, 12.5).putExtra(SelectPayWayActivity.CAN_YAO_COIN, 1);
		SelectPayWayActivity screen = Robolectric.buildActivity(SelectPayWayActivity.class, it).setup().get();

		assertEquals("金豆支付 （余：12.5）", ((TextView) screen.findViewById(R.id.ttwePayByBalance).findViewById(R.id.tvLeft)).getText().toString());
		// The pay-on-delivery row answers with PAY_WAY_SELECTED 2.
		screen.findViewById(R.id.ttwePayOnDelivery).performClick();
		assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra(SelectPayWayActivity.PAY_WAY_SELECTED, 0));
	}

	@Test
	public void promotionPageShowsItsText() {
		// The text arrives under the extra key promotion and is shown unchanged.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MedPromotionDetailsActivity.class).putExtra("promotion", "满50减10");
		MedPromotionDetailsActivity screen = Robolectric.buildActivity(MedPromotionDetailsActivity.class, it).setup().get();
		assertEquals("满50减10", ((TextView) screen.findViewById(R.id.tv)).getText().toString());
	}
}
