package com.jalriza.buymedicine.adapter.base.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own list of beans. A subclass finds or builds the row holder and binds one
 * bean into it.
 */
public abstract class BaseDefaultAdapter<T, H extends BaseViewHolder> extends BaseAdapter {

	protected Context context;
	protected int layoutResId;
	protected List<T> data = new ArrayList<T>();

	public BaseDefaultAdapter(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder = getViewHolder(position, convertView, parent);
		convertBeanToView(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Replaces all beans (null empties the list).
	 */
	public void replaceAll(List<T> elem) {
		data.clear();
		if (elem != null) {
			data.addAll(elem);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends the beans not held yet (by equals); null adds nothing.
	 */
	public void addAllUniq(List<T> elem) {
		if (elem != null) {
			for (T t : elem) {
				if (!data.contains(t)) {
					data.add(t);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	protected abstract H getViewHolder(int position, View convertView, ViewGroup parent);

	protected abstract void convertBeanToView(H holder, T bean);
}
