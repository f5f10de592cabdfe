/* Stand-in for the Umeng social SDK's UMSocialService: takes the content and listener it is given; no share
 * client is installed here, so opening the share board or posting a share does nothing. */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
	}

	public void setShareBoardListener(SocializeListeners.UMShareBoardListener listener) {
	}

	public void openShare(Activity activity, boolean forceSso) {
	}

	public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
	}

	public void postShare(Activity activity, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
	}
}
