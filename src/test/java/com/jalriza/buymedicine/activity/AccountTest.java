package com.jalriza.buymedicine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ZalteZa.Utils.DeviceUniqueUtil;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.TestSupport;
import com.jalriza.buymedicine.standin.StandInServer;
import com.jalriza.buymedicine.standin.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10-J13: sign up, sign in, reset password, bind phone, profile, logout, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String SEED_TEL = "13800138000";

	@Before
	public void setUp() {
		TestSupport.startServer();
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
		type(bind, R.id.signup_validate_code, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.bind_submit);
		TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		assertEquals(SEED_TEL, seedUser().getString("telephone"));

		// no code was ever sent to this phone
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.forget_tel, SEED_TEL);
		type(reset, R.id.forget_validate_code, "123456");
		type(reset, R.id.forget_pwd, "newpass1");
		ShadowToast.reset();
		click(reset, R.id.forget_submit);
		TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		assertEquals(md5("abc123"), seedUser().getString("password"));
	}

	@Test
	public void anInputCheckStopsTheRequest() {
		signInAsSeedUser();
		BindTelActivity a = Robolectric.buildActivity(BindTelActivity.class).setup().get();
		type(a, R.id.bind_tel, "12345678901");
		click(a, R.id.validation_code);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.bind_tel, "13900139000");
		click(a, R.id.validation_code);
		codeSentTo("13900139000");
		assertEquals(1, StandInServer.outbox().size());
	}

	private static void signInAsSeedUser() {
		prefs().edit().putString("ids", "100001").putString("telephone", SEED_TEL).putBoolean("bind", true).commit();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private static com.alibaba.fastjson.JSONObject seedUser() {
		return Store.find("users", "ids", "100001");
	}

	private static String md5(String pwd) {
		return DeviceUniqueUtil.strToMD5(pwd).toLowerCase();
	}

	/** The code the stand-in server "sent by SMS" to tel. */
	private static String codeSentTo(String tel) {
		TestSupport.await(() -> StandInServer.outbox().stream().anyMatch(m -> m.startsWith(tel + ":")));
		String last = "";
		for (String m : StandInServer.outbox()) {
			if (m.startsWith(tel + ":")) {
				last = m.substring(tel.length() + 1);
			}
		}
		return last;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
