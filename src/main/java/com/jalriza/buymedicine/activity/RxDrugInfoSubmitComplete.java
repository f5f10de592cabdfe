/*
 * Shows the confirmation screen after a prescription-drug order is submitted: it lists the ordered
 * cart items with a footer for navigation, and offers WeChat sharing. onCreate first reads the
 * cart items and order id from the launching Intent, then asks UserInfoModel for share data tied
 * to that order id. The response callback stores title, content, picture and link in the envelope
 * fields, and the share button later reads those fields to build the WeChat and Moments content.
 * Until that response succeeds, the fields are still null.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.activity.MainActivity;
import com.ZalteZa.model.BusinessMessage;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.SdkKeyConsts;
import com.jalriza.buymedicine.adapter.OrderSubmitMedListAdapter;
import com.jalriza.buymedicine.model.UserInfoModel;
import com.jalriza.buymedicine.protocol.table.CART;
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

public class RxDrugInfoSubmitComplete extends BaseActivity implements View.OnClickListener, BusinessResponse {

    /**
     * Intent extra key for the order id; the caller must also put the cart list under "key_carts".
     */
    public static final String ORDER_ID = "order_id";

    @BeeInjectId(id = R.id.tv_top_view_back)
    private TextView tv_top_view_back;
    @BeeInjectId(id = R.id.lv_order_meds)
    private ListView lv_order_meds;
    private TextView mTvGoHome;
    private TextView tv_check_order;

    private OrderSubmitMedListAdapter mMedAdapter;

    /**
     * Filled once by loadData and handed to the list adapter in setViewBody.
     */
    private List<CART> cartList = new ArrayList<CART>();

    @BeeInjectId(id = R.id.top_view_text)
    private TextView top_view_text;
    @BeeInjectId(id = R.id.envelope_chufang_button)
    private TextView envelope_chufang_button;// 分享

    /**
     * Order id from the Intent, sent with the share request.
     */
    private String order_ids;
    private String pic_envelope = null;
    private String url_envelope = null;
    private String friends_title_envelope = null;
    private String friends_content_envelope = null;

    private UserInfoModel usermodel;

    /**
     * One static share service shared by every instance, so media and platforms set on it remain
     * configured after a click.
     */
    static final UMSocialService contor_chufang = UMServiceFactory.getUMSocialService("com.umeng.share");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the share request below, which sends the order_ids this sets.
        loadData();
        setContentView(R.layout.rxdrug_submit_complete);
        usermodel = new UserInfoModel(this);
        usermodel.shareInterfaceForEnvelope(order_ids);
        usermodel.addResponseListener(this);
    }

    private void loadData() {
        // The extra is cast without a type check, so the caller must pass a serializable List of
        // CART.
        List<CART> carts = (List<CART>) getIntent().getSerializableExtra("key_carts");
        order_ids = getIntent().getStringExtra(ORDER_ID);
        // A null or empty cart list, or a blank order id, finishes the activity and leaves
        // cartList empty.
        if (carts == null || YkhStringUtils.isEmpty(order_ids) || carts.isEmpty()) {
            finish();
        } else {
            cartList.addAll(carts);
        }
    }

    @Override
    protected void setViewHeader() {
        super.setViewHeader();
        tv_top_view_back.setText(getString(R.string.back_label));
        top_view_text.setText(getString(R.string.order_submit_ok));
        envelope_chufang_button.setOnClickListener(this);
    }

    @Override
    protected void setViewBody() {
        super.setViewBody();
        // Inflating against the ListView with attachToRoot false gives the footer list layout
        // params without adding it twice.
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_order_summary_footview, lv_order_meds, false);
        mTvGoHome = (TextView) footView.findViewById(R.id.tv_go_home);
        tv_check_order = (TextView) footView.findViewById(R.id.tv_check_order);
        mTvGoHome.setOnClickListener(this);
        tv_check_order.setOnClickListener(this);
        // The footer is added before setAdapter, which older Android versions require for a footer
        // to be shown.
        lv_order_meds.addFooterView(footView);
        mMedAdapter = new OrderSubmitMedListAdapter(this);
        mMedAdapter.update(cartList);
        lv_order_meds.setAdapter(mMedAdapter);
    }

    @Override
    protected void setViewFooter() {
        super.setViewFooter();
    }

    @Override
    public void onClick(View v) {
        // Empty Intent: the order branch replaces it, and the home branch fills it with setClass.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.tv_check_order:
                it = new Intent(this, MainActivity.class);
                it.setAction("action.go.to.order.page");
                // CLEAR_TOP drops every activity above an existing MainActivity, so this screen is
                // removed even though this branch does not call finish.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                break;
            case R.id.tv_go_home:
                it.setClass(this, MainActivity.class);
                it.setAction("action_back_home");
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
                break;
            case R.id.envelope_chufang_button:
                // 分享
                // 添加微信分享功能
                UMWXHandler wxHandler = new UMWXHandler(this, SdkKeyConsts.App_Id, SdkKeyConsts.App_Secret);
                // Registers the plain WeChat chat target with the SDK.
                wxHandler.addToSocialSDK();
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent(friends_content_envelope);
                weixinContent.setTitle(friends_title_envelope);
                weixinContent.setTargetUrl(url_envelope);
                weixinContent.setShareImage(new UMImage(this, R.drawable.shareimage));
                contor_chufang.setShareMedia(weixinContent);
                // 添加微信朋友圈
                UMWXHandler wxCircleHandler = new UMWXHandler(this, SdkKeyConsts.App_Id, SdkKeyConsts.App_Secret);
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(friends_content_envelope);
                circleMedia.setTitle(friends_content_envelope);
                circleMedia.setShareImage(new UMImage(this, R.drawable.shareimage));
                circleMedia.setTargetUrl(url_envelope);
                contor_chufang.setShareMedia(circleMedia);
                // Marks this second handler as the Moments target, so the two handlers register
                // separate platforms.
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();
                // Restricts the share panel to exactly the two WeChat platforms set up above.
                contor_chufang.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                contor_chufang.openShare(this, false);
                break;
        }
    }

    @Override
    public void OnMessageResponse(BusinessMessage response) throws JSONException {
        super.OnMessageResponse(response);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // Only the share endpoint is handled; on a failed status the envelope fields keep their
        // earlier values.
        if (url.endsWith("/user/share")) {
            if (usermodel.responseStatus.succeed == 1) {
                friends_title_envelope = usermodel.user.title;
                friends_content_envelope = usermodel.user.content;
                pic_envelope = usermodel.user.pic;
                url_envelope = usermodel.user.url;
            }
        }
    }

}
