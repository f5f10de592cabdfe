/*
 * Adds MedCategoryListFragment to MainActivity, waits for its grid to fill, and checks the
 * first-level names in adapter order. It then checks that tapping the first icon starts
 * MedCategoryActivity with that category's id and title as extras.
 */
package com.jalriza.buymedicine.fragment;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.ZalteZa.activity.MainActivity;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.activity.MedCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The category tab of the five-tab bar: the first-level categories in a grid. */
@RunWith(RobolectricTestRunner.class)
public class MedCategoryListFragmentTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void showsTheCategoriesInOrderAndOpensOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new MedCategoryListFragment()).commitNow();
		GridView grid = (GridView) main.findViewById(R.id.gvMedCategorys);
		// The adapter fills asynchronously; await polls until it holds at least one item.
		TestSupport.await(() -> grid.getAdapter().getCount() > 0);

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each item is built with getView(i, null, grid) rather than taken from the grid's
			// children, so items that are not laid out are covered too.
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvName)).getText().toString());
		}
		assertEquals(Arrays.asList("中西用药", "医疗器械", "滋补保健"), names);

		// The click goes to the icon of a newly built first item; the extras then carry that
		// item's id "2" and its title.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivIcon).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MedCategoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra(MedCategoryActivity.KEY_PARENT_CATE_ID));
		assertEquals("中西用药", next.getStringExtra(MedCategoryActivity.KEY_PARENT_CATE_TITLE));
	}
}
