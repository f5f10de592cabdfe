/*
 * Wraps one short toast whose text is fixed when it is built; setGravity moves it before show.
 */
package com.ZalteZa.view;

import android.content.Context;
import android.widget.Toast;

/** A short toast of one message. */
public class ToastView {
	private final Toast mToast;

	public ToastView(Context context, String text) {
		mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		mToast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		mToast.show();
	}
}
