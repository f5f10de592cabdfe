/* Stand-in for the Umeng social SDK's UMImage: a share image from a drawable. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	final int resourceId;

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}
}
