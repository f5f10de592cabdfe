/*
 * Walks the older order screens under Robolectric, from a delivered order through rebuying it,
 * sending it to nearby stores, choosing one of the stores that answered, and rating that store. It
 * also adds a daily reminder for one line of the order. Both tests start from deliveredOrder,
 * which starts the server, signs in user 100001 and seeds order 590002 into Store's orders table.
 * Each screen is taken from the intent its predecessor started, using ListRows.next or the
 * shadow's started-for-result record. Because loading is asynchronous, each step waits with
 * TestSupport.await until a view shows the expected value. Checks read both the visible text and
 * the rows in Store that the server changed.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.external.activeandroid.query.Select;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.protocol.table.REMINDER;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static com.jalriza.buymedicine.ListRows.next;
import static com.jalriza.buymedicine.ListRows.row;
import static com.jalriza.buymedicine.ListRows.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The old grab-order flow — buy again, send to the pharmacies around, pick one that grabbed it, evaluate it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class GrabOrderFlowTest {

	/**
	 * Casts the found view to TextView, so an id that names any other kind of view throws
	 * ClassCastException rather than returning text.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user's delivered order (two 感冒灵颗粒 from store 301) on the old order screen, as my orders open it. */
	private static OrderListInfoActivity deliveredOrder() {
		// The server must be up before the screen is built, because the screen asks it for order
		// 590002 as soon as it starts.
		TestSupport.startServer();
		// Signs the user in: ids 100001 equals the user_ids of the seeded order, so the order
		// belongs to this user.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001").commit();
		// The order line is 2 × 15.8 = 31.6, which matches final_price; both status fields are 5.
		Store.table("orders").add(JSON.parseObject("{\"ids\":\"590002\",\"user_ids\":\"100001\",\"order_status\":\"5\","
				+ "\"order_status2\":\"5\",\"drugstore_ids\":\"301\",\"final_price\":\"31.6\",\"order_dtl_list\":[{\"medicine_ids\":\"1001\","
				+ "\"medicine_nm\":\"感冒灵颗粒\",\"medicine_price\":\"15.8\",\"medicine_amount\":\"2\",\"medicine_type\":\"0\"}]}"));
		// The layout extra chooses shs_my_orders, as the my-orders list opens it, and order_ids
		// points at the row seeded above.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), OrderListInfoActivity.class)
				.putExtra("layout", R.layout.shs_my_orders).putExtra("order_ids", "590002");
		OrderListInfoActivity old = Robolectric.buildActivity(OrderListInfoActivity.class, it).setup().get();
		// Loading has finished only when the total shows as ￥31.60, that is, "31.6" formatted to
		// two decimals with the currency sign.
		TestSupport.await(() -> text(old, R.id.order_sum).equals("￥31.60"));
		return old;
	}

	@Test
	public void rebuyIsGrabbedByNearbyStoresAndTheChosenOneIsEvaluated() {
		// Rebuy starts BuyImmediateActivity from the delivered order.
		OrderListInfoActivity old = deliveredOrder();
		old.findViewById(R.id.order_list_rebuy).performClick();

		BuyImmediateActivity buy = next(old, BuyImmediateActivity.class);
		// The address text fills in asynchronously, so the checks below wait until it is no longer
		// empty.
		TestSupport.await(() -> !text(buy, R.id.shs_buy_address_text).isEmpty());
		// The count 2 is the medicine_amount carried over from the old order line.
		assertEquals("2", text(buy, R.id.shs_buy_medicine_count));
		assertEquals("今天", text(buy, R.id.shs_buy_send_time_day));
		buy.findViewById(R.id.buy_now_btn).performClick();

		SendOrderActivity send = next(buy, SendOrderActivity.class);
		send.findViewById(R.id.send_send_btn).performClick();
		// SendOrderActivity finishes only after the send has gone through, so the confirm screen
		// is read after that.
		TestSupport.await(send::isFinishing);
		ConfirmOrderActivity confirm = next(send, ConfirmOrderActivity.class);
		// The new order is looked up by the order_ids extra of the confirm screen; status "1" is
		// its state right after sending.
		JSONObject order = Store.find("orders", "ids", confirm.getIntent().getStringExtra("order_ids"));
		assertEquals("1", order.getString("order_status"));

		// both pharmacies within reach stock it; the nearer one first, each with its own price
		assertEquals("[仁和大药房(朝阳门店), 百姓健康药房(中关村店)]", texts(confirm, R.id.confirm_shop_list, R.id.shop_name).toString());
		// The prices ￥31.60 and ￥33.00 are the two stores' own offers for the same order, in the
		// same order as the names above.
		assertEquals("[￥31.60, ￥33.00]", texts(confirm, R.id.confirm_shop_list, R.id.offer_price).toString());
		// Row 1 is the second store, the one that offers ￥33.00.
		row(confirm, R.id.confirm_shop_list, 1).findViewById(R.id.shop_selected).performClick();
		// Choosing a store starts the next screen asynchronously, so the test waits for it before
		// reading it.
		TestSupport.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		OrderListInfoActivity chosen = next(confirm, OrderListInfoActivity.class);
		TestSupport.await(() -> text(chosen, R.id.order_shop_name).equals("百姓健康药房(中关村店)"));
		assertEquals("￥33.00", text(chosen, R.id.order_sum));
		// After a store is chosen the order moves to status "4". Its first line now carries
		// medicine 1002, the chosen store's own item, in place of 1001.
		assertEquals("4", order.getString("order_status"));
		assertEquals("1002", order.getJSONArray("order_dtl_list").getJSONObject(0).getString("medicine_ids"));

		// evaluate the store (as the order screen starts it)
		Intent est = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
				.putExtra("order_ids", order.getString("ids")).putExtra("drugstore_ids", "302");
		EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, est).setup().get();
		TestSupport.await(() -> text(evaluate, R.id.evaluate_shop_name).equals("百姓健康药房(中关村店)"));
		((RatingBar) evaluate.findViewById(R.id.evaluate_attitude_rating)).setRating(3);
		((RatingBar) evaluate.findViewById(R.id.evaluate_service_rating)).setRating(2);
		// Sending finishes the screen with RESULT_OK once the server has taken the rating.
		evaluate.findViewById(R.id.send_evaluate).performClick();
		TestSupport.await(evaluate::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
		// The attitude rating is stored as est_item1 and the service rating as est_item2; the zero
		// delta asks for exact values.
		JSONObject sent = Store.table("drugstore_ests").get(0);
		assertEquals(3, sent.getDoubleValue("est_item1"), 0);
		assertEquals(2, sent.getDoubleValue("est_item2"), 0);
	}

	@Test
	public void aLineOfTheOrderGetsAReminderWithADailyAlarm() {
		OrderListInfoActivity old = deliveredOrder();
		// The reminder button of the first order line starts the editor for a result, so the
		// intent is read from the for-result record.
		row(old, R.id.orders_list, 0).findViewById(R.id.reminder).performClick();
		ShadowActivity.IntentForResult started = shadowOf(old).getNextStartedActivityForResult();
		ReminderEditActivity edit = Robolectric.buildActivity(ReminderEditActivity.class, started.intent).setup().get();
		// The editor shows the line's name after "OTC", which follows from medicine_type "0".
		assertEquals("OTC 感冒灵颗粒", text(edit, R.id.reminder_edit_medicine_nm));
		edit.findViewById(R.id.reminder_cycle_linear).performClick();
		// Tapping the cycle row opens the time picker dialog, which is the latest dialog shown.
		AlertDialog times = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		NumberPicker first = (NumberPicker) times.findViewById(R.id.reminder_time_picker1);
		// Selects the picker index whose displayed label is "21:00", rather than assuming a fixed
		// position.
		first.setValue(Arrays.asList(first.getDisplayedValues()).indexOf("21:00"));
		times.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog button posted, so the chosen time is set before the editor
		// saves.
		ShadowLooper.idleMainLooper();
		edit.findViewById(R.id.top_view_btn).performClick();
		// Hands the editor's result code and intent back to the order screen, as the system would
		// when the editor closes. The saved REMINDER and the alarm are checked only after this.
		shadowOf(old).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		REMINDER saved = new Select().from(REMINDER.class).executeSingle();
		assertEquals("21:00", saved.first_time);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) old.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Exactly one alarm is scheduled, and it repeats every AlarmManager.INTERVAL_DAY.
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
	}
}
