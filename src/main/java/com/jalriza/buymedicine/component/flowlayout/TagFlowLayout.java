package com.jalriza.buymedicine.component.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;

/**
 * FlowLayout filled from a TagAdapter: one child per tag, rebuilt whenever the adapter's data
 * changes. Tags the adapter marks as preselected are shown selected.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

	private TagAdapter mTagAdapter;

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter adapter) {
		mTagAdapter = adapter;
		mTagAdapter.setOnDataChangedListener(this);
		onChanged();
	}

	public TagAdapter getAdapter() {
		return mTagAdapter;
	}

	@Override
	public void onChanged() {
		removeAllViews();
		HashSet<Integer> preChecked = mTagAdapter.getPreCheckedList();
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			@SuppressWarnings("unchecked")
			View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
			tagView.setSelected(preChecked.contains(i));
			addView(tagView);
		}
	}
}
