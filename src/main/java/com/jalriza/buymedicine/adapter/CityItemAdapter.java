package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.base.DefaultAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.protocol.table.CODE;

import java.util.List;

/**
 * City names (CODE.code_dtl_nm), one a row. Rows take no clicks themselves: the list's item click
 * gets the row position, which indexes the list given here.
 */
public class CityItemAdapter extends DefaultAdapter<CODE> {

	public CityItemAdapter(Context context, List<CODE> codeList) {
		super(context, R.layout.layout_item_district_name);
		replaceAll(codeList);
	}

	@Override
	protected void convertBeanToView(BaseViewHolder viewHolder, CODE code) {
		TextView name = (TextView) viewHolder.getView(R.id.tv_district_name);
		name.setText(code.code_dtl_nm);
	}
}
