/*
 * Drives the personal tab inside MainActivity and the screens it opens: the rows that start
 * screens, browsing history, messages, feedback, the update check, settings, purchase history and
 * recommending to friends. setUp starts the server and signs in user 100001. The helpers count and
 * read list rows without headers and footers, add the tab with commitNow, and read the class of
 * the next started screen. Server replies and state changes are checked through Store, the local
 * database and toasts.
 */
package com.jalriza.buymedicine.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.MainActivity;
import com.ZalteZa.view.PreferenceItemView;
import com.alibaba.fastjson.JSONObject;
import com.external.activeandroid.query.Select;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.fragment.PersonalFragment;
import com.jalriza.buymedicine.protocol.table.BROWSING_HISTORY;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab and its screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class PersonalTabTest {
	/**
	 * Shared application context used for preferences, the package manager and the cache
	 * directory.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("ids", "100001").commit();
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowText(ListView list, int row, int id) {
		// Builds the row through the adapter's getView at the header offset, so the text can be
		// read even when the list has not laid out that row.
		View v = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The personal tab in MainActivity's container, once its header has the user. */
	private static PersonalFragment personal(MainActivity main) {
		PersonalFragment f = new PersonalFragment();
		// commitNow attaches the fragment at once, so its view exists for the lookup below.
		main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, f).commitNow();
		final TextView name = (TextView) f.getView().findViewById(R.id.personal_tel);
		// The header text shows the user's account name "zhangwei88" only after the user's data
		// has loaded.
		TestSupport.await(() -> "zhangwei88".equals(name.getText().toString()));
		return f;
	}

	private static String started(android.app.Activity from) {
		// Each call consumes one started intent; if nothing was started it throws
		// NullPointerException.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void personalRowsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View v = personal(main).getView();
		assertFalse(v.findViewById(R.id.person_bind_tel).isClickable());
		PreferenceItemView coupon = (PreferenceItemView) v.findViewById(R.id.person_coupon);
		// The coupon row shows the user's 2 coupons, and its prompt is visible.
		assertEquals("2张", ((TextView) coupon.findViewById(R.id.preference_item_second)).getText().toString());
		assertEquals(View.VISIBLE, coupon.getPromptText().getVisibility());
		Object[][] rows = {
			{ R.id.person_info_item, UserInformationActivity.class },
			{ R.id.person_coupon, DiscountCouponListActivity.class },
			{ R.id.person_password, ChangePasswordActivity.class },
			{ R.id.person_address, UserAddressListActivity.class },
			{ R.id.person_message_center, MessageCenterListActivity.class },
			{ R.id.person_broswing_history, BrowsingHistoryActivity.class },
			{ R.id.person_aouts, AboutUsActivity.class },
		};
		// Each click starts one screen, and started takes it off the queue, so every check sees
		// only its own row's screen.
		for (Object[] row : rows) {
			v.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), started(main));
		}
		v.findViewById(R.id.person_recommened_1).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The url extra carries the signed-in user's id as the id parameter.
		assertEquals("http://api.example:8081/ykhhtml/coupons/index.html?id=100001", web.getStringExtra("url"));
	}

	@Test
	public void historyShowsSeenMedicineOpensItAndClears() {
		Intent seen = new Intent(app, MedicineDetailActivity.class).putExtra("medicineIds", "1001");
		// Opening the detail of 1001 alone is enough to write one history row.
		Robolectric.buildActivity(MedicineDetailActivity.class, seen).setup();
		TestSupport.await(() -> new Select().from(BROWSING_HISTORY.class).execute().size() == 1);

		BrowsingHistoryActivity a = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.history_list);
		assertEquals("感冒灵颗粒", rowText(list, 0, R.id.med_item_name));
		// Each history row keeps its medicine, including the picture path.
		assertEquals("/upload/med/1001.jpg", ((BROWSING_HISTORY) list.getItemAtPosition(0)).medicine.history_pic);
		// Tapping a row opens the detail again, with the same medicineIds.
		list.performItemClick(null, 0, 0);
		assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("medicineIds"));

		// The top button clears all history, both in the list and in the database.
		a.findViewById(R.id.top_view_btn).performClick();
		assertEquals(0, rows(list));
		assertTrue(new Select().from(BROWSING_HISTORY.class).execute().isEmpty());
	}

	@Test
	public void messagesListReadAndDeleteAndTheUnreadCount() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final PreferenceItemView row = (PreferenceItemView) personal(main.get()).getView().findViewById(R.id.person_message_center);
		// The prompt on the message-center row shows the unread count, 2.
		assertEquals("2", row.getPromptText().getText().toString());

		MessageCenterListActivity a = Robolectric.buildActivity(MessageCenterListActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.message_list);
		TestSupport.await(() -> rows(list) == 3);
		assertEquals("退款完成", rowText(list, 0, R.id.message_status));
		assertEquals("未读", rowText(list, 0, R.id.isread_mark));

		int first = list.getHeaderViewsCount();
		// Tapping the first message marks it read, both on screen and as isread "1" for message
		// 803 in Store.
		list.performItemClick(null, first, 0);
		TestSupport.await(() -> "已读".equals(rowText(list, 0, R.id.isread_mark)));
		assertEquals("1", Store.find("messages", "ids", "803").getString("isread"));
		// Pausing and resuming MainActivity makes the tab load the unread count again, which drops
		// to 1.
		main.pause().resume();
		TestSupport.await(() -> "1".equals(row.getPromptText().getText().toString()));

		// The long-click listener is called directly on the second message, and the dialog's
		// positive button deletes message 802.
		list.getOnItemLongClickListener().onItemLongClick(list, null, first + 1, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await(() -> rows(list) == 2);
		assertNull(Store.find("messages", "ids", "802"));
	}

	@Test
	public void aboutLeadsToFeedbackWhichIsSaved() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.us_suggestion).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class, next).setup().get();
		((EditText) a.findViewById(R.id.suggestion_info)).setText("希望增加夜间配送");
		a.findViewById(R.id.suggestion_btn).performClick();
		// The screen finishes after the server has stored the feedback under the signed-in user.
		TestSupport.await(a::isFinishing);
		JSONObject saved = Store.table("feedbacks").get(0);
		assertEquals("希望增加夜间配送", saved.getString("comment"));
		assertEquals("100001", saved.getString("user_ids"));
		assertEquals(a.getString(R.string.suggestion_send_succeed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackIsRefused() {
		SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		a.findViewById(R.id.suggestion_btn).performClick();
		// With no text entered, nothing is sent, the prompt toast shows, and the button stays
		// enabled.
		assertEquals(a.getString(R.string.suggestion_request_content), ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.suggestion_btn).isEnabled());
		assertTrue(Store.table("feedbacks").isEmpty());
	}

	/** About → check update, with the installed app at versionCode; the served file has 1. */
	private void checkUpdate(int versionCode) {
		// Sets the installed versionCode on the shadow package info before the screen reads it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.us_check_update).performClick();
	}

	@Test
	public void updateCheckOffersANewerVersion() {
		// Installed 0 is below the served 1, so a dialog with the update comment and a cancel
		// button appears.
		checkUpdate(0);
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("首个版本", ((TextView) offer.findViewById(R.id.update_comment)).getText().toString());
		assertTrue(offer.findViewById(R.id.id_update_request_cancel).isShown());
	}

	@Test
	public void updateCheckOffersNoEqualVersion() {
		// Equal versions give the up-to-date toast and no dialog.
		checkUpdate(1);
		TestSupport.await(() -> "已经是最新版".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void settingsHideImagesAndClearCache() throws Exception {
		// bitmaps that earlier tests left in the image loader's memory count too
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		// 200 × 1024 = 204800 zero bytes in the cache dir; divided by 1048576 that is about 0.195,
		// shown as "0.2M".
		java.nio.file.Files.write(new File(app.getCacheDir(), "page.html").toPath(), new byte[200 * 1024]);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) a.findViewById(R.id.cache_capacity);
		assertEquals("0.2M", size.getText().toString());

		// The switch stores isHideImg true in the "setting" preferences.
		a.findViewById(R.id.g2_g3_switch).performClick();
		assertTrue(app.getSharedPreferences("setting", 0).getBoolean("isHideImg", false));

		a.findViewById(R.id.clear_cache).performClick();
		// Clearing deletes every file in the cache dir and blanks the size label.
		assertEquals(0, app.getCacheDir().listFiles().length);
		assertEquals("", size.getText().toString());
	}

	@Test
	public void purchaseHistoryLists() {
		Intent it = new Intent(app, ConsumeRecoderActivity.class).putExtra(ConsumeRecoderActivity.USER_ID, "100001");
		ConsumeRecoderActivity a = Robolectric.buildActivity(ConsumeRecoderActivity.class, it).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.consume_list);
		// The purchase list for user 100001 loads asynchronously with 3 records; row 0 is a
		// refund.
		TestSupport.await(() -> rows(list) == 3);
		assertEquals("订单退款", rowText(list, 0, R.id.consume_content));
		assertEquals("201506050007", rowText(list, 0, R.id.consume_num));
		assertEquals("35.70", rowText(list, 2, R.id.consume_money));
	}

	@Test
	public void recommendToWechatFriendsNeedsTheClient() {
		Bundle keys = new Bundle();
		keys.putString("weixin_app_id", "wx0000000000000000");
		// The meta-data carries the app id the share screen reads. Robolectric has no client
		// installed, so the click only shows the not-installed toast.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = keys;
		RecommendFriendsActivity a = Robolectric.buildActivity(RecommendFriendsActivity.class).setup().get();
		a.findViewById(R.id.friends_wechat).performClick();
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}
}
