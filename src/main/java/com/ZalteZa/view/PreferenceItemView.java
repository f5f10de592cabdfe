/*
 * A horizontal row that inflates its three text views from preference_item_view and reads its
 * title text and left icon from the layout's attributes. The setters pass text and visibility on
 * to the second text and the prompt, and getPromptText hands out the prompt view itself.
 */
package com.ZalteZa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.buymedicine.R;

/**
 * A settings row: a title (android:text, with android:drawableLeft as its icon), a second text on
 * the right and a prompt badge (a count, or a dot when empty).
 */
public class PreferenceItemView extends LinearLayout {
	/**
	 * The order here fixes the TypedArray indices below: 0 is the text, 1 the left drawable.
	 */
	private static final int[] ATTRS = { android.R.attr.text, android.R.attr.drawableLeft };

	private TextView mTitle;
	private TextView mSecond;
	private TextView mPrompt;

	public PreferenceItemView(Context context) {
		this(context, null);
	}

	public PreferenceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.preference_item_view, this, true);
		mTitle = (TextView) findViewById(R.id.preference_item_title);
		mSecond = (TextView) findViewById(R.id.preference_item_second);
		mPrompt = (TextView) findViewById(R.id.preference_item_prompt);
		// A row made in code comes through the one-argument constructor with null attrs, so its
		// title keeps what the inflated layout gives it.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			mTitle.setText(a.getText(0));
			// Without drawableLeft the drawable is null and the title shows no icon.
			mTitle.setCompoundDrawablesWithIntrinsicBounds(a.getDrawable(1), null, null, null);
			// The TypedArray must be recycled once it has been read.
			a.recycle();
		}
	}

	public void setSecondText(String text) {
		mSecond.setText(text);
	}

	public void setPrompText(String text) {
		mPrompt.setText(text);
	}

	public void setPrompVisibility(int visibility) {
		mPrompt.setVisibility(visibility);
	}

	public TextView getPromptText() {
		return mPrompt;
	}
}
