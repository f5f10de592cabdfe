/*
 * Lists past search keywords, one text row per SEARCH_HISTORY record in the data list held by the
 * BeeBaseAdapter base. The row view comes from createCellView and the holder from
 * createCellHolder, and bindData only sets the keyword text.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalteZa.adapter.BeeBaseAdapter;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.SEARCH_HISTORY;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BeeBaseAdapter {

	private Context context;
	
	public SearchHistoryAdapter(Context c, ArrayList dataList) {
		
		super(c, dataList);
		context = c;
	}

	public class CellHolder extends BeeCellHolder {

		TextView search_keyword;
		
	}
	
	@Override
	protected BeeCellHolder createCellHolder(View cell) {
		CellHolder holder = new CellHolder();
		
		holder.search_keyword = (TextView) cell.findViewById(R.id.search_keyword);
		
		return holder;
	}

	@Override
	protected View bindData(int position, View convertView, ViewGroup parent,
			BeeCellHolder h) {
		
		// Entries must be SEARCH_HISTORY; any other type fails this cast.
		SEARCH_HISTORY record = (SEARCH_HISTORY) dataList.get(position);
		
		CellHolder holder = (CellHolder) h;
		holder.search_keyword.setText(record.keyword);	
		
		return convertView;
	}
	
	public View createCellView() {
		
		View cell = mInflater.inflate(R.layout.shs_search_history_item, null);
		
		return cell;
	}
}
