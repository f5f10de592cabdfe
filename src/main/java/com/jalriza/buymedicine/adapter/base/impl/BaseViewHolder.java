package com.jalriza.buymedicine.adapter.base.impl;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder kept in the row view's tag. It caches the child views looked up by id and remembers
 * the layout it was inflated from, so a row of another layout is never reused.
 */
public class BaseViewHolder {

	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;
	private int mPosition;
	public int layoutId;

	private BaseViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.layoutId = layoutId;
		this.mPosition = position;
		// Layout 0 (an empty row) gets a bare View.
		mConvertView = layoutId == 0 ? new View(context)
				: LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * Reuses convertView's holder when it was built from layoutId, otherwise inflates a new row.
	 */
	public static BaseViewHolder getHolder(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		if (convertView != null && convertView.getTag() instanceof BaseViewHolder) {
			BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
			if (holder.layoutId == layoutId) {
				holder.mPosition = position;
				return holder;
			}
		}
		return new BaseViewHolder(context, parent, layoutId, position);
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}
}
