/*
 * Opens the older medicine list in category 301, with the category list it is started with. It
 * types a partial name to get suggestions, then picks one so that the search runs within the
 * category. The keyword picked is saved as search history.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.external.activeandroid.query.Select;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.CODE;
import com.jalriza.buymedicine.protocol.table.SEARCH_HISTORY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static com.jalriza.buymedicine.ListRows.rows;
import static com.jalriza.buymedicine.ListRows.texts;
import static org.junit.Assert.assertEquals;

/** The old medicine list: a common-medicine category, typing suggestions, search within the category, history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class MedicineListActivityTest {

	@Test
	public void typingSuggestsNamesAndASuggestionSearchesTheCategory() {
		TestSupport.startServer();
		// The CODE list goes into the intent as a Serializable ArrayList under "codeList", next to
		// the category id and name.
		CODE cold = new CODE();
		cold.code_dtl = "301";
		cold.code_dtl_nm = "感冒发烧";
		ArrayList<CODE> codes = new ArrayList<CODE>();
		codes.add(cold);
		// as the old home's category cell starts it
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MedicineListActivity.class)
				.putExtra("categoryId", "301").putExtra("categoryNm", "感冒发烧").putExtra("codeList", codes);
		MedicineListActivity list = Robolectric.buildActivity(MedicineListActivity.class, it).setup().get();
		// Category 301 starts with 8 medicines.
		assertEquals(8, texts(list, R.id.medicine_listview, R.id.search_cell_name).size());

		((SearchView) list.findViewById(R.id.search_input)).setQuery("布洛芬", false);
		TestSupport.await(() -> rows(list, R.id.search_history_listview) != null);
		assertEquals("[芬必得 布洛芬缓释胶囊, 布洛芬缓释胶囊]", texts(list, R.id.search_history_listview, R.id.lenovo_item_text).toString());

		ListView suggestions = (ListView) list.findViewById(R.id.search_history_listview);
		// Position 2 picks the second suggestion, "布洛芬缓释胶囊"; the saved keyword below confirms it.
		suggestions.performItemClick(null, 2, 0);
		// The search hides the main list while suggestions show; the test waits until it is
		// visible again with the 2 matches.
		TestSupport.await(() -> list.findViewById(R.id.medicine_listview).getVisibility() == View.VISIBLE
				&& rows(list, R.id.medicine_listview).getCount() == 2);
		assertEquals("布洛芬缓释胶囊", new Select().from(SEARCH_HISTORY.class).<SEARCH_HISTORY>executeSingle().keyword);
	}
}
