package com.jalriza.buymedicine.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

public class WeixinUtil {

	/**
	 * PNG bytes of the bitmap, e.g. for a WeChat thumbnail. With needRecycle the bitmap is
	 * recycled afterwards and must not be used again.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
