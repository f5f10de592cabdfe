/*
 * Opens the orders pager for user 100001 and checks the count on the first tab. On the third tab
 * it confirms receipt of a pick-up order and checks the new order status in Store. The pages live
 * as child fragments of the fragment in page_content; view finds them by the pager's fragment tag.
 * rows waits until a page's list has loaded before the test reads it.
 */
package com.jalriza.buymedicine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** OrderPageActivity: the orders by status in a pager, and confirming receipt of a pick-up order. */
@RunWith(RobolectricTestRunner.class)
public class OrderPageActivityTest {
	private OrderPageActivity page;

	/** The view of the pager's page tab, null until it is made. */
	private View view(int tab) {
		// "android:switcher:<pager id>:<position>" is the tag that the support
		// FragmentPagerAdapter gives its pages. A page not yet created gives a null fragment.
		Fragment f = page.getSupportFragmentManager().findFragmentById(R.id.page_content).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		return f == null ? null : f.getView();
	}

	private int count(ListView list) {
		// Counts only the order rows, without header and footer views.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list of page tab once its orders have come. */
	private ListView rows(int tab) {
		TestSupport.await(() -> view(tab) != null && count((ListView) view(tab).findViewById(R.id.lv_meds)) > 0);
		// Idling the main looper lays out the new rows, so getChildAt below sees them.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) view(tab).findViewById(R.id.lv_meds);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsByStatusAndConfirmsReceipt() {
		TestSupport.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001").commit();
		page = Robolectric.buildActivity(OrderPageActivity.class).setup().get();
		// The first tab lists all 5 of the user's orders.
		assertEquals(5, count(rows(0)));

		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.sliding_tabs)).getChildAt(0);
		assertEquals("配送中/自提", ((TextView) tabs.getChildAt(2)).getText().toString());
		// Tab 2 is the delivering/pick-up tab, as its label shows.
		tabs.getChildAt(2).performClick();
		ListView delivering = rows(2);
		assertEquals(1, count(delivering));
		// Skips the header views to reach the first order row.
		View row = delivering.getChildAt(delivering.getHeaderViewsCount());
		assertEquals("2015060400500002", text(row, R.id.order_num));
		assertEquals("待取货", text(row, R.id.od_status));
		assertEquals(View.VISIBLE, row.findViewById(R.id.confrim_receipt).getVisibility());

		// Confirming asks first; the positive button sends the request.
		row.findViewById(R.id.confrim_receipt).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the only order leaves this tab, the page shows its null_pager view. The order's
		// status in Store becomes "6".
		TestSupport.await(() -> view(2).findViewById(R.id.null_pager).getVisibility() == View.VISIBLE);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("6", Store.find("orders", "ids", "500002").getString("order_status"));
	}
}
