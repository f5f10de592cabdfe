package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.base.DefaultAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.protocol.table.AREA;

import java.util.List;

/**
 * Area names, one a row. Rows take no clicks themselves: the list's item click gets the row
 * position, which indexes the list given here.
 */
public class AreaItemAdapter extends DefaultAdapter<AREA> {

	public AreaItemAdapter(Context context, List<AREA> areaList) {
		super(context, R.layout.layout_item_district_name);
		replaceAll(areaList);
	}

	@Override
	protected void convertBeanToView(BaseViewHolder viewHolder, AREA area) {
		TextView name = (TextView) viewHolder.getView(R.id.tv_district_name);
		name.setText(area.area_nm);
	}
}
