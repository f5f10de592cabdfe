package com.jalriza.buymedicine.model;

import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.MEDICINE;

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
	public void searchFillsListAndNextPageAppends() {
		model.search("布洛芬", 1);
		awaitReplies(1);
		assertEquals(2, model.medicineList.size());
		for (MEDICINE m : model.medicineList) {
			assertTrue(m.generic_nm.contains("布洛芬"));
		}

		model.search("", 1);
		awaitReplies(2);
		assertEquals(10, model.medicineList.size());
		assertEquals(1, model.paginated.more);

		model.search("", 2);
		awaitReplies(3);
		assertEquals(20, model.medicineList.size());
		assertEquals(2, model.paginated.currPageNo);
		assertEquals(0, model.paginated.more);
	}

	@Test
	public void categoryListSortsByPrice() {
		model.medicinelist("21", 1, 1);
		awaitReplies(1);
		assertEquals(8, model.medicineList.size());
		for (int i = 1; i < model.medicineList.size(); i++) {
			assertTrue(Double.parseDouble(model.medicineList.get(i - 1).reference_price)
					<= Double.parseDouble(model.medicineList.get(i).reference_price));
		}
	}

	@Test
	public void detailFillsAndFailureReachesListener() {
		model.detail("1008");
		awaitReplies(1);
		assertEquals("阿莫西林胶囊", model.detail.trade_nm);
		assertEquals(1, model.detail.medicine_type);

		model.detail("9999");
		awaitReplies(2);
		assertTrue(replies.get(1).endsWith("/medicine/info"));
		assertEquals(0, model.responseStatus.succeed);
		assertEquals("该药品已下架", model.responseStatus.error_desc);
		assertEquals("阿莫西林胶囊", model.detail.trade_nm);
	}

	@Test
	public void promptRulesForPrescription() {
		PromptRuleModel rules = new PromptRuleModel(RuntimeEnvironment.getApplication());
		rules.addResponseListener((url, jo, status) -> replies.add(url));
		rules.getRules("1", "0", "0", "0");
		awaitReplies(1);
		assertEquals(1, rules.responseStatus.succeed);
		assertEquals("处方药需上传处方单，药师审核后配送", rules.data.get(0).content);
	}
}
