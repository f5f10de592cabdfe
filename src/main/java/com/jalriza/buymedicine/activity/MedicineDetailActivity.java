/*
 * Shows the details of one medicine, lets the user pick a quantity, and sends the item to the cart
 * or to a booking order. The id from the "medicineIds" intent extra goes to MedicineModel in
 * onCreate. Its reply, and any CartModel add reply, both reach OnMessageResponse and are told
 * apart by URL suffix. That handler reads mPicAdapter from setViewBody, so the views must be set
 * up before a reply arrives. The handler fills the views, picks which bottom button to show,
 * builds the one-entry cartList used for booking, and saves a browsing record when the user is
 * logged in. The fly-to-cart helpers draw on an overlay in the decor view. A running-animation
 * counter and a handler clear that overlay.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.ZalteZa.view.MyDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.external.androidquery.util.AQUtility;
import com.external.viewpagerindicator.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.adapter.basepageadapter.AbstractPagerAdapter;
import com.jalriza.buymedicine.component.CartView;
import com.jalriza.buymedicine.component.autoscrollpager.AutoScrollViewPager;
import com.jalriza.buymedicine.model.CartModel;
import com.jalriza.buymedicine.model.MedicineModel;
import com.jalriza.buymedicine.protocol.table.BROWSING_HISTORY;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.protocol.table.MEDICINE_PIC;
import com.jalriza.buymedicine.utils.FloatCartHelper;
import com.jalriza.buymedicine.utils.ShareDifference;
import com.jalriza.buymedicine.utils.ShareUtils;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both models' replies through BusinessResponse and handles every click in one onClick
 * switch keyed on view id.
 */
public class MedicineDetailActivity extends BaseActivity implements BusinessResponse, View.OnClickListener {

	public static final String KEY_FORBID_BUY = "key_forbid_buy";
	/** 药品最小购买数量 —— 1 */
	private static final int MEDICINE_MIN_BUY_NUM = 1;
	/** 药品最大购买数量 */
	private int MEDICINE_MAX_BUY_NUM = 50;

	/**
	 * Request code for opening the cart list; a RESULT_OK result under this code reloads the
	 * detail.
	 */
	private static final int REQUEST_BUY = 0xFF;
	/**
	 * Shared Umeng service; here it is only used to pass SSO authorization results on from
	 * onActivityResult.
	 */
	static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private TextView top_view_right;
	/**
	 * "ykh_constants" preferences, the source of the purchase statement text.
	 */
	private SharedPreferences constant;
	/**
	 * "userInfo" preferences: the user "ids" used in browsing history and the "bind" flag checked
	 * before adding certain items to the cart.
	 */
	private SharedPreferences shared;

	private MedicineModel medicineModel;
	private CartModel cartModel;
	/**
	 * Id taken from the launching intent and sent once to the detail request.
	 */
	private String medicineIds;

	/**
	 * Banner shown only when the detail carries a non-empty alert_msg.
	 */
	@BeeInjectId(id = R.id.llPrompt)
	private LinearLayout llPrompt;

	@BeeInjectId(id = R.id.tvPrompt)
	private TextView tvPrompt;
	/** 底部加入购物车 */
	@BeeInjectId(id = R.id.tvAddToCart)
	private TextView tvAddToCart;
	/** 底部马上预定 */
	@BeeInjectId(id = R.id.tvBookingOrder)
	private TextView tvBookingOrder;
	@BeeInjectId(id = R.id.tvSoftwareStatement)
	private TextView tvSoftwareStatement;

	// 购物车视图
	@BeeInjectId(id = R.id.cart_view)
	private CartView mCartView;

	// 图片
	@BeeInjectId(id = R.id.cpi_indicator)
	private CirclePageIndicator mIndicator;
	@BeeInjectId(id = R.id.asv_pics)
	private AutoScrollViewPager mAutoPics;
	/**
	 * Pages the detail's large images; it is created in setViewBody and filled in
	 * OnMessageResponse.
	 */
	private PicAdapter mPicAdapter;

