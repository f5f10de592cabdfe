/* Stand-in for the Umeng social SDK's BaseShareContent: what a share would send. */
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	String title, shareContent, targetUrl, appWebSite;
	UMImage shareImage;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setAppWebSite(String appWebSite) {
		this.appWebSite = appWebSite;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
