/*
 * Home-screen title bar with location, search and personal buttons. It inflates its layout and
 * wires each button to forward clicks to a listener the caller sets later. Clicks before a
 * listener is set are ignored. setScrollRatio ties the bar to scrolling: a negative ratio hides
 * it, otherwise the ratio becomes the opacity of its background.
 */
package com.jalriza.buymedicine.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.buymedicine.R;

public class TitleBar4Home extends RelativeLayout {
	private int barHeight = 0;
	
	public TitleBar4Home(Context context) {
		this(context, null);
	}

	public TitleBar4Home(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBar4Home(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.view_titlebar_4_home, this);
		findView();
		// The background starts fully transparent until setScrollRatio raises its alpha.
		mBg4Bar.setAlpha(0f);
		mLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (mLocationLis != null) {
					 mLocationLis.onClickLocation(v);
				 }
			}
		});
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSearchLis != null){
					mSearchLis.onClickSearch(v);				
				}
			}
		});
		mPersonal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPersonalLis != null) {
					mPersonalLis.onClickPersonal(v);
				}
			}
		});
	}
	
	View mBg4Bar;
	View mLocationLayout;
	TextView mTvLocIndicator;
	View mSearchBtn;
	View mPersonal;
	private void findView(){
		mBg4Bar = findViewById(R.id.bg_4_bar);
		mLocationLayout = findViewById(R.id.fl_location_btn);
		mSearchBtn = findViewById(R.id.fl_search_btn);
		mPersonal = findViewById(R.id.fl_personal_btn);
		mTvLocIndicator = (TextView) findViewById(R.id.tv_location);
	}
	/**
	 * 设置地址资料
	 */
	public void setLocationInfo(String info){
		mTvLocIndicator.setText(info);
	}
	
	public void setScrollRatio(float ratio) {
		// A negative ratio removes the whole bar. Visibility is changed only when it differs, to
		// avoid needless updates.
		if (ratio < 0) {
			if (getVisibility() != View.GONE) {
				setVisibility(GONE);
			}
		} else {
			if (getVisibility() != View.VISIBLE) {
				setVisibility(VISIBLE);
			}
			// Ratios from 0 to 1 map straight to background alpha. For example, 0.5 gives a
			// half-opaque background, and repeating the same ratio writes nothing.
			if (ratio != mBg4Bar.getAlpha()) {
				mBg4Bar.setAlpha(ratio);
			}
		}
	}

	ClickSearchListener mSearchLis;
	ClickLocaitonListener mLocationLis;
	ClickPersonalListener mPersonalLis;
	
	public void setOnClickSearchLis(ClickSearchListener lis){
		this.mSearchLis = lis;
	}
	
	public void setOnClickLocationLis(ClickLocaitonListener lis){
		this.mLocationLis = lis;
	}
	
	public void setOnClickPersonalLis(ClickPersonalListener lis){
		this.mPersonalLis = lis;
	}
	
	/**
	 * Each listener interface is called from the matching button's click handler set up in init.
	 */
	public static interface ClickSearchListener{
		void onClickSearch(View v);
	}
	
	public static interface ClickLocaitonListener{
		void onClickLocation(View v);
	}
	
	public static interface ClickPersonalListener {
		void onClickPersonal(View v);
	}
}
