/*
 * Opens the detail screen for medicine 1003 and checks its name, price, store and distance. It
 * then checks that opening the screen added a browsing-history row for the user, and that tapping
 * the picture opens the photo viewer. setUp signs in user 100001, saves an address with
 * coordinates, and makes the network report Wi-Fi so that pictures load.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.external.activeandroid.query.Select;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.BROWSING_HISTORY;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.AddrsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class MedicineDetailActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001").commit();
		// The saved address gives the screen a position to measure the store's distance from,
		// which shows in km.
		USER_ADDRESS here = new USER_ADDRESS();
		here.latitude = 39.9150;
		here.longitude = 116.4665;
		AddrsManager.getInstance().saveAddrs(here);
		// pictures load on Wi-Fi (ToolWebUtils asks the network's type name, which Robolectric leaves null)
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		ReflectionHelpers.setField(network.getActiveNetworkInfo(), "mTypeName", "WIFI");
	}

	private String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheMedicineAndItsStoreKeepsItInHistoryAndOpensThePhotos() {
		MedicineDetailActivity detail = Robolectric.buildActivity(MedicineDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MedicineDetailActivity.class)
						.putExtra("medicineIds", "1003")).setup().get();
		// Fields fill in asynchronously; a non-empty name means the detail has loaded.
		TestSupport.await(() -> !text(detail, R.id.medicine_detail_name).isEmpty());
		assertEquals("芬必得 布洛芬缓释胶囊", text(detail, R.id.medicine_detail_name));
		// contains is used because the price text may carry more than the number 19.90.
		assertTrue(text(detail, R.id.medecine_detail_price).contains("19.90"));
		assertEquals("仁和大药房(朝阳门店)", text(detail, R.id.tvMedicineDelivery));
		assertTrue(text(detail, R.id.tvMedicineDistance).endsWith("km"));
		// Opening the detail alone writes the history row for user 100001; the first row refers to
		// 1003.
		List<BROWSING_HISTORY> history = new Select().from(BROWSING_HISTORY.class).where("user_ids = ?", "100001").execute();
		assertEquals("1003", history.get(0).medicine.store_medi_ids);

		detail.findViewById(R.id.img).performClick();
		// Tapping the picture starts MedicinePhotoActivity. Its title repeats the medicine name,
		// and "1/1" shows a single photo.
		Intent photos = shadowOf(detail).getNextStartedActivity();
		MedicinePhotoActivity photo = Robolectric.buildActivity(MedicinePhotoActivity.class, photos).setup().get();
		assertEquals("芬必得 布洛芬缓释胶囊", text(photo, R.id.top_view_text));
		assertEquals("1/1", text(photo, R.id.tv_photo_index));
	}
}
