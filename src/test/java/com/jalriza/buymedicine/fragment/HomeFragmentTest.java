/*
 * Starts MainActivity, adds a HomeFragment to its container and waits until the location label
 * reads the first city, so every test begins on a located home page. The home list has three
 * sections. row() scrolls a section into view and idles the main looper so that its view exists
 * before it is clicked. Tests follow each link to the screen it starts by building that screen
 * from the started Intent. They check the users table in Store for what the guest account and the
 * city change wrote.
 */
package com.jalriza.buymedicine.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.MainActivity;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.activity.MedCategoryActivity;
import com.jalriza.buymedicine.activity.SearchMedicineActivity;
import com.jalriza.buymedicine.activity.WebViewActivity;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class HomeFragmentTest {
	/**
	 * Both fields are set afresh in setUp for each test.
	 */
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.startServer();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, new HomeFragment()).commitNow();
		// Setup returns only once the location label shows the first city.
		awaitCity("北京市");
		list = (ListView) activity.findViewById(R.id.index_category_list);
	}

	private void awaitCity(String city) {
		TextView location = (TextView) activity.findViewById(R.id.tv_location);
		TestSupport.await(() -> city.equals(location.getText().toString()));
	}

	/** The list's row of a section (0 banners, 1 tags, 2 ads), laid out in the window. */
	private View row(int position) {
		// The main looper is idled twice for 100 ms after selecting. The child index is the
		// position minus the first visible position, because getChildAt counts only laid-out rows.
		list.setSelection(position);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void guestGetsTheCityHomePageAndItsLinks() {
		// A guest gets an account on first start: the users row for the stored id has an imei
		// beginning with android, and a private preference records that the request was made.
		String ids = activity.getSharedPreferences("userInfo", 0).getString("ids", "");
		assertTrue(Store.find("users", "ids", ids).getString("imei").startsWith("android "));
		assertTrue(activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("already_request_give_account", false));
		// 3 = the banner, tag and ad sections.
		assertEquals(3, list.getAdapter().getCount());

		row(0).findViewById(R.id.img).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.medshop.example:8081/ykhhtml/activity/cold.html", web.getStringExtra("url"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals("春季感冒用药专区", ((TextView) page.findViewById(R.id.top_view_text)).getText().toString());
		// The loaded URL has the user id and a latitude beginning with 39 appended.
		String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(loaded, loaded.contains("user_ids=" + ids) && loaded.contains("latitude=39."));

		GridView tags = (GridView) row(1).findViewById(R.id.gv_med_tag_pager);
		assertEquals("中西用药", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_med_tag)).getText().toString());
		// Tapping the second tag opens the category screen with parent id 3, and that screen's
		// title is the category name.
		tags.performItemClick(tags.getChildAt(1), 1, 0);
		Intent category = shadowOf(activity).getNextStartedActivity();
		assertEquals(MedCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("3", category.getStringExtra(MedCategoryActivity.KEY_PARENT_CATE_ID));
		MedCategoryActivity medical = Robolectric.buildActivity(MedCategoryActivity.class, category).setup().get();
		assertEquals("医疗器械", ((TextView) medical.findViewById(R.id.top_view_text)).getText().toString());

		row(2).findViewById(R.id.img_ad).performClick();
		// The ad passes its data under the extra params.
		assertNotNull(shadowOf(activity).getNextStartedActivity().getSerializableExtra("params"));

		activity.findViewById(R.id.iv_search_btn).performClick();
		assertEquals(SearchMedicineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void locatedCityIsOfferedAndAnotherServedCityReloadsTheHome() {
		// Location set the address manager's current address to the first city, with its
		// coordinates.
		USER_ADDRESS located = AddrsManager.getInstance().getAddrs();
		assertEquals("北京市", located.deli_city_nm);
		assertTrue(located.latitude > 39 && located.longitude > 116);

		activity.findViewById(R.id.location_layout).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("北京市", ((TextView) popup.findViewById(R.id.tv_location_city)).getText().toString());
		assertEquals("进入", ((TextView) popup.findViewById(R.id.tv_enter_btn)).getText().toString());
		// In the city popup, child 0 is the located city and child 1 the other served city, and
		// their background colors differ.
		ViewGroup cities = (ViewGroup) popup.findViewById(R.id.flow_layout);
		TextView shanghai = (TextView) cities.getChildAt(1);
		assertEquals("上海市", shanghai.getText().toString());
		assertNotEquals(((ColorDrawable) cities.getChildAt(0).getBackground().getCurrent()).getColor(),
				((ColorDrawable) shanghai.getBackground().getCurrent()).getColor());
		// Choosing another city asks for confirmation. After yes, the label reloads for that city,
		// the user's lastcity_ids becomes 2, and the banner links to that city's page.
		shanghai.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitCity("上海市");

		String ids = activity.getSharedPreferences("userInfo", 0).getString("ids", "");
		assertEquals("2", Store.find("users", "ids", ids).getString("lastcity_ids"));
		row(0).findViewById(R.id.img).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/shanghai.html"));
	}
}
