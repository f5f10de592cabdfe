/* Stand-in for the Umeng social SDK's SocializeConfig: keeps the share board's platforms and the SSO handlers,
 * found again by their request code. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

	public void setPlatforms(SHARE_MEDIA... media) {
		platforms.clear();
		platforms.addAll(Arrays.asList(media));
	}

	public void removePlatform(SHARE_MEDIA... media) {
		platforms.removeAll(Arrays.asList(media));
	}

	public void setSsoHandler(UMSsoHandler handler) {
		for (UMSsoHandler h : ssoHandlers) {
			if (h.getRequestCode() == handler.getRequestCode()) {
				ssoHandlers.remove(h);
				break;
			}
		}
		ssoHandlers.add(handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler h : ssoHandlers) {
			if (h.getRequestCode() == requestCode) {
				return h;
			}
		}
		return null;
	}
}
