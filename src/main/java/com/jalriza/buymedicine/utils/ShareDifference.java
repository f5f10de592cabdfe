package com.jalriza.buymedicine.utils;

import android.app.Activity;
import android.widget.TextView;

import com.jalriza.buymedicine.R;

/**
 * Opens the share board for the screen the title-bar "share" button sits on. The medicine detail
 * page shares the medicine's name; other pages share their title.
 */
public class ShareDifference {

	public static void init(Activity activity) {
		String title = activity.getString(R.string.app_name);
		TextView nameView = (TextView) activity.findViewById(R.id.medicine_detail_name);
		if (nameView == null) {
			nameView = (TextView) activity.findViewById(R.id.top_view_text);
		}
		String content = nameView == null ? title : nameView.getText().toString();
		ShareUtils shareUtils = new ShareUtils(activity);
		// No link goes with the share, so the url is empty rather than null.
		shareUtils.initShared(title, content, "", R.drawable.shareimage, null, null);
		shareUtils.openShare();
	}
}
