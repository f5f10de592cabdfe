/*
 * Shows a two-pane medicine category browser, with top-level categories in a list on the left and
 * the chosen category's subcategories in a grid on the right. onCreate reads the parent category
 * id and title from the intent, then asks MedCategoryModel for that parent's categories. The model
 * answers through OnMessageResponse, which fills the left list and selects the first item flagged
 * check. Tapping a left row swaps the grid's contents, and tapping a grid cell opens
 * MedicineListActivityV2 with both positions and the full category list.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.LinkLeftAdapter;
import com.jalriza.buymedicine.adapter.LinkRightAdapter;
import com.jalriza.buymedicine.model.MedCategoryModel;
import com.jalriza.buymedicine.protocol.table.MED_CATEGORY;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedCategoryActivity extends BaseActivity implements
		BusinessResponse {

	public static final String KEY_PARENT_CATE_ID = "key_parent_cate_id";
	public static final String KEY_PARENT_CATE_TITLE = "key_parent_cate_title";
	ListView mLeftView;
	LinkLeftAdapter mLeftAdapter;

	GridView mRightView;
	LinkRightAdapter mRightAdapter;

	@BeeInjectId(id = R.id.content_layout)
	View content;

	MedCategoryModel mMedCategoryModel;

	private String mParentCateId;
	private String mParentCateTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取上级分类ID
		try {
			// Any exception while reading extras is swallowed. A missing extra yields null, so the
			// title may end up null rather than the empty default.
			mParentCateId = getIntent().getStringExtra(KEY_PARENT_CATE_ID);
			mParentCateTitle = getIntent().getStringExtra(KEY_PARENT_CATE_TITLE);
		} catch (Exception e) {
		}

		setContentView(R.layout.activity_med_category);

		// 初始化数据
		mMedCategoryModel = new MedCategoryModel(this);
		// The listener is registered before the request so the response reaches OnMessageResponse.
		mMedCategoryModel.addResponseListener(this);
		mMedCategoryModel.getCategoryModel(mParentCateId);

	}

	@Override
	protected void setViewHeader() {
		TextView tvBack = (TextView) findViewById(R.id.tv_top_view_back);
		tvBack.setText(getString(R.string.back_label));

		TextView tvTitle = (TextView) findViewById(R.id.top_view_text);
		tvTitle.setText(mParentCateTitle);
	}

	@Override
	protected void setViewBody() {

		// LEFT
		mLeftView = (ListView) findViewById(R.id.link_left_view);
		mLeftView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Marking the row checked lets the grid handler read the parent index later
				// through getCheckedItemPosition.
				mLeftView.setItemChecked(position, true);

				MED_CATEGORY cate = (MED_CATEGORY) parent.getAdapter().getItem(
						position);

				mRightAdapter.update(cate.subCategory);
				// Position -1 clears the grid's checked state so a highlight from the previous
				// category does not carry over.
				mRightView.setItemChecked(-1, true); // 清除右侧状态
			}

		});

		mLeftAdapter = new LinkLeftAdapter(this, false);
		mLeftView.setAdapter(mLeftAdapter);

		// RIGHT
		mRightView = (GridView) findViewById(R.id.link_right_view);
		mRightView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Both indexes come from the views' checked positions rather than the click
				// arguments.
				int pidx = mLeftView.getCheckedItemPosition();
				MED_CATEGORY pitem = mLeftAdapter.getItem(pidx);
				String pname = pitem.type_name;

				int cidx = mRightView.getCheckedItemPosition();
				MED_CATEGORY citem = mRightAdapter.getItem(cidx);
				String cname = citem.type_name;
				String cIds = citem.ids;

				// 根据点击进入二级列表
				Intent intent = new Intent(MedCategoryActivity.this, MedicineListActivityV2.class);
				intent.putExtra("key_v2_pos", pidx);
				intent.putExtra("key_v3_pos", cidx);
				// The list screen gets positions into this whole list rather than ids, so the
				// positions only make sense alongside this same list.
				intent.putExtra("key_categorys", mMedCategoryModel.data);

				startActivity(intent);
			}
		});

		mRightAdapter = new LinkRightAdapter(this);
		mRightView.setAdapter(mRightAdapter);

		// The content stays hidden until a non-empty response arrives.
		content.setVisibility(View.GONE);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		// On failure nothing changes, so the content keeps its current visibility.
		if (mMedCategoryModel.responseStatus.succeed == 1) {
			List<MED_CATEGORY> datas = mMedCategoryModel.data;
			if (!datas.isEmpty()) {
				content.setVisibility(View.VISIBLE);

				// 填充数据
				mLeftAdapter.update(datas);

				// 说明首次初始化，显示二级列表
				int size = datas.size();
				for (int i = 0; i < size; i++) {
					MED_CATEGORY item = datas.get(i);
					if (item.check) {

						// Simulates a tap so the left listener fills the grid. The break means
						// only the first flagged item is used.
						mLeftView.performItemClick(mLeftView.getChildAt(i), i,
								mLeftView.getItemIdAtPosition(i));

						// 滚动到指定位置
						int pos = Math.max(0, i - 1);
						mLeftView.setSelection(pos);

						break;
					}
				}

			} else {
				content.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 清除第二级分类的选中状态
		mRightView.setItemChecked(-1, true);
	}

	/**
	 * Builds sample data: 10 categories, each with 6 subcategories named like A-2-5.
	 */
	List<MED_CATEGORY> genData() {
		List<MED_CATEGORY> data = new ArrayList<MED_CATEGORY>();
		for (int i = 0; i < 10; i++) {
			MED_CATEGORY cate = new MED_CATEGORY();
			cate.type_name = "A-" + i;

			List<MED_CATEGORY> subList = new ArrayList<MED_CATEGORY>();
			for (int j = 0; j < 6; j++) {
				MED_CATEGORY sub = new MED_CATEGORY();
				sub.type_name = "A-" + i + "-" + j;
				subList.add(sub);
			}

			cate.subCategory = subList;

			data.add(cate);
		}

		return data;
	}
}
