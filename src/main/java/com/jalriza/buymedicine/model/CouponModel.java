/*
 * Talks to three coupon endpoints for the user whose id is stored under "ids" in "userInfo": a
 * paged coupon list, a lookup by coupon code, and an update that sends a coupon's state. All three
 * build a CouponRequest and go through post, which serializes it into one "json" parameter and
 * sends it with a progress dialog shown. The list keeps pageNumber, the last page loaded, so
 * refreshMessageList and getCouponList restart at page 1 while loadMessageList asks for the next
 * one. After each successful page the optional listener learns whether the last page has been
 * reached.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.PAGINATION;
import com.jalriza.buymedicine.protocol.request.CouponRequest;
import com.jalriza.buymedicine.protocol.response.CommNoDataResponse;
import com.jalriza.buymedicine.protocol.response.CouponResponse;
import com.jalriza.buymedicine.protocol.response.LineCouponResponse;
import com.jalriza.buymedicine.protocol.table.MyCoupon;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券（分页）、按券码查券、激活券。list 是到目前为止载入的全部页。
 */
public class CouponModel extends BaseModel {

	/**
	 * Told after each successful page whether all pages are now loaded.
	 */
	public interface MessageListLoadStatusListener {
		void messageListLoadCompleted(boolean allLoaded);
	}

	public STATUS responseStatus;
	public List<MyCoupon> list = new ArrayList<MyCoupon>();
	/**
	 * 按券码查到的券
	 */
	public MyCoupon coupon;
	public MessageListLoadStatusListener listener;

	/**
	 * Last page loaded successfully; it is 0 before any load, so a first loadMessageList asks for
	 * page 1.
	 */
	private int pageNumber;
	private SharedPreferences shared;

	public CouponModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * activeOnly: 只要已激活的券（下单时选券）
	 */
	public void refreshMessageList(boolean activeOnly) {
		couponList(activeOnly, 1);
	}

	public void loadMessageList(boolean activeOnly) {
		couponList(activeOnly, pageNumber + 1);
	}

	public void getCouponList(boolean activeOnly) {
		couponList(activeOnly, 1);
	}

	private void couponList(boolean activeOnly, final int page) {
		CouponRequest request = new CouponRequest();
		request.user_ids = shared.getString("ids", "");
		if (activeOnly) {
			// Set only when activeOnly is true; otherwise the field is left as CouponRequest
			// initialises it.
			request.active_state = "1";
		}
		request.pagination = new PAGINATION();
		request.pagination.page = page;
		request.pagination.count = 10;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CouponModel.this.callback(url, jo, status);
				try {
					CouponResponse response = new CouponResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						if (response.status.succeed == 1) {
							// A new list is built and swapped in, with the already loaded coupons
							// copied first for pages above 1, so an adapter that holds the old
							// list has to be given the new one.
							List<MyCoupon> coupons = new ArrayList<MyCoupon>();
							if (page > 1) {
								coupons.addAll(list);
							}
							coupons.addAll(response.data.list);
							list = coupons;
							// pageNumber moves only on success, so after a failed loadMessageList
							// the next call asks for the same page again.
							pageNumber = page;
							if (listener != null) {
								// allLoaded is true once the reply's page number reaches its total
								// page count, for example page 3 of 3, or page 1 of 0 for an empty
								// list.
								listener.messageListLoadCompleted(response.data.pageNumber >= response.data.totalPage);
							}
						}
						CouponModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post("/coupon/findCouponByUserIds", request, cb);
	}

	public void getCouponInfo(String couponCd) {
		CouponRequest request = new CouponRequest();
		request.user_ids = shared.getString("ids", "");
		request.coupon_cd = couponCd;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CouponModel.this.callback(url, jo, status);
				try {
					LineCouponResponse response = new LineCouponResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						if (response.status.succeed == 1) {
							// coupon keeps the previous lookup's result when this one fails.
							coupon = response.data;
						}
						CouponModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post("/coupon/findCouponInfoByCouponCd", request, cb);
	}

	/**
	 * 激活（领取）这张券
	 */
	public void updateCoupon(MyCoupon myCoupon) {
		CouponRequest request = new CouponRequest();
		request.user_ids = shared.getString("ids", "");
		request.ids = myCoupon.ids;
		request.coupon_id = myCoupon.coupon_id;
		request.coupon_cd = myCoupon.coupon_cd;
		// The state sent is whatever the given coupon holds; nothing here changes it.
		request.active_state = myCoupon.active_state;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CouponModel.this.callback(url, jo, status);
				try {
					CommNoDataResponse response = new CommNoDataResponse();
					response.fromJson(jo);
					// Only the status is read from this reply.
					responseStatus = response.status;
					if (jo != null) {
						CouponModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post("/coupon/updateCouponDtlInfo", request, cb);
	}

	private void post(String path, CouponRequest request, BeeCallback<JSONObject> cb) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url(path).type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
