/*
 * Drop-down popup for choosing a city. It holds a flow layout of selectable city items, a
 * located-city area that shows locating, the found city or a failure, and an enter button. Each
 * show method calls the platform show, then slides the main panel down while fading in the
 * background. Dismissing takes two steps: the first dismiss on a showing popup only starts the
 * slide-up and fade-out, and the animation's end callback sets dismissAnimEnd and calls dismiss
 * again to close the window. fillData keeps a copy of the items so that setChecked can find one by
 * equals.
 */
package com.jalriza.buymedicine.component.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.component.FlowRadioGroupLayout;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityPopup extends PopupWindow {
	private static final int DISMISS_TIME = 200;
	private static final int SHOW_TIME = 300;

	Context mCtx;
	View mainLayout;
	View backgroundView;
	FlowRadioGroupLayout mFlowLayout;

	View mCityLayout;
	TextView mTvLocationCity;
	TextView mTvEnter;
	View mLocationing;
	View mLocationFail;
	ImageView mIvLocationing;
	AnimationDrawable loadAnim;

	/**
	 * Asked on each enter click whether to keep the popup open; when it is null, every click
	 * dismisses.
	 */
	private OnClickEnterBtnListener mOnClickEnterBtnLis;

	Animation showMainAnim;
	Animation dismissMainAnim;
	AlphaAnimation showBgAnim;
	AlphaAnimation dismissBgAnim;

	private boolean isUserCheck = true;

	public ChooseCityPopup(Context context) {
		super(context);

		this.mCtx = context;

		initAnim();
		initViews();
	}

	private void initViews() {
		View cv = View.inflate(mCtx, R.layout.layout_popup_choose_city, null);
		mCityLayout = cv.findViewById(R.id.location_city_layout);
		mLocationing = cv.findViewById(R.id.locationing_city_layout);
		mLocationFail = cv.findViewById(R.id.locationing_fail_layout);

		mIvLocationing = (ImageView) cv.findViewById(R.id.iv_locationg);
		// The image view's drawable is cast to a frame animation, and setOneShot(false) makes it
		// loop while locating.
		loadAnim = (AnimationDrawable) mIvLocationing.getDrawable();
		loadAnim.setOneShot(false);

		mainLayout = cv.findViewById(R.id.main_layout);
		backgroundView = cv.findViewById(R.id.background_view);
		// Tapping the area around the panel closes the popup through the animated dismiss.
		backgroundView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mTvLocationCity = (TextView) cv.findViewById(R.id.tv_location_city);

		mTvEnter = (TextView) cv.findViewById(R.id.tv_enter_btn);
		mTvEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener that returns true keeps the popup open; false, or no listener at all,
				// dismisses it.
				if (mOnClickEnterBtnLis != null) {
					if (!mOnClickEnterBtnLis.onClickEnterBtn(v)) {
						dismiss();
					}
				} else {
					dismiss();
				}
			}
		});

		mFlowLayout = (FlowRadioGroupLayout) cv.findViewById(R.id.flow_layout);
		mFlowLayout.setPatternViewId(R.layout.layout_item_city);

		setContentView(cv);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		this.update();

		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private void initAnim() {
		// The backdrop fades from 0 to 1 over 300 ms, starting 100 ms after the panel begins
		// sliding, so it finishes 100 ms after the slide.
		showBgAnim = new AlphaAnimation(0f, 1.0f);
		showBgAnim.setDuration(SHOW_TIME);
		showBgAnim.setStartOffset(100);
		dismissBgAnim = new AlphaAnimation(1.0f, 0f);
		dismissBgAnim.setDuration(DISMISS_TIME);

		// The panel starts 1.05 of its own height above its place and slides down to rest over 300
		// ms. On dismiss it moves from rest to 1.1 heights up, fully out of view, over 200 ms.
		showMainAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.05f, Animation.RELATIVE_TO_SELF, 0.0f);
		showMainAnim.setDuration(SHOW_TIME);
		dismissMainAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.1f);
		dismissMainAnim.setDuration(DISMISS_TIME);
		dismissMainAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The flag lets the nested dismiss call reach super.dismiss instead of starting
				// the animation again.
				dismissAnimEnd = true;
				dismiss();
			}

		});
	}

	private void doShowAnimation() {
		backgroundView.startAnimation(showBgAnim);
		mainLayout.startAnimation(showMainAnim);
	}

	private void doDismissAnimation() {
		backgroundView.startAnimation(dismissBgAnim);
		mainLayout.startAnimation(dismissMainAnim);
	}

	/**
	 * True only between the dismiss animation's end and the dismiss call it makes; dismiss clears
	 * it on every exit.
	 */
	private boolean dismissAnimEnd = false;

	@Override
	public void dismiss() {
		// Worked case: a tap calls dismiss with the flag false, so the animations start and the
		// window stays open. 200 ms later onAnimationEnd sets the flag and calls dismiss, which
		// now closes the window and resets the flag. A popup that is not showing is closed
		// directly.
		if (isShowing()) {
			if(dismissAnimEnd){
				super.dismiss();
			}else{
				doDismissAnimation();
			}
		}else{
			super.dismiss();
		}

		dismissAnimEnd = false;
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		doShowAnimation();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		doShowAnimation();
	}

	@SuppressLint("NewApi")
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		doShowAnimation();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		doShowAnimation();
	}

	List<Object> datas = new ArrayList<Object>();

	
	/**
	 * When isLocation is true, shows the locating area and starts its loop. When it is false,
	 * stops the loop and shows the city, or the failure area if city is empty.
	 */
	public void setLocationCity(boolean isLocation, String city){
		if(isLocation){
			mLocationing.setVisibility(View.VISIBLE);
			mCityLayout.setVisibility(View.GONE);
			mLocationFail.setVisibility(View.GONE);

			if(loadAnim != null)
				loadAnim.start();
		}else{
			if(loadAnim != null)
				loadAnim.stop();
			mLocationing.setVisibility(View.GONE);
			if(YkhStringUtils.isEmpty(city)){
				mCityLayout.setVisibility(View.GONE);
				mLocationFail.setVisibility(View.VISIBLE);
			}else{
				mCityLayout.setVisibility(View.VISIBLE);
				mLocationFail.setVisibility(View.GONE);
				mTvLocationCity.setText(city);
			}
		}
	}
	
	/**
	 * Checks the first stored item equal to cityInfo by passing its list index plus one, so the
	 * third item becomes check(3). Null clears the selection, and no match changes nothing.
	 */
	public <T> void setChecked(T cityInfo) {
		if(cityInfo != null){
        	int size = datas.size();
        	for(int i=0; i<size; i++){
        		Object obj = datas.get(i);
        		if(obj != null && obj.equals(cityInfo)){
        			isUserCheck = false;
        			mFlowLayout.check(i + 1);
        			return;
        		}
        	}
        }else{
        	isUserCheck = false;
        	mFlowLayout.clearCheck();
        }
	}

	/**
	 * 更新数据
	 * 
	 * @param tList
	 */
	public <T> void fillData(List<T> tList) {
		// Copies the items so setChecked can match against them, then hands the same list to the
		// flow layout.
		datas.clear();
		datas.addAll(tList);
		mFlowLayout.update(tList);
	}

	/**
	 * 设置确定按钮文字
	 * 
	 * @param text
	 */
	public void setEnterBtnText(String text) {
		mTvEnter.setText(text);
	}

	public void setEnterBtnTextColor(int color) {
		mTvEnter.setTextColor(color);
	}

	public void setEnterBtnEnabled(boolean enabled) {
		mTvEnter.setEnabled(enabled);
	}

	/**
	 * 确定按钮监听
	 * 
	 * @param lis
	 */
	public void setOnClickEnterBtnListener(OnClickEnterBtnListener lis) {
		mOnClickEnterBtnLis = lis;
	}

	/**
	 * 内容监听
	 * 
	 * @param lis
	 */
	public void setOnItemClickListener(FlowRadioGroupLayout.OnItemClickListener lis) {
		mFlowLayout.setOnItemClickListener(lis);
	}

	public interface OnClickEnterBtnListener {
		boolean onClickEnterBtn(View view);
	}
}
