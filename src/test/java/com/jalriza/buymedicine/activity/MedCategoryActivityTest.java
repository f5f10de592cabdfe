/*
 * Opens the category screen for parent category 2 and picks its first sub-category. It then checks
 * the medicine list that opens, first in default order, then sorted by price and by sales. The
 * started intent carries the choice from the sub-category grid into MedicineListActivityV2. shown
 * reads the store_medi_ids of that screen's XListView, and sortBy changes the order through the
 * sort popup.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.MEDICINE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class MedCategoryActivityTest {

	@Before
	public void setUp() {
		// Each test starts the server before building any screen, because the lists load from it.
		TestSupport.startServer();
	}

	/**
	 * Adapter positions 0 and count − 1 are the list's header and footer, so only positions 1 to
	 * count − 2 hold medicines. For example, a count of 7 reads positions 1 to 5.
	 */
	private List<String> shown(XListView rows) {
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
			ids.add(((MEDICINE) rows.getItemAtPosition(i)).store_medi_ids);
		}
		return ids;
	}

	/** Sorts by the sort popup's row (0 default, 1 price, 2 sales) and waits for the list's first row. */
	private void sortBy(MedicineListActivityV2 list, int row, XListView rows, String first) {
		// The sort button shows a popup; its ListView is found on the application's latest popup
		// window, not in the activity's views.
		list.findViewById(R.id.btn_order_by).performClick();
		ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.link_left_view);
		sorts.performItemClick(null, row, 0);
		// Waits until the given id is in the first medicine row, since a re-sort reloads the list
		// asynchronously.
		TestSupport.await(() -> first.equals(((MEDICINE) rows.getItemAtPosition(1)).store_medi_ids));
	}

	@Test
	public void subCategoryListsItsMedicinesInEachSortOrder() {
		MedCategoryActivity category = Robolectric.buildActivity(MedCategoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MedCategoryActivity.class)
						.putExtra(MedCategoryActivity.KEY_PARENT_CATE_ID, "2")
						.putExtra(MedCategoryActivity.KEY_PARENT_CATE_TITLE, "中西用药")).setup().get();
		GridView thirds = (GridView) category.findViewById(R.id.link_right_view);
		// The sub-category grid fills asynchronously; the left list of this parent holds 3
		// entries.
		TestSupport.await(() -> thirds.getAdapter().getCount() == 2);
		assertEquals(3, ((ListView) category.findViewById(R.id.link_left_view)).getAdapter().getCount());
		thirds.performItemClick(null, 0, 0);
		Intent intent = shadowOf(category).getNextStartedActivity();

		MedicineListActivityV2 list = Robolectric.buildActivity(MedicineListActivityV2.class, intent).setup().get();
		XListView rows = (XListView) list.findViewById(R.id.medicine_listview);
		// 5 medicines plus header and footer make 7 adapter items.
		TestSupport.await(() -> rows.getAdapter().getCount() == 5 + 2);
		assertEquals("感冒", ((TextView) list.findViewById(R.id.rdbtn_category)).getText().toString());
		assertEquals(List.of("1001", "1002", "1005", "1006", "1008"), shown(rows));
		sortBy(list, 1, rows, "1008");
		// By price, 1008 comes first; by sales, 1006 comes first. Each expected first id is what
		// sortBy waits for.
		assertEquals(List.of("1008", "1006", "1001", "1002", "1005"), shown(rows));
		sortBy(list, 2, rows, "1006");
		assertEquals(List.of("1006", "1001", "1005", "1002", "1008"), shown(rows));
	}
}
