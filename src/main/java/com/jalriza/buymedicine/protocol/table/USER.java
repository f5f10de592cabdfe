/*
 * Holds one user's profile, push identifiers and assorted counters as a row of the USER table
 * through the Model base class, and converts it to and from org.json objects. fromJson copies each
 * known key into the field of the same name, and toJson writes every field back under that same
 * key. The key names in both methods and in the Column annotations must therefore stay in step
 * when a field is added or renamed.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户基本信息
 * 
 */
@Table(name = "USER")
public class USER extends Model {

	@Column(name = "ids")
	public String ids;
	
	@Column(name = "user_ids")
	public String user_ids;

	/** 全称 **/
	@Column(name = "user_nm")
	public String user_nm;

	/** 手机号 **/
	@Column(name = "telephone")
	public String telephone;

	@Column(name = "user_type")
	 public String user_type;

	/** 出生日期 **/
	@Column(name = "birthday")
	public String birthday;

	/** 性别 **/
	@Column(name = "sex")
	public String sex;

	/** 用户登录密码 **/
	@Column(name = "password")
	public String password;
	
	/** 帐号头像样式 **/
	@Column(name = "picture")
	public String picture;
	
	
	@Column(name = "baidu_id")
	public String baidu_id;

	@Column(name = "baidu_channel_id")
	public String baidu_channel_id;

	@Column(name = "baidu_tag")
	public String baidu_tag;

	@Column(name = "belong")
	 public String belong;

	@Column(name = "deli_area")
	 public String deli_area;

	@Column(name = "duty_status")
	 public String duty_status;

	/**
	 * Has no Column annotation, so it travels through fromJson and toJson but is not mapped to a
	 * column of the USER table.
	 */
	public String update_date;

	@Column(name = "msg_count")
	public int msg_count;

	@Column(name = "cart_count")
	public int cart_count;

	@Column(name = "order_count")
	public int order_count;

	@Column(name = "coupon_count")
	public int coupon_count;

	@Column(name = "messagenoread")
	public int messagenoread;

	@Column(name = "newcoupons")
	public int newcoupons;

	@Column(name = "bind")
	public int bind;
	
	@Column(name = "title")
	public String title;
	@Column(name = "content")
	public String content;
	@Column(name = "pic")
	public String pic;
	@Column(name = "url")
	public String url;
	
	public void fromJson(JSONObject object) throws JSONException {
		// A null object leaves every field unchanged instead of throwing.
		if (object != null) {
			// Unguarded optString calls like this one overwrite the field on every call, storing
			// an empty string when the key is missing.
			this.ids = object.optString("ids");
			this.user_ids = object.optString("user_ids");
			// isNull is true both for a missing key and for a JSON null, so guarded fields like
			// this one keep their previous value in either case.
			if (!object.isNull("user_nm")) {
				this.user_nm = object.optString("user_nm");
			}
			this.telephone = object.optString("telephone");
			this.user_type = object.optString("user_type");
			if (!object.isNull("birthday")) {
				this.birthday = object.optString("birthday");
			}
			if (!object.isNull("sex")) {
				this.sex = object.optString("sex");
			}
			this.password = object.optString("password");
			if (!object.isNull("picture")) {
				this.picture = object.optString("picture");
			}
			this.belong = object.optString("belong");
			if (!object.isNull("deli_area")) {
				this.deli_area = object.optString("deli_area");
			}
			if (!object.isNull("baidu_id")) {
				this.baidu_id = object.optString("baidu_id");
			}
			if (!object.isNull("baidu_channel_id")) {
				this.baidu_channel_id = object.optString("baidu_channel_id");
			}
			this.baidu_tag = object.optString("baidu_tag");
			this.duty_status = object.optString("duty_status");
			this.update_date = object.optString("update_date");

			// optInt yields 0 when the key is missing or its value cannot be read as a number, so
			// a partial response resets these counters rather than keeping the old values.
			this.msg_count = object.optInt("msg_count");
			this.cart_count = object.optInt("cart_count");
			this.order_count = object.optInt("order_count");
			this.coupon_count = object.optInt("coupon_count");
			this.messagenoread = object.optInt("messagenoread");
			this.newcoupons = object.optInt("newcoupons");
			this.bind = object.optInt("bind");
			if (!object.isNull("title")) {
				this.title = object.optString("title");
			}
			if (!object.isNull("content")) {
				this.content = object.optString("content");
			}
			if (!object.isNull("pic")) {
				this.pic = object.optString("pic");
			}
			if (!object.isNull("url")) {
				this.url = object.optString("url");
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		// JSONObject.put with a null value removes the key instead of storing it, so any field
		// still null, such as a guarded field that fromJson never filled, is left out of the
		// result.
		JSONObject object = new JSONObject();
		object.put("ids", this.ids);
		object.put("user_ids", this.user_ids);
		object.put("user_nm", this.user_nm);
		object.put("telephone", this.telephone);
		object.put("user_type", this.user_type);
		object.put("birthday", this.birthday);
		object.put("sex", this.sex);
		object.put("password", this.password);
		object.put("picture", this.picture);
		object.put("belong", this.belong);
		object.put("deli_area", this.deli_area);
		object.put("baidu_id", this.baidu_id);
		object.put("baidu_channel_id", this.baidu_channel_id);
		object.put("baidu_tag", this.baidu_tag);
		object.put("duty_status", this.duty_status);
		object.put("update_date", this.update_date);

		// Counters are always written, as 0 when unset, because int fields cannot be null.
		object.put("msg_count", this.msg_count);
		object.put("cart_count", this.cart_count);
		object.put("order_count", this.order_count);
		object.put("coupon_count", this.coupon_count);
		object.put("messagenoread", this.messagenoread);
		object.put("newcoupons", this.newcoupons);
		object.put("bind", this.bind);
		object.put("title", this.title);
		object.put("content", this.content);
		object.put("pic", this.pic);
		object.put("url", this.url);
		return object;

	}

}
