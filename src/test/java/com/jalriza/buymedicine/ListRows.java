package com.jalriza.buymedicine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** For the tests of the older screens: the rows of a list as the user sees them, and tapping one. */
public class ListRows {
	/** The data rows of list listId (an XListView's header and footer left out); null before it has an adapter. */
	public static ListAdapter rows(Activity a, int listId) {
		ListAdapter adapter = ((ListView) a.findViewById(listId)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The texts of view textId in each row, once the list has rows. */
	public static List<String> texts(Activity a, int listId, int textId) {
		TestSupport.await(() -> rows(a, listId) != null && rows(a, listId).getCount() > 0);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows(a, listId).getCount(); i++) {
			texts.add(((TextView) row(a, listId, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	public static View row(Activity a, int listId, int i) {
		return rows(a, listId).getView(i, null, (ListView) a.findViewById(listId));
	}

	/** The screen a started last, built from the Intent it started it with. */
	public static <T extends Activity> T next(Activity a, Class<T> type) {
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	/** Taps view clickId of row i and builds the screen it opens. */
	public static <T extends Activity> T tapRow(Activity a, int listId, int i, int clickId, Class<T> type) {
		row(a, listId, i).findViewById(clickId).performClick();
		return next(a, type);
	}
}
