package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * Part of the stand-in for the shop's server: accounts. Tables:
 * - users: USER keys (ids = primary key, user_ids = account name, telephone, bind 1/0...) plus
 *   password (lower-case hex MD5 of the typed password) and token (set by a sign-in, "" after a
 *   logout). A request names its user by the primary key in user_ids (the profile save: in ids).
 * - sms_codes: the last code sent to a phone {telephone, code}; no file. A code is also put in
 *   StandInServer.outbox() and is used up by the request it is checked for.
 * - carts, messages, coupons (other areas'): /user/notification counts the user's cart quantities,
 *   unread messages (isread "0"), usable coupons (coupon_count) and new ones (newcoupons, is_new "1").
 * The app sends every password as the lower-case MD5 of the typed one; that is what is stored and
 * compared.
 */
public class AccountApi implements Api {
	private static final Random RANDOM = new Random();

	@Override
	public void register(Router r) {
		Router.Handler signin = req -> {
			JSONObject json = req.json();
			String name = first(json.getString("telephone"), json.getString("user_ids"));
			JSONObject user = name.isEmpty() ? null : byName(name);
			if (user == null) {
				return Reply.fail("该用户不存在");
			}
			if (!passwordOk(user, json.getString("password"))) {
				return Reply.fail("密码错误");
			}
			return signedIn(user);
		};
		r.post("/user/signinV2", signin);
		r.post("/user/signinByYSS", signin);
		r.post("/user/signin", req -> {
			String tel = str(req.json().getString("telephone"));
			JSONObject user = byPhone(tel);
			String wrong = user == null ? "该手机号未注册" : useCode(tel, req.json().getString("code"));
			return wrong != null ? Reply.fail(wrong) : signedIn(user);
		});
		Router.Handler validate = req -> {
			String tel = str(req.json().getString("telephone"));
			JSONObject owner = byPhone(tel);
			if ("0".equals(req.json().getString("codetype")) && owner != null) {
				return Reply.fail("该手机号已注册");
			}
			if ("1".equals(req.json().getString("codetype")) && owner != null && owner.getIntValue("bind") == 1) {
				return Reply.fail("该手机号已绑定其他账号");
			}
			return sendCode(tel);
		};
		r.post("/user/validate", validate);
		r.post("/user/monternet", validate);
		r.post("/user/fpValidate", req -> {
			String tel = str(req.json().getString("telephone"));
			return byPhone(tel) == null ? Reply.fail("该手机号未注册") : sendCode(tel);
		});
		r.post("/user/signupV2", req -> {
			JSONObject json = req.json();
			String tel = str(json.getString("telephone"));
			String wrong = byPhone(tel) != null ? "该手机号已注册" : useCode(tel, json.getString("code"));
			if (wrong != null) {
				return Reply.fail(wrong);
			}
			String ids = Store.newId();
			JSONObject user = new JSONObject().fluentPut("ids", ids).fluentPut("user_ids", "ykh" + tel)
					.fluentPut("user_nm", "").fluentPut("telephone", tel).fluentPut("user_type", "1")
					.fluentPut("birthday", "").fluentPut("sex", "").fluentPut("picture", "").fluentPut("bind", 1)
					.fluentPut("password", str(json.getString("password")))
					.fluentPut("invitecode", str(json.getString("invitecode")));
			Store.table("users").add(user);
			return signedIn(user);
		});
		r.post("/user/forgetPassword", req -> {
			JSONObject json = req.json();
			String tel = str(json.getString("telephone"));
			JSONObject user = byPhone(tel);
			String wrong = user == null ? "该手机号未注册" : useCode(tel, json.getString("code"));
			if (wrong != null) {
				return Reply.fail(wrong);
			}
			user.put("password", str(json.getString("password")));
			return Reply.ok(new JSONObject());
		});
		r.post("/user/bindUser", req -> {
			JSONObject json = req.json();
			JSONObject user = user(json.getString("user_ids"));
			if (user == null) {
				return Reply.fail("请重新登录");
			}
			String tel = str(json.getString("telephone"));
			JSONObject owner = byPhone(tel);
			if (owner != null && owner != user && owner.getIntValue("bind") == 1) {
				return Reply.fail("该手机号已绑定其他账号");
			}
			String wrong = useCode(tel, json.getString("code"));
			if (wrong != null) {
				return Reply.fail(wrong);
			}
			user.fluentPut("telephone", tel).fluentPut("bind", 1);
			return Reply.ok(new JSONObject());
		});
		r.post("/user/info", req -> {
			JSONObject json = req.json();
			JSONObject user = user(first(json.getString("user_ids"), json.getString("ids")));
			return user == null ? Reply.fail("请重新登录") : info(user);
		});
		r.post("/user/updateUserInfo", req -> {
			JSONObject json = req.json();
			JSONObject user = user(json.getString("ids"));
			if (user == null) {
				return Reply.fail("请重新登录");
			}
			String account = str(json.getString("user_ids"));
			JSONObject other = Store.find("users", "user_ids", account);
			if (other != null && other != user) {
				return Reply.fail("该用户名已被使用");
			}
			user.fluentPut("user_ids", account).fluentPut("user_nm", str(json.getString("user_nm")))
					.fluentPut("birthday", str(json.getString("birthday"))).fluentPut("sex", str(json.getString("sex")));
			if (!req.files().isEmpty()) {
				// the picture's bytes are not kept: every /ykh/upload/ image is served as one file
				user.put("picture", "/upload/head/" + user.getString("ids") + "_" + Store.newId() + ".jpg");
			}
			return info(user);
		});
		r.post("/user/logout", req -> {
			JSONObject user = user(req.json().getString("user_ids"));
			if (user == null) {
				return Reply.fail("请重新登录");
			}
			user.put("token", "");
			return Reply.ok(new JSONObject());
		});
		r.post("/user/changepwdForBuyer", req -> {
			JSONObject json = req.json();
			JSONObject user = user(json.getString("user_ids"));
			if (user == null) {
				return Reply.fail("请重新登录");
			}
			if (!passwordOk(user, json.getString("password"))) {
				return Reply.fail("原密码错误");
			}
			user.put("password", str(json.getString("password_new")));
			return Reply.ok(new JSONObject());
		});
		r.post("/user/notification", req -> {
			JSONObject user = user(req.json().getString("user_ids"));
			return user == null ? Reply.fail("请重新登录") : Reply.ok(view(user));
		});
	}

	/** The sign-in reply: data.data = {cart_count, token, user, deliAddr}. */
	private static JSONObject signedIn(JSONObject user) {
		user.put("token", UUID.randomUUID().toString());
		JSONObject address = new JSONObject();
		for (JSONObject a : Store.table("addresses")) {
			if (user.getString("ids").equals(a.getString("user_ids")) && "1".equals(a.getString("default_flag"))) {
				address = a;
			}
		}
		JSONObject view = view(user);
		return Reply.ok(new JSONObject().fluentPut("data", new JSONObject()
				.fluentPut("cart_count", view.get("cart_count")).fluentPut("token", user.getString("token"))
				.fluentPut("user", view).fluentPut("deliAddr", address)));
	}

	private static JSONObject info(JSONObject user) {
		return Reply.ok(new JSONObject().fluentPut("user_info", view(user)).fluentPut("data", user.getString("picture")));
	}

	/** The user as the app sees it: no password or token, with the counts of its badges. */
	private static JSONObject view(JSONObject user) {
		String ids = user.getString("ids");
		int cart = 0;
		for (JSONObject line : Store.table("carts")) {
			if (ids.equals(line.getString("user_ids"))) {
				cart += line.getIntValue("medicine_qty");
			}
		}
		int messages = 0;
		int unread = 0;
		for (JSONObject m : Store.table("messages")) {
			if (ids.equals(m.getString("user_ids"))) {
				messages++;
				unread += "0".equals(m.getString("isread")) ? 1 : 0;
			}
		}
		int coupons = 0;
		int newCoupons = 0;
		for (JSONObject c : Store.table("coupons")) {
			if (ids.equals(c.getString("user_ids"))) {
				coupons += "0".equals(CouponApi.state(c)) ? 1 : 0;
				newCoupons += "1".equals(c.getString("is_new")) ? 1 : 0;
			}
		}
		JSONObject view = (JSONObject) user.clone();
		view.remove("password");
		view.remove("token");
		return view.fluentPut("cart_count", cart).fluentPut("msg_count", messages).fluentPut("messagenoread", unread)
				.fluentPut("coupon_count", coupons).fluentPut("newcoupons", newCoupons);
	}

	private static JSONObject user(String ids) {
		return ids == null || ids.isEmpty() ? null : Store.find("users", "ids", ids);
	}

	/** The user whose phone or account name this is. */
	private static JSONObject byName(String name) {
		JSONObject user = byPhone(name);
		return user != null ? user : Store.find("users", "user_ids", name);
	}

	/** The user of this phone; a guest account has none. */
	private static JSONObject byPhone(String tel) {
		return tel.isEmpty() ? null : Store.find("users", "telephone", tel);
	}

	private static boolean passwordOk(JSONObject user, String given) {
		return given != null && !given.isEmpty() && given.equals(user.getString("password"));
	}

	private static JSONObject sendCode(String tel) {
		if (!tel.matches("1\\d{10}")) {
			return Reply.fail("请输入正确的手机号码");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JSONObject row = Store.find("sms_codes", "telephone", tel);
		if (row == null) {
			Store.table("sms_codes").add(row = new JSONObject().fluentPut("telephone", tel));
		}
		row.put("code", code);
		StandInServer.outbox().add(tel + ":" + code);
		return Reply.ok(new JSONObject());
	}

	/** Null when code is the one last sent to tel (it is then used up), else why not. */
	private static String useCode(String tel, String code) {
		JSONObject row = Store.find("sms_codes", "telephone", tel);
		if (code == null || code.isEmpty()) {
			return "请输入验证码";
		}
		if (row == null || !code.equals(row.getString("code"))) {
			return "验证码错误";
		}
		Store.table("sms_codes").remove(row);
		return null;
	}

	private static String first(String a, String b) {
		return a != null && !a.isEmpty() ? a : str(b);
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}
}
