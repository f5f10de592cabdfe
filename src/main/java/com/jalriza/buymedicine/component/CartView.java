package com.jalriza.buymedicine.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalriza.buymedicine.R;

/**
 * Floating cart button with a count badge in its corner. FloatCartHelper fills the badge and
 * routes the taps.
 */
public class CartView extends FrameLayout {

	private TextView mBadgeView;

	public CartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_cart, this);
		mBadgeView = (TextView) findViewById(R.id.tv_cart_badge);
		setClickable(true);
	}

	public TextView getBadgeView() {
		return mBadgeView;
	}
}
