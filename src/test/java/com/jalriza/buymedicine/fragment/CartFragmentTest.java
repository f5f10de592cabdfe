package com.jalriza.buymedicine.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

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

import static org.junit.Assert.assertEquals;

/** The cart tab of the five-tab bar: the lines grouped by store, and a line's +1. */
@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001").commit();
		for (String med : new String[] { "1002", "1001" }) {
			Store.table("carts").add(new JSONObject().fluentPut("ids", "c" + med).fluentPut("user_ids", "100001")
					.fluentPut("store_medi_ids", med).fluentPut("medicine_qty", 1));
		}
	}

	@Test
	public void listsTheLinesByStoreAndAddsOne() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CartFragment()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.cart_listview);
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

		// the address header, then each store's name before its lines (1001 and 1002 are in two stores)
		assertEquals(5, list.getAdapter().getCount());
		CART_LIST_CELL store = (CART_LIST_CELL) list.getAdapter().getItem(1);
		CART_LIST_CELL line = (CART_LIST_CELL) list.getAdapter().getItem(2);
		assertEquals(1, store.type);
		assertEquals(2, line.type);
		assertEquals(store.store_name, line.store_name);

		list.getAdapter().getView(2, null, list).findViewById(R.id.cart_cell_qty_add).performClick();
		TestSupport.await(() -> line.cart.medicine_qty == 2);
		assertEquals(2, Store.find("carts", "store_medi_ids", line.cart.store_medi_ids).getIntValue("medicine_qty"));
	}
}
