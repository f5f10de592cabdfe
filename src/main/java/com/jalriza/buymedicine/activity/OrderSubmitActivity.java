/*
 * Drives the order-confirmation screen for a cart handed in through the intent. It shows the
 * address, goods, coupon and totals, and submits the order through OrderModel. loadData reads the
 * flags and cart list and starts the default-address and prompt-rule requests, and setViewBody
 * then builds the views. Network results come back to OnMessageResponse and results from other
 * screens to onActivityResult. Both paths update the shared fields (mAddrs, mCoupon, prices,
 * picture state) that submit reads. Orders that need a picture (isMHJ, or neither OTC nor isTG)
 * only move on to the success screen once both the order response and the picture-upload response
 * have succeeded.
 */
package com.jalriza.buymedicine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.Utils.FileUtil;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.ZalteZa.view.MyDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.OrderSubmitMedListAdapter;
import com.jalriza.buymedicine.adapter.PicsAdapter;
import com.jalriza.buymedicine.component.AddressLabelView;
import com.jalriza.buymedicine.model.OrderModel;
import com.jalriza.buymedicine.model.PromptRuleModel;
import com.jalriza.buymedicine.model.UserAddressModel;
import com.jalriza.buymedicine.protocol.request.OrderAddRequest;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.protocol.table.MyCoupon;
import com.jalriza.buymedicine.protocol.table.ORDER_SUMMARY;
import com.jalriza.buymedicine.protocol.table.PROMPT_RULE;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.AddrsManager;
import com.jalriza.buymedicine.utils.ImageUtils;
import com.jalriza.buymedicine.utils.Utility;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitActivity extends BaseActivity implements
		BusinessResponse, View.OnClickListener {

	@BeeInjectId(id = R.id.tv_order_coupon)
	TextView mTvCoupon;
	@BeeInjectId(id = R.id.tv_coupon_amount)
	TextView mTvCouponAmount;
	@BeeInjectId(id = R.id.tv_order_freight)
	TextView mTvFreight;
	@BeeInjectId(id = R.id.tv_order_amount)
	TextView mTvOrderAmount;
	@BeeInjectId(id = R.id.tv_order_med_price)
	TextView mTvOrderMedPrice;
	@BeeInjectId(id = R.id.tv_remark)
	TextView mTvRemark;
	@BeeInjectId(id = R.id.tv_order_meds)
	ListView mLvMeds;
	@BeeInjectId(id = R.id.upload_layout)
	View mLlUpload;
	@BeeInjectId(id = R.id.tv_upload_hint_label)
	TextView mUploadPicLabel;

	@BeeInjectId(id = R.id.gv_pics)
	GridView mGvPics;

	@BeeInjectId(id = R.id.addrs_label_view)
	AddressLabelView mAddrsView;
	@BeeInjectId(id = R.id.prompt)
	TextView mTvPrompt;

	OrderSubmitMedListAdapter mMedAdapter;
	PicsAdapter mPicAdapter;

	/**
	 * Intent extra keys shared with callers and with the address picker's result.
	 */
	public static final String KEY_CARTS = "key_carts";
	public static final String KEY_ADDRS = "key_addrs";
	public static final String KEY_IS_TG = "key_is_tg";
	public static final String KEY_HAS_GOODS = "hasGoods";
	public static final String KEY_IS_MHJ = "key_is_mhj";
	public static final String KEY_IS_FROM_DETAILS_BUY_NOW = "key_is_from_details_buy_now";

	List<CART> cartList = new ArrayList<CART>();

	OrderModel mOrderModel;
	PromptRuleModel mRuleModel;
	UserAddressModel mAddrsModel;

	/**
	 * Prices in yuan as doubles. mMedsPrice is the goods total and mFinalPrice is that total minus
	 * couponPrice, clamped at zero. mFreight is never assigned here, so it stays 0.
	 */
	double couponPrice, mFinalPrice, mFreight, mMedsPrice;
	String mRemark = "";
	USER_ADDRESS mAddrs;

	boolean isMHJ;
	boolean isTG;
	boolean isOTCMed;
	MyCoupon mCoupon;
	PROMPT_RULE mPromptRule;
	/**
	 * Success flags for the two server calls. gotoOKActivity checks them and clears them after it
	 * navigates.
	 */
	boolean isOrderSubmitOK = false;
	boolean isOrderPicOK = false;
	boolean isFromDetailsBuyNow = false;

	private String order_ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
		setContentView(R.layout.activity_order_submit);
	}

	private void loadData() {
		// Every flag and the cart list come from the launching intent, and all of them are set
		// before any view is filled.
		isMHJ = getIntent().getBooleanExtra(KEY_IS_MHJ, false);
		isTG = getIntent().getBooleanExtra(KEY_IS_TG, false);
		isFromDetailsBuyNow = getIntent().getBooleanExtra(
				KEY_IS_FROM_DETAILS_BUY_NOW, false);
		@SuppressWarnings("unchecked")
		List<CART> carts = (List<CART>) getIntent().getSerializableExtra(
				KEY_CARTS);
		if (carts != null) {
			cartList.addAll(carts);
		}
		// With no cart items there is nothing to order, so the screen closes.
		if (cartList.isEmpty()) {
			finish();
			return;
		}
		mAddrs = (USER_ADDRESS) getIntent().getSerializableExtra(KEY_ADDRS);
		// The OTC decision uses only the first item's medicine_type, so the whole cart is treated
		// by that item's kind.
		isOTCMed = "0".equals(cartList.get(0).medicine_type);
		mAddrsModel = new UserAddressModel(this);
		mAddrsModel.addResponseListener(this);
		mAddrsModel.getDefaultAddress();
		mRuleModel = new PromptRuleModel(this);
		mRuleModel.addResponseListener(this);
		// The booleans are sent as "1"/"0" strings. The rule reply arrives in OnMessageResponse.
		mRuleModel.getRules(cartList.get(0).medicine_type, isMHJ ? "1" : "0",
				isTG ? "1" : "0", "0");

		mOrderModel = new OrderModel(this);
		mOrderModel.addResponseListener(this);
	}

	@Override
	protected void setViewHeader() {
		TextView backView = (TextView) findViewById(R.id.tv_top_view_back);
		backView.setText(getString(R.string.back_label));
		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getResources().getString(R.string.order_submit));
	}

	@Override
	protected void setViewBody() {
		fillAddrsView(mAddrs);
		// Picture upload is enabled exactly when isMHJ is set or the goods are neither OTC nor
		// isTG. submit uses the negation of this test so that it never touches mPicAdapter when
		// the adapter was not created.
		if (isMHJ || (!isOTCMed && !isTG)) {
			mGvPics.setVisibility(View.VISIBLE);
			mPicAdapter = new PicsAdapter(this);
			mGvPics.setAdapter(mPicAdapter);
			mGvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PicsAdapter.Pic pic = mPicAdapter.getItem(position);
					// Only items of type 1 open the source chooser. The index chosen follows the
					// order of R.array.get_pic and is handled as 0 for camera and 1 for album.
					if (pic.type == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								OrderSubmitActivity.this);
						builder.setItems(R.array.get_pic,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										handlerSelectPic(which);
										dialog.dismiss();
									}

								}).show();
					}
				}
			});
			if (isMHJ) {
				mUploadPicLabel.setText("上传身份证");
			} else if (!isOTCMed && !isTG) {
				mUploadPicLabel.setText("上传处方单");
			}

		} else {
			mGvPics.setVisibility(View.GONE);
		}
		mMedAdapter = new OrderSubmitMedListAdapter(this);
		mMedAdapter.update(cartList);
		mLvMeds.setAdapter(mMedAdapter);
		Utility.setListViewHeightBasedOnChildren(mLvMeds);
		if (isTG || isOTCMed) {
			mLlUpload.setVisibility(View.GONE);
		} else {
			mLlUpload.setVisibility(View.VISIBLE);
		}
		// The coupon amount must be set before calculateFinalPrice, which subtracts couponPrice.
		setCouponPrice();
		mTvFreight.setText(YkhStringUtils.formatRMBPrice("0.00"));
		calculateFinalPrice();
	}

	private void fillAddrsView(final USER_ADDRESS addrs) {
		mAddrsView.setAddrs(addrs);
	}

	private void fillPromptRuleView(final PROMPT_RULE rule) {
		mPromptRule = rule;
		if (rule == null) {
			mTvPrompt.setVisibility(View.GONE);
		} else {
			mTvPrompt.setVisibility(View.VISIBLE);
			ImageSpan imgSpan = new ImageSpan(this, R.drawable.prompt_icon,
					ImageSpan.ALIGN_BASELINE);
			// The span covers indices 0–3, the word "icon", and replaces it with the drawable. The
			// trailing space separates the icon from the appended rule text.
			SpannableString icon = new SpannableString("icon ");
			icon.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvPrompt.setText(icon);
			mTvPrompt.append(rule.content);
		}
	}

	private void calculateMedPrice() {

		double sum = 0.0;
		if (cartList == null || cartList.isEmpty()) {
			sum = 0.0;
		} else {
			double ret = 0.0;
			// Each line is price times quantity, rounded half-up before it is summed. For example,
			// "12.50" × 3 = 37.5, and two such lines give 75.0. A price that cannot be parsed
			// aborts with IllegalArgumentException.
			for (CART item_tmp : cartList) {
				ret = 0.0;
				try {
					ret = Double.valueOf(item_tmp.reference_price)
							* item_tmp.medicine_qty;
				} catch (Exception e) {
					throw new IllegalArgumentException("价格错误");
				}
				sum += YkhStringUtils.decimalRoundHalfUp(ret);
			}
		}
		mMedsPrice = sum;

		mTvOrderMedPrice.setText(YkhStringUtils.formatRMBPrice(String
				.valueOf(mMedsPrice)));
	}

	/**
	 * It recomputes the goods total first, so any change to cart or coupon is reflected here. For
	 * example, goods 30 with a coupon of 50 gives -20, which is clamped to 0.
	 */
	private void calculateFinalPrice() {
		calculateMedPrice();
		if (mCoupon != null) {
			mFinalPrice = mMedsPrice - couponPrice;
		} else {
			mFinalPrice = mMedsPrice;
		}
		if (mFinalPrice < 0)
			mFinalPrice = 0;
		mTvOrderAmount.setText("总计：".concat(YkhStringUtils
				.formatRMBPrice(String.valueOf(mFinalPrice))));
	}

	/**
	 * When there is no coupon, or its value cannot be parsed, couponPrice stays 0.
	 */
	private void setCouponPrice() {
		couponPrice = 0.0;
		if (mCoupon != null) {
			try {
				couponPrice = Double.parseDouble(mCoupon.coupon_value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mTvCouponAmount.setText(YkhStringUtils.formatRMBPrice(String
				.valueOf(couponPrice)));
	}

	@Override
	public void OnMessageResponse(final String url, final JSONObject jo,
			final AjaxStatus status) throws JSONException {
		// Responses are told apart by URL suffix. Each branch reads its result from the model that
		// made the request.
		if (url.endsWith("/medicine/getRule")) {
			if (null != mRuleModel && mRuleModel.responseStatus.succeed == 1) {
				PROMPT_RULE rule = mRuleModel.data.isEmpty() ? null : mRuleModel.data.get(0);
				fillPromptRuleView(rule);
			}
		} else if (url.endsWith("/user_address/getAddr")) {
			boolean hasDefaultAddrs = false;
			if (mAddrsModel.responseStatus.succeed == 1
					&& mAddrsModel.defaultAddrs != null) {
				hasDefaultAddrs = true;
				mAddrs = mAddrsModel.defaultAddrs;
			}
			// If no default address comes back, it falls back to the address held by the
			// AddrsManager singleton, which may also be null.
			if (!hasDefaultAddrs) {
				mAddrs = AddrsManager.getInstance().getAddrs();
			}
			fillAddrsView(mAddrs);
		} else if (url.endsWith("/order/insertOrderInfoV2")) {
			if (mOrderModel.responseStatus.succeed == 1) {
				List<ORDER_SUMMARY> order_summaries = mOrderModel.order_summaries;
				order_ids = mOrderModel.m_order_ids;
				// For orders without pictures, this flag alone lets gotoOKActivity proceed. For
				// picture orders it also needs isOrderPicOK from the upload response.
				isOrderSubmitOK = true;
				gotoOKActivity(order_summaries);
			}
		} else if (url.endsWith("/order/prescriptionPicUpload")) {
			if (mOrderModel.responseStatus.succeed == 1) {
				isOrderPicOK = true;
				List<ORDER_SUMMARY> order_summaries = mOrderModel.order_summaries;
				gotoOKActivity(order_summaries);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.addrs_label_view:
			// The address can only be changed when the screen was opened from a product's buy-now
			// action.
			if (isFromDetailsBuyNow) {
				gotoPickAddrs();
			}
			break;
		case R.id.layout_conpon:
			// A coupon is refused when any cart item has is_hd set. Otherwise the coupon list gets
			// the goods total so it can filter, and the result comes back with request code 3.
			if (idOrderContainsDiscountGoods()) {
				showPromptDialog(getString(R.string.you_can_not_use_coupons));
			} else {
				it = new Intent(this, DiscountCouponListActivity.class);
				it.putExtra("key_just_show_active", true);
				it.putExtra("totalPrice", mMedsPrice);
				it.putExtra("key",
						DiscountCouponListActivity.FROM_ORDER_PAGE);
				startActivityForResult(it, 3);
			}
			break;
		case R.id.layout_remark:
			it.setClass(this, RemarkActivity.class);
			it.putExtra("key_remark", mRemark);
			startActivityForResult(it, 9);
			break;
		case R.id.tv_submit:
			// A recipient name, telephone and address text are required. After that, every item
			// must have goodsstatus "1", or submission is blocked.
			if (mAddrs == null || YkhStringUtils.isEmpty(mAddrs.deli_nm)
					|| YkhStringUtils.isEmpty(mAddrs.telephone)
					|| YkhStringUtils.isEmpty(mAddrs.getAddrs())) {
				YkhUtils.showMsgCenter(this, "请输入详细收货地址、收货人及联系电话");
			} else {
				boolean canSubmit = true;
				for (CART cart : cartList) {
					if (!"1".equals(cart.goodsstatus)) {
						canSubmit = false;
						break;
					}
				}
				if (canSubmit) {
					submit();
				} else {
					YkhUtils.showMsgCenter(this, "您的订单中，有暂时缺货的商品，请修改后再提交，谢谢！");
				}
			}
			break;
		default:
			break;
		}
	}

	private void showPromptDialog(final String prompt) {
		final MyDialog dialog = new MyDialog(this, true,
				getString(R.string.prompt), prompt);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Returns true as soon as one item has is_hd set, and false for an empty list.
	 */
	private boolean idOrderContainsDiscountGoods() {
		for (CART cart : cartList) {
			if (cart.is_hd) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @return true is success, otherwise false!
	 */
	private boolean submit() {
		// It stops at the first item with quantity below 1 and sends nothing. Items pass their
		// cart ids only when they have one, but every item adds its store medicine id and
		// quantity.
		boolean ret = false;
		OrderAddRequest order = new OrderAddRequest();
		List<CART> paramList = cartList;
		for (CART checkCart : paramList) {
			if (checkCart.medicine_qty < 1) {
				YkhUtils.showMsgCenter(this, checkCart.trade_nm
						+ getResources().getString(R.string.cart_err_qty_zero));
				return ret;
			} else {
				if (YkhStringUtils.isNotEmpty(checkCart.ids)) {
					order.cart_ids_list.add(checkCart.ids);
				}
				order.drugstore_medicine_list
						.add(new OrderAddRequest.MedInfoInOrder(
								checkCart.store_medi_ids,
								checkCart.medicine_qty));
			}
		}

		if (!mAddrs.isAvaliableWithPerson()) {
			YkhUtils.showMsgCenter(this,
					getResources().getString(R.string.order_addrs_error));
		} else if ((!isMHJ && (isOTCMed || isTG))
				|| mPicAdapter.getCount() > 1) {
			// Coupon rules depend on coupon_type. Type "1" needs goods of at least
			// coupon_value_min. Type "2" compares the goods against coupon_value_max. Any other
			// type checks the minimum only when it is nonzero. For example, type "1" with a
			// minimum of "100" and goods of 80 drops the coupon, refreshes the totals and returns
			// false.
			if (mCoupon != null && !"未使用".equals(mCoupon.coupon_info)) {

				if ("1".equals(mCoupon.coupon_type)) {
					if (mMedsPrice < toDouble(mCoupon.coupon_value_min)) {
						mCoupon = null;
						modifyOrderInfoAccordingToCoupon();
						YkhUtils.showMsgCenter(this, getResources()
								.getString(R.string.coupon_error_not));
						return ret;
					}
				} else if ("2".equals(mCoupon.coupon_type)) {
					if (mMedsPrice < toDouble(mCoupon.coupon_value_max)) {
						mCoupon = null;
						modifyOrderInfoAccordingToCoupon();
						YkhUtils.showMsgCenter(this, getResources()
								.getString(R.string.coupon_error_not));
						return ret;
					}
				} else {
					Double orderMinValue = toDouble(mCoupon.coupon_value_min);
					if (orderMinValue != 0 && mMedsPrice < orderMinValue) {
						mCoupon = null;
						modifyOrderInfoAccordingToCoupon();
						YkhUtils.showMsgCenter(this, getResources()
								.getString(R.string.coupon_error_not));
						return ret;
					}
					// With no minimum, a coupon that brings the total to zero or below is not
					// sent. Instead the user chooses between leaving the screen and dropping the
					// coupon.
					if (orderMinValue == 0 && mFinalPrice <= 0) {

						showThisOrderAmountIsTooLittleDialog();
						return ret;
					}
				}
				order.coupon_ids = mCoupon.ids;
				order.coupon_dtl_ids = mCoupon.coupon_dtl_ids;
				order.coupon_value = mCoupon.coupon_value;

			}
			order.receiver_nm = mAddrs.deli_nm;
			order.receiver_add = mAddrs.getAddrs();
			order.receiver_tel = mAddrs.telephone;
			order.longitude = mAddrs.longitude;
			order.latitude = mAddrs.latitude;
			// deal_price carries the goods total before the coupon, and final_price carries it
			// after the coupon.
			order.deal_price = String.valueOf(mMedsPrice);
			order.deli_price = mFreight;
			order.final_price = String.valueOf(mFinalPrice);
			order.remark = mRemark;

			// Picture files go with the order only in the picture-required mode. Otherwise null is
			// passed.
			if (isMHJ || (!isOTCMed && !isTG)) {
				mOrderModel.add(order, mPicAdapter.getAllFile());
			} else {
				mOrderModel.add(order, null);
			}
			ret = true;
		} else {
			YkhUtils.showMsgCenter(this, "请上传身份证或处方照片");
		}
		return ret;
	}

	private static Double toDouble(String val) {
		// An empty or null string counts as 0. A non-numeric string throws NumberFormatException
		// from Double.valueOf.
		return YkhStringUtils.isNotEmpty(val) ? Double.valueOf(val) : 0;
	}

	private void showThisOrderAmountIsTooLittleDialog() {
		final MyDialog dialog = new MyDialog(this,
				getString(R.string.prompt),
				getString(R.string.order_amount_can_not_less_than_coupon_amount));
		dialog.setPositiveButton(R.string.setting_order,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						dialog.dismiss();
						// The positive button leaves the screen. The negative button clears the
						// coupon and recomputes the totals, so the user can submit again.
						OrderSubmitActivity.this.finish();
					}
				});
		dialog.setNegativeButton(R.string.do_not_use_coupon,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						dialog.dismiss();
						mCoupon = null;
						modifyOrderInfoAccordingToCoupon();
					}
				});
		dialog.show();
	}

	@SuppressWarnings("unused")
	private void showAddrErrorWaringDialog() {
		MyDialog dialog = new MyDialog(this, "完善地址信息", "收件人或收件地址有误，请重新选择");
		// One listener serves both buttons. Only the positive button opens the address picker, and
		// both buttons close the dialog.
		DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					gotoPickAddrs();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		};
		dialog.setNegativeButton("取消", lis);
		dialog.setPositiveButton("重选地址", lis);
		dialog.show();
	}

	private void gotoPickAddrs() {
		Intent it = new Intent();
		it.setClass(this, UserAddressListActivity.class);
		it.putExtra("key_pick_addrs", true);
		// The first item's store medicine id goes with the request, and the picked address returns
		// under request code 4.
		if (cartList != null && cartList.size() > 0) {
			it.putExtra("key_med_store_id",
					cartList.get(0).store_medi_ids);
		}
		startActivityForResult(it, 4);
	}

	public void handlerSelectPic(int which) {
		switch (which) {
		case 0:
			// 拍照
			String savePath = "";
			// The camera needs mounted external storage and a save directory. If neither is
			// available, it shows a message and launches nothing.
			String storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				savePath = FileUtil.getPicSavePath();
			}
			if (YkhStringUtils.isEmpty(savePath)) {
				YkhUtils.showMsgCenter(this, "无法保存照片，请检查SD卡是否挂载");
			} else {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss", Locale.CHINA);
				String date = sDateFormat.format(new Date());
				String fileName = "ykh_".concat(date).concat(".jpg");
				File out = new File(savePath, fileName);
				Uri uri = Uri.fromFile(out);
				// The target path is kept in theLarge before the camera starts, because
				// EXTRA_OUTPUT makes the camera write to that file. handlePickPicFromCamera later
				// reads the path from this field rather than from the returned intent.
				theLarge = savePath + fileName;
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 10);
			}
			break;
		case 1:
			// 相册选择图片
			Intent intent2 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			/* 选取照片的资料格式 */
			intent2.setType("image/*");
			startActivityForResult(intent2, 11);
			break;
		default:
			break;
		}
	}

	private void gotoOKActivity(List<ORDER_SUMMARY> summaries) {

		// With OTC or isTG goods, order success alone is enough. Otherwise both order and picture
		// must have succeeded, so whichever response arrives second triggers navigation.
		// FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result target on to the success
		// screen.
		if ((isOTCMed || isTG) && isOrderSubmitOK ||
				isOrderSubmitOK && isOrderPicOK) {
			Intent it = new Intent(this, OrderSubmitOKActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			it.putExtra("key_orders_summary", (Serializable) summaries);
			it.putExtra("only_order_id", order_ids);
			startActivity(it);
			finish();
			isOrderPicOK = false;
			isOrderSubmitOK = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is -1, so resultCode < 0 accepts an OK result. Codes 3 and 9 are the coupon
		// and remark screens.
		if (requestCode == 3 && resultCode < 0) {
			MyCoupon coupon = (MyCoupon) data.getSerializableExtra("key_coupon");
			mCoupon = coupon;
			modifyOrderInfoAccordingToCoupon();
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// Picking an address also marks this screen's own result as OK for its caller.
			setResult(RESULT_OK);
			USER_ADDRESS address = (USER_ADDRESS) data
					.getSerializableExtra("key_addrs_result");
			mAddrs = address;
			fillAddrsView(address);
			boolean hasGoods = data.getBooleanExtra(KEY_HAS_GOODS, true);
			refreshMedicineInfo(hasGoods);
		} else if (requestCode == 9 && resultCode < 0) {
			String remark = data.getStringExtra("key_remark");
			if (YkhStringUtils.isEmpty(remark)) {
				remark = "";
			}
			// A null or empty remark becomes "", so trim never sees null.
			mRemark = remark.trim();
			mTvRemark.setText(mRemark);
		} else if ((requestCode == 11 || requestCode == 10)
				&& resultCode == RESULT_OK) {
			onAcResultHandlePic(requestCode, resultCode, data);
		}
	}

	/**
	 * When mCoupon is null, reading coupon_info throws and the catch shows the "未使用" marker.
	 * Either way the coupon amount and totals are recomputed afterward.
	 */
	private void modifyOrderInfoAccordingToCoupon() {
		try {
			String couponInfo = mCoupon.coupon_info;
			if ("未使用".equals(couponInfo)) {
				mTvCoupon.setText("未使用");
			} else {
				mTvCoupon.setText(couponInfo);
			}
		} catch (Exception e) {
			mTvCoupon.setText("未使用");
		}
		setCouponPrice();
		calculateFinalPrice();
	}

	private void refreshMedicineInfo(boolean hasGoods) {
		// Only the first cart item's stock status is updated from the picker's hasGoods result,
		// and submit then checks this status.
		cartList.get(0).goodsstatus = hasGoods ? "1" : "0";
		mMedAdapter.update(cartList);
		mMedAdapter.notifyDataSetChanged();
	}

	// 选取图片
	private void onAcResultHandlePic(int requestCode, int resultCode, Intent data) {
		Pair<String, Bitmap> pair = null;
		switch (requestCode) {
		case 10:
			pair = handlePickPicFromCamera(data);
			break;
		case 11:
			pair = handlePickPicFromAlbum(data);
			break;
		default:
			break;
		}
		// A picture is added only when a bitmap was produced. The uploaded file is a
		// "thumb_"-prefixed copy in the save directory, for example "ykh_X.jpg" becomes
		// "thumb_ykh_X.jpg". An existing thumbnail is reused, and a failed thumbnail write adds
		// nothing.
		if (pair != null && pair.second != null) {
			File picFile = null;
			// 图片存储位置
			String savePath = FileUtil.getPicSavePath();
			// 图片名称
			String largeFileName = FileUtil.getFileName(theLarge);
			// 图片全名
			String largeFilePath = savePath + largeFileName;
			// 是否生成缩略图
			if (largeFileName.startsWith("thumb_")
					&& new File(largeFilePath).exists()) {
				String theThumbnail = largeFilePath;
				picFile = new File(theThumbnail);
			} else {
				String thumbFileName = "thumb_" + largeFileName;
				// 缩略图全名
				String theThumbnail = savePath + thumbFileName;
				if (new File(theThumbnail).exists()) {
					picFile = new File(theThumbnail);
				} else {
					try {
						ImageUtils.createImageThumbnailFile(
								OrderSubmitActivity.this, theLarge,
								theThumbnail, 800, 80);
						picFile = new File(theThumbnail);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (picFile != null) {
				PicsAdapter.Pic pic = new PicsAdapter.Pic(0,
						picFile.getPath(), pair.second);
				if (mPicAdapter != null) {
					mPicAdapter.add(pic);
				}
			}
		}
	}

	/**
	 * Path of the most recent large picture, shared by the picture choice and the result handlers.
	 */
	String theLarge;

	private Pair<String, Bitmap> handlePickPicFromAlbum(Intent picReturnIntent) {
		if (picReturnIntent == null) {
			return null;
		}
		String picPath = "";
		Bitmap bitmap = null;
		Uri selectedImage = picReturnIntent.getData();
		// A null intent or null data returns null. A URI that does not resolve to a path also
		// returns null, which leaves theLarge unchanged and adds no picture.
		if (selectedImage != null) {
			picPath = ImageUtils.getImagePath(selectedImage,
					OrderSubmitActivity.this);
		}
		// theLarge is updated only when the URI resolves to a path. Otherwise there is no file
		// to attach, so the picture is not added.
		if (picPath != null) {
			theLarge = picPath;
		} else {
			return null;
		}
		String imaName = FileUtil.getFileName(theLarge);
		if (imaName != null) {
			bitmap = ImageUtils.loadImgThumbnail(OrderSubmitActivity.this,
					imaName, 3);
		}
		// If the thumbnail looked up by name fails, it decodes the file directly at 100×100.
		if (bitmap == null && !YkhStringUtils.isEmpty(theLarge)) {
			bitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
		}
		return new Pair<String, Bitmap>(picPath, bitmap);
	}

	private Pair<String, Bitmap> handlePickPicFromCamera(Intent picReturnIntent) {
		Bitmap bitmap = null;
		// The preview is decoded from the saved camera file and rotated by its recorded
		// orientation. If theLarge is empty, the bitmap stays null and no picture is added.
		if (!YkhStringUtils.isEmpty(theLarge)) {
			bitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
			int degree = ImageUtils.readPictureDegree(theLarge);
			bitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);
		}
		return new Pair<String, Bitmap>(theLarge, bitmap);
	}

}