	/**
	 * Made visible when the detail reports goodsStatus false, and hidden otherwise.
	 */
	@BeeInjectId(id = R.id.tvNoGoods)
	private TextView tvNoGoods;
	@BeeInjectId(id = R.id.medicine_detail_name)
	private TextView medicine_detail_name;
	@BeeInjectId(id = R.id.medecine_detail_price)
	private TextView medecine_detail_price;
	@BeeInjectId(id = R.id.medecine_detail_price_discount)
	private TextView medecine_detail_price_discount;
	@BeeInjectId(id = R.id.tvMedicineStandard)
	private TextView tvMedicineStandard;
	@BeeInjectId(id = R.id.tvMedicineFunction)
	private TextView tvMedicineFunction;
	@BeeInjectId(id = R.id.medicine_detail_maker)
	private TextView medicine_detail_maker;
	@BeeInjectId(id = R.id.tvMedicineDelivery)
	private TextView tvMedicineDelivery;
	@BeeInjectId(id = R.id.tvMedicineDistance)
	private TextView tvMedicineDistance;
	@BeeInjectId(id = R.id.tvMedicineReach)
	private TextView tvMedicineReach;
	@BeeInjectId(id = R.id.medicine_detail_instructions)
	private TextView medicine_detail_instructions;
	/**
	 * Shows medicineNum and is rewritten after every stepper click.
	 */
	@BeeInjectId(id = R.id.medicine_detail_qty)
	private TextView medicine_detail_qty;
	@BeeInjectId(id = R.id.medicine_detail_qty_subtract)
	private ImageView medicine_detail_qty_subtract;
	@BeeInjectId(id = R.id.medicine_detail_qty_add)
	private ImageView medicine_detail_qty_add;
	/**
	 * Updates the floating cart on resume, after a successful add, and when the last fly animation
	 * ends.
	 */
	private FloatCartHelper mCartHelper;

	private ShareUtils shareUtils;
	/**
	 * Holds at most one CART built from the loaded detail; booking sends it to the order screen.
	 */
	ArrayList<CART> cartList = new ArrayList<CART>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Current quantity; the stepper clamps it to at least 1 and to no more than
	 * MEDICINE_MAX_BUY_NUM.
	 */
	private int medicineNum = MEDICINE_MIN_BUY_NUM;

