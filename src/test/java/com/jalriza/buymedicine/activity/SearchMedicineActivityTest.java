/*
 * Drives the medicine search screen and its result list under Robolectric. openSearch waits until
 * the hot words are shown, type fills the search box and presses the search button, and openList
 * builds the result screen from an Intent that the search screen started, then waits for its rows.
 * Each test calls TestSupport.startServer before any screen is built. Results are read back from
 * started Intents and from XListView adapters, whose counts include a header row and a footer row.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.protocol.table.SEARCH_HISTORY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class SearchMedicineActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Setup alone does not guarantee that the hot-word labels hold text, so this polls until the
	 * first label shows the expected word before returning.
	 */
	private SearchMedicineActivity openSearch() {
		SearchMedicineActivity search = Robolectric.buildActivity(SearchMedicineActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchMedicineActivity.class)).setup().get();
		TextView first = (TextView) search.findViewById(R.id.hot_search01);
		TestSupport.await(() -> "感冒灵".equals(first.getText().toString()));
		return search;
	}

	/**
	 * rows counts medicines only and the wait adds 2 for the header and footer, so
	 * openList(intent, 2) waits for an adapter count of 4.
	 */
	private XListView openList(Intent intent, int rows) {
		MedicineListActivityV2 list = Robolectric.buildActivity(MedicineListActivityV2.class, intent).setup().get();
		XListView view = (XListView) list.findViewById(R.id.medicine_listview);
		// the list's header and footer are rows too
		TestSupport.await(() -> view.getAdapter().getCount() == rows + 2);
		return view;
	}

	private void type(SearchMedicineActivity search, String word) throws InterruptedException {
		Thread.sleep(2); // searches a millisecond apart are ordered by time
		((EditText) search.findViewById(R.id.etSearchWord)).setText(word);
		search.findViewById(R.id.topview_search_btn).performClick();
	}

	@Test
	public void hotWordListsItsMedicinesAndARowOpensTheDetail() {
		SearchMedicineActivity search = openSearch();
		// The second hot word is tapped. The next started Intent carries it under KEY_SEARCH_WORD,
		// and that same Intent is passed to openList.
		search.findViewById(R.id.hot_search02).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals("布洛芬", intent.getStringExtra(MedicineListActivityV2.KEY_SEARCH_WORD));

		XListView rows = openList(intent, 2);
		// Position 0 is the list header, so position 1 holds the first medicine.
		MEDICINE first = (MEDICINE) rows.getItemAtPosition(1);
		assertTrue(first.generic_nm.contains("布洛芬"));
		rows.performItemClick(null, 1, 0);
		// The detail launch is read from the application shadow, not the search activity's,
		// because the list screen started it.
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MedicineDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.store_medi_ids, detail.getStringExtra("medicineIds"));
	}

	@Test
	public void historyKeepsOneRowAWordNewestFirstAndClears() throws InterruptedException {
		SearchMedicineActivity search = openSearch();
		// A blank word is rejected with a toast, starts no screen and adds no history row. Then
		// the three searches make two rows: the trailing space is trimmed, so the third search
		// raises the count of the first word to 2 and moves it to the top.
		type(search, " ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		type(search, "感冒");
		type(search, "布洛芬");
		type(search, "感冒 ");

		XListView history = (XListView) search.findViewById(R.id.lvSearchHistory);
		// 4 = header + 2 distinct words + footer.
		assertEquals(4, history.getAdapter().getCount());
		SEARCH_HISTORY newest = (SEARCH_HISTORY) history.getItemAtPosition(1);
		assertEquals("感冒", newest.keyword);
		assertEquals(2, newest.searchCount);
		assertEquals("布洛芬", ((SEARCH_HISTORY) history.getItemAtPosition(2)).keyword);
		// Earlier launches are cleared so that the next started Intent is the one the history tap
		// makes.
		shadowOf(search).clearNextStartedActivities();
		history.performItemClick(null, 2, 0);
		assertEquals("布洛芬", shadowOf(search).getNextStartedActivity().getStringExtra(MedicineListActivityV2.KEY_SEARCH_WORD));

		search.findViewById(R.id.ivClearHistory).performClick();
		// The list is looked up again after clearing; only the header and footer remain, hence 2.
		assertEquals(2, ((XListView) search.findViewById(R.id.lvSearchHistory)).getAdapter().getCount());
	}

	@Test
	public void searchLoadsMorePagesUntilTheLast() {
		// A search for 片 first shows 10 rows. Tapping the footer loads one more page, reaching 11,
		// and the footer then has no click listener, which ends paging.
		XListView rows = openList(new Intent(RuntimeEnvironment.getApplication(), MedicineListActivityV2.class)
				.putExtra(MedicineListActivityV2.KEY_SEARCH_WORD, "片"), 10);
		ListAdapter adapter = rows.getAdapter();
		// The footer is the adapter's last position, count minus 1.
		View footer = adapter.getView(adapter.getCount() - 1, null, rows);
		footer.performClick();
		TestSupport.await(() -> rows.getAdapter().getCount() == 11 + 2);
		assertFalse(footer.hasOnClickListeners());
	}
}
