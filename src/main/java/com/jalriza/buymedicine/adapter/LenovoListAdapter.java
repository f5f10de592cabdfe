/*
 * Shows a list of plain strings, one per row, each in a single TextView, using the BeeBaseAdapter
 * cell hooks.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalteZa.adapter.BeeBaseAdapter;
import com.jalriza.buymedicine.R;

import java.util.ArrayList;

public class LenovoListAdapter extends BeeBaseAdapter
{
	private Context context;
	
	public LenovoListAdapter(Context c, ArrayList dataList)
	{
		super(c, dataList);
		context = c;
	}
	
	@Override
	protected BeeCellHolder createCellHolder(View cellView)
	{
		CellHolder holder = new CellHolder();
		holder.lenovo_item_text = (TextView) cellView.findViewById(R.id.lenovo_item_text);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h)
	{
		// Every element of dataList must be a String, or this cast throws ClassCastException.
		String record = (String) dataList.get(position);
		
		CellHolder holder = (CellHolder) h;
		holder.lenovo_item_text.setText(record);
		
		return cellView;
	}
	
	@Override
	public View createCellView() 
	{
		// The cell is inflated with no parent, so layout_* attributes on the layout's root are
		// ignored.
		View cellView = mInflater.inflate(R.layout.shs_lenovo_list_item, null);
		return cellView;
	}
	
	public class CellHolder extends BeeCellHolder
	{    
		TextView lenovo_item_text;
	}
}
