/*
 * Adds SymptomaticForMedicineFragment to MainActivity and follows its two paths. The
 * common-disease list leads through SymptomListActivity and ClassificationActivity to
 * MedicineListActivity, and ListRows.next takes each screen from the one before it. The self-check
 * figure switches between male and female and between front and back layouts. partSymptoms finds
 * whichever of these layouts is showing, taps a part and lists the symptoms the screen it opens
 * shows. The order of taps matters, since each switch changes which part ids are on screen.
 */
package com.jalriza.buymedicine.fragment;

import android.view.View;
import android.widget.TextView;

import com.ZalteZa.activity.MainActivity;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.activity.ClassificationActivity;
import com.jalriza.buymedicine.activity.MedicineListActivity;
import com.jalriza.buymedicine.activity.SymptomListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.jalriza.buymedicine.ListRows.next;
import static com.jalriza.buymedicine.ListRows.row;
import static com.jalriza.buymedicine.ListRows.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Self-check and common diseases → generic names → the medicines of a generic name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class SymptomaticForMedicineFragmentTest {
	private MainActivity host;
	private SymptomaticForMedicineFragment fragment;

	@Before
	public void setUp() {
		TestSupport.startServer();
		host = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragment = new SymptomaticForMedicineFragment();
		// commitNow makes the fragment's view available to both tests at once.
		host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
	}

	@Test
	public void commonDiseaseLeadsToItsGenericNamesAndTheirMedicines() {
		// texts reads one text view from each row of a list; the three common diseases come in
		// this order.
		assertEquals("[感冒发热, 肠胃不适, 慢性病]", texts(fragment.getView(), R.id.normal_disease_list, R.id.disease_title_1).toString());
		row(fragment.getView(), R.id.normal_disease_list, 0).findViewById(R.id.suit_for_medicine_item).performClick();
		// next returns the activity that host started, typed as the given class, so its own list
		// can be read.
		SymptomListActivity diseases = next(host, SymptomListActivity.class);
		assertEquals("感冒发热", ((TextView) diseases.findViewById(R.id.top_view_text)).getText().toString());
		assertEquals("[普通感冒, 流行性感冒]", texts(diseases, R.id.symptom_list, R.id.disease_name).toString());

		row(diseases, R.id.symptom_list, 0).findViewById(R.id.disease_item).performClick();
		ClassificationActivity names = next(diseases, ClassificationActivity.class);
		assertEquals("[感冒灵颗粒, 复方盐酸伪麻黄碱缓释胶囊, 对乙酰氨基酚片]",
				texts(names, R.id.classification_list, R.id.drug_subclassification).toString());
		// Tapping the introduction entry makes the introduction view visible.
		names.findViewById(R.id.disease_introduction).performClick();
		assertEquals(View.VISIBLE, names.findViewById(R.id.classification_disease_introduction).getVisibility());

		row(names, R.id.classification_list, 0).findViewById(R.id.classification_item).performClick();
		MedicineListActivity medicines = next(names, MedicineListActivity.class);
		// Both rows of the medicine list carry the same name.
		assertEquals("[OTC 感冒灵颗粒(10g*9袋/盒), OTC 感冒灵颗粒(10g*9袋/盒)]", texts(medicines, R.id.medicine_listview, R.id.search_cell_name).toString());
	}

	/** Taps a part on the figure shown and lists the symptoms the screen it opens shows. */
	private List<String> partSymptoms(int partId) {
		// The male front layout is the default; a visible female front or back layout replaces it,
		// and the back one is checked last.
		View shown = fragment.getView().findViewById(R.id.shs_check_self_male_front_layout);
		for (int layout : new int[] { R.id.shs_check_self_female_front_layout, R.id.shs_check_self_female_back_layout }) {
			if (fragment.getView().findViewById(layout).getVisibility() == View.VISIBLE) {
				shown = fragment.getView().findViewById(layout);
			}
		}
		shown.findViewById(partId).performClick();
		// The intent the part's click started is used to build the symptom screen whose list is
		// read.
		SymptomListActivity symptoms = Robolectric.buildActivity(SymptomListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		return texts(symptoms, R.id.symptom_list, R.id.disease_name);
	}

	@Test
	public void selfCheckListsOnlyTheChosenPartsSymptomsForTheSexAndSide() {
		fragment.getView().findViewById(R.id.check_self).performClick();
		// The male front belly and the nose each give two symptoms of their own.
		assertEquals("[腹泻, 腹胀]", partSymptoms(R.id.check_self_boy_front_belly).toString());
		assertEquals("[鼻塞, 流涕]", partSymptoms(R.id.check_nose_btn).toString());

		// This switches to the female figure, whose belly adds 痛经 to the male list.
		fragment.getView().findViewById(R.id.check_self_boy_front_male_relative).performClick();
		assertEquals("[腹泻, 腹胀, 痛经]", partSymptoms(R.id.check_self_girl_front_belly).toString());
		fragment.getView().findViewById(R.id.check_self_girl_front_chest).performClick();
		// The chest is checked by its "part" extra alone, "19"; the started activity is not built.
		assertEquals("19", shadowOf(host).getNextStartedActivity().getStringExtra("part"));
		// Reversing shows the female back figure, where the waist lists one symptom.
		fragment.getView().findViewById(R.id.check_self_girl_front_reverse_relative).performClick();
		assertEquals("[腰痛]", partSymptoms(R.id.check_self_girl_back_waist).toString());

		// Leaving the tab hides the flipped figure; coming back shows the male front one, for a man.
		fragment.getView().findViewById(R.id.normal_disease).performClick();
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.shs_check_self_female_back_layout).getVisibility());
		fragment.getView().findViewById(R.id.check_self).performClick();
		// partSymptoms falls back to the male layout when neither female layout is visible, and
		// the same two symptoms as at the start confirm it.
		assertEquals("[腹泻, 腹胀]", partSymptoms(R.id.check_self_boy_front_belly).toString());
	}
}
