package com.jalriza.buymedicine.utils;

import android.view.View;
import android.widget.TextView;

import com.jalriza.buymedicine.component.CartView;

/**
 * Ties a floating CartView to its screen: taps go to the host's onClick (as R.id.cart_view), and
 * refresh shows the cart count kept by UserInfoManager.
 */
public class FloatCartHelper {

	private CartView mCartView;

	public FloatCartHelper(CartView cartView, View.OnClickListener host) {
		mCartView = cartView;
		mCartView.setOnClickListener(host);
	}

	public void refresh() {
		refreshCartCount(mCartView.getBadgeView());
	}

	/**
	 * Shows the stored count in the badge and hides the badge at 0. A badge not built yet (null)
	 * is left alone.
	 */
	public static void refreshCartCount(TextView badge) {
		if (badge == null) {
			return;
		}
		int count = UserInfoManager.getInstance().getCartCount();
		badge.setText(String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
