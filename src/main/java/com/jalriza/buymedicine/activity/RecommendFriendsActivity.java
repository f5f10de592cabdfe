/*
 * Screen that recommends the app through four share targets: WeChat chat, WeChat timeline, Sina
 * Weibo and QQ. onCreate sets the fixed share link and text, creates the Tencent instance and
 * registers a WeChat API only when a WeChat app id is configured. onClick dispatches each tapped
 * row by view id. Both WeChat branches build a webpage message from shareUrl, shareContent and an
 * optional shareImage thumbnail. The Weibo branch creates its API on each tap, then calls
 * shareSinaContent. The QQ branch stores a bundle in shareParams and starts a thread that calls
 * shareToQQ, then posts to shareHandler.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.utils.EcmobileManager;
import com.jalriza.buymedicine.utils.WeixinUtil;
import com.jalriza.buymedicine.utils.YkhUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 推荐好友页
 * */
public class RecommendFriendsActivity extends BaseActivity implements
		BusinessResponse, View.OnClickListener {
	private TextView headTextView; // 标题
	private ImageView back;
	private RelativeLayout friends_wechat, friends_circle, friends_sina_twitter,
			friends_qq_zone;
	private Intent intent;
	private Tencent mTencent;
	private IWeiboShareAPI weiboAPI;
	private WeiboAuth mWeibo;
	/**
	 * Stays null when no WeChat app id is configured; both WeChat branches check the app id before
	 * touching it.
	 */
	private IWXAPI wechatAPI = null;
	/**
	 * shareUrl and shareContent are set in onCreate and read by both WeChat branches and by
	 * shareSinaContent.
	 */
	private String shareUrl;
	private String photoUrl;
	private String shareContent;
	private Bitmap shareImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_recommend_friends);

		// The QQ SDK instance is built on the application context and is used only by doShareToQQ.
		mTencent = Tencent.createInstance("222222",
				this.getApplicationContext());
		shareUrl = "http://203.0.113.10:8080/ykhapp.apk";
		shareContent = "一个不错的购药APP";
		// WeChat registration happens once here, so a missing app id leaves wechatAPI null for the
		// rest of the screen's life.
		if (EcmobileManager.getWeixinAppId(RecommendFriendsActivity.this) != null) {
			wechatAPI = WXAPIFactory.createWXAPI(this,
					EcmobileManager.getWeixinAppId(RecommendFriendsActivity.this));
			wechatAPI.registerApp(EcmobileManager.getWeixinAppId(RecommendFriendsActivity.this));
		}
		
	}

	@Override
	protected void setViewHeader() {
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
		headTextView = (TextView) findViewById(R.id.top_view_text);
		headTextView.setText("推荐好友");
	}

	@Override
	protected void setViewBody() {
		// Each of the four share rows routes its taps to onClick.
		friends_wechat = (RelativeLayout) findViewById(R.id.friends_wechat);
		friends_wechat.setOnClickListener(this);
		friends_circle = (RelativeLayout) findViewById(R.id.friends_circle);
		friends_circle.setOnClickListener(this);
		friends_sina_twitter = (RelativeLayout) findViewById(R.id.friends_sina_twitter);
		friends_sina_twitter.setOnClickListener(this);
		friends_qq_zone = (RelativeLayout) findViewById(R.id.friends_qq_zone);
		friends_qq_zone.setOnClickListener(this);
	}

	/**
	 * The body is empty, so any response delivered here is ignored.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.friends_wechat:
			// With no WeChat app id, the friends_request_wechat_id message is shown instead of
			// sharing.
			if (EcmobileManager.getWeixinAppId(RecommendFriendsActivity.this) == null) {
				YkhUtils.showMsgCenter(this,
						getResources().getString(R.string.friends_request_wechat_id));
			} else {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.description = shareContent;
				// A thumbnail is attached only when shareImage is set; it is scaled to 150 by 150
				// with filtering before being turned into bytes.
				if (shareImage != null) {
					Bitmap thumbBitmap = Bitmap.createScaledBitmap(shareImage,
							150, 150, true);
					msg.thumbData = WeixinUtil.bmpToByteArray(thumbBitmap, true);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// For example, at a current time of 1234 milliseconds this becomes "img1234".
				req.transaction = buildTransaction("img");
				req.message = msg;
				// WXSceneSession sends the page to a single chat.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				msg.title = "分享客户端";
				// When WeChat is not installed, a long toast is shown and no request is sent.
				if (wechatAPI.isWXAppInstalled()) {
					if (wechatAPI != null)
						wechatAPI.sendReq(req);
				} else {
					Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.friends_circle:
			if (EcmobileManager.getWeixinAppId(RecommendFriendsActivity.this) == null) {
				YkhUtils.showMsgCenter(this,
						getResources().getString(R.string.friends_request_wechat_id));
			} else {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.description = shareContent;
				if (shareImage != null) {
					Bitmap thumbBitmap = Bitmap.createScaledBitmap(shareImage,
							150, 150, true);
					msg.thumbData = WeixinUtil.bmpToByteArray(thumbBitmap, true);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				// This scene is the only difference from the chat branch: the page is posted to
				// the WeChat timeline instead of a chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				msg.title = "分享客户端";
				if (wechatAPI.isWXAppInstalled()) {
					if (wechatAPI != null)
						wechatAPI.sendReq(req);
				} else {
					Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.friends_sina_twitter:
			// The Weibo API is recreated and registered on every tap while a key is configured.
			if (EcmobileManager.getSinaKey(RecommendFriendsActivity.this) != null) {
				mWeibo = new WeiboAuth(
						this,
						EcmobileManager.getSinaKey(RecommendFriendsActivity.this),
						EcmobileManager.getSinaCallback(RecommendFriendsActivity.this),
						"email,direct_messages_read,direct_messages_write,"
								+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
								+ "follow_app_official_microblog");
				weiboAPI = WeiboShareSDK.createWeiboAPI(this, EcmobileManager.getSinaKey(RecommendFriendsActivity.this));
				weiboAPI.registerApp();
			}
			// The else branch runs only when the key is non-null, so the block above has already
			// set weiboAPI for shareSinaContent.
			if (EcmobileManager.getSinaKey(RecommendFriendsActivity.this) == null || EcmobileManager.getSinaSecret(RecommendFriendsActivity.this) == null) {
				YkhUtils.showMsgCenter(this,
						getResources().getString(R.string.friends_request_sina_twitter_id));
			} else {
				shareSinaContent();
			}
			break;
		case R.id.friends_qq_zone:
			// QQ sharing has no configuration check, unlike the other targets.
			onClickShareToQQ();
			break;
		default:
			break;
		}
	}

	/**
	 * getShareBundle always returns a new bundle, so the share thread always starts. The bundle
	 * reaches the thread through the shareParams field.
	 */
	private void onClickShareToQQ() {
		Bundle b = getShareBundle();
		if (null != b) {
			shareParams = b;
			Thread thread = new Thread(shareThread);
			thread.start();
		}
	}

	/**
	 * Every value is fixed, and targetUrl is the same link that onCreate stores in shareUrl.
	 */
	private Bundle getShareBundle() {
		final Bundle bundle = new Bundle();
		bundle.putString("title", "药快好(买家版)");
		bundle.putString("imageUrl",
				"http://203.0.113.10/ykh/www/images/ykh_icon.png");
		bundle.putString("targetUrl",
				"http://203.0.113.10:8080/ykhapp.apk");
		bundle.putString("summary", "一个不错的购药APP");
		bundle.putString("site", "2222");
		bundle.putString("appName", "药快好");
		return bundle;
	}

	/**
	 * Receives the message posted after each QQ share call; its empty body means that message does
	 * nothing.
	 */
	Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	Bundle shareParams = null;
	/**
	 * Reads shareParams when it runs, not when the thread is created.
	 */
	Runnable shareThread = new Runnable() {

		public void run() {
			doShareToQQ(shareParams);
			Message msg = shareHandler.obtainMessage();
			shareHandler.sendMessage(msg);
		}
	};

	private void doShareToQQ(final Bundle params) {
		// Passing a null listener means no share result is reported back.
		mTencent.shareToQQ(this, params, null);
	}

	/**
	 * A null type yields just the millisecond string, and any other type is used as a prefix to
	 * it.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Sends nothing at all when the installed Weibo client does not support API calls.
	 */
	public void shareSinaContent() {

		// 1. 判断微博客户端是否支持Api调用
		if (weiboAPI.isWeiboAppSupportAPI()) {
			// 2. 获取当前微博客户端版本是否支持发送多条图文微博的API
			int supportApi = weiboAPI.getWeiboAppSupportAPI();
			// Clients reporting an API level of at least 10351 get the multi-message request with
			// an optional image. Older clients get a single text message.
			if (supportApi >= 10351) {
				// 3. 发送多条图文微博请求
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

				// 3.1 设置文本
				TextObject textObject = new TextObject();
				// The text and the link are joined with no separator between them.
				textObject.text = shareContent + shareUrl;
				weiboMessage.textObject = textObject;

				// 3.2 设置图片
				if (photoUrl != null) {
					// An image object is attached only when photoUrl is non-null, and it carries a
					// bitmap only when shareImage is also set.
					ImageObject imageObject = new ImageObject();
					if (shareImage != null)
						imageObject.setImageObject(shareImage);
					weiboMessage.imageObject = imageObject;
				}

				// The current millisecond count becomes the transaction id, so two requests in the
				// same millisecond would share an id.
				SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
				// 用transaction唯一标识一个请求
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.multiMessage = weiboMessage;
				// 3. 发送请求消息到微博，唤起微博分享界面
				weiboAPI.sendRequest(req);
			} else {
				// 4. 发送单条图文微博请求

				// 4.1 输入内容
				WeiboMessage weiboMessage = new WeiboMessage();
				// The single-message path carries only text, so no image is ever sent to older
				// clients.
				TextObject textObject = new TextObject();
				textObject.text = shareContent + shareUrl;
				weiboMessage.mediaObject = textObject;

				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				// 用transaction唯一标识一个请求
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;
				// 4. 发送请求消息到微博，唤起微博分享界面
				weiboAPI.sendRequest(request);
			}
		}
	}

}
