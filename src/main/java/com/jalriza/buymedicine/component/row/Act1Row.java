package com.jalriza.buymedicine.component.row;

import android.content.Context;

import com.jalriza.buymedicine.IHomeItemClickListener;
import com.jalriza.buymedicine.R;

/**
 * 活动1: one tall activity picture on the left and two stacked on the right, bound like Act0Row.
 */
public class Act1Row extends Act0Row {

	public Act1Row(Context ctx, IHomeItemClickListener lis) {
		super(ctx, lis);
		actPicIds = new int[] { R.id.iv_act_1, R.id.iv_act_2, R.id.iv_act_3 };
	}

	@Override
	public int getLayoutIds() {
		return R.layout.layout_home_row_act1;
	}
}
