/*
 * Shows one order's details. onCreate requests the order by the ids passed in the intent, and
 * OnMessageResponse fills the header fields, sets which sections and buttons show for the order's
 * status, and binds the medicine lines to a ConfirmMedicineAdapter. The `layout` extra picks one
 * of two modes, order-list or grab-confirm, which differ in the buttons shown and in where the
 * back action leads. Tapping a medicine line opens ReminderEditActivity, and its result is saved
 * and turned into up to four daily alarms. Rebuy copies the lines into carts for
 * BuyImmediateActivity, and a successful evaluation is passed back to the caller on exit.
 */
package com.jalriza.buymedicine.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.ActivityManagerModel;
import com.ZalteZa.model.BusinessResponse;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.adapter.ConfirmMedicineAdapter;
import com.jalriza.buymedicine.model.OrderDetailModel;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.protocol.table.MEDICINE_PIC;
import com.jalriza.buymedicine.protocol.table.ORDER_DETAIL;
import com.jalriza.buymedicine.protocol.table.REMINDER;
import com.jalriza.buymedicine.service.YkhReminderMessageReceiver;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseActivity that receives the network callback for the detail request and handles every click
 * on the page itself.
 */
@Deprecated
public class OrderListInfoActivity extends BaseActivity implements
		BusinessResponse, View.OnClickListener {

	private ImageView back;

	private TextView headTextView;
	private Intent intent;

	private ListView mListView;
	private View mHeaderView;
	private View mFooterView;
	/**
	 * Layout id from the caller, used only as a mode flag: shs_my_orders selects order-list mode,
	 * and shs_grab_confirm is the default when the extra is missing.
	 */
	private int layout;

	private Button return_to_my_orders;
	private Button order_list_evaluate;
	private Button order_list_rebuy;
	private RelativeLayout order_send_time_header;

	private TextView order_list_user_name;
	private TextView order_list_user_tel;
	private TextView order_list_user_addr;
	private TextView order_shop_name;

	private TextView order_shop_addr;
	private TextView order_shop_tel;
	private TextView order_list_no;
	private TextView order_sum;
	private TextView order_coupon_message;
	private TextView order_list_send_time_label;
	private TextView order_list_send_time;
	private RelativeLayout order_drugstore_layout;
	private LinearLayout order_list_info_layout;
	private OrderDetailModel orderDetailModel;
	private ImageView order_shop_img;

	/**
	 * Filled from the detail response and sent to EvaluateActivity; both stay null until a
	 * response succeeds.
	 */
	private String orderIds;
	private String drugstoreIds;
	/**
	 * Set once EvaluateActivity reports success, so the back button can return RESULT_OK with
	 * result=true in order-list mode.
	 */
	private boolean dataFlag = false;

	/**
	 * Starts as an empty object so it is never null before the response; replaced by the model's
	 * detail on success.
	 */
	private ORDER_DETAIL orderDetail = new ORDER_DETAIL();
	private ArrayList<ORDER_DETAIL.OrderDtl> dtlList = new ArrayList<ORDER_DETAIL.OrderDtl>();
	/**
	 * Decided by the status switch in setListViewHeaderData and handed to the adapter, so it must
	 * be set before the adapter is built.
	 */
	private boolean reminderFlag = false;
	private YkhApp app;

	/**
	 * True shows the estimated delivery time (deli_time); false shows the actual delivery end time
	 * (deli_end_time).
	 */
	private boolean timeFlag = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		intent = getIntent();

		layout = intent.getIntExtra("layout", R.layout.shs_grab_confirm);

		// Default result; only the back button in order-list mode replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.shs_order_list_info);
		orderDetailModel = new OrderDetailModel(this);
		orderDetailModel.addResponseListener(this);
		// The reply arrives in OnMessageResponse, which writes to the views looked up in
		// setViewBody, so those lookups must already have run.
		orderDetailModel.getOrderDetail(intent.getStringExtra("order_ids"));

	}

	@Override
	protected void setViewHeader() {
		back = (ImageView) findViewById(R.id.top_view_back);
		// In grab-confirm mode the back arrow is hidden, and the page is left through the
		// return-to-orders button instead.
		if (layout != R.layout.shs_grab_confirm) {
			back.setOnClickListener(OrderListInfoActivity.this);
		} else {
			back.setVisibility(View.GONE);
		}
		headTextView = (TextView) findViewById(R.id.top_view_text);

		headTextView.setText("订单详情");

	}

	@Override
	protected void setViewBody() {

		mListView = (ListView) findViewById(R.id.orders_list);

		LayoutInflater mInflater = getLayoutInflater();
		mHeaderView = mInflater.inflate(R.layout.shs_order_list_info_header,
				null);
		mListView.addHeaderView(mHeaderView);

		mFooterView = mInflater.inflate(R.layout.shs_order_list_info_footer,
				null);
		mListView.addFooterView(mFooterView);

		return_to_my_orders = (Button) findViewById(R.id.return_to_my_orders);
		return_to_my_orders.setOnClickListener(OrderListInfoActivity.this);

		order_list_evaluate = (Button) findViewById(R.id.order_list_evaluate);
		order_list_evaluate.setOnClickListener(OrderListInfoActivity.this);

		order_list_rebuy = (Button) findViewById(R.id.order_list_rebuy);
		order_list_rebuy.setOnClickListener(OrderListInfoActivity.this);

		order_send_time_header = (RelativeLayout) findViewById(R.id.order_list_send_time_header);
		order_list_send_time_label = (TextView) findViewById(R.id.order_list_send_time_label);
		order_list_send_time = (TextView) findViewById(R.id.order_list_send_time);
		order_drugstore_layout = (RelativeLayout) findViewById(R.id.order_drugstore);
		order_list_info_layout = (LinearLayout) findViewById(R.id.order_list_info_layout);
		order_shop_img = (ImageView) findViewById(R.id.order_shop_img);
		order_shop_name = (TextView) findViewById(R.id.order_shop_name);
		order_shop_addr = (TextView) findViewById(R.id.order_shop_addr);
		order_shop_tel = (TextView) findViewById(R.id.order_shop_tel);

		order_list_user_name = (TextView) findViewById(R.id.order_list_user_name);
		order_list_user_tel = (TextView) findViewById(R.id.order_list_user_tel);
		order_list_user_addr = (TextView) findViewById(R.id.order_list_user_addr);
		order_list_no = (TextView) findViewById(R.id.order_list_no);
		order_sum = (TextView) findViewById(R.id.order_sum);
		order_coupon_message = (TextView) findViewById(R.id.order_coupon_message);
	}

	private void setListViewHeaderData() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// A store_service_flag of "1" marks an order handled by customer service: fixed name,
		// description and image texts replace the drugstore's, and the phone number comes from the
		// stored constants under key 000012.
		if ("1".equals(orderDetail.store_service_flag)) {
			order_shop_name.setText("客服处理单");
			order_shop_addr.setText("本订单为客服联系药店协调处理单");
			imageLoader.displayImage(ToolWebUtils.getImg(
					"http://api.pharmacy.example/ykh/www/images/service.png",
					this), order_shop_img,
					ZalteZaApp.options_head);
			SharedPreferences prefs = getSharedPreferences("ykh_constants", MODE_PRIVATE);
			order_shop_tel.setText("联系电话：" + prefs.getString("000012", ""));
		} else {
			imageLoader.displayImage(
					ToolWebUtils.getImg(orderDetail.drugstore_img, this),
					order_shop_img,
					ZalteZaApp.options);
			order_shop_name.setText(orderDetail.drugstore_nm);
			order_shop_addr.setText(orderDetail.drugstore_add);
			// The phone line is left as the layout set it when the store has no number.
			if (orderDetail.drugstore_phone_no != null
					&& !"".equals(orderDetail.drugstore_phone_no)) {
				order_shop_tel.setText("联系电话："
						+ orderDetail.drugstore_phone_no);
			}
		}

		order_list_user_name.setText(orderDetail.receiver_nm);
		order_list_user_tel.setText(orderDetail.receiver_tel);
		order_list_user_addr.setText(orderDetail.receiver_add);
		order_list_no.setText(orderDetail.order_no);

		// Rounded half-up to two places, so "12.345" shows as ￥12.35 and "8" as ￥8.00; an empty
		// price shows ￥0.00.
		if (YkhStringUtils.isNotEmpty(orderDetail.final_price)) {
			BigDecimal bd = new BigDecimal(orderDetail.final_price);
			order_sum
					.setText("￥"
							+ bd.setScale(2, BigDecimal.ROUND_HALF_UP)
									.toString());
		} else {
			order_sum.setText("￥0.00");
		}

		// The coupon note appears only for a positive amount; a value of "0" hides it just like an
		// empty one.
		if (orderDetail.coupon_value != null
				&& !orderDetail.coupon_value.equals("")
				&& Double.parseDouble(orderDetail.coupon_value) > 0) {
			order_coupon_message.setVisibility(View.VISIBLE);
			order_coupon_message.setText("(含优惠券￥"
					+ YkhStringUtils.toString(orderDetail.coupon_value) + ")");
		} else {
			order_coupon_message.setVisibility(View.GONE);
		}

		// Order-list mode: the return button is hidden, and the status decides the sections and
		// whether rebuy shows; evaluate stays hidden in every status.
		if (layout == R.layout.shs_my_orders) {

			// A missing order_status2 is treated as 7; a non-numeric one makes parseInt throw
			// NumberFormatException.
			int order_status = 7;
			if (orderDetail != null && orderDetail.order_status2 != null) {
				order_status = Integer.parseInt(orderDetail.order_status2);
			}
			return_to_my_orders.setVisibility(View.GONE);
			switch (order_status) {
			// Statuses 2 and 4 show all sections, use the estimated delivery time and allow
			// reminders.
			case 2:
				timeFlag = true;

				order_drugstore_layout.setVisibility(View.VISIBLE);
				order_list_info_layout.setVisibility(View.VISIBLE);
				order_send_time_header.setVisibility(View.VISIBLE);

				order_list_evaluate.setVisibility(View.GONE);
				order_list_rebuy.setVisibility(View.GONE);
				reminderFlag = true;
				break;

			case 4:
				timeFlag = true;

				order_drugstore_layout.setVisibility(View.VISIBLE);
				order_list_info_layout.setVisibility(View.VISIBLE);
				order_send_time_header.setVisibility(View.VISIBLE);

				order_list_evaluate.setVisibility(View.GONE);
				order_list_rebuy.setVisibility(View.GONE);
				reminderFlag = true;
				break;
			// Status 5 is the only case here that shows rebuy alongside the full details;
			// reminders are off and the actual delivery time is shown.
			case 5:
				timeFlag = false;

				order_drugstore_layout.setVisibility(View.VISIBLE);
				order_list_info_layout.setVisibility(View.VISIBLE);
				order_send_time_header.setVisibility(View.VISIBLE);

				order_list_evaluate.setVisibility(View.GONE);
				order_list_rebuy.setVisibility(View.VISIBLE);
				reminderFlag = false;
				break;
			case 6:
				timeFlag = false;

				order_drugstore_layout.setVisibility(View.VISIBLE);
				order_list_info_layout.setVisibility(View.VISIBLE);
				order_send_time_header.setVisibility(View.VISIBLE);

				order_list_evaluate.setVisibility(View.GONE);
				order_list_rebuy.setVisibility(View.GONE);
				reminderFlag = false;
				break;

			// Status 7, and any status not listed, hides the drugstore, info and delivery-time
			// sections but keeps rebuy and reminders.
			case 7:
				timeFlag = false;

				order_drugstore_layout.setVisibility(View.GONE);
				order_list_info_layout.setVisibility(View.GONE);
				order_send_time_header.setVisibility(View.GONE);

				order_list_evaluate.setVisibility(View.GONE);
				order_list_rebuy.setVisibility(View.VISIBLE);
				reminderFlag = true;
				break;

			default:
				timeFlag = false;

				order_drugstore_layout.setVisibility(View.GONE);
				order_list_info_layout.setVisibility(View.GONE);
				order_send_time_header.setVisibility(View.GONE);

				order_list_evaluate.setVisibility(View.GONE);
				order_list_rebuy.setVisibility(View.VISIBLE);
				reminderFlag = true;
				break;
			}

		} else {
			// Grab-confirm mode: only the return button shows, and the status drives just the
			// sections and the two flags. A missing status counts as 4.
			return_to_my_orders.setVisibility(View.VISIBLE);
			order_list_evaluate.setVisibility(View.GONE);
			order_list_rebuy.setVisibility(View.GONE);
			int order_status = 4;
			if (orderDetail != null && orderDetail.order_status2 != null) {
				order_status = Integer.parseInt(orderDetail.order_status2);
			}
			switch (order_status) {
			case 2:
				timeFlag = true;

				order_drugstore_layout.setVisibility(View.VISIBLE);
				order_list_info_layout.setVisibility(View.VISIBLE);
				order_send_time_header.setVisibility(View.VISIBLE);

				reminderFlag = true;
				break;

			case 4:
				timeFlag = true;

				order_drugstore_layout.setVisibility(View.VISIBLE);
				order_list_info_layout.setVisibility(View.VISIBLE);
				order_send_time_header.setVisibility(View.VISIBLE);

				reminderFlag = true;
				break;
			case 5:
				timeFlag = false;

				order_drugstore_layout.setVisibility(View.VISIBLE);
				order_list_info_layout.setVisibility(View.VISIBLE);
				order_send_time_header.setVisibility(View.VISIBLE);

				reminderFlag = false;
				break;
			case 6:
				timeFlag = false;

				order_drugstore_layout.setVisibility(View.VISIBLE);
				order_list_info_layout.setVisibility(View.VISIBLE);
				order_send_time_header.setVisibility(View.VISIBLE);

				reminderFlag = false;
				break;

			case 7:
				timeFlag = false;

				order_drugstore_layout.setVisibility(View.GONE);
				order_list_info_layout.setVisibility(View.GONE);
				order_send_time_header.setVisibility(View.GONE);

				reminderFlag = true;
				break;

			// Unlike order-list mode, a status not listed here leaves section visibility as the
			// layout set it and shows the estimated time.
			default:
				reminderFlag = true;
				timeFlag = true;
				break;
			}

		}

		// Runs after the switch because timeFlag is only decided there.
		if (timeFlag) {
			order_list_send_time_label.setText("预计送达时间");
			order_list_send_time.setText(orderDetail.deli_time);
		} else {
			order_list_send_time_label.setText("送达时间");
			order_list_send_time.setText(orderDetail.deli_end_time);
		}
	}

	/**
	 * Handles only the order-detail reply. On success it stores the ids and fills the header,
	 * which also sets reminderFlag, and only then builds the adapter, so the header step has to
	 * come first.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/order/orderDetailForBuyer")) {

			if ((orderDetailModel.responseStatus.succeed == 1)
					&& orderDetailModel != null) {
				orderDetail = orderDetailModel.orderDetail;
				orderIds = orderDetail.ids;
				drugstoreIds = orderDetail.drugstore_ids;
				setListViewHeaderData();

				if (orderDetail != null) {
					// Kept in the field because the click listener below looks up a line by its
					// adapter position in this list.
					dtlList = orderDetail.dtlList;
					final ConfirmMedicineAdapter adapter = new ConfirmMedicineAdapter(
							this, dtlList, reminderFlag);
					mListView.setAdapter(adapter);
					adapter.setOnClickEventListener(new ConfirmMedicineAdapter.OnClickEventListener() {

						@Override
						public void onClickEvent(int position) {
							Intent intent = new Intent(
									OrderListInfoActivity.this,
									ReminderEditActivity.class);
							REMINDER reminder = new REMINDER();
							ORDER_DETAIL.OrderDtl orderDtl = dtlList.get(position);
							reminder.medicine_ids = orderDtl.medicine_ids;
							String medicine_name = "";
							// Medicine type "0" gets an "OTC " prefix on the name, matching the
							// OTC label used when rebuying.
							if ("0".equals(orderDtl.medicine_type)) {
								medicine_name = "OTC "
										+ YkhStringUtils
												.toString(orderDtl.trade_nm);
							} else {
								medicine_name = YkhStringUtils
										.toString(orderDtl.trade_nm);
							}
							reminder.medicine_nm = medicine_name;
							intent.putExtra("data", reminder);
							// Request code 6 is matched in onActivityResult to save the reminder.
							OrderListInfoActivity.this.startActivityForResult(
									intent, 6);
						}
					});
				}
			}

		}
	}

	/**
	 * Code 6 with a negative result code (RESULT_OK is -1) saves the edited reminder and schedules
	 * its alarms; code 0 with RESULT_OK carries the evaluation outcome.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 6 && resultCode < 0) {
			REMINDER reminder = (REMINDER) data
					.getSerializableExtra("add_reminder");
			/**
			 * 保存入DB
			 */
			reminder.ids = YkhUtils.getUuidByJdk(false);
			// Saving first gives the row its database id, from which the alarm ids below are
			// derived.
			reminder.save();

			new Select().from(REMINDER.class).execute();
			// Each reminder owns four alarm request codes, (id+1)*4+1 to (id+1)*4+4, one per time
			// slot; id 3 gets 17 to 20 and id 4 gets 21 to 24, so no two reminders share a code.
			addReminder(reminder.first_time, reminder.comment + "\n"
					+ reminder.medicine_nm, (reminder.getId() + 1L) * 4L + 1);
			addReminder(reminder.second_time, reminder.comment + "\n"
					+ reminder.medicine_nm, (reminder.getId() + 1L) * 4L + 2);
			addReminder(reminder.third_time, reminder.comment + "\n"
					+ reminder.medicine_nm, (reminder.getId() + 1L) * 4L + 3);
			addReminder(reminder.forth_time, reminder.comment + "\n"
					+ reminder.medicine_nm, (reminder.getId() + 1L) * 4L + 4);

		} else if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			boolean result = bundle.getBoolean("result");
			if (result) {
				order_list_evaluate.setVisibility(View.GONE);
				dataFlag = true;
			}
		}
	}

	/**
	 * Schedules a daily alarm for an "HH:mm" time; an empty time schedules nothing, so unused
	 * slots are skipped.
	 */
	private void addReminder(String time, String comment, Long id) {
		if (!YkhStringUtils.isEmpty(time)) {
			final int hour;
			final int minute;
			// For "08:30" this gives hour 8 and minute 30; a string without a colon makes index 1
			// throw.
			hour = YkhStringUtils.toInt(time.split(":")[0]);
			minute = YkhStringUtils.toInt(time.split(":")[1]);
			Calendar mCalendar;
			mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			// The zone is set before the fields, so the hour and minute are read as GMT+8
			// wall-clock time whatever the device zone is.
			mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			mCalendar.set(Calendar.MINUTE, minute);
			mCalendar.set(Calendar.HOUR_OF_DAY, hour);
			mCalendar.set(Calendar.SECOND, 0);
			mCalendar.set(Calendar.MILLISECOND, 0);

			long selectTime = mCalendar.getTimeInMillis();
			long systemTime = System.currentTimeMillis();
			if (systemTime > selectTime) {
				// the time has already passed today, so start tomorrow
				mCalendar.add(Calendar.DAY_OF_MONTH, 1);
				selectTime = mCalendar.getTimeInMillis();
			}

			// 计算现在时间到设定时间的时间差

			long time2 = selectTime - systemTime;

			// The alarm uses the elapsed-realtime clock, not wall time, so the trigger is the
			// current elapsed time plus the remaining delay; with 07:00 now and 08:30 as the
			// target, it fires 90 minutes ahead.
			long firstTime = SystemClock.elapsedRealtime();

			firstTime += time2;
			// 进行闹铃注册

			Intent intent = new Intent(this, YkhReminderMessageReceiver.class);
			intent.putExtra("comment", comment);
			// Using the id as request code keeps each slot's PendingIntent distinct, since intents
			// that differ only in extras would otherwise match and replace one another.
			PendingIntent sender = PendingIntent.getBroadcast(this,
					id.intValue(), intent, 0);
			AlarmManager am = (AlarmManager) this
					.getSystemService(ALARM_SERVICE);
			// Repeats every day, like the reminders set from the reminder list.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
					AlarmManager.INTERVAL_DAY, sender);
		}
	}

	@Override
	public void onClick(View v) {
		ArrayList<CART> cartList = new ArrayList<CART>();
		ArrayList<BaseActivity> list = ActivityManagerModel.liveActivityList;
		switch (v.getId()) {

		case R.id.top_view_back: {
			// Reports a finished evaluation only in order-list mode; otherwise the RESULT_CANCELED
			// set in onCreate stands.
			if (layout == R.layout.shs_my_orders && dataFlag) {
				Intent it = new Intent();
				it.putExtra("result", true);
				setResult(RESULT_OK, it);
			}
			finish();
			if (layout == R.layout.shs_grab_confirm) {
				list = ActivityManagerModel.liveActivityList;
				// Index 0 of the live list is kept, every later activity is finished, and then the
				// tab host switches to tab_four.
				if (list.size() > 1) {
					for (int i = 1; i < list.size(); i++) {
						list.get(i).finish();
					}
				}
				app = (YkhApp) getApplication();
				app.getTabs().OnTabSelected("tab_four");
			}

			break;
		}
		// Same unwinding as the grab-confirm back path, with the application null-checked before
		// switching tabs.
		case R.id.return_to_my_orders: {
			list = ActivityManagerModel.liveActivityList;
			if (list.size() > 1) {
				for (int i = 1; i < list.size(); i++) {
					list.get(i).finish();
				}
			}

			app = (YkhApp) getApplication();
			if (app != null) {
				app.getTabs().OnTabSelected("tab_four");
			}

			break;
		}
		// Rebuilds a cart from the loaded order lines and opens BuyImmediateActivity; it reads
		// orderDetailModel directly, so it needs a loaded detail.
		case R.id.order_list_rebuy: {
			Intent intent = new Intent(OrderListInfoActivity.this,
					BuyImmediateActivity.class);
			ArrayList<CART> carts = new ArrayList<CART>();
			ArrayList<ORDER_DETAIL.OrderDtl> dtls = new ArrayList<ORDER_DETAIL.OrderDtl>();
			dtls = orderDetailModel.orderDetail.dtlList;
			for (ORDER_DETAIL.OrderDtl orderdtl : dtls) {
				CART cart = new CART();
				cart.reference_price = orderdtl.reference_price;
				cart.store_medi_ids = orderdtl.medicine_ids;
				// Quantity is parsed from the line's amount string, so a non-numeric amount throws
				// here.
				cart.medicine_qty = Integer.parseInt(orderdtl.medicine_amount);
				cart.medicine_maker = orderdtl.medicine_maker;
				cart.medicine_type = orderdtl.medicine_type;

				if ("0".equals(orderdtl.medicine_type)) {
					cart.code_dtl_nm = "OTC";
				} else {
					cart.code_dtl_nm = "";
				}

				cart.trade_nm = orderdtl.trade_nm;
				MEDICINE_PIC small_image = new MEDICINE_PIC();
				small_image.pic_address = orderdtl.medicine_pic;
				cart.small_image = small_image;
				carts.add(cart);
			}
			intent.putExtra("cart_list", carts);
			startActivity(intent);

			break;
		}
		// Request code 0 makes the result land in onActivityResult, which hides this button and
		// sets dataFlag.
		case R.id.order_list_evaluate:
			Intent intent = new Intent(OrderListInfoActivity.this,
					EvaluateActivity.class);
			intent.putExtra("order_ids", orderIds);
			intent.putExtra("drugstore_ids", drugstoreIds);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

}
