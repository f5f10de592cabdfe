/*
 * Runs the address book against the Store tables. Before each test a user id is written to the
 * userInfo preferences. The list is started with or without pick mode. Tests then move through the
 * edit and map screens by building each activity from the Intent the previous one started, and
 * they feed results back with receiveResult. Checks read the addresses and carts tables directly.
 * Row counts include the pull header and the add-new-address footer, so three addresses make five
 * rows.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.standin.Store;
import com.jalriza.buymedicine.utils.AddrsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book (UserAddressListActivity → UserAddressEditActivity → AddrsSuggestionWithMapActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class UserAddressTest {
	/**
	 * Every test acts as this user, and defaults() and the delete check count only this user's
	 * rows.
	 */
	private static final String USER = "100001";

	@Before
	public void setUp() {
		TestSupport.startServer();
		// commit writes synchronously, so the id is stored before any screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", USER).commit();
	}

	/** The list started as the app starts it, once its rows (header + addresses + footer) are in. */
	private static UserAddressListActivity openList(boolean pick, int rows) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), UserAddressListActivity.class)
				.putExtra(UserAddressListActivity.KEY_PICK_ADDRS, pick);
		UserAddressListActivity list = Robolectric.buildActivity(UserAddressListActivity.class, it).setup().get();
		awaitRows(list, rows);
		return list;
	}

	private static void awaitRows(UserAddressListActivity list, int rows) {
		ListView lv = (ListView) list.findViewById(R.id.address_list);
		// Waits for rows plus 2 for the header and footer; for example, 3 addresses give a count
		// of 5.
		TestSupport.await(() -> lv.getCount() == rows + 2);
	}

	private static ListView rows(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static JSONObject row(String ids) {
		return Store.find("addresses", "ids", ids);
	}

	/**
	 * Counts this user's addresses whose default_flag is 1; the pick-mode test expects exactly 1.
	 */
	private static int defaults() {
		int n = 0;
		for (JSONObject a : Store.table("addresses")) {
			n += USER.equals(a.getString("user_ids")) && "1".equals(a.getString("default_flag")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void addAddressPickedOnMap() {
		UserAddressListActivity list = openList(false, 3);
		// Add-new opens the edit screen. Its Intent is kept so the edit result can later be routed
		// back to the list.
		list.findViewById(R.id.add_new_address).performClick();
		Intent toEdit = shadowOf(list).getNextStartedActivity();
		UserAddressEditActivity edit = Robolectric.buildActivity(UserAddressEditActivity.class, toEdit).setup().get();

		edit.findViewById(R.id.receiver_addrs).performClick();
		Intent toMap = shadowOf(edit).getNextStartedActivity();
		// The test types only after the map screen's box shows the located address.
		AddrsSuggestionWithMapActivity map = Robolectric.buildActivity(AddrsSuggestionWithMapActivity.class, toMap).setup().get();
		EditText search = (EditText) map.findViewById(R.id.etv_addrs);
		TestSupport.await(() -> search.getText().toString().equals("北京市朝阳区建国门外大街1号")); // located
		search.setText("康泰");
		ListView suggestions = rows(map, R.id.lv_suggestions);
		TestSupport.await(() -> suggestions.getCount() > 0);
		// The first suggestion is chosen and confirmed. The map screen finishes, and its result is
		// handed to the edit screen as if it had returned.
		shadowOf(suggestions).performItemClick(0);
		map.findViewById(R.id.btn_confirm_location).performClick();
		assertTrue(map.isFinishing());
		shadowOf(edit).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());

		((EditText) edit.findViewById(R.id.receiver)).setText("王芳");
		((EditText) edit.findViewById(R.id.telephone)).setText("13700137000");
		((EditText) edit.findViewById(R.id.detail_addrs)).setText("3层药房");
		// Saving finishes the edit screen. The saved row takes its street, area and latitude from
		// the chosen suggestion, while the typed detail goes to a separate field.
		edit.findViewById(R.id.tv_save_addrs).performClick();
		TestSupport.await(edit::isFinishing);
		JSONObject saved = Store.find("addresses", "deli_nm", "王芳");
		assertEquals("康泰大药房(国贸店)", saved.getString("deli_add"));
		assertEquals("朝阳区", saved.getString("deli_area_nm"));
		assertEquals(39.9142, saved.getDoubleValue("latitude"), 0.001);

		// Passing the edit result back makes the list reload, now with 4 addresses.
		shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		awaitRows(list, 4);
	}

	@Test
	public void editAddress() {
		UserAddressListActivity list = openList(false, 3);
		shadowOf(rows(list, R.id.address_list)).performItemClick(2); // 中关村, after the pull header
		UserAddressEditActivity edit = Robolectric.buildActivity(UserAddressEditActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("中关村广场B座502", ((EditText) edit.findViewById(R.id.detail_addrs)).getText().toString());
		((EditText) edit.findViewById(R.id.detail_addrs)).setText("中关村广场C座101");
		edit.findViewById(R.id.tv_save_addrs).performClick();
		TestSupport.await(edit::isFinishing);
		// The edit updates row 500002 in place: the detail changes, default_flag stays 0, and the
		// table still has 3 rows, so no copy was added.
		assertEquals("中关村广场C座101", row("500002").getString("deli_add_detail"));
		assertEquals("0", row("500002").getString("default_flag"));
		assertEquals(3, Store.table("addresses").size());
	}

	/** Also the rule: a user has one default address. */
	@Test
	public void pickModeTapSetsTheOnlyDefault() {
		// In pick mode a tap makes the address the default, returns it under KEY_EXTRA_ADDRS and
		// finishes; AddrsManager then holds it as well.
		UserAddressListActivity list = openList(true, 3);
		shadowOf(rows(list, R.id.address_list)).performItemClick(2);
		TestSupport.await(list::isFinishing);
		USER_ADDRESS picked = (USER_ADDRESS) shadowOf(list).getResultIntent()
				.getSerializableExtra(UserAddressListActivity.KEY_EXTRA_ADDRS);
		assertEquals("500002", picked.ids);
		assertEquals("1", row("500002").getString("default_flag"));
		assertEquals(1, defaults());
		assertEquals("500002", AddrsManager.getInstance().getAddrs().ids);
	}

	/** A default her cart's stores can't deliver to asks first (602); yes empties the cart and saves. */
	@Test
	public void newDefaultOutOfTheCartsReachAsksToClearTheCart() {
		// A cart line is seeded so that the new default has a cart it can conflict with.
		Store.table("carts").add(new JSONObject().fluentPut("ids", "1").fluentPut("user_ids", USER)
				.fluentPut("store_medi_ids", "1001").fluentPut("medicine_qty", 2));
		UserAddressListActivity list = openList(true, 3);
		shadowOf(rows(list, R.id.address_list)).performItemClick(3); // 上海 陆家嘴
		// A ProgressDialog can be the latest dialog while the request runs, so the wait skips it
		// and stops at the confirm dialog.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("切换地址后购物车将被清空，是否继续？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// Until the user answers, neither the default flag nor the cart has changed.
		assertEquals("0", row("500003").getString("default_flag"));
		assertEquals(1, Store.table("carts").size());

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Yes makes 500003 the default and empties the cart.
		TestSupport.await(list::isFinishing);
		assertEquals("1", row("500003").getString("default_flag"));
		assertEquals(0, Store.table("carts").size());
	}

	@Test
	public void deletedAddressLeavesTheList() {
		UserAddressListActivity list = openList(false, 3);
		ListView lv = rows(list, R.id.address_list);
		lv.getChildAt(4).performLongClick(); // the "add new address" footer: its delete does nothing
		// Item 1 of the long-press menu is delete; on the footer it leaves all 3 of this user's
		// addresses in place.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
		assertEquals(3, Store.table("addresses").stream().filter(a -> "100001".equals(a.getString("user_ids"))).count());
		lv.getChildAt(3).performLongClick(); // 上海 陆家嘴
		// Deleting this row reloads the list to 2 addresses and removes the row from the table.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog(); // edit, delete
		shadowOf(menu.getListView()).performItemClick(1);
		awaitRows(list, 2);
		assertNull(row("500003"));
	}
}