	/**
	 * Full-screen overlay in the decor view that holds the flying images.
	 */
	private ViewGroup anim_mask_layout;
	private int AnimationDuration = 1000;
	private Drawable targetDrawable;
	private int[] target_start_location;
	/**
	 * Set true once the last running fly animation ends, and reset when the overlay is emptied.
	 */
	private boolean isClean = false;
	/**
	 * Number of translate animations in flight: it goes up on start and down on end.
	 */
	private int number = 0;
	/**
	 * Message 0 empties the overlay on the main thread and resets isClean; errors while removing
	 * views are ignored.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					anim_mask_layout.removeAllViews();
				} catch (Exception e) {
				}
				isClean = false;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		constant = getSharedPreferences("ykh_constants", 0);
		shared = getSharedPreferences("userInfo", 0);
		setContentView(R.layout.shs_medicine_detail);
		// Runs after setContentView, so the overlay is added to the decor view after the content
		// and draws above it.
		anim_mask_layout = createAnimLayout();
		medicineIds = getIntent().getStringExtra("medicineIds");

		medicineModel = new MedicineModel(this);
		medicineModel.addResponseListener(this);
		// The reply comes back in OnMessageResponse under a URL ending in "/medicine/info".
		medicineModel.detail(medicineIds);

		cartModel = new CartModel(this);
		// The listener is registered here, before any cart add can be sent from onClick.
		cartModel.addResponseListener(this);
	}

	@Override
	protected void setViewHeader() {
		TextView backView = (TextView) findViewById(R.id.tv_top_view_back);
		backView.setText(getString(R.string.back_label));
		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getString(R.string.medicine_detail_title));
		top_view_right = (TextView) findViewById(R.id.top_view_right);
		top_view_right.setText("分享");
		// The share label's clicks go to the top_view_right case in onClick.
		top_view_right.setOnClickListener(this);
	}

	@Override
	protected void setViewBody() {
		// Each picture tap reads medicineModel.detail at tap time and passes its title and
		// large_images list to the photo screen.
		mPicAdapter = new PicAdapter(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MedicineDetailActivity.this, MedicinePhotoActivity.class);
				it.putExtra("title", medicineModel.detail.trade_nm);
				it.putExtra("large_images", (Serializable) medicineModel.detail.large_images);
				startActivity(it);
			}
		});
		mAutoPics.setAdapter(mPicAdapter);
		mAutoPics.setInterval(3000);// 图片轮转间隔
		mAutoPics.setAutoScrollDurationFactor(3.0);// 切换动画时长系数
		mAutoPics.startAutoScroll();// 启动
		mAutoPics.setEnableAutoScrollWhenGetFocus(true);
		mIndicator.setViewPager(mAutoPics);
		// The statement comes from the constants preferences under this key and falls back to the
		// bundled string resource.
		tvSoftwareStatement.setText(constant.getString("000020", getString(R.string.buy_statement)));

		final View scrollView = findViewById(R.id.sv_scrollview);
		// 按底部工具栏高度给scrollview底部设置padding
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int paddingLeft = scrollView.getPaddingLeft();
				int paddingTop = scrollView.getPaddingTop();
				int paddingRight = scrollView.getPaddingRight();
				// Runs on every layout pass: the bottom padding becomes the toolbar height plus
				// 3dp, so the end of the content is not hidden behind the toolbar.
				int paddingBottom = findViewById(R.id.toolbar_main_lay).getHeight() + AQUtility.dip2pixel(MedicineDetailActivity.this, 3);
				scrollView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
		});

		medicine_detail_qty_subtract.setOnClickListener(this);
		medicine_detail_qty_add.setOnClickListener(this);

	}

	@Override
	protected void setViewFooter() {

		tvAddToCart.setOnClickListener(this);
		tvBookingOrder.setOnClickListener(this);

		// Binds the floating cart helper to the cart view; onResume calls it, so it must exist
		// first.
		mCartHelper = new FloatCartHelper(mCartView, this);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Both models report here, so the URL suffix decides which branch runs.
		if (url.endsWith("/medicine/info")) {
			if (medicineModel.responseStatus.succeed == 1) {
				final MEDICINE detail = medicineModel.detail;
				// The server limit replaces the default of 50 that the add button clamps against.
				// This line and the alert check read detail before the null test below.
				MEDICINE_MAX_BUY_NUM = detail.limitNum;
				{
					// The message fills the first %s. The second, blue underlined part is given
					// "", so only the message text shows, e.g. "Stock low" gives "Stock
					// low<font…><u></u></font>".
					String format = "%s<font color=#2ca1f9><u>%s</u></font>";
					if (YkhStringUtils.isNotEmpty(detail.alert_msg)) {
						tvPrompt.setText(Html.fromHtml(String.format(format, detail.alert_msg, "")));
						llPrompt.setVisibility(View.VISIBLE);
					} else {
						llPrompt.setVisibility(View.GONE);
					}
				}

				// With no large images, a single blank MEDICINE_PIC is paged so the carousel still
				// shows the adapter's default picture.
				if (detail != null && detail.large_images != null && !detail.large_images.isEmpty()) {
					mPicAdapter.update(detail.large_images, true);
				} else {
					List<MEDICINE_PIC> pics = new ArrayList<MEDICINE_PIC>();
					pics.add(new MEDICINE_PIC());
					mPicAdapter.update(pics, true);
				}

				if (YkhStringUtils.isNotEmpty(detail.trade_nm)) {
					medicine_detail_name.setText(detail.trade_nm);
				} else {
					medicine_detail_name.setText("");
				}
				// A sold-out item shows no prices, only the no-goods label.
				if (!detail.goodsStatus) {
					medecine_detail_price.setText("");
					medecine_detail_price_discount.setText("");
					tvNoGoods.setVisibility(View.VISIBLE);
				} else {
					if (YkhStringUtils.isNotEmpty(detail.reference_price)) {
						medecine_detail_price.setText("¥ " + YkhStringUtils.formatPrice(detail.reference_price));
					} else {
						medecine_detail_price.setText("");
					}
					// The old price shows only when it is non-empty and parses to a non-zero
					// number, so "0" or "0.00" hides it.
					if (YkhStringUtils.isNotEmpty(detail.oldPrice) && Double.parseDouble(detail.oldPrice) != 0) {
						medecine_detail_price_discount.setText("¥ " + YkhStringUtils.formatPrice(detail.oldPrice));
					} else {
						medecine_detail_price_discount.setText("");
					}
					tvNoGoods.setVisibility(View.GONE);

				}
				if (YkhStringUtils.isNotEmpty(detail.packing)) {
					tvMedicineStandard.setText(detail.packing);
				} else {
					tvMedicineStandard.setText("");
				}
				if (YkhStringUtils.isNotEmpty(detail.indications)) {
					tvMedicineFunction.setText(detail.indications);
				} else {
					tvMedicineFunction.setText("");
				}
				if (YkhStringUtils.isNotEmpty(detail.medicine_maker)) {
					medicine_detail_maker.setText(detail.medicine_maker);
				} else {
					medicine_detail_maker.setText("");
				}
				if (YkhStringUtils.isNotEmpty(detail.shop_nm)) {
					tvMedicineDelivery.setText(detail.shop_nm);
				} else {
					tvMedicineDelivery.setText("");
				}
				if (YkhStringUtils.isNotEmpty(detail.shop_dist)) {
					tvMedicineDistance.setText(detail.shop_dist);
				} else {
					tvMedicineDistance.setText("");
				}
				if (YkhStringUtils.isNotEmpty(detail.shop_time)) {
					tvMedicineReach.setText(detail.shop_time);
				} else {
					tvMedicineReach.setText("");
				}
				if (YkhStringUtils.isNotEmpty(detail.instructions)) {
					medicine_detail_instructions.setText(detail.instructions);
				} else {
					medicine_detail_instructions.setText("");
				}

				// Type 1 shows only the booking button; any other type shows only add-to-cart.
				if (detail.medicine_type == 1) {
					tvAddToCart.setVisibility(View.GONE);
					tvBookingOrder.setVisibility(View.VISIBLE);
				} else {
					tvAddToCart.setVisibility(View.VISIBLE);
					tvBookingOrder.setVisibility(View.GONE);
				}

				// Sold-out items get the no-goods button style; both buttons stay visible and
				// clicks then go to showSoldOutPrompt.
				if (!detail.goodsStatus) {
					tvAddToCart.setBackgroundResource(R.drawable.shape_round_button_no_goods);
					tvAddToCart.setTextColor(Color.WHITE);
					tvBookingOrder.setBackgroundResource(R.drawable.shape_round_button_no_goods);
					tvBookingOrder.setTextColor(Color.WHITE);

				} else {
					tvAddToCart.setBackgroundResource(R.drawable.shape_round_button_orange);
					tvAddToCart.setTextColor(Color.WHITE);
					tvBookingOrder.setBackgroundResource(R.drawable.shape_round_button_orange);
					tvBookingOrder.setTextColor(Color.WHITE);

				}

				// init cart info
				CART cart = new CART();
				// The cart entry copies the detail with quantity 1; booking later overwrites the
				// quantity with medicineNum.
				cart.store_medi_ids = detail.store_medi_ids;
				cart.medicine_qty = 1;
				cart.trade_nm = detail.trade_nm;
				cart.packing = detail.packing;
				cart.reference_price = detail.reference_price;
				cart.medicine_maker = detail.medicine_maker;
				cart.medicine_type = String.valueOf(detail.medicine_type);
				cart.instructions = detail.instructions;
				{
					MEDICINE_PIC thumb = new MEDICINE_PIC();
					thumb.pic_address = detail.thumb;
					cart.small_image = thumb;
				}
				cart.goodsstatus = "1";
				// Clearing first keeps a single entry when the detail is reloaded after returning
				// from the cart.
				cartList.clear();
				cartList.add(cart);

				// history_pic is set only while the history row is saved and is reset to null
				// afterwards.
				detail.history_pic = detail.thumb;
				// 添加当前浏览的记录
				if (YkhApp.getInstance().isLogin()) {
					BROWSING_HISTORY history = new BROWSING_HISTORY();
					history.user_ids = shared.getString("ids", "");
					history.medicine = detail;
					// The history key joins the user id and the store item id, e.g. "12" and "345"
					// give "12345".
					history.ids = new StringBuilder(String.valueOf(history.user_ids)).append(history.medicine.store_medi_ids).toString();
					history.save();
				}
				detail.history_pic = null;
			} else {
				// A failed detail load shows the server error and closes the screen.
				YkhUtils.showMsgCenter(this, medicineModel.responseStatus.error_desc);
				finish();
			}
		} else if (url.endsWith("/cart/add")) {
			if (cartModel.responseStatus.succeed == 1) {
				mCartHelper.refresh();// 加入购物车成功后刷新购物车
				YkhUtils.showMsgCenter(MedicineDetailActivity.this, getString(R.string.add_to_cart_success));
				// Tells any registered receivers that the cart changed.
				Intent it = new Intent("action_cart_add");
				sendBroadcast(it);
			} else {
				// A failed add shows the server error in a dialog with a single dismiss button.
				MyDialog dialog = new MyDialog(this, true, getString(R.string.title_alert), cartModel.responseStatus.error_desc);

				DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				dialog.setPositiveButton("我知道了", lis);
				dialog.show();

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		// The cart list needs a login; the screen is opened for a result so a completed purchase
		// can reload the detail.
		case R.id.cart_view:
			if (!YkhApp.getInstance().isLogin()) {
				Intent it = new Intent(this, SignInActivity.class);
				startActivity(it);
			} else {
				Intent it = new Intent(MedicineDetailActivity.this, CartListActivity.class);
				startActivityForResult(it, REQUEST_BUY);
			}
			break;
		case R.id.medicine_detail_qty_subtract:
			// At quantity 1, subtracting gives 0, which is clamped back to 1.
			medicineNum--;
			if (medicineNum < MEDICINE_MIN_BUY_NUM) {
				medicineNum = MEDICINE_MIN_BUY_NUM;
			}
			medicine_detail_qty.setText(new StringBuilder().append(medicineNum).toString());
			break;
		case R.id.medicine_detail_qty_add:
			// With a limit of 50, adding at 50 gives 51, which is clamped to 50 and shows the
			// over-limit toast.
			medicineNum++;
			if (medicineNum > MEDICINE_MAX_BUY_NUM) {
				medicineNum = MEDICINE_MAX_BUY_NUM;
				YkhUtils.showMsgCenter(MedicineDetailActivity.this, R.string.over_max_limit);
			}
			medicine_detail_qty.setText(new StringBuilder().append(medicineNum).toString());
			break;
		case R.id.tvAddToCart:
			// Before the detail has loaded, detail is null and the click does nothing.
			final MEDICINE detail = medicineModel.detail;
			if (detail != null) {
				if (!detail.goodsStatus) {
					showSoldOutPrompt();
				} else {
					if (!YkhApp.getInstance().isLogin()) {
						Intent it = new Intent(this, SignInActivity.class);
						startActivity(it);
					} else {
						// Items flagged is_hd need a bound phone; "Go bind" opens the bind screen,
						// and either button closes the dialog.
						if (detail.is_hd && !shared.getBoolean("bind", false)) {
							MyDialog dialog = new MyDialog(this, R.string.title_alert);
							dialog.setMessage(R.string.bind_your_phone_hint);

							DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										Intent it = new Intent(MedicineDetailActivity.this, BindTelActivity.class);
										startActivity(it);
										break;

									default:
										break;
									}
									dialog.dismiss();
								}
							};
							dialog.setPositiveButton(R.string.go_bind, lis);
							dialog.setNegativeButton(R.string.btn_cancel, lis);
							dialog.show();
						} else {
							// Sends the chosen quantity; the reply comes back under "/cart/add".
							cartModel.add(medicineModel.detail.store_medi_ids, medicineNum);
						}
					}
				}
			}
			break;
		case R.id.tvBookingOrder:
			// With no detail loaded yet, the sold-out check is skipped and the flow goes straight
			// to login or booking.
			if (medicineModel.detail != null && !medicineModel.detail.goodsStatus) {
				showSoldOutPrompt();
			} else if (!YkhApp.getInstance().isLogin()) {
				Intent it = new Intent(this, SignInActivity.class);
				startActivity(it);
			} else {
				Intent it = new Intent(this, OrderSubmitChuFang.class);
				if (cartList.size() > 0) {
					// The stepper quantity goes into the single entry before it is handed to the
					// order screen.
					cartList.get(0).medicine_qty = medicineNum;
				}
				it.putExtra("key_carts", cartList);
				startActivity(it);
			}
			break;
		case R.id.top_view_right:
			ShareDifference.init(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads using the detail's store_medi_ids, not the original intent extra.
		if (requestCode == REQUEST_BUY && resultCode == RESULT_OK) {
			// 刷新详情
			String medi_ids = medicineModel.detail.store_medi_ids;
			medicineModel.detail(medi_ids);
		}
		// Every result is also offered to Umeng; a handler is found only for request codes it
		// registered.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume so the cart count reflects changes made on other screens.
		mCartHelper.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from both models so later replies no longer reach it.
		medicineModel.removeResponseListener(this);
		medicineModel = null;

		cartModel.removeResponseListener(this);
		cartModel = null;
	}

	/** Tells the user the medicine is sold out; both adding to the cart and booking stop here. */
	private void showSoldOutPrompt() {
		MyDialog dialog = new MyDialog(this, true, getString(R.string.warm_prompt), getString(R.string.medicine_sold_out));

		DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		dialog.setPositiveButton(getString(R.string.i_know), lis);
		dialog.show();
	}

