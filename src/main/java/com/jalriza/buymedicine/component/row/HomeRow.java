/*
 * Base for home-page row types: each subclass names its layout resource in getLayoutIds and fills
 * a view holder from a HomeGroup in convertBeanToView, sharing the context and item click listener
 * given at construction.
 */
package com.jalriza.buymedicine.component.row;

import android.content.Context;

import com.jalriza.buymedicine.IHomeItemClickListener;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.protocol.table.HomeGroup;

public abstract class HomeRow {
	public HomeRow(Context ctx, IHomeItemClickListener lis){
		this.context = ctx;
		this.lis = lis;
	}
	public abstract int getLayoutIds();
	public abstract <H extends BaseViewHolder> void convertBeanToView(H holder, HomeGroup bean);

	protected Context context;
	protected IHomeItemClickListener lis;
}
