package com.jalriza.buymedicine.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.standin.MessageApi;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab's screens (J16-J20, J25, J27) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YkhApp.class)
public class PersonalTabTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("ids", "100001").commit();
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowText(ListView list, int row, int id) {
		int at = list.getHeaderViewsCount() + row;
		View v = list.getAdapter().getView(at, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void messagesListReadAndDelete() {
		MessageCenterListActivity a = Robolectric.buildActivity(MessageCenterListActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.message_list);
		TestSupport.await(() -> rows(list) == 3);
		assertEquals("退款完成", rowText(list, 0, R.id.message_status));
		assertEquals("未读", rowText(list, 0, R.id.isread_mark));

		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, 0);
		TestSupport.await(() -> "已读".equals(rowText(list, 0, R.id.isread_mark)));
		assertEquals("1", Store.find("messages", "ids", "803").getString("isread"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, first + 1, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await(() -> rows(list) == 2);
		assertNull(Store.find("messages", "ids", "802"));
	}

	@Test
	public void readMessageIsNoLongerCountedUnread() {
		assertEquals(2, MessageApi.unread("100001"));
		MessageCenterListActivity a = Robolectric.buildActivity(MessageCenterListActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.message_list);
		TestSupport.await(() -> rows(list) == 3);
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		TestSupport.await(() -> MessageApi.unread("100001") == 1);
	}

	@Test
	public void settingsHideImagesAndClearCache() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// bitmaps that earlier tests left in the image loader's memory count too
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		java.nio.file.Files.write(new File(app.getCacheDir(), "page.html").toPath(), new byte[200 * 1024]);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) a.findViewById(R.id.cache_capacity);
		assertEquals("0.2M", size.getText().toString());

		a.findViewById(R.id.g2_g3_switch).performClick();
		assertTrue(app.getSharedPreferences("setting", 0).getBoolean("isHideImg", false));

		a.findViewById(R.id.clear_cache).performClick();
		assertEquals(0, app.getCacheDir().listFiles().length);
		assertEquals("", size.getText().toString());
	}

	@Test
	public void feedbackIsSaved() {
		SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		((EditText) a.findViewById(R.id.suggestion_info)).setText("希望增加夜间配送");
		a.findViewById(R.id.suggestion_btn).performClick();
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
		assertEquals(a.getString(R.string.suggestion_request_content), ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.suggestion_btn).isEnabled());
		assertTrue(Store.table("feedbacks").isEmpty());
	}

	@Test
	public void purchaseHistoryLists() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ConsumeRecoderActivity.class)
				.putExtra(ConsumeRecoderActivity.USER_ID, "100001");
		ConsumeRecoderActivity a = Robolectric.buildActivity(ConsumeRecoderActivity.class, it).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.consume_list);
		TestSupport.await(() -> rows(list) == 3);
		assertEquals("订单退款", rowText(list, 0, R.id.consume_content));
		assertEquals("201506050007", rowText(list, 0, R.id.consume_num));
		assertEquals("35.70", rowText(list, 2, R.id.consume_money));
	}

	@Test
	public void recommendToWechatFriendsNeedsTheClient() {
		Context app = RuntimeEnvironment.getApplication();
		Bundle keys = new Bundle();
		keys.putString("weixin_app_id", "wx0000000000000000");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = keys;
		RecommendFriendsActivity a = Robolectric.buildActivity(RecommendFriendsActivity.class).setup().get();
		a.findViewById(R.id.friends_wechat).performClick();
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}
}
