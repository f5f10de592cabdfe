/*
 * Opens the city, area, open-area, address-suggestion and choose-city screens against
 * StandInServer, which setUp reseeds. Each test waits for a list to reach its expected count, taps
 * a row with performItemClick, and checks the result Intent or the Store. Robolectric does not
 * deliver one activity's result to another, so results are handed between screens by the test.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.CITY;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The city, area and address screens that nothing in the app starts yet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class CityScreensTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static String text(ListView lv, int row) {
		// Builds a fresh view for the row from the adapter, so the text can be read even for rows
		// that are not laid out.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_district_name)).getText().toString();
	}

	@Test
	public void cityThenAreaReturnsBoth() {
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
		ListView cityList = (ListView) cities.findViewById(R.id.district_list);
		TestSupport.await(() -> cityList.getCount() == 3);
		assertEquals("上海市", text(cityList, 1));
		// Tapping the row for 上海市 starts the area screen; its Intent is taken and used to build
		// that screen.
		shadowOf(cityList).performItemClick(1);
		Intent toAreas = shadowOf(cities).getNextStartedActivity();

		AreaListActivity areas = Robolectric.buildActivity(AreaListActivity.class, toAreas).setup().get();
		ListView areaList = (ListView) areas.findViewById(R.id.district_list);
		TestSupport.await(() -> areaList.getCount() == 2);
		assertEquals("黄浦区", text(areaList, 1));
		shadowOf(areaList).performItemClick(1);
		// The area screen's result Intent is passed back to the city screen, which then sets its
		// own result carrying both the city and the area.
		shadowOf(cities).receiveResult(toAreas, Activity.RESULT_OK, shadowOf(areas).getResultIntent());

		Intent picked = shadowOf(cities).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		assertEquals("310100", picked.getStringExtra("city_code"));
		assertEquals("上海市", picked.getStringExtra("city_name"));
		assertEquals("310101", picked.getStringExtra("area_id"));
		assertEquals("黄浦区", picked.getStringExtra("area_nm"));
	}

	@Test
	public void openAreasListsEveryArea() {
		OpenAreaListActivity open = Robolectric.buildActivity(OpenAreaListActivity.class).setup().get();
		ListView lv = (ListView) open.findViewById(R.id.district_list);
		TestSupport.await(() -> lv.getCount() == 6);
		assertEquals("天河区", text(lv, 5));
	}

	@Test
	public void suggestionPickReturnsThePlace() {
		AddrsSuggestionActivity sug = Robolectric.buildActivity(AddrsSuggestionActivity.class).setup().get();
		((EditText) sug.findViewById(R.id.etv_addrs)).setText("王府井");
		ListView lv = (ListView) sug.findViewById(R.id.lv_suggestions);
		TestSupport.await(() -> lv.getCount() == 2);
		shadowOf(lv).performItemClick(0);
		Intent picked = shadowOf(sug).getResultIntent();
		assertEquals("王府井步行街", picked.getStringExtra(AddrsSuggestionActivity.KEY_ADDRS_NAME));
		// The latitude is compared within 0.0001.
		assertEquals(39.9152, picked.getDoubleExtra(AddrsSuggestionActivity.KEY_LATITUDE, 0), 0.0001);
	}

	@Test
	public void chooseCityTapSetsDefaultAddress() {
		// Only ids is set; the choose screen uses it to load and update the user's addresses.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001").commit();
		ArrayList<CITY> cities = new ArrayList<CITY>();
		// The cities are built locally and passed in the Intent, with the first one as both the
		// located and the current city.
		for (String[] c : new String[][] { { "北京市", "北京市" }, { "上海市", "上海市" }, { "广东省", "广州市" } }) {
			CITY city = new CITY();
			city.city_province = c[0];
			city.city_nm = c[1];
			cities.add(city);
		}
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class)
				.putExtra(ChooseCityActivity.KEY_CITIES, cities)
				.putExtra(ChooseCityActivity.KEY_LOC_STATUS, ChooseCityActivity.FLAG_LOCATION_ED)
				.putExtra(ChooseCityActivity.KEY_LOC_CITY, cities.get(0))
				.putExtra(ChooseCityActivity.KEY_CUR_CITY, cities.get(0));
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, it).setup().get();
		ListView addrs = (ListView) choose.findViewById(R.id.lv_addrs);
		TestSupport.await(() -> addrs.getCount() == 4);
		shadowOf(addrs).performItemClick(1); // 中关村
		TestSupport.await(choose::isFinishing);
		// Tapping an address makes it the default on the server and clears the flag on the old
		// default, 500001.
		assertEquals("1", Store.find("addresses", "ids", "500002").getString("default_flag"));
		assertEquals("0", Store.find("addresses", "ids", "500001").getString("default_flag"));
	}
}
