/*
 * Lays out CODE category items three to a row. Each row is a ThreeCategoryItemCell that receives
 * its slice of one to three items, its row index and the full list.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalteZa.adapter.BeeBaseAdapter;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.component.ThreeCategoryItemCell;
import com.jalriza.buymedicine.protocol.table.CODE;

import java.util.ArrayList;
import java.util.List;

public class GeneralCategoryAdapter extends BeeBaseAdapter{
	public GeneralCategoryAdapter(Context c, ArrayList dataList) {
		super(c, dataList);
	}
	
	@Override
	public int getCount() {
		// Rows are the ceiling of size/3. For example, 7 items give 3 rows, 6 give 2, and 0 give
		// none.
		return dataList.size() % 3 > 0 ? dataList.size()/3 + 1 : dataList.size()/3;
	}

	@Override
	protected BeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.firstName = (TextView) cellView.findViewById(R.id.index_category_first);
		holder.secondName = (TextView) cellView.findViewById(R.id.index_category_second);
		holder.thirdName = (TextView) cellView.findViewById(R.id.index_category_third);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BeeCellHolder h) {
		// This counts the items left from this row's first index, capped at 3. For example, with 7
		// items, position 2 gives 7 - 6 = 1, so the slice is subList(6, 7).
		int distance = dataList.size() - position * 3;
		int i = distance < 3 ? distance : 3;
		// subList returns a view backed by dataList, so changing dataList structurally while a
		// cell holds the slice invalidates it.
		List<CODE> itemList = (List<CODE>) dataList.subList(position * 3, position * 3 + i);
		// The layout's root must be a ThreeCategoryItemCell for this cast to succeed.
		ThreeCategoryItemCell cell = (ThreeCategoryItemCell) cellView;
		cell.bindData(itemList,position,dataList);
		return null;
	}

	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.shs_index_normal_category_call, null);
		return cellView;
	}
	
	public class CategoryHolder extends BeeCellHolder{
		TextView firstName;
		TextView secondName;
		TextView thirdName;
	}
}
