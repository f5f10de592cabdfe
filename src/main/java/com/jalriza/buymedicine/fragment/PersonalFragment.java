/*
 * Renders the personal account page. Cached values from the "userInfo" preferences fill the header
 * and the phone row as soon as the view is built. On every resume it asks UserInfoModel for the
 * user notification, and OnMessageResponse then redraws the menu from the fresh USER record.
 * bindMenuData writes that record back into the same preferences, so the next onCreateView starts
 * from the latest server data. Row clicks open the matching activities, some behind a login check,
 * and onActivityResult applies what the profile and phone-binding screens hand back without
 * another network call.
 */
package com.jalriza.buymedicine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.fragment.BaseFragment;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.PreferenceItemView;
import com.external.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.activity.AboutUsActivity;
import com.jalriza.buymedicine.activity.BindTelActivity;
import com.jalriza.buymedicine.activity.BrowsingHistoryActivity;
import com.jalriza.buymedicine.activity.ChangePasswordActivity;
import com.jalriza.buymedicine.activity.DiscountCouponListActivity;
import com.jalriza.buymedicine.activity.MessageCenterListActivity;
import com.jalriza.buymedicine.activity.SignInActivity;
import com.jalriza.buymedicine.activity.UserAddressListActivity;
import com.jalriza.buymedicine.activity.UserInformationActivity;
import com.jalriza.buymedicine.activity.WebViewActivity;
import com.jalriza.buymedicine.model.UserInfoModel;
import com.jalriza.buymedicine.protocol.table.USER;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import org.json.JSONObject;

public class PersonalFragment extends BaseFragment implements View.OnClickListener,BusinessResponse{
	

	/**
	 * Request codes matched in onActivityResult; they are static but not final, so reassigning one
	 * changes which result branch runs.
	 */
	public static int REQUEST_MODIFY_USER_INFORMATION = 1;
	public static int BIND_TEL_REQUEST_CODE = 0;
	public static int RESULT_EDIT_TEL_OK = 7;
	public static int RESULT_EDIT_PHOTO_OK = 8;
	
