/*
 * Hands BaseDefaultAdapter's holder lookup to BaseViewHolder.getHolder with this one layout, so a
 * subclass only binds a bean in convertBeanToView.
 */
package com.jalriza.buymedicine.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalriza.buymedicine.adapter.base.impl.BaseDefaultAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;

/**
 * Adapter whose rows all come from one layout, layoutResId.
 */
public abstract class DefaultAdapter<T> extends BaseDefaultAdapter<T, BaseViewHolder> {

	public DefaultAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	@Override
	protected BaseViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		// A convertView that has no holder tag, or was built from another layout, gets a freshly
		// inflated row.
		return BaseViewHolder.getHolder(context, convertView, parent, layoutResId, position);
	}
}
