/*
 * Drives OrderFragment inside MainActivity with a stored user and checks the order list, its
 * status tabs, cancelling, paging and the detail screen. Each reload is detected by identity:
 * reload keeps the adapter's current group list, runs a tap and waits until getGroupData() returns
 * a different object, then maps the orders to their ids. row and footer idle the main looper
 * before reading the list's children, so that the rows are laid out.
 */
package com.jalriza.buymedicine.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ZalteZa.activity.MainActivity;
import com.ZalteZa.adapter.ExpandableAdapter;
import com.alibaba.fastjson.JSONObject;
import com.external.maxwin.view.XListViewFooter;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.activity.OrderDetailActivity;
import com.jalriza.buymedicine.protocol.table.ORDER_DATA;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab (OrderFragment in MainActivity) and the order detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
	private MainActivity main;
	private ExpandableListView list;

	@Before
	public void setUp() {
		TestSupport.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new OrderFragment()).commitNow();
		list = (ExpandableListView) main.findViewById(R.id.my_orders_list);
		// The group list held right after creation is kept so that the first load can be told
		// apart by reference.
		List<ORDER_DATA> empty = adapter().getGroupData();
		// The check compares references, not contents, so a load that brings the same orders still
		// counts as done.
		TestSupport.await(() -> adapter().getGroupData() != empty);
	}

	private ExpandableAdapter adapter() {
		return (ExpandableAdapter) list.getExpandableListAdapter();
	}

	/** Runs action (a tap) and waits for the list it reloads; returns the orders' ids. */
	private List<String> reload(Runnable action) {
		List<ORDER_DATA> before = adapter().getGroupData();
		action.run();
		TestSupport.await(() -> adapter().getGroupData() != before);
		List<String> ids = new ArrayList<String>();
		for (ORDER_DATA o : adapter().getGroupData()) {
			ids.add(o.ids);
		}
		return ids;
	}

	private List<String> tab(int id) {
		return reload(() -> main.findViewById(id).performClick());
	}

	private View row(int group) {
		shadowOf(Looper.getMainLooper()).idle();
		// The packed group position becomes a flat index that counts groups and any expanded
		// children; subtracting the first visible position gives the child index, so flat 3 with
		// first visible 1 is child 2. A row scrolled out of view gives null.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void rowOpensItsDetail() {
		View row = row(0);
		// one_right holds the order number, drug_name the first medicine and four_right the amount
		// with a ￥ sign.
		assertEquals("2015060500500001", text(row, R.id.one_right));
		assertEquals("感冒灵颗粒", text(row, R.id.drug_name));
		assertEquals("￥33.1", text(row, R.id.four_right));

		// The dingdan view starts OrderDetailActivity, and that intent is then used to build the
		// detail screen.
		row.findViewById(R.id.dingdan).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		View detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get().getWindow().getDecorView();
		// The detail scroll view turns visible once its data has loaded, so await polls that
		// visibility before any field is read.
		TestSupport.await(() -> detail.findViewById(R.id.sv_order_detail_layout).getVisibility() == View.VISIBLE);
		assertEquals("2015060500500001", text(detail, R.id.tv_order_no));
		assertEquals("备货中", text(detail, R.id.tv_order_status));
		assertEquals("满30减5元", text(detail, R.id.tv_coupon));
		assertEquals("3", text(detail, R.id.tv_order_med_count));
		// contains accepts any text placed around 33.1 in the amount.
		assertTrue(text(detail, R.id.tv_amount).contains("33.1"));
	}

	@Test
	public void cancelAsksThenTheOrderMovesToCancelled() {
		// tab2 lists 500001, 500002 and 500005; cancelling the first should move it to tab4, next
		// to 500004.
		assertEquals("[500001, 500002, 500005]", tab(R.id.my_order_tab2).toString());
		row(0).findViewById(R.id.cancle_order).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation names the order number shown on row 0.
		assertTrue(shadowOf(ask).getMessage().toString().contains("2015060500500001"));

		// The positive button cancels and reloads; the stored status of 500001 becomes "7", and
		// the ids left show it has gone from tab2.
		List<String> left = reload(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("7", Store.find("orders", "ids", "500001").getString("order_status"));
		assertEquals("[500002, 500005]", left.toString());
		assertEquals("[500001, 500004]", tab(R.id.my_order_tab4).toString());
	}

	@Test
	public void eachStatusShowsOnlyItsOrders() {
		// tab1 holds every order, while tab2, tab3 and tab4 together list each of the five ids
		// exactly once.
		assertEquals("[500001, 500002, 500003, 500004, 500005]", tab(R.id.my_order_tab1).toString());
		assertEquals("[500001, 500002, 500005]", tab(R.id.my_order_tab2).toString());
		assertEquals("[500003]", tab(R.id.my_order_tab3).toString());
		assertEquals("已完成", text(row(0), R.id.time_right));
		assertEquals("[500004]", tab(R.id.my_order_tab4).toString());
		assertEquals("已取消", text(row(0), R.id.time_right));
		// A cancelled order has no cancel button.
		assertEquals(View.GONE, row(0).findViewById(R.id.cancle_order).getVisibility());
		assertEquals("one kind of medicine: no \"all items\"", View.GONE, row(0).findViewById(R.id.all_item).getVisibility());
	}

	/** The list's "load more" footer, scrolled into view. */
	private XListViewFooter footer() {
		// Selecting the last flat position brings the footer among the laid-out children; idling
		// runs that layout before they are searched.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof XListViewFooter) {
				return (XListViewFooter) list.getChildAt(i);
			}
		}
		throw new AssertionError("no footer");
	}

	@Test
	public void pagesTenAtATime() {
		tab(R.id.my_order_tab3);
		// tab3 holds one order, a short page, and a footer without a click listener marks the last
		// page.
		assertFalse("a short page is the last", footer().hasOnClickListeners());
		// i from 10 to 21 gives twelve copies of 500003, with ids "600010" to "600021" and order
		// times a day apart.
		for (int i = 10; i < 22; i++) {
			JSONObject o = (JSONObject) Store.find("orders", "ids", "500003").clone();
			o.put("ids", "6000" + i);
			o.put("order_time", "2015-05-" + i + " 08:00:00");
			Store.table("orders").add(o);
		}
		// Thirteen orders now match and a page holds ten: 500003, then nine copies from 600021
		// down to 600013, so later order times come first.
		List<String> first = reload(() -> main.findViewById(R.id.my_order_tab3).performClick());
		assertEquals(10, first.size());
		assertEquals("500003", first.get(0));
		assertEquals("600013", first.get(9));

		XListViewFooter more = footer();
		// The footer's click loads the next page; the three remaining copies are appended, giving
		// 13 with 600010 last.
		List<String> all = reload(() -> more.performClick());
		assertEquals(13, all.size());
		assertEquals("600010", all.get(12));
		// The second page has 3 orders, fewer than 10, so the footer loses its listener again.
		assertFalse("the short second page is the last", footer().hasOnClickListeners());
	}
}
