/*
 * Shows one order's details for a buyer: the order ID comes from the launching intent or from
 * saved state, and an OrderDetailModel request fetches that order. The content view stays hidden
 * until the model calls back through OnMessageResponse. A successful response stores the
 * ORDER_DETAIL and passes it to fillView, which sets the status indicator and fills the text
 * fields. The order ID is written back on save, so a recreated activity can request the same order
 * again.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.OrderDetailModel;
import com.jalriza.buymedicine.protocol.table.ORDER_DETAIL;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements BusinessResponse {
	
	/**
	 * Extra key for the order ID, used both in the launching intent and in the saved-state bundle.
	 */
	public static final String KEY_ORDER_ID = "key_order_id";

    OrderDetailModel mDetailModel;
    String mOrderDetailId;
    /**
     * Holds the last successful response; it stays null until the model reports success.
     */
    ORDER_DETAIL mOrderDetail;

    @BeeInjectId(id = R.id.sv_order_detail_layout)
    View layout;
    @BeeInjectId(id = R.id.rgp_order_status)
    RadioGroup mRgpOrderStatus;
    @BeeInjectId(id = R.id.tv_order_no)
    TextView mTvOrderNo;
    @BeeInjectId(id = R.id.tv_order_time)
    TextView mTvOrderTime;
    @BeeInjectId(id = R.id.tv_order_send_time)
    TextView mTvOrderDeliveryTime;
    @BeeInjectId(id = R.id.tv_order_payment_type)
    TextView mTvOrderPaymentType;
    @BeeInjectId(id = R.id.tv_order_med_count)
    TextView mTvOrderMedCount;
    @BeeInjectId(id = R.id.tv_coupon)
    TextView mTvOrderCoupon;
    @BeeInjectId(id = R.id.tv_order_remark)
    TextView mTvOrderRemark;
    @BeeInjectId(id = R.id.tv_order_status)
    TextView mTvOrderStatus;
    @BeeInjectId(id = R.id.tv_order_med_price)
    TextView mTvMedAmount;
    @BeeInjectId(id = R.id.tv_amount)
    TextView mTvAmount;
    @BeeInjectId(id = R.id.tv_coupon_amount)
    TextView mTvCouponAmount;
    @BeeInjectId(id = R.id.tv_order_freight)
    TextView mTvfreight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Runs before any layout or request work, so a missing ID throws before a request is ever
        // made.
        loadData(savedInstanceState);

        setContentView(R.layout.activity_order_detail);
        
        // The detail view stays hidden until fillView runs, so an empty form is never shown; after
        // a failed request it stays hidden.
        layout.setVisibility(View.GONE);

        mDetailModel = new OrderDetailModel(this);
        mDetailModel.addResponseListener(this);
        mDetailModel.getOrderDetailV2(mOrderDetailId);
    }
    
    private void loadData(Bundle savedInstanceState) {
		
    	Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Intent extras win over saved state: if extras exist but lack the key, saved state is not
		// checked and the ID stays null.
		if (extras != null) {
			mOrderDetailId = extras.getString(KEY_ORDER_ID);
		} else if (savedInstanceState != null) {
			mOrderDetailId = savedInstanceState.getString(KEY_ORDER_ID);
		}
		
		// Null and empty IDs both fail here, so the activity cannot start without an ID to
		// request.
		if (YkhStringUtils.isEmpty(mOrderDetailId)) {
			throw new IllegalArgumentException("订单详情ID无效");
		}
	}

    private void fillView(ORDER_DETAIL orderDetail) {
    	
    	layout.setVisibility(View.VISIBLE);
    	
        // Status codes 1 to 4 share the "handling" step. 5 means delivering and 6 means complete.
        // 7 hides the step group, and any other value leaves the group and status text as they
        // are.
        if ("1".equals(orderDetail.order_status)
                || "2".equals(orderDetail.order_status)
                || "3".equals(orderDetail.order_status)
                || "4".equals(orderDetail.order_status)) {
            mRgpOrderStatus.check(R.id.tv_order_handing);
            mTvOrderStatus.setText(R.string.order_handling);
        } else if ("5".equals(orderDetail.order_status)) {
            mRgpOrderStatus.check(R.id.tv_order_delivering);
            mTvOrderStatus.setText(R.string.order_sending);
        } else if ("6".equals(orderDetail.order_status)) {
            mRgpOrderStatus.check(R.id.tv_order_completing);
            mTvOrderStatus.setText(R.string.order_compelete);
        } else if ("7".equals(orderDetail.order_status)){
            mRgpOrderStatus.setVisibility(View.GONE);
        }

        mTvOrderNo.setText(orderDetail.order_no);
        mTvOrderTime.setText(orderDetail.order_time);
        mTvOrderDeliveryTime.setText(orderDetail.deli_time);
        // The payment type is always shown as pay on delivery; the response does not set it.
        mTvOrderPaymentType.setText(R.string.pay_on_delivery);
        // An empty coupon or remark shows placeholder text instead of a blank field.
        mTvOrderCoupon.setText(YkhStringUtils.isEmpty(orderDetail.coupon_info) ? "未使用" : orderDetail.coupon_info);
        mTvOrderRemark.setText(YkhStringUtils.isEmpty(orderDetail.remark) ? "无" : orderDetail.remark);
        mTvOrderMedCount.setText(String.valueOf(orderDetail.medicine_amount));

        // Missing amounts become "0" before formatting. For example, an empty deal_price is passed
        // to formatRMBPrice as "0", so the field shows a zero price rather than nothing.
        mTvMedAmount.setText(YkhStringUtils.formatRMBPrice(YkhStringUtils.isEmpty(orderDetail.deal_price) ? "0" : orderDetail.deal_price));
        mTvCouponAmount.setText(YkhStringUtils.formatRMBPrice(YkhStringUtils.isEmpty(orderDetail.coupon_value) ? "0" : orderDetail.coupon_value));
        mTvfreight.setText(YkhStringUtils.formatRMBPrice(YkhStringUtils.isEmpty(orderDetail.deli_price) ? "0" : orderDetail.deli_price));
        mTvAmount.setText(YkhStringUtils.formatRMBPrice(YkhStringUtils.isEmpty(orderDetail.final_price) ? "0" : orderDetail.final_price));
    }


    @Override
	protected void setViewHeader() {
		TextView backView = (TextView) findViewById(R.id.tv_top_view_back);
		backView.setText(getString(R.string.back_label));
		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getResources().getString(R.string.order_detail_label));
	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    
    	super.onSaveInstanceState(outState);
    	// Saving the ID lets loadData recover it from savedInstanceState when no intent extras are
    	// present.
    	outState.putString(KEY_ORDER_ID, mOrderDetailId);
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener that onCreate registered.
        mDetailModel.removeResponseListener(this);
        super.onDestroy();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

        // Only the orderDetailForBuyerV2 endpoint with succeed equal to 1 fills the view. Other
        // URLs and failed statuses are ignored and leave the layout hidden.
        if (url.endsWith("/order/orderDetailForBuyerV2") && mDetailModel.responseStatus.succeed == 1) {
            mOrderDetail = mDetailModel.orderDetail;
            fillView(mOrderDetail);
        }

    }
}
