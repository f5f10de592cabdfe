/*
 * Opens the leaflet screen for medicine 1001, waits for its table to fill, and checks the title,
 * the first row's label and content, and the last row's content.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class MedicineSpecificationActivityTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void showsTheInsertOfTheMedicine() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MedicineSpecificationActivity.class);
		it.putExtra(MedicineSpecificationActivity.KEY_MED_ID, "1001");
		MedicineSpecificationActivity a = Robolectric.buildActivity(MedicineSpecificationActivity.class, it).setup().get();
		TableLayout table = (TableLayout) a.findViewById(R.id.tl_layout);
		// Rows are added after the server replies, so the checks wait until the table has at least
		// one child.
		TestSupport.await(() -> table.getChildCount() > 0);

		assertEquals("药品说明书", ((TextView) a.findViewById(R.id.top_view_text)).getText().toString());
		TableRow first = (TableRow) table.getChildAt(0);
		assertEquals("通用名称", ((TextView) first.findViewById(R.id.tv_label)).getText().toString());
		assertEquals("感冒灵颗粒", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
		// The last row holds the approval number, so the table is built in a fixed field order
		// that ends with it.
		TableRow last = (TableRow) table.getChildAt(table.getChildCount() - 1);
		assertEquals("国药准字H11020000", ((TextView) last.findViewById(R.id.tv_content)).getText().toString());
	}
}
