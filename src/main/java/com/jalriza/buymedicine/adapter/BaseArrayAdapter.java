package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List version of AbstractPagerAdapter's template: a row view and its holder are made once, the
 * holder rides in the view's tag, and onBindItemViewHolder runs for every row shown.
 */
public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {

	protected LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public BaseArrayAdapter(Context context) {
		this(context, 0);
	}

	public BaseArrayAdapter(Context context, int resource) {
		super(context, resource);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces all items with data (null empties the list) and notifies once.
	 */
	public void update(List<T> data) {
		setNotifyOnChange(false);
		clear();
		if (data != null) {
			addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = createItemView(parent, position);
			holder = createViewHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		onBindItemViewHolder(holder, position);
		return convertView;
	}

	protected abstract View createItemView(ViewGroup parent, int position);

	protected abstract ViewHolder createViewHolder(View view, int position);

	protected void onBindItemViewHolder(ViewHolder holder, int position) {
	}

	public static abstract class ViewHolder {
	}
}
