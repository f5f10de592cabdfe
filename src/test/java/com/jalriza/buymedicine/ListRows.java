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

/**
 * For the tests of the older screens: the rows of a list under a screen's (or a fragment's) view
 * as the user sees them, and tapping one.
 */
public class ListRows {
	/** The data rows of list listId (an XListView's header and footer left out); null before it has an adapter. */
	public static ListAdapter rows(View root, int listId) {
		ListAdapter adapter = ((ListView) root.findViewById(listId)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static View row(View root, int listId, int i) {
		return rows(root, listId).getView(i, null, (ListView) root.findViewById(listId));
	}

	/** The texts of view textId in each row, once the list has rows. */
	public static List<String> texts(View root, int listId, int textId) {
		TestSupport.await(() -> rows(root, listId) != null && rows(root, listId).getCount() > 0);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows(root, listId).getCount(); i++) {
			texts.add(((TextView) row(root, listId, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	public static ListAdapter rows(Activity a, int listId) {
		return rows(a.getWindow().getDecorView(), listId);
	}

	public static View row(Activity a, int listId, int i) {
		return row(a.getWindow().getDecorView(), listId, i);
	}

	public static List<String> texts(Activity a, int listId, int textId) {
		return texts(a.getWindow().getDecorView(), listId, textId);
	}

	/** The screen a started last, built from the Intent it started it with. */
	public static <T extends Activity> T next(Activity a, Class<T> type) {
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}
}
