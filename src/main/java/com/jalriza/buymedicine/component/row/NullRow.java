/*
 * Row type with no content: it reports 0 as its layout and binds no data.
 */
package com.jalriza.buymedicine.component.row;

import android.content.Context;

import com.jalriza.buymedicine.IHomeItemClickListener;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.protocol.table.HomeGroup;

/**
 * NULL行（无功能）
 * 
 */
public class NullRow extends HomeRow {

	public NullRow(Context ctx, IHomeItemClickListener lis) {
		super(ctx, lis);
	}

	@Override
	public int getLayoutIds() {
		// No Android resource has id 0, so this value marks the absence of a layout.
		return 0;
	}

	@Override
	public <H extends BaseViewHolder> void convertBeanToView(H holder,
			HomeGroup bean) {
	}

}
