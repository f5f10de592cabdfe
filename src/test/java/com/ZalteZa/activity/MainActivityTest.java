package com.ZalteZa.activity;

import static org.junit.Assert.assertNotNull;

import com.jalriza.buymedicine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnItsFirstScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.fragment_container));
	}
}
