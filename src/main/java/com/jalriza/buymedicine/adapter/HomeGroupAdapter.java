/*
 * Shows a list of HomeGroup items in which each group's HGroupStyle chooses a HomeRow, and that
 * row supplies both the layout and the data binding. View types are the style ordinals, so
 * ListView only offers recycled views built for the same style. Rows are cached in mRowItems by
 * style name and shared by every position with that style. The NullRow for _null is put in the
 * cache in the constructor, and the other rows are built by reflection the first time they are
 * needed.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalriza.buymedicine.IHomeItemClickListener;
import com.jalriza.buymedicine.adapter.base.impl.BaseDefaultAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.component.row.HGroupStyle;
import com.jalriza.buymedicine.component.row.HomeRow;
import com.jalriza.buymedicine.component.row.NullRow;
import com.jalriza.buymedicine.protocol.table.HomeGroup;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class HomeGroupAdapter extends BaseDefaultAdapter<HomeGroup, BaseViewHolder> {
	
	Map<String, HomeRow> mRowItems = new HashMap<>();
	IHomeItemClickListener lis;
	
	public HomeGroupAdapter(Context context, IHomeItemClickListener lis) {
		// The layout id passed here is 0 because getViewHolder takes each row's layout from its
		// HomeRow.
		super(context, 0);
	
		this.lis = lis;
		NullRow nullRow = new NullRow(context, null);
		mRowItems.put(HGroupStyle._null.name(), nullRow);
	}

	@Override
	public int getViewTypeCount() {
		// Using one view type per enum constant keeps every ordinal returned by getItemViewType
		// within 0 to count-1, which ListView requires.
		return HGroupStyle.values().length;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getGroupStyle().ordinal();
	}
	
	@Override
	protected BaseViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {

		int layoutId = getHomeRow(position).getLayoutIds();
		return BaseViewHolder.getHolder(context, convertView, parent, layoutId, position);
	}

	@Override
	protected void convertBeanToView(BaseViewHolder viewHolder, HomeGroup bean) {
		// The row is found again from the holder's stored position, so the holder must carry the
		// position it was created for.
		HomeRow row = getHomeRow(viewHolder.getPosition());
		row.convertBeanToView(viewHolder, bean);
	}
	
	/**
	 * 优化：只生成适配器需要的HomeRow
	 */
	private HomeRow getHomeRow(int position) {
		HomeGroup group = getItem(position);
		HGroupStyle style = group.getGroupStyle();
		HomeRow row = mRowItems.get(style.name());
		if (row == null) {
			row = newInstanceRow(style);
			mRowItems.put(style.name(), row);
		}
		return row;
	}
	
	private HomeRow newInstanceRow(HGroupStyle style) {
		Class<?> clz = style.getClz();
		// Returns the first declared constructor with exactly two parameters that accepts
		// (context, lis). If a call throws, the stack trace is printed and the loop tries the next
		// two-parameter constructor. If none succeeds, the method returns null.
		Constructor<?>[] constructors = clz.getDeclaredConstructors();
		for (Constructor<?> constructor : constructors) {
			Class<?> [] typeParams = constructor.getParameterTypes();
			if (typeParams.length == 2) {
				try {
					return (HomeRow) constructor.newInstance(context, lis);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
