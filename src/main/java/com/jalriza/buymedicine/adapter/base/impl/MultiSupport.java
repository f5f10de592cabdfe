/*
 * Declares how an adapter picks a layout and view type per item.
 */
package com.jalriza.buymedicine.adapter.base.impl;

public interface MultiSupport<T> {
	public int getLayoutId(int position, T item);
	public int getViewTypeCount();
	public int getItemViewType(int position, T item);
}
