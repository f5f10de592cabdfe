/*
 * Hosts CartFragment in a bare FragmentActivity and checks how cart lines seeded into the Store
 * carts table are shown and changed. Each test signs in user 100001 and adds one line each for
 * medicines 1002 and 1001. open() then waits until the adapter holds more than its header. Adapter
 * cells are CART_LIST_CELL, where type 1 is a store heading and type 2 a line, and tests act on a
 * cell by tapping views that getView builds.
 */
package com.jalriza.buymedicine.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.protocol.data.CART_LIST_CELL;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The cart tab of the five-tab bar: the lines grouped by store, a line's +1, and a line's -1 to zero. */
@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001").commit();
		// Each line has quantity 1 and an id made of c plus the medicine id.
		for (String med : new String[] { "1002", "1001" }) {
			Store.table("carts").add(new JSONObject().fluentPut("ids", "c" + med).fluentPut("user_ids", "100001")
					.fluentPut("store_medi_ids", med).fluentPut("medicine_qty", 1));
		}
	}

	private static ListView open() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CartFragment()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.cart_listview);
		// A count above 1 means at least one cell past the address header has arrived.
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	private static CART_LIST_CELL cell(ListView list, int position) {
		return (CART_LIST_CELL) list.getAdapter().getItem(position);
	}

	@Test
	public void listsTheLinesByStoreAndAddsOne() {
		ListView list = open();

		// the address header, then each store's name before its lines (1001 and 1002 are in two stores)
		assertEquals(5, list.getAdapter().getCount());
		CART_LIST_CELL store = (CART_LIST_CELL) list.getAdapter().getItem(1);
		CART_LIST_CELL line = (CART_LIST_CELL) list.getAdapter().getItem(2);
		assertEquals(1, store.type);
		assertEquals(2, line.type);
		assertEquals(store.store_name, line.store_name);

		// A fresh view is built for position 2, the first line, and its +1 is tapped. The wait
		// watches the cell object until its quantity is 2, and then the Store row is checked.
		list.getAdapter().getView(2, null, list).findViewById(R.id.cart_cell_qty_add).performClick();
		TestSupport.await(() -> line.cart.medicine_qty == 2);
		assertEquals(2, Store.find("carts", "store_medi_ids", line.cart.store_medi_ids).getIntValue("medicine_qty"));
	}

	@Test
	public void aLineWithoutAPriceAddsNothingToTheTotal() {
		// With reference_price removed from 1002, that line adds nothing, so the total shows only
		// the other line's 15.80.
		Store.find("medicines", "ids", "1002").remove("reference_price");
		ListView list = open();
		TextView total = (TextView) list.getRootView().findViewById(R.id.total_price);
		assertEquals(list.getContext().getString(R.string.total, "15.80"), total.getText().toString());
	}

	@Test
	public void aLineTakenToZeroUnchecksOnlyItsOwnStore() {
		// A third line, for 1003, makes 6 cells: the header, two store headings and three lines.
		Store.table("carts").add(new JSONObject().fluentPut("ids", "c1003").fluentPut("user_ids", "100001")
				.fluentPut("store_medi_ids", "1003").fluentPut("medicine_qty", 1));
		ListView list = open();
		assertEquals(6, list.getAdapter().getCount());
		String store = null;
		// 1001's checkbox is tapped, leaving it unchecked, and its store name is kept for the
		// check below.
		for (int i = 1; i < 6; i++) {
			if (cell(list, i).type == 2 && cell(list, i).cart.store_medi_ids.equals("1001")) {
				store = cell(list, i).store_name;
				list.getAdapter().getView(i, null, list).findViewById(R.id.cart_cell_checkbox).performClick();
			}
		}
		// 1003's -1 is tapped at quantity 1, which opens a dialog; pressing its negative button
		// removes the line and leaves 5 cells.
		for (int i = 1; i < 6; i++) {
			if (cell(list, i).type == 2 && cell(list, i).cart.store_medi_ids.equals("1003")) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.cart_cell_qty_subtract).performClick();
			}
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.await(() -> list.getAdapter().getCount() == 5);

		// 1001 is left unchecked in its store, so that store's row is unchecked; the other store's stays checked.
		for (int i = 1; i < 5; i++) {
			if (cell(list, i).type == 1) {
				// The message argument is the store name, so a failure names the store.
				assertEquals(cell(list, i).store_name, !cell(list, i).store_name.equals(store), cell(list, i).checked);
			}
		}
	}
}
