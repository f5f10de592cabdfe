/*
 * Bundles the data sent when registering: telephone, password and user_type, device and client
 * details such as imei, plateform, version, channel, token, GPS and Mac, plus codetype, code,
 * user_ids and invitecode. fromJson and toJson cover the same fourteen keys, each spelled exactly
 * like its field, including the case of GPS and Mac.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "usersignupRequest")
public class UserSignUpRequest extends Model {

	/**
	 * 手机号
	 */
	@Column(name = "telephone")
	public String telephone;
	/**
	 * 用户密码
	 */
	@Column(name = "password")
	public String password;
	@Column(name = "user_type")
	public String user_type;
	@Column(name = "imei")
	public String imei;

	/**
	 * Field and JSON key share the spelling plateform; changing the key in only one of the two
	 * methods breaks the round trip.
	 */
	@Column(name = "plateform")
	public String plateform;

	@Column(name = "version")
	public String version;

	/**
	 * 推广渠道
	 */
	@Column(name = "channel")
	public String channel;

	@Column(name = "token")
	public String token;

	@Column(name = "GPS")
	public String GPS;

	/**
	 * 网卡地址（WI-FI）
	 */
	@Column(name = "Mac")
	public String Mac;

	@Column(name = "codetype")
	public String codetype;

	@Column(name = "user_ids")
	public String user_ids;

	@Column(name = "code")
	public String code;

	/**
	 * 邀请码
	 */
	@Column(name = "invitecode")
	public String invitecode;

	/**
	 * Every value is read as a string, so GPS arrives as one string rather than separate
	 * coordinates, and missing keys become empty strings.
	 */
	public void fromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			telephone = obj.optString("telephone");
			password = obj.optString("password");
			user_type = obj.optString("user_type");
			plateform = obj.optString("plateform");
			version = obj.optString("version");
			imei = obj.optString("imei");
			token = obj.optString("token");
			channel = obj.optString("channel");
			GPS = obj.optString("GPS");
			Mac = obj.optString("Mac");
			codetype = obj.optString("codetype");
			user_ids = obj.optString("user_ids");
			code = obj.optString("code");
			invitecode = obj.optString("invitecode");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("telephone", telephone);
		o.put("password", password);
		o.put("user_type", user_type);
		o.put("plateform", plateform);
		o.put("version", version);
		o.put("imei", imei);
		o.put("token", token);
		o.put("channel", channel);
		o.put("GPS", GPS);
		o.put("Mac", Mac);
		o.put("codetype", codetype);
		o.put("user_ids", user_ids);
		o.put("code", code);
		o.put("invitecode", invitecode);
		return o;
	}
}