	private View view;
	private PreferenceItemView person_coupon;
	private PreferenceItemView person_broswing_history;
	private PreferenceItemView person_recommened;
	private PreferenceItemView person_address;
	private PreferenceItemView person_password;
	private PreferenceItemView person_aouts;
	private PreferenceItemView person_message_center;
	private PreferenceItemView person_bind_tel;
	/**
	 * Both point at the "userInfo" preferences and are set in onAttach, so they already exist when
	 * onCreateView and initView read them.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor ed;
	private ImageView personal_icon;
	private TextView personal_tel;
	
	private String telnum;
	
	private UserInfoModel userModel;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Opened here rather than in onCreateView because initView reads icon_status from this
		// object before anything else runs.
		this.shared = activity.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		this.ed = shared.edit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal_layout, null);
		initView();
 
		// The listener is added before onResume calls getNotifaction, so the first notification
		// reply reaches OnMessageResponse.
		userModel = new UserInfoModel(getActivity());
		userModel.addResponseListener(this);

		// Uses the cached binding state. When bound, it shows the stored number and hides the
		// prompt (8 is View.GONE). The row stops taking clicks even if the stored number is empty.
		if (shared.getBoolean("bind", false)) {
			if(!shared.getString("telephone", "").isEmpty()){
				person_bind_tel.setSecondText(shared.getString("telephone", ""));
				person_bind_tel.setPrompVisibility(8);
			}
			person_bind_tel.setClickable(false);
		}
		// userid is the value bindMenuData stores from user_ids; until it is stored, the header
		// keeps the text from the layout.
		if(shared.getString("userid", null) != null){
			personal_tel.setText(shared.getString("userid", ""));
		}
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so changes made in the screens this page opens are shown when the
		// user comes back.
		getNotifaction();
	}
	
	private ViewGroup.LayoutParams lp;
	private void initView() {
		view.findViewById(R.id.top_view_back_frame).setVisibility(View.GONE);
		TextView tv = (TextView) view.findViewById(R.id.top_view_text);
		this.personal_icon = (ImageView) view.findViewById(R.id.personal_icon);
		this.personal_tel = (TextView) view.findViewById(R.id.personal_tel);
		
		
		// The RelativeLayout cast only checks the layout type; the row is used as a plain View
		// that receives clicks.
		View person_info_item = (RelativeLayout) view.findViewById(R.id.person_info_item);
		tv.setText(getActivity().getResources().getString(R.string.personal));
		this.person_message_center = (PreferenceItemView) view.findViewById(R.id.person_message_center);
		// Must come after person_message_center is found, since setMessageNum reads its prompt
		// view.
		setMessageNum();
		this.person_aouts = (PreferenceItemView) view.findViewById(R.id.person_aouts);
		person_aouts.setPrompVisibility(View.GONE);
		this.person_broswing_history = (PreferenceItemView) view.findViewById(R.id.person_broswing_history);
		person_broswing_history.setPrompVisibility(View.GONE);
		this.person_address = (PreferenceItemView) view.findViewById(R.id.person_address);
		person_address.setPrompVisibility(View.GONE);
		this.person_password = (PreferenceItemView) view.findViewById(R.id.person_password);
		person_password.setPrompVisibility(View.GONE);
		this.person_coupon = (PreferenceItemView) view.findViewById(R.id.person_coupon);
		person_coupon.setPrompVisibility(View.GONE);
		this.person_recommened = (PreferenceItemView) view.findViewById(R.id.person_recommened_1);
		this.person_bind_tel = (PreferenceItemView) view.findViewById(R.id.person_bind_tel);
		
		// The recommendation badge shows until the row is tapped once; onClick then stores
		// icon_status as true, so later views start with it hidden.
		person_recommened.setPrompVisibility(View.VISIBLE);
		if(shared.getBoolean("icon_status", false)){
			person_recommened.setPrompVisibility(View.GONE);
		}
		
		person_password.setOnClickListener(this);
		person_recommened.setOnClickListener(this);
		person_bind_tel.setOnClickListener(this);
		person_coupon.setOnClickListener(this);
		// The info row and the phone text share one case in onClick, which opens the profile or
		// sign-in.
		person_info_item.setOnClickListener(this);
		personal_tel.setOnClickListener(this);
		person_message_center.setOnClickListener(this);
		person_broswing_history.setOnClickListener(this);
		person_address.setOnClickListener(this);
		person_aouts.setOnClickListener(this);
	}
	
	private void getNotifaction() {
		userModel.getUserNotification();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_info_item:
		case R.id.personal_icon:
		case R.id.personal_tel:
			// Logged-in users open their profile with REQUEST_MODIFY_USER_INFORMATION; other users
			// go to sign-in, and no result is expected.
			if(YkhApp.getInstance().isLogin()){
				 Intent intent = new Intent(getActivity(), UserInformationActivity.class);
				 ((BaseActivity) getActivity()).startActivityForResult(intent, REQUEST_MODIFY_USER_INFORMATION);
			 }else{
				 Intent intent = new Intent(getActivity(),SignInActivity.class);
				 startActivity(intent);
			 }
			break;
		case R.id.person_recommened_1:
			// Committed before the page opens, so the badge stays hidden even if this view is
			// rebuilt.
			ed.putBoolean("icon_status", true);
			ed.commit();
			person_recommened.setPrompVisibility(View.GONE);
			Intent it = new Intent();
			it.setClass(getActivity(),WebViewActivity.class);
			it.putExtra("title", "推荐有奖");
			// ids comes from preferences and defaults to empty, so the link can end in a bare
			// "id=".
			String ids = shared.getString("ids", "");
			it.putExtra("url", "http://api.example:8081/ykhhtml/coupons/index.html?id="+ids);
			((BaseActivity) getActivity()).startActivity(it);
			break;
		case R.id.person_coupon:
			if(YkhApp.getInstance().isLogin()){
				// Marks new coupons as read on the server before the list opens; the
				// /coupon/markNewToOld reply changes nothing on screen here.
				userModel.CouponHasReadState();
				Intent intent = new Intent(getActivity(),DiscountCouponListActivity.class);
				intent.putExtra("key", DiscountCouponListActivity.FROM_PERSONAL_PAGE);
				((BaseActivity) getActivity()).startActivity(intent);
			}else{//登陆
				Intent intent = new Intent(getActivity(),SignInActivity.class);
				// Request code 15 makes onActivityResult reload the notification after a
				// successful sign-in.
				startActivityForResult(intent,15);
			}
			break;
		case R.id.person_bind_tel:
			Intent intent = new Intent(getActivity(),BindTelActivity.class);
			// Started from the fragment, so the result comes back to this fragment's
			// onActivityResult.
			startActivityForResult(intent,BIND_TEL_REQUEST_CODE);
			break;
		case R.id.person_password:
			Intent intent1 = new Intent(getActivity(),ChangePasswordActivity.class);
			((BaseActivity) getActivity()).startActivity(intent1);
			break;
		case R.id.person_address:
			Intent intent2 = new Intent(getActivity(),UserAddressListActivity.class);
			((BaseActivity) getActivity()).startActivity(intent2);
			break;
		case R.id.person_message_center:
			Intent intent3 = new Intent(getActivity(),MessageCenterListActivity.class);
			((BaseActivity) getActivity()).startActivity(intent3);
			break;
		case R.id.person_broswing_history:
			Intent intent4 = new Intent(getActivity(),BrowsingHistoryActivity.class);
			((BaseActivity) getActivity()).startActivity(intent4);
			break;
		case R.id.person_aouts:
			Intent intent5 = new Intent(getActivity(),AboutUsActivity.class);
			((BaseActivity) getActivity()).startActivity(intent5);
			break;
		}
	}
	
	/**
	 * Shows a positive count as text, e.g. 3 becomes a visible "3"; zero or a negative value hides
	 * the view.
	 */
	private void showTextView(TextView v, int value) {
		if(v != null && value > 0) {
			v.setVisibility(View.VISIBLE);
			v.setText(value+"");
		} else {
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Acts only when user_ids is non-empty; otherwise neither the preferences nor the views
	 * change. It stores telephone, bind flag and user id first, so a rebuilt view can show them
	 * from cache.
	 */
	private void bindMenuData(USER user){
		if (YkhStringUtils.isNotEmpty(user.user_ids)) {
			// Reads userModel.user rather than the parameter; OnMessageResponse passes that same
			// object, so the two agree there.
			ed.putString("telephone", userModel.user.telephone);
			ed.putBoolean("bind", user.bind == 1);
			ed.putString("userid", user.user_ids);
			ed.commit();
			if (YkhApp.getInstance().isLogin()) {
				personal_tel.setText(YkhStringUtils.toString(user.user_ids));
			} else {
				personal_tel.setText(getResources().getString(R.string.signin_person_title));
				this.personal_icon.setImageResource(R.drawable.shs_menu_03);
			}
			// The avatar path comes from the "picture" preference, not from USER;
			// ToolWebUtils.getImgHeader turns it into the image address.
			imageLoader.displayImage(ToolWebUtils.getImgHeader(getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE).getString("picture", "")), personal_icon, ZalteZaApp.options_head);
			// Order matters here. A positive newcoupons shows the badge, but a coupon_count of 0
			// hides it again. Otherwise the count is shown with the "张" unit, e.g. 5 gives "5张".
			if (user.newcoupons > 0) {
				person_coupon.setPrompVisibility(View.VISIBLE);
			}
			if(user.coupon_count == 0){
				person_coupon.setPrompVisibility(View.GONE);
			} else {
				person_coupon.setSecondText(YkhStringUtils.toString(user.coupon_count)+"张");
			}
			// Zero unread hides the badge; any other count, e.g. 2, is shown as "2" in the 36x36
			// prompt sized by setMessageNum.
			if(user.messagenoread == 0){
				person_message_center.setPrompVisibility(View.GONE);
			} else {
				person_message_center.setPrompText(YkhStringUtils.toString(user.messagenoread));
				person_message_center.setPrompVisibility(View.VISIBLE);
			}
			// The row locks only when a telephone is present and bind is 1. Otherwise it is
			// re-enabled with its prompt so the user can bind a number.
			if(user.telephone != null && user.bind == 1){
				person_bind_tel.setSecondText(YkhStringUtils.toString(user.telephone));
				person_bind_tel.setPrompVisibility(View.GONE);
				person_bind_tel.setClickable(false);
			}else {
				person_bind_tel.setPrompVisibility(View.VISIBLE);
				person_bind_tel.setClickable(true);
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		// Matches by URL suffix because this one listener receives every UserInfoModel reply; a
		// succeed value of 1 means the user record is filled.
		if(url.endsWith("/user/notification")){
			if(userModel.responseStatus.succeed == 1){
				bindMenuData(userModel.user);
			}
		}
		else if (url.endsWith("/coupon/markNewToOld")) {
			int succeed = userModel.responseStatus.succeed;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A profile edit returns telnum and picture; each is applied only when non-empty, so an
		// empty value leaves the current one in place.
		if(requestCode == REQUEST_MODIFY_USER_INFORMATION && resultCode == Activity.RESULT_OK){
			telnum = data.getStringExtra("telnum");
			String picture = data.getStringExtra("picture");
			if(YkhStringUtils.isNotEmpty(telnum)){
				this.personal_tel.setText(telnum);
			}
			if(YkhStringUtils.isNotEmpty(picture)){
				imageLoader.displayImage(ToolWebUtils.getImgHeader(picture), personal_icon, ZalteZaApp.options_head);
			}
		}else if(requestCode == BIND_TEL_REQUEST_CODE && resultCode == Activity.RESULT_OK){
			// Copies the result intent, then reads "tel". The row shows the new number and locks,
			// just as it does for an account that is already bound.
			Intent it = new Intent(data);
			String tel = it.getStringExtra("tel");
			this.person_bind_tel.setSecondText(tel);
			this.person_bind_tel.setPrompVisibility(View.GONE);
			this.person_bind_tel.setClickable(false);
		}else if(requestCode == 15 && resultCode == Activity.RESULT_OK){
			// sign-in started from the coupon entry
			userModel.getUserNotification();
		}
	}

	private void setMessageNum() {
		// Pins the unread badge to 36 by 36 raw pixels; the params object is kept in the lp field.
		this.lp = person_message_center.getPromptText().getLayoutParams();
		lp.width = 36;
		lp.height = 36;
		person_message_center.getPromptText().setLayoutParams(lp);
	}

}
