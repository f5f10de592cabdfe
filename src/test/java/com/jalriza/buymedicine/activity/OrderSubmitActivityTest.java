/*
 * Covers ordering from the cart with a coupon and a remark, booking a prescription medicine with a
 * photo, and the server's rule for when a coupon applies. setUp starts the server and signs in
 * through CartListActivityTest. open runs a screen that another screen started for a result and
 * passes its result back. placed reads the newest row of the orders table. Each test follows the
 * screens through the intents they start and waits for asynchronous loads before it checks views
 * and Store rows.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ZalteZa.activity.MainActivity;
import com.jalriza.buymedicine.ListRows;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.model.OrderModel;
import com.jalriza.buymedicine.protocol.request.OrderAddRequest;
import com.jalriza.buymedicine.protocol.table.MyCoupon;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.jalriza.buymedicine.activity.CartListActivityTest.putLine;
import static com.jalriza.buymedicine.activity.CartListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class OrderSubmitActivityTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		CartListActivityTest.signIn();
	}

	/** Starts the screen that from asked for with its request code, and gives its result back. */
	private static <T extends Activity> T open(Activity from, Class<T> screen, java.util.function.Consumer<T> act) {
		// A start for a result also appears in the plain started list, so the next line drops it
		// there. Otherwise a later peekNextStartedActivity would see this screen rather than the
		// next new one.
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		// Fails at once if from asked for a different screen than expected.
		assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
		T to = Robolectric.buildActivity(screen, asked.intent).setup().get();
		act.accept(to);
		// receiveResult matches the intent to its request code, so from's onActivityResult sees
		// the right request.
		shadowOf(from).receiveResult(asked.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		return to;
	}

	/** The order placed last. */
	private static JSONObject placed() {
		List<JSONObject> orders = Store.table("orders");
		// Takes the last row, which is the newest order; an empty table throws.
		return orders.get(orders.size() - 1);
	}

	@Test
	public void placesAnOrderWithAddressCouponAndRemark() {
		// Two cart lines: medicine 1001 with quantity 2, and 1003 with quantity 1.
		putLine("1001", 2);
		putLine("1003", 1);
		CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().get();
		CartListActivityTest.rows(cart, 2);
		// The cart's address loads separately, so buying waits until it shows.
		TestSupport.await(() -> text(cart.getWindow().getDecorView(), R.id.tv_address).contains("朝阳门外大街18号"));
		cart.findViewById(R.id.cart_buy_btn).performClick();
		OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class,
				shadowOf(cart).getNextStartedActivity()).setup().get();
		TestSupport.await(() -> text(submit.getWindow().getDecorView(), R.id.prompt).contains("非质量问题不予退换"));
		// Each order line shows its quantity as "X n", in the same order as the cart lines.
		assertEquals("[X 2, X 1]", ListRows.texts(submit, R.id.tv_order_meds, R.id.med_item_count).toString());
		assertEquals(View.VISIBLE, ListRows.row(submit, R.id.tv_order_meds, 0).findViewById(R.id.med_item_count).getVisibility());

		submit.findViewById(R.id.layout_conpon).performClick();
		open(submit, DiscountCouponListActivity.class, coupons -> {
			ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
			TestSupport.await(() -> DiscountCouponListActivityTest.coupons(list).contains("满50元减10元/0"));
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// The instanceof check skips adapter items that are not coupons, such as headers,
				// before comparing ids with 702.
				if (list.getItemAtPosition(i) instanceof MyCoupon && "702".equals(((MyCoupon) list.getItemAtPosition(i)).ids)) {
					list.performItemClick(list, i, i);
				}
			}
		});
		submit.findViewById(R.id.layout_remark).performClick();
		open(submit, RemarkActivity.class, remark -> {
			((EditText) remark.findViewById(R.id.edt_remark_info)).setText("请送到前台");
			remark.findViewById(R.id.btn_save).performClick();
		});
		assertEquals("满50元减10元", text(submit.getWindow().getDecorView(), R.id.tv_order_coupon));
		// 41.50 is the 51.50 deal price minus the 10.00 coupon, as the placed order below records.
		assertEquals("总计：￥ 41.50", text(submit.getWindow().getDecorView(), R.id.tv_order_amount));

		submit.findViewById(R.id.tv_submit).performClick();
		// Submitting starts the success screen only after the server replies.
		TestSupport.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
		JSONObject placed = placed();
		assertEquals("[51.50, 10.00, 41.50, 请送到前台, 张三, 4]", List.of(placed.getString("deal_price"),
				placed.getString("coupon_value"), placed.getString("final_price"), placed.getString("remark"),
				placed.getString("receiver_nm"), placed.getString("order_status")).toString());
		// Both ordered lines leave the cart, and coupon 702 turns to state "2" once it is used.
		assertEquals(0, CartListActivityTest.qty("1001") + CartListActivityTest.qty("1003"));
		assertEquals("2", Store.find("coupons", "ids", "702").getString("state"));

		OrderSubmitOKActivity ok = Robolectric.buildActivity(OrderSubmitOKActivity.class,
				shadowOf(submit).getNextStartedActivity()).setup().get();
		// populateItems makes the shadow list build its rows, which a list never laid out would
		// not do.
		shadowOf((ListView) ok.findViewById(R.id.lv_order_summary)).populateItems();
		ok.findViewById(R.id.tv_check_order).performClick();
		Intent main = shadowOf(ok).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The action and key_order_id tell MainActivity to open the order page on this order.
		assertEquals("action.go.to.order.page", main.getAction());
		assertEquals(placed.getString("ids"), main.getStringExtra("key_order_id"));
	}

	@Test
	public void booksAPrescriptionMedicineWithAPhoto() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MedicineDetailActivity.class).putExtra("medicineIds", "1008");
		MedicineDetailActivity detail = Robolectric.buildActivity(MedicineDetailActivity.class, it).setup().get();
		TestSupport.await(() -> text(detail.getWindow().getDecorView(), R.id.medicine_detail_name).contains("阿莫西林胶囊"));
		detail.findViewById(R.id.tvBookingOrder).performClick();
		OrderSubmitChuFang book = Robolectric.buildActivity(OrderSubmitChuFang.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) book.findViewById(R.id.etContacterName)).setText("李四");
		((EditText) book.findViewById(R.id.etContacterPhone)).setText("13900000000");

		// The picked file must be on mounted external storage; a 120×90 JPEG gives it real image
		// bytes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(Environment.getExternalStorageDirectory(), "rx.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		GridView pics = (GridView) book.findViewById(R.id.gv_pics);
		pics.performItemClick(pics, 0, 0);
		// Item 1 of the picture dialog leads to an ACTION_PICK intent, checked below.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent pick = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Passes the file's Uri back as the picked image.
		shadowOf(book).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The grid holds two cells after one picture has been picked.
		assertEquals(2, pics.getAdapter().getCount());

		book.findViewById(R.id.tv_submit).performClick();
		TestSupport.await(() -> shadowOf(book).peekNextStartedActivity() != null);
		assertEquals(RxDrugInfoSubmitComplete.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
		JSONObject booked = placed();
		assertEquals("李四", booked.getString("receiver_nm"));
		assertEquals("阿莫西林胶囊", booked.getJSONArray("order_dtl_list").getJSONObject(0).getString("medicine_nm"));
		// The booked order has one picture, and the upload recorded a size above zero.
		assertEquals(1, booked.getJSONArray("pics").size());
		assertTrue(Store.table("uploads").get(0).getIntValue("size") > 0);
	}

	@Test
	public void aCouponTakesItsValueOffWhenTheTotalReachesIt() {
		List<String> replies = new ArrayList<String>();
		OrderModel model = new OrderModel(RuntimeEnvironment.getApplication());
		model.addResponseListener((url, jo, status) -> replies.add(model.responseStatus.error_desc));
		// Each try is a list of pairs of medicine id and quantity, both ordered with coupon 702.
		String[][] tries = { { "1001", "2", "1002", "1" }, { "1001", "2", "1015", "1" } };
		for (String[] lines : tries) {
			OrderAddRequest order = new OrderAddRequest();
			// Steps by 2 to read id and quantity as a pair.
			for (int i = 0; i < lines.length; i += 2) {
				order.drugstore_medicine_list.add(new OrderAddRequest.MedInfoInOrder(lines[i], Integer.parseInt(lines[i + 1])));
			}
			order.coupon_ids = "702";
			order.receiver_nm = "张三";
			model.add(order, null);
			// The target is one more reply than before, so each try waits for its own answer
			// before the next one starts.
			int n = replies.size() + 1;
			TestSupport.await(() -> replies.size() == n);
		}
		// The first order falls short of the coupon's minimum and gets the error text; the second
		// gets an empty error_desc. Both tries still add a summary, so there are 2.
		assertEquals("[订单金额未达到优惠券的使用条件, ]", replies.toString());
		assertEquals(2, model.order_summaries.size());
		assertEquals("21.60", model.order_summaries.get(0).final_price);
		assertEquals("59.00", model.order_summaries.get(1).final_price);
	}
}
