package com.jalriza.buymedicine.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list screens' name for ErrorLayout: setErrorType(HIDE_LAYOUT) hides it,
 * setErrorType(NODATA_ENABLE_CLICK) shows "no data" and passes taps on.
 */
public class EmptyLayout extends ErrorLayout {

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
