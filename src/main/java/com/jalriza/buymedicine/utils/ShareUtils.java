/*
 * Configures one Umeng social-sharing service for WeChat friends, WeChat Moments and Sina Weibo,
 * then opens its share board or posts directly to one platform. The initShared variants remove the
 * Tencent, QQ and Qzone platforms, install an optional board listener, and call addToShared once
 * per platform. addToShared registers that platform's handler and builds a platform-specific
 * content object, which setShareContent fills and hands to the service. Content is therefore set
 * up before openShare or performShare, and every method works on the same mController held by the
 * instance.
 */
package com.jalriza.buymedicine.utils;

import android.app.Activity;
import android.util.Log;

import com.jalriza.buymedicine.SdkKeyConsts;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享设置工具类
 */
public class ShareUtils {

	/**
	 * Host activity used to build images, register the WeChat handlers and open or post shares;
	 * set once by the constructor.
	 */
	Activity activity = null;

	public ShareUtils(Activity activity) {
		this.activity = activity;

	}

	/**
	 * 初始化设置分享背景
	 *
	 * @param title
	 * @param context
	 * @param url
	 * @param id
	 *            图片资源id
	 */
	public void initShared(String title, String context, String url, int id, SocializeListeners.UMShareBoardListener listener, String id_number) {
		// Wraps the drawable resource id as a share image and delegates to the UMImage overload.
		UMImage mUMImgBitmap = new UMImage(activity, id);
		initShared(title,context,url,mUMImgBitmap,listener);
	}

	public void initShared(String title, String context, String url, UMImage mUMImgBitmap, SocializeListeners.UMShareBoardListener listener) {
		try {
			// Removes the Tencent, QQ and Qzone entries from the service configuration so they
			// don't appear on the share board.
			mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
			if (listener != null) {
				mController.setShareBoardListener(listener);
			}

			if (listener!=null){
				mController.setShareBoardListener(listener);
			}

			//微信分享
			addToShared(SHARE_MEDIA.WEIXIN, true,  title, context, url, mUMImgBitmap);
			// Moments gets the same title and text as WeChat; for Sina below, the text is the
			// title with the URL appended directly, e.g. title "A" and url "B" give "AB".
			addToShared(SHARE_MEDIA.WEIXIN_CIRCLE, true,  title, context, url, mUMImgBitmap);
			//新浪微博

			addToShared(SHARE_MEDIA.SINA, true, title, title  + url, url, mUMImgBitmap);


		} catch (Exception e) {
			// Any failure while configuring is printed and swallowed, so callers get no signal and
			// later platforms may be left unconfigured.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化设置分享背景
	 * @param title
	 * @param context
	 * @param url
	 * @param mUMImgBitmap
	 */
	public void initSharedDoctorDetails(String title, String context, String url, UMImage mUMImgBitmap, SocializeListeners.UMShareBoardListener listener) {
		try {
			mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
			if (listener != null) {
				mController.setShareBoardListener(listener);
			}

			//微信分享
			addToShared(SHARE_MEDIA.WEIXIN, true,  title, context, url, mUMImgBitmap);
			// Unlike initShared, Moments and Sina use the title and text joined by a comma as both
			// title and text, with Sina also appending the URL; e.g. "Dr" and "Info" give
			// "Dr,Info", and "Dr,Info" plus the URL for Sina.
			addToShared(SHARE_MEDIA.WEIXIN_CIRCLE, true,  title + "," + context, title + "," + context, url, mUMImgBitmap);
			//新浪微博
			addToShared(SHARE_MEDIA.SINA, true, title + "," + context, title + "," + context+url, url, mUMImgBitmap);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置分享平台
	 *
	 * @param media
	 * @param isAddShareContent
	 *            是否添加分享内容
	 * @param title
	 * @param context
	 * @param url
	 * @param mImgUrl
	 */
	public void addToShared(SHARE_MEDIA media, boolean isAddShareContent,  String title, String context, String url, UMImage mImgUrl) {
		// Stays null for any platform other than WeChat, Moments or Sina, in which case no content
		// is set.
		BaseShareContent baseShareContent = null;
		try {
			// 添加微信平台
			if (SHARE_MEDIA.WEIXIN.equals(media)) {
				// 添加微信平台
				UMWXHandler wxHandler = new UMWXHandler(activity,
						SdkKeyConsts.App_Id, SdkKeyConsts.App_Secret);
				// Registers the WeChat handler built with the app keys so the service can share to
				// WeChat friends.
				wxHandler.addToSocialSDK();
				baseShareContent = new WeiXinShareContent();
			}
			// 添加微信朋友圈
			if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)) {
				UMWXHandler wxCircleHandler = new UMWXHandler(activity,
						SdkKeyConsts.App_Id, SdkKeyConsts.App_Secret);
				// The same keys are reused; setToCircle switches this handler to Moments.
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
				baseShareContent = new CircleShareContent();
			}
			if (SHARE_MEDIA.SINA.equals(media)) {
				SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
				// Installs a Sina single-sign-on handler in the service configuration and
				// registers one with the SDK.
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				sinaSsoHandler.addToSocialSDK();
				baseShareContent = new SinaShareContent();
			}

			// Content is attached only when a platform matched and the caller asked for it.
			if (null != baseShareContent && isAddShareContent) {
				setShareContent(baseShareContent, title, context, url, mImgUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置分享内容
	 * 
	 * @param baseShareContent
	 *            分享模式类型
	 * @param title
	 *            顶部 title
	 * @param context
	 *            分享文字
	 * @param url
	 *            链接地址
	 * @param imgUrl
	 */
	public void setShareContent(BaseShareContent baseShareContent,
			String title, String context, String url, UMImage imgUrl) {

		// Null content does nothing; null title, text or image are each skipped, leaving whatever
		// the content object already had.
		if (null != baseShareContent) {
			if (title != null) {
				baseShareContent.setTitle(title);
			}
			if (context != null) {
				baseShareContent.setShareContent(context);
			}
			// A null or empty URL leaves the content without a target link or website.
			if (null != url && !"".equals(url)) {
				baseShareContent.setTargetUrl(url);
				baseShareContent.setAppWebSite(url);
			}
			if (imgUrl != null ) {
				baseShareContent.setShareImage(imgUrl);
			}
			// Hands the filled content to the shared service, where openShare and performShare
			// read it.
			mController.setShareMedia(baseShareContent);

		}

	}

	/**
	 * 启动分享
	 */
	public void openShare() {
		try {
			// Opens the share board on the host activity; the callback only logs the result code
			// and entity.
			mController.openShare(activity, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
										SocializeEntity entity) {
					Log.i("my", "code : " + eCode + "\n" + entity.toString());

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * 分享
	 *
	 * @param target
	 *            分享目标
	 */
	public void performShare(SHARE_MEDIA target) {
		try {
			// Posts the prepared content straight to one platform without the board; the result is
			// only logged with the platform name.
			mController.postShare(activity, target, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
										SocializeEntity entity) {

					String showText = platform.toString();

					Log.e("my", "分享结果：" + showText);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获取UMS
	public UMSocialService getmController() {
		return mController;
	}

	//判断新浪是否可用，false不可用
	public Boolean judgeSinaInstalled(){
		// Looks up the SSO handler for the given key in the service configuration and reports
		// whether its client app is installed.
		boolean isSinaInstall = mController.getConfig().getSsoHandler(5668).isClientInstalled();
		return isSinaInstall;
	}

	/**
	 * Obtained from the factory by a fixed descriptor when the object is created, before the
	 * constructor body runs.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
}