	/**
	 * If the overlay is flagged for cleanup, it is emptied before the new flight starts. The
	 * finally block leaves isClean true whether or not that worked.
	 */
	private void doAnim(Drawable drawable, int[] start_location) {
		if (!isClean) {
			setAnim(drawable, start_location);
		} else {
			try {
				anim_mask_layout.removeAllViews();
				isClean = false;
				setAnim(drawable, start_location);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isClean = true;
			}
		}
	}

	private void setAnim(Drawable drawable, int[] start_location) {
		// Shrinks from 1.5x to nothing around a point 10% in from the view's top-left corner.
		Animation mScaleAnimation = new ScaleAnimation(1.5f, 0, 1.5f, 0, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
		mScaleAnimation.setDuration(AnimationDuration);
		mScaleAnimation.setFillAfter(true);
		ImageView iview = new ImageView(this);
		iview.setImageDrawable(drawable);
		// Places the image on the overlay at the tap's window coordinates.
		final View view = addViewToAnimLayout(anim_mask_layout, iview, start_location);
		view.setAlpha(0.6f);
		int[] end_location = new int[2];
		mCartView.getLocationInWindow(end_location);
		// Translate offsets run from the start point to the cart view, e.g. start (100,800) and
		// cart (600,1200) give (500,400).
		final int endX = end_location[0] - start_location[0];
		final int endY = end_location[1] - start_location[1];
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);
		mTranslateAnimation.setDuration(AnimationDuration);

		RotateAnimation mRotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setDuration(AnimationDuration);

		mTranslateAnimation.setDuration(AnimationDuration);

		// The rotate, scale and translate run together over the same duration; a false sharing
		// flag lets each keep its own interpolator.
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(mRotateAnimation);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);

