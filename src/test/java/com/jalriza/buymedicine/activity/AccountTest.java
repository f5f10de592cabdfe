/*
 * Drives the account screens under Robolectric against StandInServer, which setUp starts and
 * reseeds before each test, so every test sees the same seed user (ids 100001, phone SEED_TEL,
 * password abc123). Each test builds an activity, fills its fields with type and taps with click.
 * It then waits with TestSupport.await for the background request to answer on the main looper.
 * Last, it checks the activity's result, the latest toast, the server's Store rows and the
 * userInfo preferences. Tests that need a signed-in user fake it with signInAsSeedUser, and SMS
 * codes are read back from the server's outbox by codeSentTo.
 */
package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ZalteZa.activity.MainActivity;

import com.ZalteZa.Utils.DeviceUniqueUtil;
import com.jalriza.buymedicine.R;
import com.alibaba.fastjson.JSONObject;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.standin.StandInServer;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, sign in, reset password, bind phone, profile, logout, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Phone of the seed user; it signs in with abc123, and tests that change the phone or password
	 * compare the stored row against it afterwards.
	 */
	private static final String SEED_TEL = "13800138000";

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void signUpWithTheCodeSent() {
		SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		type(a, R.id.signup_tel, "13900139000");
		click(a, R.id.validation_code_btn);
		// The code can only be read once the button's request has reached the server, so
		// codeSentTo waits for it in the outbox.
		type(a, R.id.validate_code, codeSentTo("13900139000"));
		type(a, R.id.signup_pwd, "pass1234");
		type(a, R.id.signup_pwd_confirm, "pass1234");
		click(a, R.id.signup_submit);
		// Finishing marks the sign-up reply as handled; the login result extra tells the caller
		// that the user is now signed in.
		TestSupport.await(a::isFinishing);
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("login", false));
		JSONObject user = Store.find("users", "telephone", "13900139000");
		// The server keeps the password as lowercase MD5 hex, so the expected value is hashed the
		// same way.
		assertEquals(md5("pass1234"), user.getString("password"));
		assertEquals(user.getString("ids"), prefs().getString("ids", ""));
		assertTrue(YkhApp.getInstance().isLogin());
	}

	@Test
	public void signIn() {
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signInWith(a, SEED_TEL, "abc123");
		TestSupport.await(a::isFinishing);
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("login", false));
		// A successful sign-in copies the server's user fields into userInfo: the ids and the user
		// name zhangwei88.
		assertEquals("100001", prefs().getString("ids", ""));
		assertEquals("zhangwei88", prefs().getString("userid", ""));
	}

	@Test
	public void profileChangeWithANewAvatar() throws Exception {
		signInAsSeedUser();
		UserInformationActivity a = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
		EditText account = a.findViewById(R.id.etAccountName);
		// The profile loads from the server, and the filled-in name field shows that the load has
		// finished before the picture flow starts.
		TestSupport.await(() -> "zhangwei88".equals(account.getText().toString()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, R.id.head_portrait);
		// Runs main-looper work queued within 200 ms of clock, so the popup opened by the tap
		// exists before it is fetched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The xinlang button starts the camera for a result, and the EXTRA_OUTPUT Uri of that
		// Intent is where the photo must be written.
		photo.getContentView().findViewById(R.id.xinlang).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs here, so the test writes a 40×30 JPEG to that path itself and hands
		// RESULT_OK back as the camera would.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

		type(a, R.id.etAccountName, "zhang2015");
		click(a, R.id.sex_female);
		click(a, R.id.top_view_btn);
		TestSupport.await(a::isFinishing);
		JSONObject user = seedUser();
		// On the server the account name is kept in user_ids, and sex_female is stored as 2.
		assertEquals("zhang2015", user.getString("user_ids"));
		assertEquals("2", user.getString("sex"));
		// The uploaded avatar's path starts with the user's ids, and the same path is kept in the
		// preferences.
		assertTrue(user.getString("picture").startsWith("/upload/head/100001_"));
		assertEquals(user.getString("picture"), prefs().getString("picture", ""));
	}

	@Test
	public void logoutReturnsHome() {
		signInAsSeedUser();
		UserInformationActivity a = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
		click(a, R.id.user_exit);
		// Logout starts the home screen only after its reply, so the test peeks until a started
		// activity appears before taking it.
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("action_back_home", home.getAction());
		assertFalse(YkhApp.getInstance().isLogin());
	}

	@Test
	public void aWrongPasswordOrUnknownPhoneIsRefused() {
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signInWith(a, SEED_TEL, "abc124");
		// Each refusal arrives as a toast after a request; the first await expects the
		// wrong-password text and the second the text for a phone with no account.
		TestSupport.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		signInWith(a, "13700137000", "abc123");
		TestSupport.await(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After either refusal, the screen stays open and nobody is signed in.
		assertFalse(a.isFinishing());
		assertFalse(YkhApp.getInstance().isLogin());
	}

	@Test
	public void resetPasswordWithTheCodeSent() {
		ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(a, R.id.forget_tel, SEED_TEL);
		click(a, R.id.forget_validation_code_btn);
		type(a, R.id.forget_validate_code, codeSentTo(SEED_TEL));
		type(a, R.id.forget_pwd, "newpass1");
		click(a, R.id.forget_submit);
		TestSupport.await(a::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(md5("newpass1"), seedUser().getString("password"));
	}

	@Test
	public void bindPhoneWithTheCodeSent() {
		signInAsSeedUser();
		BindTelActivity a = Robolectric.buildActivity(BindTelActivity.class).setup().get();
		type(a, R.id.bind_tel, "13900139000");
		click(a, R.id.validation_code);
		type(a, R.id.signup_validate_code, codeSentTo("13900139000"));
		click(a, R.id.bind_submit);
		TestSupport.await(a::isFinishing);
		// The new phone goes back to the caller as the tel extra, and is written both to the
		// preferences and to the server's user row.
		assertEquals("13900139000", shadowOf(a).getResultIntent().getStringExtra("tel"));
		assertTrue(prefs().getBoolean("bind", false));
		assertEquals("13900139000", prefs().getString("telephone", ""));
		assertEquals("13900139000", seedUser().getString("telephone"));
	}

	@Test
	public void changePassword() {
		signInAsSeedUser();
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(a, R.id.change_pwd_old, "abc123");
		type(a, R.id.change_pwd_new, "xyz789");
		type(a, R.id.change_pwd_new_confirm, "xyz789");
		click(a, R.id.change_pwd_submit);
		TestSupport.await(a::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(md5("xyz789"), seedUser().getString("password"));
	}

	@Test
	public void aWrongOrMissingCodeIsRefused() {
		signInAsSeedUser();
		BindTelActivity bind = Robolectric.buildActivity(BindTelActivity.class).setup().get();
		type(bind, R.id.bind_tel, "13900139000");
		click(bind, R.id.validation_code);
		String code = codeSentTo("13900139000");
		// Picks a value that surely differs from the sent code: 000000, or 111111 when 000000
		// happens to be the code.
		type(bind, R.id.signup_validate_code, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.bind_submit);
		TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		// The failed bind leaves the seed user's phone as it was.
		assertEquals(SEED_TEL, seedUser().getString("telephone"));

		// no code was ever sent to this phone
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.forget_tel, SEED_TEL);
		type(reset, R.id.forget_validate_code, "123456");
		type(reset, R.id.forget_pwd, "newpass1");
		// Clears the toast from the failed bind, which has the same text; without this, the await
		// below would pass at once.
		ShadowToast.reset();
		click(reset, R.id.forget_submit);
		TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		assertEquals(md5("abc123"), seedUser().getString("password"));
	}

	@Test
	public void anInputCheckStopsTheRequest() {
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
		// A ten-digit number fails the app's own check on the tap, so the toast is already there
		// without any waiting.
		signInWith(a, "1380013800", "abc123");
		assertEquals("您输入的用户名或手机号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // a request would show its progress dialog
	}

	/**
	 * Fakes a signed-in seed user by writing the preference keys directly; no request is made and
	 * no userid is stored.
	 */
	private static void signInAsSeedUser() {
		prefs().edit().putString("ids", "100001").putString("telephone", SEED_TEL).putBoolean("bind", true).commit();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Reads the seed user's current row from the Store, so the asserts see any change that a
	 * request made.
	 */
	private static JSONObject seedUser() {
		return Store.find("users", "ids", "100001");
	}

	/**
	 * Uses the app's own MD5 helper, lowercased to match what the server stores.
	 */
	private static String md5(String pwd) {
		return DeviceUniqueUtil.strToMD5(pwd).toLowerCase();
	}

	/** The code the stand-in server "sent by SMS" to tel. */
	private static String codeSentTo(String tel) {
		// Outbox entries have the form tel:code. The method waits until an entry for tel exists,
		// then keeps the last one so that a later send wins. For example, 13900139000:XYZ gives
		// substring(12), which is XYZ.
		TestSupport.await(() -> StandInServer.outbox().stream().anyMatch(m -> m.startsWith(tel + ":")));
		String last = "";
		for (String m : StandInServer.outbox()) {
			if (m.startsWith(tel + ":")) {
				last = m.substring(tel.length() + 1);
			}
		}
		return last;
	}

	private static void signInWith(SignInActivity a, String name, String pwd) {
		type(a, R.id.signin_tel, name);
		type(a, R.id.signin_pwd, pwd);
		click(a, R.id.signin_submit);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
