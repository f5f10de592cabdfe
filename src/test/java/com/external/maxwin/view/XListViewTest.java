package com.external.maxwin.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private static void drag(XListView list, float fromY, float toY) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullingUpLoadsMoreAndPullingDownRefreshesWithTheListenersId() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setPullLoadEnable(true);
		final List<String> calls = new ArrayList<String>();
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				calls.add("refresh " + id);
			}

			@Override
			public void onLoadMore(int id) {
				calls.add("more " + id);
			}
		}, 1);
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		drag(list, 500, 300);
		// A pull that does not open the whole header does not refresh.
		drag(list, 10, 100);
		assertEquals("[more 1]", calls.toString());
		drag(list, 10, 400);
		assertEquals("[more 1, refresh 1]", calls.toString());
	}
}
