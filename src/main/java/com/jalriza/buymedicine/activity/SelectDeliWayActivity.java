/*
 * Shows the delivery options for an order and returns the user's choice to the caller. onCreate
 * reads a supported-ways value, the current way and a list of DELI_WAY entries from the intent.
 * initViewData then fills in the prompts and shop details, marks the current choice and hides rows
 * that are not supported. A row click returns 1 (pick up in store) or 2 (home delivery) as
 * DELI_WAY_SELECTED with RESULT_OK and closes the screen.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.view.BeeInjectId;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.DELI_WAY;
import com.jalriza.buymedicine.widget.TwoTvWithEntrance;

import java.util.ArrayList;

public class SelectDeliWayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent keys shared with callers: the supported-ways value, the returned choice, the DELI_WAY
	 * list and the currently selected way.
	 */
	public static final String DELI_WAY_SURPORT = "deli_way_surport";
	public static final String DELI_WAY_SELECTED = "deli_way_selected";
	public static final String DELI_INFO = "deli_info";
	public static final String CURRENT_DELI_WAY = "current_deli_way";

	@BeeInjectId(id = R.id.top_view_text)
	private TextView top_view_text;

	@BeeInjectId(id = R.id.llHomeDeliService)
	private LinearLayout llHomeDeliService;

	@BeeInjectId(id = R.id.ttweHomeDeliService)
	private TwoTvWithEntrance ttweHomeDeliService;

	@BeeInjectId(id = R.id.tvHomeDeliServicePrompt)
	private TextView tvHomeDeliServicePrompt;

	@BeeInjectId(id = R.id.llGetGoodsMyself)
	private LinearLayout llGetGoodsMyself;

	@BeeInjectId(id = R.id.ttweGetGoodsMyself)
	private TwoTvWithEntrance ttweGetGoodsMyself;

	@BeeInjectId(id = R.id.tvGetGoodsMyselfPrompt)
	private TextView tvGetGoodsMyselfPrompt;

	@BeeInjectId(id = R.id.tvMedicineStoreName)
	private TextView tvMedicineStoreName;

	@BeeInjectId(id = R.id.tvMedicineStoreAddr)
	private TextView tvMedicineStoreAddr;

	private ArrayList<DELI_WAY> deliWayInfos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras default to 3, which shows both rows, and to 2, which marks home delivery
		// as checked.
		int deli_way_surport = getIntent().getIntExtra(DELI_WAY_SURPORT, 3);

		int currentSelectedDeliWay = getIntent().getIntExtra(CURRENT_DELI_WAY, 2);
		this.deliWayInfos = (ArrayList<DELI_WAY>) getIntent().getSerializableExtra(DELI_INFO);
		setContentView(R.layout.activity_select_deli_way);
		initViewData(deli_way_surport, currentSelectedDeliWay);
	}

	private void initViewData(int deli_way_surport, int currentSelectedDeliWay) {
		top_view_text.setText(this.getResources().getString(R.string.select_deli_way));
		// Entries with any other receive_type are ignored, and a later entry of the same type
		// overwrites an earlier one's text.
		for(DELI_WAY deli_way : this.deliWayInfos){
			// 0：送货上门，1：到店自取
			if(deli_way.receive_type==0){
				tvHomeDeliServicePrompt.setText(deli_way.receive_desc);
			}else if(deli_way.receive_type==1){
				tvGetGoodsMyselfPrompt.setText(deli_way.receive_desc);
				tvMedicineStoreAddr.setText(deli_way.shop_addr);
				tvMedicineStoreName.setText(deli_way.shop_name);
			}
		}
		// Way codes are 1 for pick-up and 2 for home delivery; any other value leaves both
		// checkbox images as the layout set them.
		if (currentSelectedDeliWay == 1) {
			ttweGetGoodsMyself.setImage(2, R.drawable.checkbox_checked);
			ttweHomeDeliService.setImage(2, R.drawable.checkbox_normal);
		}else if(currentSelectedDeliWay == 2){
			ttweGetGoodsMyself.setImage(2, R.drawable.checkbox_normal);
			ttweHomeDeliService.setImage(2, R.drawable.checkbox_checked);
		}
		// A value of 1 shows only pick-up, 2 only home delivery and 3 both; any other value keeps
		// the layout's visibility.
		switch (deli_way_surport) {
			case 1:
				llGetGoodsMyself.setVisibility(View.VISIBLE);
				llHomeDeliService.setVisibility(View.GONE);
				break;
			case 2:
				llGetGoodsMyself.setVisibility(View.GONE);
				llHomeDeliService.setVisibility(View.VISIBLE);
				break;
			case 3:
				llGetGoodsMyself.setVisibility(View.VISIBLE);
				llHomeDeliService.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.llGetGoodsMyself:
				giveResultToOther(1);
				break;
			case R.id.llHomeDeliService:
				giveResultToOther(2);
				break;
			default:
				break;
		}

	}

	/**
	 * The returned code uses the same numbering as CURRENT_DELI_WAY, so a caller can pass it back
	 * in next time.
	 */
	private void giveResultToOther(int result) {
		Intent data = new Intent();
		data.putExtra(DELI_WAY_SELECTED, result);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
