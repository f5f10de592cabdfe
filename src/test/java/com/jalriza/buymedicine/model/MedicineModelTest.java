/*
 * Robolectric tests that send one request each from two models to the local server started by
 * TestSupport, then check the status and data each model holds once its response listener has
 * fired. setUp starts the server and builds the medicine model with a listener that adds each
 * reply's URL to a shared list. Each test sends its request, waits until the list holds exactly
 * one URL, then checks the URL or the model's fields.
 */
package com.jalriza.buymedicine.model;

import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class MedicineModelTest {
	private final List<String> replies = new ArrayList<String>();
	private MedicineModel model;

	@Before
	public void setUp() {
		TestSupport.startServer();
		model = new MedicineModel(RuntimeEnvironment.getApplication());
		model.addResponseListener((url, jo, status) -> replies.add(url));
	}

	private void awaitReplies(int n) {
		TestSupport.await(() -> replies.size() == n);
	}

	@Test
	public void unknownMedicineFailureReachesListener() {
		model.detail("9999");
		awaitReplies(1);
		assertTrue(replies.get(0).endsWith("/medicine/info"));
		assertEquals(0, model.responseStatus.succeed);
		assertEquals("该药品已下架", model.responseStatus.error_desc);
	}

	@Test
	public void promptRulesForPrescription() {
		PromptRuleModel rules = new PromptRuleModel(RuntimeEnvironment.getApplication());
		// This listener adds to the same list as the medicine model's, so awaitReplies(1) counts a
		// reply from either model; in this test only the rules model sends a request.
		rules.addResponseListener((url, jo, status) -> replies.add(url));
		rules.getRules("1", "0", "0", "0");
		awaitReplies(1);
		assertEquals(1, rules.responseStatus.succeed);
		assertEquals("处方药需上传处方单，药师审核后配送", rules.data.get(0).content);
	}
}
