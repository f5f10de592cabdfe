package com.jalriza.buymedicine.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalriza.buymedicine.component.flowlayout.FlowLayout;

import java.util.List;

/**
 * RadioGroup whose buttons flow left to right and wrap into new lines. Each item gets a copy of the
 * pattern view with id = index + 1 and the item's toString() as text, so check(index + 1) selects
 * it.
 */
public class FlowRadioGroupLayout extends RadioGroup {

	private int mPatternViewId;
	private OnItemClickListener mOnItemClickListener;

	public FlowRadioGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPatternViewId(int layoutRes) {
		mPatternViewId = layoutRes;
	}

	public void setOnItemClickListener(OnItemClickListener lis) {
		mOnItemClickListener = lis;
	}

	/**
	 * Rebuilds the buttons from items; the previous check is dropped.
	 */
	public <T> void update(List<T> items) {
		clearCheck();
		removeAllViews();
		if (items == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < items.size(); i++) {
			final T item = items.get(i);
			View child = inflater.inflate(mPatternViewId, this, false);
			child.setId(i + 1);
			if (child instanceof TextView) {
				((TextView) child).setText(item == null ? "" : item.toString());
			}
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, v.getId(), item);
					}
				}
			});
			addView(child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = FlowLayout.measureFlow(this, widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(size[0], size[1]);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		FlowLayout.layoutFlow(this, r - l);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int id, Object item);
	}
}
