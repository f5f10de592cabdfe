package com.external.activeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.external.activeandroid.query.Delete;
import com.external.activeandroid.query.Select;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.BROWSING_HISTORY;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.protocol.table.REMINDER;
import com.jalriza.buymedicine.protocol.table.SEARCH_HISTORY;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The app's tables as its jobs use them: search history, browsing history, reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class ActiveAndroidTest {

	private static SEARCH_HISTORY search(String keyword, long time) {
		SEARCH_HISTORY h = new SEARCH_HISTORY();
		h.ids = keyword;
		h.keyword = keyword;
		h.searchCount = 1;
		h.update_time = time;
		h.save();
		return h;
	}

	@Test
	public void searchHistoryIsSavedAndReadBackNewestFirst() {
		search("a", 100L);
		search("b", 300L);
		search("c", 200L);
		// SearchMedicineActivity's order of calls: limit before orderBy.
		List<SEARCH_HISTORY> latest = new Select().from(SEARCH_HISTORY.class).limit(2).orderBy(" update_time desc ").execute();
		assertTrue(latest instanceof ArrayList);
		assertEquals(2, latest.size());
		assertEquals("b", latest.get(0).keyword);
		assertEquals("c", latest.get(1).keyword);

		SEARCH_HISTORY again = new Select().from(SEARCH_HISTORY.class).where("keyword = ?", "a").executeSingle();
		again.searchCount++;
		again.save();
		assertEquals(3, new Select().from(SEARCH_HISTORY.class).execute().size());
		SEARCH_HISTORY reread = new Select().from(SEARCH_HISTORY.class).where("keyword = ?", "a").executeSingle();
		assertEquals(2, reread.searchCount);
		assertEquals(again.getId(), reread.getId());
		assertNull(new Select().from(SEARCH_HISTORY.class).where("keyword = ?", "a' OR '1'='1").executeSingle());
	}

	@Test
	public void aRowWithAnExistingUniqueValueReplacesTheOldRow() {
		REMINDER first = new REMINDER();
		first.ids = "r1";
		first.medicine_nm = "阿莫西林";
		first.open_flag = true;
		first.save();

		// An edited reminder that came back through an Intent carries the same ids but no row id.
		REMINDER edited = new REMINDER();
		edited.ids = "r1";
		edited.medicine_nm = "布洛芬";
		edited.save();

		List<REMINDER> all = new Select().from(REMINDER.class).execute();
		assertEquals(1, all.size());
		assertEquals("布洛芬", all.get(0).medicine_nm);
		assertEquals(false, all.get(0).open_flag);
	}

	@Test
	public void browsingHistoryKeepsItsMedicineAndIsDeletedByWhere() throws Exception {
		for (String user : new String[] { "u1", "u2" }) {
			MEDICINE m = new MEDICINE();
			m.fromJson(new JSONObject("{\"store_medi_ids\":\"345\",\"trade_nm\":\"感冒灵\",\"reference_price\":12.5}"));
			BROWSING_HISTORY h = new BROWSING_HISTORY();
			h.user_ids = user;
			h.ids = user + m.store_medi_ids;
			h.medicine = m;
			h.save();
		}
		List<BROWSING_HISTORY> mine = new Select().from(BROWSING_HISTORY.class).where("user_ids = ?", "u1").execute();
		assertEquals(1, mine.size());
		assertEquals("345", mine.get(0).medicine.store_medi_ids);
		assertEquals("感冒灵", mine.get(0).medicine.trade_nm);
		assertEquals("12.5", mine.get(0).medicine.reference_price);

		new Delete().from(BROWSING_HISTORY.class).where("user_ids = ?", "u1").execute();
		List<BROWSING_HISTORY> left = new Select().from(BROWSING_HISTORY.class).execute();
		assertEquals(1, left.size());
		assertEquals("u2", left.get(0).user_ids);
		left.get(0).delete();
		assertTrue(new Select().from(BROWSING_HISTORY.class).execute().isEmpty());
	}
}