		view.startAnimation(mAnimationSet);
		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				number++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				number--;
				// Only the last flight to finish clears the overlay through the handler and
				// refreshes the cart.
				if (number == 0) {
					isClean = true;
					myHandler.sendEmptyMessage(0);
					mCartHelper.refresh();
				}
			}
		});
	}

	private ViewGroup createAnimLayout() {
		// The decor view is the window's root, so the overlay covers the whole screen, including
		// the header.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		// Each flying image is a 90dp square with 5px padding, placed through its left and top
		// margins.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(this, 90), dip2px(this, 90));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);

		return view;
	}

	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 90dp at density 2.75
		// gives 247.5+0.5, so 248.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onLowMemory() {
		// 内存不足时清除动画视图
		isClean = true;
		// Empties the overlay and leaves isClean false, so the next flight starts without another
		// cleanup.
		try {
			anim_mask_layout.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isClean = false;
		super.onLowMemory();
	}

	/**
	 * Static, so it holds no hidden reference to the activity; it gets its context through the
	 * constructor.
	 */
	private static class PicAdapter extends AbstractPagerAdapter<MEDICINE_PIC> {
		View.OnClickListener onPicClickLis;

		public PicAdapter(Context context, View.OnClickListener l) {
			super(context);
			onPicClickLis = l;
			// The same default picture covers loading, an empty URI and a failed load; images are
			// cached in memory and on disk.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_medicine_large_photo)
					.showImageForEmptyUri(R.drawable.default_medicine_large_photo)
					.showImageOnFail(R.drawable.default_medicine_large_photo)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}

		@Override
		protected View createItemView(ViewGroup parent, int position) {
			return mInflater.inflate(R.layout.layout_item_auto_img, parent, false);
		}

		@Override
		protected ViewHolder createViewHolder(View view, int position) {
			// The picture click listener is attached once, when each holder is created.
			VHolder v = new VHolder(view);
			if (onPicClickLis != null)
				v.img.setOnClickListener(onPicClickLis);
			return v;
		}

		@Override
		protected void onBindItemViewHolder(ViewHolder holder, int position) {
			VHolder h = (VHolder) holder;
			MEDICINE_PIC item = getItem(position);
			// Tags the image view with its item under R.id.img.
			h.img.setTag(R.id.img, item);
			// A null item gets a fixed path instead of an address built from pic_address.
			imageLoader.displayImage(item == null ? "/placeholder_pic" : ToolWebUtils.getImg(item.pic_address, getContext()),
					h.img, options);
		}

		/**
		 * Holds the single ImageView looked up from the item layout.
		 */
		static class VHolder extends ViewHolder {
			ImageView img;

			public VHolder(View v) {
				img = (ImageView) v.findViewById(R.id.img);
			}
		}
	}

}
