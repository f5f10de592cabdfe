/*
 * Pull-to-refresh header whose bottom-anchored container grows with setVisibleHeight, while an
 * animated motor image slides sideways in step with the pull. Widths and the content height are
 * captured once on the first global layout and cached for moveMotorByYDistance. mState, set
 * through setState, decides whether the motor moves in from the left edge or the right edge.
 */
package com.jalriza.buymedicine.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.external.maxwin.view.XUIHeader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.utils.YkhUtils;

public class XHeaderViewMotor extends LinearLayout implements XUIHeader {

	private int mState = 0;
	private LinearLayout mContainer;
	
	private ImageView motorView;
    private AnimationDrawable animationDrawable = null;
    private View wrapContainerView;
    /**
     * Starts at 1 so the ratio's divisor is nonzero before the first layout fills it in.
     */
    private int wrapHeight = 1;
    private int headerWidth;
    private int motorWidth;

	public XHeaderViewMotor(Context context) {
		super(context);
		initView(context);
	}

	public XHeaderViewMotor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header_motor, null);
		// The container starts at height 0, and BOTTOM gravity keeps it against the bottom as it
		// grows.
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		
		motorView = (ImageView)findViewById(R.id.iv_header_motor);
		wrapContainerView = findViewById(R.id.xlistview_header_content);
		
		// The image in the layout must be an AnimationDrawable or this cast throws; it starts
		// animating at once.
		animationDrawable = (AnimationDrawable) motorView.getDrawable();
        animationDrawable.start();
        
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    	@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				motorWidth = motorView.getWidth();
				headerWidth = getWidth();
				wrapHeight = wrapContainerView.getHeight();
	    		// Removed after one pass so later layouts don't overwrite the cached sizes.
	    		YkhUtils.removeOnGlobalLayoutListener(XHeaderViewMotor.this, this);
	    	}
	    });
	}

	@Override
	public void setState(int state) {
		if (state != mState) {
			if (state == 2) {  
				if(animationDrawable != null)
					;
	        } 
			else {
				if(animationDrawable != null)
					;
	        }
			
			// The stored state only affects the motor's position, which updates on the next
			// setVisibleHeight.
			mState = state;
		}
	}

	@Override
	public void setVisibleHeight(int height) {
		// Negative heights clamp to 0, which collapses the container.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
		moveMotorByYDistance(height);
	}

	@Override
	public int getVisibleHeight() {
		// Reports the laid-out height, which can lag a value just passed to setVisibleHeight until
		// the next layout pass.
		return mContainer.getHeight();
	}

	@Override
	public void setXVisibility(int visibility) {
		setVisibility(visibility);
	}

	@Override
	public void setRefreshTime(String time) {
		
	}
	
	@Override
	public View getHeaderView() {
		return this;
	}
	
	@Override
	public int getWrapHeaderHeight() {
		// Reads the live height, unlike the wrapHeight cached on first layout.
		return wrapContainerView.getHeight();
	}

	private void moveMotorByYDistance(int height)
	{
		// Example: headerWidth 720, motorWidth 120, wrapHeight 200 and height 100 give ratio 0.5
		// and x = 600 * 0.5 / 2 = 150. In state 2, x becomes 600 - 150 = 450. At full pull both
		// reach 300, the centered position.
		float ratio = Math.min(1.0f, (float)height / wrapHeight);
		float x = (headerWidth - motorWidth) * ratio / 2;
		switch (mState) {
		case 2:
			x = headerWidth - motorWidth - x;
			break;
		default:
			break;
		}
		motorView.setX(x);
	}
	
}
