/* Stand-in for the Sina Weibo SDK's ImageObject. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
	Bitmap image;

	public void setImageObject(Bitmap image) {
		this.image = image;
	}
}
