/*
 * Shows a medicine's specification as a table of label and content rows. onCreate reads the
 * medicine id from KEY_MED_ID and asks MedicineModel for the specification. When the
 * "/medicine/instraction" reply arrives, OnMessageResponse inflates one row per item and adds it
 * to the table.
 */
package com.jalriza.buymedicine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.MedicineModel;
import com.jalriza.buymedicine.protocol.table.MED_SPECIFICATION;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicineSpecificationActivity extends BaseActivity implements
		BusinessResponse {

	public static final String KEY_MED_ID = "key_med_id";

	String mMedIds;

	@BeeInjectId(id = R.id.tl_layout)
	TableLayout mSpecificationLayout;

	MedicineModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_specification);

		mMedIds = getIntent().getStringExtra(KEY_MED_ID);

		model = new MedicineModel(this);
		model.addResponseListener(this);
		model.getMedSpecification(mMedIds);
	}

	@Override
	protected void setViewHeader() {
		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getString(R.string.medicine_detail_instroduction));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the listener before dropping the model reference.
		model.removeResponseListener(this);
		model = null;
	}

	/**
	 * Inflates one row from layout_specification_item and fills its label and content text views.
	 */
	private TableRow genRowView(String labelStr, String contentStr) {
		TableRow row = (TableRow) View.inflate(this,
				R.layout.layout_specification_item, null);

		TextView labelView = (TextView) row.findViewById(R.id.tv_label);
		labelView.setText(labelStr);

		TextView contentView = (TextView) row.findViewById(R.id.tv_content);
		contentView.setText(contentStr);
		return row;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Rows are appended without clearing the table, so a second reply adds a second set of
		// rows.
		if (url.endsWith("/medicine/instraction")) {
			List<MED_SPECIFICATION.SPECIFICATION_ITEM> items = model.specification
					.getSpecificationItems();
			if (items != null && !items.isEmpty()) {
				for (MED_SPECIFICATION.SPECIFICATION_ITEM item : items) {
					// Items that are null or have an empty label are skipped, even when they have
					// content.
					if (item != null
							&& YkhStringUtils.isNotEmpty(item.itemLabel)) {
						TableRow row = genRowView(item.itemLabel,
								item.itemContent);
						mSpecificationLayout.addView(row);
					}
				}
			}
		}
	}
}
