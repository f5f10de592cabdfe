/*
 * Binds a home group to a divider row that shows only the group's title in its text view; the
 * group's items are not used.
 */
package com.jalriza.buymedicine.component.row;

import android.content.Context;
import android.widget.TextView;

import com.jalriza.buymedicine.IHomeItemClickListener;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.protocol.table.HomeGroup;

/**
 * 极美分割条
 * 
 */
public class GorgeousDividerRow extends HomeRow {

	public GorgeousDividerRow(Context ctx, IHomeItemClickListener lis) {
		super(ctx, lis);
	}

	@Override
	public int getLayoutIds() {
		return R.layout.layout_gorgeous_divider;
	}

	@Override
	public <H extends BaseViewHolder> void convertBeanToView(H holder,
			HomeGroup bean) {
		TextView title = (TextView) holder.getView(R.id.tv_title);
		title.setText(bean.getTitle());
	}
}
