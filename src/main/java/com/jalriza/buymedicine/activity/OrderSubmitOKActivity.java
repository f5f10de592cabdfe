/*
 * Shows the result of a submitted order: the order summaries from the intent are listed with a
 * footer holding go-home and check-order links, and the first summary's delivery time is shown
 * above them. On creation it asks UserInfoModel for red-envelope share content keyed by
 * only_order_id. OnMessageResponse stores the returned title, content, picture and link, and the
 * envelope button later shares them to WeChat friends and Moments through the Umeng social SDK.
 * The back action and the footer links hand control to the caller or to MainActivity.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.activity.MainActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.SdkKeyConsts;
import com.jalriza.buymedicine.adapter.BaseArrayAdapter;
import com.jalriza.buymedicine.model.UserInfoModel;
import com.jalriza.buymedicine.protocol.table.ORDER_SUMMARY;
import com.jalriza.buymedicine.utils.ShareUtils;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单提交完成界面
 */
public class OrderSubmitOKActivity extends BaseActivity implements View.OnClickListener,
		BusinessResponse {
	/**
	 * Intent extra key for the serialized ORDER_SUMMARY list that loadData reads.
	 */
	public static final String KEY_ORDERS_SUMMARY = "key_orders_summary";
	@BeeInjectId(id = R.id.lv_order_summary)
	ListView mLvOrderSummary;//订单列表
	
	@BeeInjectId(id = R.id.tv_order_send_time)
	TextView mTvOrderSendTime;//时间
	
	TextView mTvGoHome;//返回首页
	
	TextView tv_check_order;//查看订单
	
	private List<ORDER_SUMMARY> summaries = new ArrayList<ORDER_SUMMARY>();//放订单的集合
	
	String mSendTime = "";//时间
	private OrderSubmitOKActivity mActivity;
	
	/**
	 * Order id sent with the share-content request in onCreate.
	 */
	private String only_order_id=null;//用户获取唯一标识订单内部id
	private ShareUtils shareUtils;
	private TextView envelope_button;
	/**
	 * The share fields stay null until a successful /user/share response fills them, so sharing
	 * before that passes null text and link.
	 */
	private String pic_envelope=null;//红包图片
	private String url_envelope=null;//红包链接
	private String friends_title_envelope=null;
	private String friends_content_envelope=null;
	/**
	 * Static field shared across instances; onDestroy unregisters this activity and clears it.
	 */
	public static UserInfoModel usermodel;
	
	/**
	 * Single Umeng share controller, set up again with new content on each envelope click.
	 */
	static final UMSocialService contor = UMServiceFactory.getUMSocialService("com.umeng.share");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// loadData runs first so only_order_id is known for the share request below.
		loadData();
		setContentView(R.layout.activity_order_submit_ok);
		shareUtils=new ShareUtils(this);
		usermodel = new UserInfoModel(mActivity);
		usermodel.shareInterfaceForEnvelope(only_order_id);//根据only_order_id分享红包的接口
		usermodel.addResponseListener(this);
	}
	
	@Override
	protected void setViewHeader() {
		TextView mtvBack = (TextView)findViewById(R.id.tv_top_view_back);
		mtvBack.setText(getString(R.string.back_label));
		
		TextView tv_top_view_text = (TextView)findViewById(R.id.top_view_text);
		envelope_button=(TextView)findViewById(R.id.envelope_button);
		envelope_button.setOnClickListener(OrderSubmitOKActivity.this);//点击拆红包
		tv_top_view_text.setText(getResources().getString(R.string.order_submit_ok));
		findViewById(R.id.top_view_back_frame).setOnClickListener(
				new View.OnClickListener() {// 返回按钮
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
	}
	
	@Override
	protected void setViewBody() {
		// 设置发货时间
		String sendTime = mSendTime;
		// An empty send time clears the label instead of showing the bare prefix.
		if(YkhStringUtils.isEmpty(sendTime)){
			mTvOrderSendTime.setText("");
		}else{
			sendTime = getString(R.string.order_send_time_label).concat(sendTime);
			mTvOrderSendTime.setText(sendTime);
		}
		
		// ListView加个FooterView
		View footView = LayoutInflater.from(this).inflate(R.layout.layout_order_summary_footview, mLvOrderSummary, false);
		mTvGoHome = (TextView)footView.findViewById(R.id.tv_go_home);
		tv_check_order = (TextView)footView.findViewById(R.id.tv_check_order);//查看订单
		mTvGoHome.setOnClickListener(this);
		tv_check_order.setOnClickListener(this);
		
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		mLvOrderSummary.addFooterView(footView);
		
		SummaryAdapter summaryAdapter = new SummaryAdapter(this);
		summaryAdapter.update(summaries);
		mLvOrderSummary.setAdapter(summaryAdapter);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		//获取订单摘要列表
		summaries = (List<ORDER_SUMMARY>) getIntent().getSerializableExtra(KEY_ORDERS_SUMMARY);
		only_order_id= getIntent().getExtras().getString("only_order_id");
		// The send time comes only from the first summary; with no summaries it stays empty.
		if(summaries != null && !summaries.isEmpty()){
			mSendTime = YkhStringUtils.toString(summaries.get(0).deli_time);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent it =new Intent();
		switch (v.getId()) {
		case R.id.envelope_button:
			/**
			 * 友盟分享
			 * 
			 */
			UMWXHandler wxHandler = new UMWXHandler(this,SdkKeyConsts.App_Id,SdkKeyConsts.App_Secret);
			wxHandler.addToSocialSDK();
			 
			// 设置微信好友分享内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// 设置分享文字
			weixinContent.setShareContent(friends_content_envelope);
			// 设置title
			weixinContent.setTitle(friends_title_envelope);
			// 设置分享内容跳转URL
			weixinContent.setTargetUrl(url_envelope);
			// 设置分享图片
			
			weixinContent.setShareImage(new UMImage(this, R.drawable.shareimage));
			contor.setShareMedia(weixinContent);
			
			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(this,SdkKeyConsts.App_Id,SdkKeyConsts.App_Secret);
			
			// 设置朋友圈分享的内容
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(friends_content_envelope);
			circleMedia.setTitle(friends_content_envelope);
			circleMedia.setShareImage(new UMImage(this, R.drawable.shareimage));
			circleMedia.setTargetUrl(url_envelope);
			contor.setShareMedia(circleMedia);
			
			// setToCircle marks this second handler as the Moments target.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			
			contor.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
		    contor.openShare(this, false);
			
			break;
		case R.id.tv_check_order:
			// Opens the order page in MainActivity with activities above it cleared and passes the
			// first summary's order id. This screen is not finished.
			it=new Intent(OrderSubmitOKActivity.this,MainActivity.class);
			it.setAction("action.go.to.order.page");
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("key_order_id", summaries.get(0).order_ids);
			startActivity(it);
			break;
		case R.id.tv_go_home:
			// Returns to the home action of MainActivity with activities above it cleared, then
			// finishes this screen.
			it.setClass(OrderSubmitOKActivity.this, MainActivity.class);
			it.setAction("action_back_home");
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before clearing means the static model no longer calls back into this
		// destroyed activity.
		if (usermodel != null) {
			usermodel.removeResponseListener(this);
			usermodel = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back returns RESULT_OK with an order_ok extra to the caller instead of the default
		// cancelled result.
		Intent it = new Intent();
		it.putExtra("order_ok", "order_ok");
		setResult(RESULT_OK, it);
		finish();
	}
	
	/**
	 * adapter
	 */
	private static class SummaryAdapter extends BaseArrayAdapter<ORDER_SUMMARY>{

		public SummaryAdapter(Context context) {
			super(context);
		}

		@Override
		protected View createItemView(ViewGroup parent, int position) {
			return mInflater.inflate(R.layout.layout_item_order_summary, parent, false);
		}

		@Override
		protected ViewHolder createViewHolder(View view, int position) {
			return new VH(view);
		}

		@Override
		protected void onBindItemViewHolder(ViewHolder holder, int position) {
			// Each row shows the order number, the medicine count and the final price formatted by
			// formatRMBPrice.
			ORDER_SUMMARY summary = getItem(position);
			VH h = (VH)holder;
			
			// 设置数据
			h.orderNo.setText(summary.order_no);
			h.orderMedsCount.setText(YkhStringUtils.toString(summary.med_count));
			h.orderPrice.setText(YkhStringUtils.formatRMBPrice(summary.final_price));
		}
		
		private static class VH extends ViewHolder{
			
			TextView orderNo,orderMedsCount,orderPrice;
			
			/**
			 * Looks up the row's text views once, so binding only sets text.
			 */
			public VH(View view){
				orderNo = (TextView)view.findViewById(R.id.tv_order_no);
				orderMedsCount = (TextView)view.findViewById(R.id.tv_order_med_count);
				orderPrice = (TextView)view.findViewById(R.id.tv_order_amount);
			}
		}
	}

	/*****
	 * 相关的接口调用完成后的回调方法
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		/** 分享红包的内容 */
		if (url.endsWith("/user/share")) {
			// The fields are updated only when succeed is 1; a failure leaves them as they were.
			if (usermodel.responseStatus.succeed == 1) {
				friends_title_envelope=usermodel.user.title;
				friends_content_envelope=usermodel.user.content;
				pic_envelope=usermodel.user.pic;
				url_envelope=usermodel.user.url;
			}
			return ;
		}
		
	}
	
}
