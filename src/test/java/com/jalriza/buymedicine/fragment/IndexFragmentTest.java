/*
 * Builds MainActivity under Robolectric, adds IndexFragment to its fragment container and walks
 * one test through the page in order. It waits for the category list, checks the first row, and
 * checks that the row's image opens MedicineListActivity with a category id. It then taps the map
 * at a converted coordinate to show a pharmacy card, and finally opens the side menu and its
 * history entry. The steps share the host and the fragment's view, and each started activity or
 * dialog is read back through shadowOf(host) or ShadowDialog right after the click that made it.
 */
package com.jalriza.buymedicine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ZalteZa.activity.MainActivity;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.activity.BrowsingHistoryActivity;
import com.jalriza.buymedicine.activity.MedicineListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.jalriza.buymedicine.ListRows.row;
import static com.jalriza.buymedicine.ListRows.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The old home, tab four — common-medicine categories, nearby pharmacies on the map, the side menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class IndexFragmentTest {

	@Test
	public void showsCategoriesNearbyPharmaciesAndTheMenu() {
		// Called before the host is built, so everything the page requests from creation on comes
		// after it.
		TestSupport.startServer();
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		IndexFragment index = new IndexFragment();
		// commitNow attaches the fragment synchronously, so getView() below is already non-null.
		host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, index).commitNow();

		// four categories, three a row
		View page = index.getView();
		// The list fills asynchronously; await polls until rows() stops returning null, and only
		// then can its count be read.
		TestSupport.await(() -> rows(page, R.id.index_category_list) != null);
		// Four categories at three a row give two rows, since ceil(4 / 3) = 2.
		assertEquals(2, rows(page, R.id.index_category_list).getCount());
		View row = row(page, R.id.index_category_list, 0);
		assertEquals("感冒发烧", ((TextView) row.findViewById(R.id.index_category_first)).getText().toString());
		// The click only records the started intent; getNextStartedActivity pops it so its
		// component and extras can be checked without running the list screen.
		row.findViewById(R.id.index_category_first_image).performClick();
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals(MedicineListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("301", list.getStringExtra("categoryId"));

		// the device is at 国贸 (stand-in location); a pharmacy 2 km around is a marker that shows its card
		ShadowLooper.idleMainLooper();
		MapView map = (MapView) page.findViewById(R.id.index_map);
		Projection p = map.getMap().getProjection();
		LatLng o = p.fromScreenLocation(new Point(0, 0));
		LatLng d = p.fromScreenLocation(new Point(100, 100));
		// Turns the pharmacy's longitude into a screen x by linear interpolation between the geo
		// points under pixels 0 and 100: if o.longitude were 116.46 and d.longitude 116.47, then
		// 116.4632 lands at 0.0032 / 0.01 * 100 = 32 px. This relies on the projection being close
		// to linear over the small area shown.
		float x = (float) ((116.4632 - o.longitude) / (d.longitude - o.longitude) * 100);
		// The same for latitude; the ratio keeps its sign right even though latitude falls as
		// screen y grows.
		float y = (float) ((39.9142 - o.latitude) / (d.latitude - o.latitude) * 100);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at one point, both with down time t, make the tap the map
		// reads as a marker click.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The card is found through the map view, so it must be attached inside the map's
		// hierarchy.
		assertEquals("康泰大药房(国贸店)", ((TextView) map.findViewById(R.id.shs_map_pop_store_name)).getText().toString());

		// The account button opens the side menu as a Dialog, taken back with
		// ShadowDialog.getLatestDialog.
		page.findViewById(R.id.index_account_management).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// No user id is stored in this test, so the logon text is expected to read the sign-in
		// title.
		assertEquals(host.getString(R.string.signin_title), ((TextView) menu.findViewById(R.id.menu_account_logon_text)).getText().toString());
		menu.findViewById(R.id.menu_account_history_linear).performClick();
		assertEquals(BrowsingHistoryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
