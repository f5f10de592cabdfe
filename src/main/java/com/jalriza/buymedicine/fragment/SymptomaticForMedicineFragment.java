/*
 * Shows a two-tab screen for finding medicine by symptom. One tab is a pull-to-refresh, paged list
 * of common diseases loaded through NormalDiseaseModel. The other is a tappable body figure in
 * four layouts: male or female, front or back. onCreateView binds every view and sends the first
 * list request, and the model reports back through OnMessageResponse, which fills or updates the
 * adapter and records the page number. Body-part taps go through onClick to startPartActivity,
 * which opens SymptomListActivity with a part code, the tapped label and the current position and
 * sex. The flip buttons and changeTab keep those two fields in step with whichever figure is
 * visible.
 */
package com.jalriza.buymedicine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.fragment.BaseFragment;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.SymptomListActivity;
import com.jalriza.buymedicine.adapter.SuitForMedicineAdapter;
import com.jalriza.buymedicine.model.NormalDiseaseModel;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * The fragment is its own listener for the model's responses, the list's refresh and load-more
 * callbacks, and every button and body-part view, so all user and network events land in the
 * methods below.
 */
public class SymptomaticForMedicineFragment extends BaseFragment implements BusinessResponse, XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Root of the inflated layout. setViewBodyLeft, setViewBodyMiddle, setViewBodyRight and
	 * setViewBtnBottom search the whole of it, so each must run after onCreateView assigns it.
	 */
	private View mainView;
	private Button normalDisease;
	private Button checkSelf;

	// Normal disease list
	private XListView diseaseList;
	/**
	 * Stays null until the first successful response that is not a load-more; a load-more response
	 * only swaps its list and redraws.
	 */
	private SuitForMedicineAdapter adapter;
	// Logic 基础症状
	private NormalDiseaseModel normalDiseaseModel;
	/**
	 * Set by onRefresh (false) and onLoadMore (true) just before each request. OnMessageResponse
	 * reads it to choose between building a new adapter and updating the old one, and to decide
	 * whether a failure must undo the page increment.
	 */
	private boolean isLoadMore = false;
	/**
	 * Sent as extras with every body-part tap. onCreateView, and changeTab for the self-check tab,
	 * start both at "1" while the male front layout is showing. The flip handlers then set
	 * position to "1" whenever a front layout is shown and "2" for a back one. They set sex to "1"
	 * when a male layout is shown and "2" for a female one.
	 */
	private String position = null;
	private String sex = null;
	
	/**
	 * Page number for load-more; zero until the first successful response overwrites it with the
	 * server's value.
	 */
	private int currPageNo;
	
	private TextView title;
	private ImageView back;
	
	// Self check
	private View normal_disease_bottom;
	/**
	 * Paired with normal_disease_bottom; changeTab shows exactly one of the two, under the
	 * selected tab.
	 */
	private View check_self_bottom;
	
	// Check self LinearLayout
	private LinearLayout shs_check_self_female_back_layout;
	private LinearLayout shs_check_self_male_back_layout;
	private LinearLayout shs_check_self_female_front_layout;
	/**
	 * The four figure layouts. Each contains its own copies of the side, middle and bottom views
	 * under distinct ids, while the head views share ids across layouts.
	 */
	private LinearLayout shs_check_self_male_front_layout;
	
	// Top of the body
	private TextView check_eye_btn; // 眼
	/**
	 * These six fields always point at the head views of the layout most recently passed to
	 * setViewBodyTop, because that method searches only inside its target.
	 */
	private TextView check_mouth_btn; // 口
	private TextView check_head_btn; // 脑袋
	private TextView check_ear_btn; // 耳
	private TextView check_nose_btn; // 鼻
	private TextView check_throat_btn; // 咽喉
	
	//Left side of the body
	private TextView check_self_girl_back_neck;//--颈项
	private TextView check_self_girl_back_skin;//--皮肤
	private TextView check_self_girl_back_hips;//--髋部
	private TextView check_self_girl_back_legs;//--腿
	
	private TextView check_self_girl_front_neck;//--颈项
	private TextView check_self_girl_front_skin;//--皮肤
	private TextView check_self_girl_front_pelvis;//--骨盆
	private TextView check_self_girl_front_genital;//--生殖器
	private TextView check_self_girl_front_legs;//--腿
	
	private TextView check_self_boy_back_neck;//--颈项
	private TextView check_self_boy_back_skin;//--皮肤
	private TextView check_self_boy_back_pelvis;//--骨盆
	private TextView check_self_boy_back_hips;//--髋部
	private TextView check_self_boy_back_legs;//--腿
	
	private TextView check_self_boy_front_neck;//--颈项
	private TextView check_self_boy_front_skin;//--皮肤
	private TextView check_self_boy_front_pelvis;//--骨盆
	private TextView check_self_boy_front_genital;//--生殖器
	private TextView check_self_boy_front_legs;//--腿
	
	// In the middle of the body
	private TextView check_self_boy_back_back;//--背部
	private TextView check_self_boy_back_waist;//--腰
	private TextView check_self_boy_back_foot;//--足部
	
	private TextView check_self_girl_back_back;//--背部
	private TextView check_self_girl_back_waist;//--腰
	private TextView check_self_girl_back_foot;//--足部
	
	private TextView check_self_girl_front_chest;//--胸部
	private TextView check_self_girl_front_belly;//--腹部
	private TextView check_self_girl_front_foot;//--足部
	
	private TextView check_self_boy_front_chest;//--胸部
	private TextView check_self_boy_front_belly;//--腹部
	private TextView check_self_boy_front_foot;//--足部
	
	//The right side of the body
	private TextView check_self_girl_back_shoulder;//--肩
	private TextView check_self_girl_back_upper;//--上肢
	private TextView check_self_girl_back_anal;//--肛门
	private TextView check_self_girl_back_hand;//--手
	
	private TextView check_self_girl_front_shoulder;//--肩
	private TextView check_self_girl_front_upper;//--上肢
	private TextView check_self_girl_front_anal;//--肛门
	private TextView check_self_girl_front_hand;//--手
	
	private TextView check_self_boy_back_shoulder;//--肩
	private TextView check_self_boy_back_upper;//--上肢
	private TextView check_self_boy_back_anal;//--肛门
	private TextView check_self_boy_back_hand;//--手
	
	private TextView check_self_boy_front_shoulder;//--肩
	private TextView check_self_boy_front_upper;//--上肢
	private TextView check_self_boy_front_anal;//--肛门
	private TextView check_self_boy_front_hand;//--手
	
	// The bottom of the body
	private RelativeLayout check_self_girl_back_female_relative;
	private RelativeLayout check_self_girl_back_reverse_relative;
	private RelativeLayout check_self_girl_front_female_relative;
	private RelativeLayout check_self_girl_front_reverse_relative;
	
	private RelativeLayout check_self_boy_back_male_relative;
	private RelativeLayout check_self_boy_back_reverse_relative;
	private RelativeLayout check_self_boy_front_male_relative;
	private RelativeLayout check_self_boy_front_reverse_relative;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No setup here; every view and the model are created in onCreateView, since they need the
		// inflated layout.
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the returned view is attached by the fragment machinery and
		// not here.
		mainView = inflater.inflate(R.layout.shs_suit_for_medicine, null);
		
		title = (TextView) mainView.findViewById(R.id.top_view_text);
		title.setText(getResources().getString(R.string.suit_for_title));
		back = (ImageView) mainView.findViewById(R.id.top_view_back);
		// The shared top bar's back arrow is hidden on this screen.
		back.setVisibility(View.GONE);
		// Button
		normalDisease = (Button) mainView.findViewById(R.id.normal_disease);
		normalDisease.setOnClickListener(this);
		checkSelf = (Button) mainView.findViewById(R.id.check_self);
		checkSelf.setOnClickListener(this);
		
		normal_disease_bottom = mainView.findViewById(R.id.normal_disease_bottom);
		check_self_bottom = mainView.findViewById(R.id.check_self_bottom);
		
		// Normal disease
		diseaseList = (XListView) mainView.findViewById(R.id.normal_disease_list);
		// onRefresh and onLoadMore both ignore the id they receive, so the value passed here does
		// not change their behaviour.
		diseaseList.setXListViewListener(this,0);	
		diseaseList.setRefreshTime();

		// Check_self_male/female front
		shs_check_self_female_back_layout = (LinearLayout) mainView.findViewById(R.id.shs_check_self_female_back_layout);
    	shs_check_self_male_back_layout = (LinearLayout) mainView.findViewById(R.id.shs_check_self_male_back_layout);
    	shs_check_self_female_front_layout = (LinearLayout) mainView.findViewById(R.id.shs_check_self_female_front_layout);
    	shs_check_self_male_front_layout = (LinearLayout) mainView.findViewById(R.id.shs_check_self_male_front_layout);
    	
    	// Initialize the user click on the body top
    	setViewBodyTop(shs_check_self_male_front_layout);
    	// Initialize the user click on the body left
    	setViewBodyLeft();
    	// Initialize the user click on the body in the middle
    	setViewBodyMiddle();
    	// Initialize the user click on the body in the right
    	setViewBodyRight();
    	// Initialize the user click on the body bottom
    	setViewBtnBottom();
    	
		// Logic - Request for the basic symptoms
		normalDiseaseModel = new NormalDiseaseModel(getActivity());
		normalDiseaseModel.addResponseListener(this);
		normalDiseaseModel.getNormalDiseaseList();
		// Safe to set after the request, because position and sex are read only when a body part
		// is tapped.
		position = "1";
		sex = "1";
		
		return mainView;
	}
	
	/**
	 * Searches only inside target, so after each flip the head fields and listeners belong to the
	 * figure now shown. Head views share ids across figures, so a lookup in mainView could return
	 * another figure's view; the target lookup avoids that. Calling it again only rebinds and
	 * re-registers the same listener.
	 */
	private void setViewBodyTop(View target) {
		// Set head bottom, five senses to click on Initialize
		check_eye_btn = (TextView) target.findViewById(R.id.check_eye_btn);
		check_mouth_btn = (TextView) target.findViewById(R.id.check_mouth_btn);
		check_head_btn = (TextView) target.findViewById(R.id.check_head_btn);
		check_ear_btn = (TextView) target.findViewById(R.id.check_ear_btn);
		check_nose_btn = (TextView) target.findViewById(R.id.check_nose_btn);
		check_throat_btn = (TextView) target.findViewById(R.id.check_throat_btn);
		
		check_eye_btn.setOnClickListener(this);
		check_mouth_btn.setOnClickListener(this);
		check_head_btn.setOnClickListener(this);
		check_ear_btn.setOnClickListener(this);
		check_nose_btn.setOnClickListener(this);
		check_throat_btn.setOnClickListener(this);
	}
	
	/**
	 * Binds and registers the left-side views of all four figures at once. Each figure uses
	 * separate ids, so these lookups in mainView are made once and never repeated on a flip.
	 */
	private void setViewBodyLeft() {
		//Female back
		check_self_girl_back_neck = (TextView) mainView.findViewById(R.id.check_self_girl_back_neck);
		check_self_girl_back_skin = (TextView) mainView.findViewById(R.id.check_self_girl_back_skin);
		check_self_girl_back_hips = (TextView) mainView.findViewById(R.id.check_self_girl_back_hips);
		check_self_girl_back_legs = (TextView) mainView.findViewById(R.id.check_self_girl_back_legs);
		
		check_self_girl_back_neck.setOnClickListener(this);
		check_self_girl_back_skin.setOnClickListener(this);
		check_self_girl_back_hips.setOnClickListener(this);
		check_self_girl_back_legs.setOnClickListener(this);
		
		//Female front
		check_self_girl_front_neck = (TextView) mainView.findViewById(R.id.check_self_girl_front_neck);
		check_self_girl_front_skin = (TextView) mainView.findViewById(R.id.check_self_girl_front_skin);
		check_self_girl_front_pelvis = (TextView) mainView.findViewById(R.id.check_self_girl_front_pelvis);
		check_self_girl_front_genital = (TextView) mainView.findViewById(R.id.check_self_girl_front_genital);
		check_self_girl_front_legs = (TextView) mainView.findViewById(R.id.check_self_girl_front_legs);
		
		check_self_girl_front_neck.setOnClickListener(this);
		check_self_girl_front_skin.setOnClickListener(this);
		check_self_girl_front_pelvis.setOnClickListener(this);
		check_self_girl_front_genital.setOnClickListener(this);
		check_self_girl_front_legs.setOnClickListener(this);
		
		//Male back
		check_self_boy_back_neck = (TextView) mainView.findViewById(R.id.check_self_boy_back_neck);
		check_self_boy_back_skin = (TextView) mainView.findViewById(R.id.check_self_boy_back_skin);
		check_self_boy_back_pelvis = (TextView) mainView.findViewById(R.id.check_self_boy_back_pelvis);
		check_self_boy_back_hips = (TextView) mainView.findViewById(R.id.check_self_boy_back_hips);
		check_self_boy_back_legs = (TextView) mainView.findViewById(R.id.check_self_boy_back_legs);
		
		check_self_boy_back_neck.setOnClickListener(this);
		check_self_boy_back_skin.setOnClickListener(this);
		check_self_boy_back_pelvis.setOnClickListener(this);
		check_self_boy_back_hips.setOnClickListener(this);
		check_self_boy_back_legs.setOnClickListener(this);
		
		//Male front
		check_self_boy_front_neck = (TextView) mainView.findViewById(R.id.check_self_boy_front_neck);
		check_self_boy_front_skin = (TextView) mainView.findViewById(R.id.check_self_boy_front_skin);
		check_self_boy_front_pelvis = (TextView) mainView.findViewById(R.id.check_self_boy_front_pelvis);
		check_self_boy_front_genital = (TextView) mainView.findViewById(R.id.check_self_boy_front_genital);
		check_self_boy_front_legs = (TextView) mainView.findViewById(R.id.check_self_boy_front_legs);
		
		check_self_boy_front_neck.setOnClickListener(this);
		check_self_boy_front_skin.setOnClickListener(this);
		check_self_boy_front_pelvis.setOnClickListener(this);
		check_self_boy_front_genital.setOnClickListener(this);
		check_self_boy_front_legs.setOnClickListener(this);
	}
	
	/**
	 * Same pattern for the middle-of-body views. Only the back figures have back and waist views,
	 * and only the front figures have chest and belly views.
	 */
	private void setViewBodyMiddle() {
		//Female back
		check_self_girl_back_back = (TextView) mainView.findViewById(R.id.check_self_girl_back_back);
		check_self_girl_back_waist = (TextView) mainView.findViewById(R.id.check_self_girl_back_waist);
		check_self_girl_back_foot = (TextView) mainView.findViewById(R.id.check_self_girl_back_foot);
		
		check_self_girl_back_back.setOnClickListener(this);
		check_self_girl_back_waist.setOnClickListener(this);
		check_self_girl_back_foot.setOnClickListener(this);
		
		//Female front
		check_self_girl_front_chest = (TextView) mainView.findViewById(R.id.check_self_girl_front_chest);
		check_self_girl_front_belly = (TextView) mainView.findViewById(R.id.check_self_girl_front_belly);
		check_self_girl_front_foot = (TextView) mainView.findViewById(R.id.check_self_girl_front_foot);
		
		check_self_girl_front_chest.setOnClickListener(this);
		check_self_girl_front_belly.setOnClickListener(this);
		check_self_girl_front_foot.setOnClickListener(this);
		
		//Male back
		check_self_boy_back_back = (TextView) mainView.findViewById(R.id.check_self_boy_back_back);
		check_self_boy_back_waist = (TextView) mainView.findViewById(R.id.check_self_boy_back_waist);
		check_self_boy_back_foot = (TextView) mainView.findViewById(R.id.check_self_boy_back_foot);
		
		check_self_boy_back_back.setOnClickListener(this);
		check_self_boy_back_waist.setOnClickListener(this);
		check_self_boy_back_foot.setOnClickListener(this);
		
		//Male front
		check_self_boy_front_chest = (TextView) mainView.findViewById(R.id.check_self_boy_front_chest);
		check_self_boy_front_belly = (TextView) mainView.findViewById(R.id.check_self_boy_front_belly);
		check_self_boy_front_foot = (TextView) mainView.findViewById(R.id.check_self_boy_front_foot);
		
		check_self_boy_front_chest.setOnClickListener(this);
		check_self_boy_front_belly.setOnClickListener(this);
		check_self_boy_front_foot.setOnClickListener(this);
	}
	
	/**
	 * Same pattern for the right-side views, with four views in each of the four figures.
	 */
	private void setViewBodyRight() {
		//Female back
		check_self_girl_back_shoulder = (TextView) mainView.findViewById(R.id.check_self_girl_back_shoulder);
		check_self_girl_back_upper = (TextView) mainView.findViewById(R.id.check_self_girl_back_upper);
		check_self_girl_back_anal = (TextView) mainView.findViewById(R.id.check_self_girl_back_anal);
		check_self_girl_back_hand = (TextView) mainView.findViewById(R.id.check_self_girl_back_hand);
		
		check_self_girl_back_shoulder.setOnClickListener(this);
		check_self_girl_back_upper.setOnClickListener(this);
		check_self_girl_back_anal.setOnClickListener(this);
		check_self_girl_back_hand.setOnClickListener(this);
		
		//Female front
		check_self_girl_front_shoulder = (TextView) mainView.findViewById(R.id.check_self_girl_front_shoulder);
		check_self_girl_front_upper = (TextView) mainView.findViewById(R.id.check_self_girl_front_upper);
		check_self_girl_front_anal = (TextView) mainView.findViewById(R.id.check_self_girl_front_anal);
		check_self_girl_front_hand = (TextView) mainView.findViewById(R.id.check_self_girl_front_hand);
		
		check_self_girl_front_shoulder.setOnClickListener(this);
		check_self_girl_front_upper.setOnClickListener(this);
		check_self_girl_front_anal.setOnClickListener(this);
		check_self_girl_front_hand.setOnClickListener(this);
		
		//Male back
		check_self_boy_back_shoulder = (TextView) mainView.findViewById(R.id.check_self_boy_back_shoulder);
		check_self_boy_back_upper = (TextView) mainView.findViewById(R.id.check_self_boy_back_upper);
		check_self_boy_back_anal = (TextView) mainView.findViewById(R.id.check_self_boy_back_anal);
		check_self_boy_back_hand = (TextView) mainView.findViewById(R.id.check_self_boy_back_hand);
		
		check_self_boy_back_shoulder.setOnClickListener(this);
		check_self_boy_back_upper.setOnClickListener(this);
		check_self_boy_back_anal.setOnClickListener(this);
		check_self_boy_back_hand.setOnClickListener(this);	
		
		//Male front
		check_self_boy_front_shoulder = (TextView) mainView.findViewById(R.id.check_self_boy_front_shoulder);
		check_self_boy_front_upper = (TextView) mainView.findViewById(R.id.check_self_boy_front_upper);
		check_self_boy_front_anal = (TextView) mainView.findViewById(R.id.check_self_boy_front_anal);
		check_self_boy_front_hand = (TextView) mainView.findViewById(R.id.check_self_boy_front_hand);
		
		check_self_boy_front_shoulder.setOnClickListener(this);
		check_self_boy_front_upper.setOnClickListener(this);
		check_self_boy_front_anal.setOnClickListener(this);
		check_self_boy_front_hand.setOnClickListener(this);
	}
	
	/**
	 * Binds the sex-switch and front/back-turn buttons of each figure; their cases in onClick
	 * change the visible layout and position or sex.
	 */
	private void setViewBtnBottom() {
		//Female back
		check_self_girl_back_female_relative = (RelativeLayout) mainView.findViewById(R.id.check_self_girl_back_female_relative);
		check_self_girl_back_female_relative.setOnClickListener(this);
		check_self_girl_back_reverse_relative = (RelativeLayout) mainView.findViewById(R.id.check_self_girl_back_reverse_relative);
		check_self_girl_back_reverse_relative.setOnClickListener(this);
		
		//Female front
		check_self_girl_front_female_relative = (RelativeLayout) mainView.findViewById(R.id.check_self_girl_front_female_relative);
		check_self_girl_front_female_relative.setOnClickListener(this);
		check_self_girl_front_reverse_relative = (RelativeLayout) mainView.findViewById(R.id.check_self_girl_front_reverse_relative);
		check_self_girl_front_reverse_relative.setOnClickListener(this);
		
		//Male back
		check_self_boy_back_male_relative = (RelativeLayout) mainView.findViewById(R.id.check_self_boy_back_male_relative);
		check_self_boy_back_male_relative.setOnClickListener(this);
		check_self_boy_back_reverse_relative = (RelativeLayout) mainView.findViewById(R.id.check_self_boy_back_reverse_relative);
		check_self_boy_back_reverse_relative.setOnClickListener(this);
		
		//Male front
		check_self_boy_front_male_relative = (RelativeLayout) mainView.findViewById(R.id.check_self_boy_front_male_relative);
		check_self_boy_front_male_relative.setOnClickListener(this);
		check_self_boy_front_reverse_relative = (RelativeLayout) mainView.findViewById(R.id.check_self_boy_front_reverse_relative);
		check_self_boy_front_reverse_relative.setOnClickListener(this);
	}

	/**
	 * Handles only the paged disease-list URL. A failed response stops the loading indicators and
	 * takes back the page counter that onLoadMore advanced.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		// For the basic symptoms request success
		if (url.endsWith("/code/findCodeWithDiseaseListForPage") && normalDiseaseModel.responseStatus.succeed == 1) {

			// Refresh and load-more indicators are stopped together, since either one may have
			// started this request.
			diseaseList.setRefreshTime();
			diseaseList.stopRefresh();
			diseaseList.stopLoadMore();

			// A null or empty page leaves the list exactly as it was, including a null adapter if
			// nothing has loaded yet.
			if (normalDiseaseModel.codeList != null && normalDiseaseModel.codeList.size() > 0) {
				if (isLoadMore) {
					// The adapter takes the model's whole codeList and not just the new page, and
					// is then told to redraw.
					adapter.dataList = normalDiseaseModel.codeList;
					adapter.notifyDataSetChanged();
				} else {
					// A refresh or the first load builds a fresh adapter, so the list goes back to
					// the model's current contents.
					adapter = new SuitForMedicineAdapter(getActivity(), normalDiseaseModel.codeList);
					diseaseList.setAdapter(adapter);
				}
			}

			// The server's more flag controls pull-to-load: 0 turns load-more off, and any other
			// value turns it back on, so a later refresh can re-enable it.
			if (normalDiseaseModel.paginated.more == 0) {
				diseaseList.setPullLoadEnable(false);
			} else {
				diseaseList.setPullLoadEnable(true);
			}
			
			// Taken from the server rather than counted here, so load-more follows the page
			// actually returned. For example, if the server reports 2, the next onLoadMore asks
			// for 3.
			currPageNo = normalDiseaseModel.paginated.currPageNo;
		} else if (url.endsWith("/code/findCodeWithDiseaseListForPage")) {
			diseaseList.stopRefresh();
			diseaseList.stopLoadMore();
			if (isLoadMore) {
				// Takes back the ++currPageNo from onLoadMore, so a retry asks for the same page.
				// For example, with page 2 loaded, a failed request for 3 leaves currPageNo at 2
				// and the next load-more asks for 3 again.
				currPageNo--;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Views of the same body part on different figures share one case and send the same part
		// code. For example, a neck tap on any of the four figures sends "7", while position and
		// sex still tell the figures apart.
		switch (v.getId()) {
		
		case R.id.check_eye_btn://-- 眼睛
			// Head views are read through the fields last set by setViewBodyTop, so the label
			// comes from the figure that is currently visible.
			startPartActivity("1", check_eye_btn.getText().toString());
			break;
		case R.id.check_mouth_btn://-- 口
			startPartActivity("2", check_mouth_btn.getText().toString());
			break;
		case R.id.check_head_btn://-- 头
			startPartActivity("3", check_head_btn.getText().toString());
			break;
		case R.id.check_ear_btn://-- 耳朵
			startPartActivity("4", check_ear_btn.getText().toString());
			break;
		case R.id.check_nose_btn://-- 鼻子
			startPartActivity("5", check_nose_btn.getText().toString());
			break;
		case R.id.check_throat_btn://--咽喉
			startPartActivity("6", check_throat_btn.getText().toString());
			break;
			
		case R.id.check_self_girl_back_neck:
		case R.id.check_self_girl_front_neck:
		case R.id.check_self_boy_back_neck:
		case R.id.check_self_boy_front_neck:
			// For all four neck ids, the label is read from the female back neck view and not from
			// the view that was tapped.
			startPartActivity("7", check_self_girl_back_neck.getText().toString());
			break;
		case R.id.check_self_girl_back_skin:
		case R.id.check_self_girl_front_skin:
		case R.id.check_self_boy_back_skin:
		case R.id.check_self_boy_front_skin:
			startPartActivity("8", check_self_girl_back_skin.getText().toString());
			break;
		case R.id.check_self_girl_back_hips:
		case R.id.check_self_boy_back_hips:
			// Only the two back figures have a hips view, so this case lists two ids instead of
			// four.
			startPartActivity("10", check_self_girl_back_hips.getText().toString());
			break;
		case R.id.check_self_girl_back_legs:
		case R.id.check_self_girl_front_legs:
		case R.id.check_self_boy_back_legs:
		case R.id.check_self_boy_front_legs:
			startPartActivity("11", check_self_girl_back_legs.getText().toString());
			break;
		case R.id.check_self_girl_back_back:
		case R.id.check_self_boy_back_back:
			startPartActivity("12", check_self_girl_back_back.getText().toString());
			break;
		case R.id.check_self_girl_back_waist:
		case R.id.check_self_boy_back_waist:
			startPartActivity("13", check_self_girl_back_waist.getText().toString());
			break;
		case R.id.check_self_girl_back_foot:
		case R.id.check_self_girl_front_foot:
		case R.id.check_self_boy_back_foot:
		case R.id.check_self_boy_front_foot:
			startPartActivity("14", check_self_girl_back_foot.getText().toString());
			break;
		case R.id.check_self_girl_back_shoulder:
		case R.id.check_self_girl_front_shoulder:
		case R.id.check_self_boy_back_shoulder:
		case R.id.check_self_boy_front_shoulder:
			startPartActivity("15", check_self_girl_back_shoulder.getText().toString());
			break;
		case R.id.check_self_girl_back_upper:
		case R.id.check_self_girl_front_upper:
		case R.id.check_self_boy_back_upper:
		case R.id.check_self_boy_front_upper:
			startPartActivity("16", check_self_girl_back_upper.getText().toString());
			break;
		case R.id.check_self_girl_back_anal:
		case R.id.check_self_girl_front_anal:
		case R.id.check_self_boy_back_anal:
		case R.id.check_self_boy_front_anal:
			startPartActivity("17", check_self_girl_back_anal.getText().toString());
			break;
		case R.id.check_self_girl_back_hand:
		case R.id.check_self_girl_front_hand:
		case R.id.check_self_boy_back_hand:
		case R.id.check_self_boy_front_hand:
			startPartActivity("18", check_self_girl_back_hand.getText().toString());
			break;
		// Switches from female back to male back. sex becomes "1" and position stays at the "2"
		// the back figure already had, so taps on the male back send position "2" and sex "1".
		case R.id.check_self_girl_back_female_relative://--女性背面 - 翻转
			// To respond to click
			sex = "1";
			shs_check_self_female_back_layout.setVisibility(View.GONE);
			shs_check_self_male_back_layout.setVisibility(View.VISIBLE);
			// The head views must be rebound after every flip. Otherwise the head fields would
			// still point at the hidden figure, and taps on the new figure's head would go
			// unhandled by these references.
			setViewBodyTop(shs_check_self_male_back_layout);
			break;
		case R.id.check_self_girl_back_reverse_relative:
			// To respond to click
			position = "1";
			shs_check_self_female_back_layout.setVisibility(View.GONE);
			shs_check_self_female_front_layout.setVisibility(View.VISIBLE);
			setViewBodyTop(shs_check_self_female_front_layout);
			break;
		case R.id.check_self_girl_front_pelvis:
		case R.id.check_self_boy_back_pelvis:
		case R.id.check_self_boy_front_pelvis:
			// The female figure has a pelvis view only on its front, so three ids share this case.
			// The label is read from the male back pelvis view.
			startPartActivity("9", check_self_boy_back_pelvis.getText().toString());
			break;
		case R.id.check_self_girl_front_genital:
		case R.id.check_self_boy_front_genital:
			// Genital views exist only on the front figures, one per sex, and both send "20".
			startPartActivity("20", check_self_girl_front_genital.getText().toString());
			break;
		case R.id.check_self_girl_front_chest:
			// Female and male chest taps are separate cases, but both send "19", each with its own
			// view's label.
			startPartActivity("19", check_self_girl_front_chest.getText().toString());
			break;
		case R.id.check_self_girl_front_belly:
		case R.id.check_self_boy_front_belly:
			startPartActivity("21", check_self_girl_front_belly.getText().toString());
			break;
		case R.id.check_self_girl_front_female_relative:
			// From the female front, the sex button shows the male front and sets sex to "1" while
			// position stays "1".
			sex = "1";
			// To respond to click
			shs_check_self_female_front_layout.setVisibility(View.GONE);
			shs_check_self_male_front_layout.setVisibility(View.VISIBLE);
			setViewBodyTop(shs_check_self_male_front_layout);
			break;
		case R.id.check_self_girl_front_reverse_relative:
			// From the female front, turning shows the female back, so position becomes "2" and
			// sex stays "2".
			position = "2";
			// To respond to click
			shs_check_self_female_front_layout.setVisibility(View.GONE);
			shs_check_self_female_back_layout.setVisibility(View.VISIBLE);
			setViewBodyTop(shs_check_self_female_back_layout);
			break;
		case R.id.check_self_boy_back_male_relative:
			// From the male back, the sex button shows the female back, setting sex to "2" with
			// position left at "2".
			sex = "2";
			// To respond to click
			shs_check_self_female_back_layout.setVisibility(View.VISIBLE);
			shs_check_self_male_back_layout.setVisibility(View.GONE);
			setViewBodyTop(shs_check_self_female_back_layout);
			break;
		case R.id.check_self_boy_back_reverse_relative:
			// From the male back, turning shows the male front, so position returns to "1".
			position = "1";
			// To respond to click
			shs_check_self_male_front_layout.setVisibility(View.VISIBLE);
			shs_check_self_male_back_layout.setVisibility(View.GONE);
			setViewBodyTop(shs_check_self_male_front_layout);
			break;
		case R.id.check_self_boy_front_chest:
			startPartActivity("19", check_self_boy_front_chest.getText().toString());
			break;
		case R.id.check_self_boy_front_male_relative:
			// From the male front, the sex button shows the female front, so sex becomes "2" with
			// position still "1".
			sex = "2";
			// To respond to click
			shs_check_self_male_front_layout.setVisibility(View.GONE);
			shs_check_self_female_front_layout.setVisibility(View.VISIBLE);
			setViewBodyTop(shs_check_self_female_front_layout);
			break;
		case R.id.check_self_boy_front_reverse_relative:
			// From the male front, turning shows the male back, so position becomes "2" while sex
			// stays "1".
			position = "2";
			// To respond to click
			shs_check_self_male_front_layout.setVisibility(View.GONE);
			shs_check_self_male_back_layout.setVisibility(View.VISIBLE);
			setViewBodyTop(shs_check_self_male_back_layout);
			break;
			
		case R.id.normal_disease:
			changeTab(R.id.normal_disease);
			break;
		case R.id.check_self:
			changeTab(R.id.check_self);
			break;
		default:
			break;
		}
	}
	
	/**
	 * position and sex are read at tap time, so each launch carries whatever the last flip or tab
	 * change set. part is the code chosen in onClick and name is the label read from the view.
	 */
	private void startPartActivity(String part, String name) {
		Intent it = new Intent(getActivity(), SymptomListActivity.class);
		// All four extras go as strings under fixed keys, so SymptomListActivity must read them
		// under the same keys.
		it.putExtra("position", position);
		it.putExtra("sex", sex);
		it.putExtra("part", part);
		it.putExtra("name", name);
		startActivity(it);
	}

	/**
	 * Called only from the two tab buttons in onClick. The id chooses the branch, and any id other
	 * than check_self is treated as the disease-list tab.
	 */
	private void changeTab(int id) {
		// Switching tabs hides whichever figure the last flip showed. The self-check tab starts
		// again from the male front layout, with position and sex back at "1" as in onCreateView.
		shs_check_self_female_back_layout.setVisibility(View.GONE);
		shs_check_self_male_back_layout.setVisibility(View.GONE);
		shs_check_self_female_front_layout.setVisibility(View.GONE);
		if (R.id.check_self == id) {
			// The selected tab gets the dark text colour and the other the grey one; the branches
			// swap these two settings.
			normalDisease.setTextColor(getResources().getColor(R.drawable.color_text_grey));
			checkSelf.setTextColor(getResources().getColor(R.drawable.color_text_darkblack));
			check_self_bottom.setVisibility(View.VISIBLE);
			normal_disease_bottom.setVisibility(View.GONE);
			// Show check self layout
			shs_check_self_male_front_layout.setVisibility(View.VISIBLE);
			// Rebinding here keeps the head fields on the male front figure even if the last flip
			// left them on another layout.
			setViewBodyTop(shs_check_self_male_front_layout);
			position = "1";
			sex = "1";
			// Hide basic symptomatic layout
			diseaseList.setVisibility(View.GONE);
		} else {
			checkSelf.setTextColor(getResources().getColor(R.drawable.color_text_grey));
			normalDisease.setTextColor(getResources().getColor(R.drawable.color_text_darkblack));
			normal_disease_bottom.setVisibility(View.VISIBLE);
			check_self_bottom.setVisibility(View.GONE);
			// Show basic symptomatic layout
			diseaseList.setVisibility(View.VISIBLE);
			// Hide check self layout
			shs_check_self_male_front_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh(int id) {
		// A pull-to-refresh makes the next successful reply build a new adapter. currPageNo is
		// then overwritten with the page number the server reports.
		isLoadMore = false;
		normalDiseaseModel.getNormalDiseaseList();
	}

	@Override
	public void onLoadMore(int id) {
		// Must be set before the request, since OnMessageResponse reads it when the reply arrives.
		isLoadMore = true;
		// currPageNo is advanced before the request is sent. A successful response then overwrites
		// it with the page the server reports, and a failed one takes it back.
		normalDiseaseModel.getNormalDiseaseListMore(++currPageNo);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Umeng page timing: the page start is recorded in onResume and its end here, both under
		// the fragment's class name, so the two calls pair up for each visible period.
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause. The same class name must be used in both calls so the
		// analytics library links the start and end of the visit.
		MobclickAgent.onPageStart(getClass().getName());
	}

}
