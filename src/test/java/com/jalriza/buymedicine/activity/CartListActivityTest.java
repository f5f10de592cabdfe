/*
 * Exercises the cart against StandInServer with the seed user signed in. setUp reseeds the server,
 * writes userInfo and adds a default address, and tests put cart lines straight into the Store
 * with putLine. Each test opens CartListActivity and waits with rows until the list holds the
 * expected lines. It then taps the quantity, delete or buy controls and checks both the views and
 * the Store's carts table through qty.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.component.CartView;
import com.jalriza.buymedicine.model.CartModel;
import com.jalriza.buymedicine.protocol.table.CART;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class CartListActivityTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		signIn();
	}

	/** Signs in the seed user, who has a default address. */
	static void signIn() {
		// Writes the preferences the screens read as signed in; add(0, ...) puts the address at
		// the head of the addresses table.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("ids", "100001").putBoolean("bind", true).commit();
		Store.table("addresses").add(0, new JSONObject().fluentPut("ids", "800001").fluentPut("user_ids", "100001")
				.fluentPut("deli_city_nm", "北京市").fluentPut("deli_area_nm", "朝阳区").fluentPut("deli_add", "朝阳门外大街18号")
				.fluentPut("deli_add_detail", "3单元501").fluentPut("deli_nm", "张三").fluentPut("telephone", "13800000000")
				.fluentPut("default_flag", "1").fluentPut("longitude", 116.446).fluentPut("latitude", 39.928));
	}

	static void putLine(String storeMediIds, int qty) {
		// Each line's ids is c plus the medicine id, for example c1001.
		Store.table("carts").add(new JSONObject().fluentPut("ids", "c" + storeMediIds).fluentPut("user_ids", "100001")
				.fluentPut("store_medi_ids", storeMediIds).fluentPut("medicine_qty", qty));
	}

	static int qty(String storeMediIds) {
		JSONObject line = Store.find("carts", "store_medi_ids", storeMediIds);
		// A missing line reads as 0, so a deleted line and an empty quantity look the same.
		return line == null ? 0 : line.getIntValue("medicine_qty");
	}

	/** Opens the cart and waits for its rows; returns the row views below the address header. */
	static List<View> rows(CartListActivity cart, int n) {
		ListView list = (ListView) cart.findViewById(R.id.cart_listview);
		// The adapter holds one extra item for the address header at position 0, so n lines mean
		// n+1 items; for example, rows(cart, 1) waits for 2.
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n + 1);
		// populateItems lays out the list's children, so getChildAt returns real row views at
		// positions 1 to n.
		shadowOf(list).populateItems();
		List<View> rows = new ArrayList<View>();
		for (int i = 1; i <= n; i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void addsFromTheDetailThenChangesTheQuantityAndChecksOut() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MedicineDetailActivity.class).putExtra("medicineIds", "1001");
		MedicineDetailActivity detail = Robolectric.buildActivity(MedicineDetailActivity.class, it).setup().get();
		TestSupport.await(() -> text(detail.getWindow().getDecorView(), R.id.medicine_detail_name).contains("感冒灵颗粒"));
		// One tap on add takes the detail quantity to 2, which the badge and the Store then both
		// show.
		detail.findViewById(R.id.medicine_detail_qty_add).performClick();
		detail.findViewById(R.id.tvAddToCart).performClick();
		TextView badge = ((CartView) detail.findViewById(R.id.cart_view)).getBadgeView();
		TestSupport.await(() -> badge.getText().toString().equals("2"));
		assertEquals(2, qty("1001"));

		detail.findViewById(R.id.cart_view).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class, open).setup().get();
		View row = rows(cart, 1).get(0);
		assertEquals("感冒灵颗粒", text(row, R.id.cart_cell_name));
		// The header above the lines shows the default address added in signIn.
		TestSupport.await(() -> text(cart.getWindow().getDecorView(), R.id.tv_address).contains("朝阳门外大街18号"));

		row.findViewById(R.id.cart_cell_qty_add).performClick();
		// Each tap sends a request, so the row text is awaited before the Store is checked.
		TestSupport.await(() -> text(row, R.id.cart_cell_qty).equals("3"));
		assertEquals(3, qty("1001"));
		row.findViewById(R.id.cart_cell_qty_subtract).performClick();
		TestSupport.await(() -> text(row, R.id.cart_cell_qty).equals("2"));
		assertEquals(2, qty("1001"));
		// One unit of 1001 totals 15.80, as the next test shows, so 2 × 15.80 gives 31.60.
		assertEquals(cart.getString(R.string.total, "31.60"), text(cart.getWindow().getDecorView(), R.id.total_price));

		cart.findViewById(R.id.cart_buy_btn).performClick();
		Intent submit = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderSubmitActivity.class.getName(), submit.getComponent().getClassName());
		// The buy button passes the lines to the order screen as a serialized list under
		// key_carts.
		List<CART> carts = (List<CART>) submit.getSerializableExtra("key_carts");
		assertEquals(2, carts.get(0).medicine_qty);
	}

	@Test
	public void aLineWithoutAPriceAddsNothingToTheTotal() {
		Store.find("medicines", "ids", "1003").remove("reference_price");
		putLine("1001", 1);
		putLine("1003", 1);
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().get();
		rows(cart, 2);
		// The line for 1003 has no price and adds nothing, which leaves one 1001 at 15.80.
		assertEquals(cart.getString(R.string.total, "15.80"), text(cart.getWindow().getDecorView(), R.id.total_price));
	}

	@Test
	public void aDeletedLineLeavesTheCart() {
		putLine("1001", 1);
		putLine("1003", 2);
		putLine("1008", 1);
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().get();
		List<View> rows = rows(cart, 3);
		assertEquals("阿莫西林胶囊", text(rows.get(2), R.id.cart_cell_name));
		// top_view_right switches to edit mode, in which the buy button deletes the checked lines
		// instead of checking out.
		cart.findViewById(R.id.top_view_right).performClick();
		shadowOf((ListView) cart.findViewById(R.id.cart_listview)).populateItems();
		for (View row : rows) {
			// Rows are picked by packing text; the asserts below show that only the 1003 row
			// carries this packing.
			if (text(row, R.id.cart_cell_packing).equals("0.3g*20粒/盒")) {
				row.findViewById(R.id.cart_cell_checkbox).performClick();
			}
		}
		cart.findViewById(R.id.cart_buy_btn).performClick();

		// After the delete the cart reloads to 2 lines, and 1001 comes first.
		View left = rows(cart, 2).get(0);
		assertEquals("10g*9袋/盒", text(left, R.id.cart_cell_packing));
		assertNull(Store.find("carts", "store_medi_ids", "1003"));
		assertEquals(1, qty("1001"));

		// Still in edit mode, the reloaded lines start unchecked: a second delete removes nothing.
		ListView list = (ListView) cart.findViewById(R.id.cart_listview);
		Object before = list.getAdapter();
		cart.findViewById(R.id.cart_buy_btn).performClick();
		// Waits for either a reload (a new adapter) or 1001 disappearing, so a wrong delete would
		// be noticed; the asserts then require both lines to remain.
		TestSupport.await(() -> list.getAdapter() != before || qty("1001") == 0);
		assertEquals(1, qty("1001"));
		assertEquals(1, qty("1008"));
	}

	@Test
	public void quantityStaysWithinTheLimitAndStock() {
		putLine("1005", 2);
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().get();
		View row = rows(cart, 1).get(0);
		row.findViewById(R.id.cart_cell_qty_add).performClick();
		// The over-limit toast appears at once, without a request, because 2 is already the most
		// allowed for 1005.
		assertEquals(cart.getString(R.string.over_max_limit), ShadowToast.getTextOfLatestToast());

		List<String> replies = new ArrayList<String>();
		// A separate CartModel calls add directly, so the server's own refusals are seen without
		// the screen's local check.
		CartModel model = new CartModel(cart);
		model.addResponseListener((url, jo, status) -> replies.add(model.responseStatus.error_desc));
		String[][] adds = { { "1005", "1" }, { "1011", "1" }, { "1005", "-2" } };
		for (String[] add : adds) {
			model.add(add[0], Integer.parseInt(add[1]));
			// n is taken before the wait, so each call waits for exactly one more reply.
			int n = replies.size() + 1;
			TestSupport.await(() -> replies.size() == n);
		}
		// The expected replies are a limit of 2 per order for 1005, no stock for 1011, and an
		// empty error for -2, which takes 1005 to 0 and removes its line.
		assertEquals("[该药品每单限购2件, 该药品暂时无货, ]", replies.toString());
		assertEquals(0, qty("1005"));
	}
}
