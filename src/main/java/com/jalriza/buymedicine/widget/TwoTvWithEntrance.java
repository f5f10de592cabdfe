/*
 * Compound view that inflates a layout holding a left and a right text, each with an optional
 * image, and styles them from XML attributes. init reads the TwoTvWithEntrance styleable array
 * once during construction and passes each value through the public setters, which callers can
 * also use later. Each setter takes LEFT or RIGHT and ignores any other value.
 */
package com.jalriza.buymedicine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.buymedicine.R;

public class TwoTvWithEntrance extends LinearLayout {
	private TextView tvLeft;
	private TextView tvRight;
	private ImageView ivLeft;
	private ImageView ivRight;
	
	/**
	 * Used as a pixel size, because setTextSize applies COMPLEX_UNIT_PX, so an unset size gives 18
	 * px rather than 18 sp.
	 */
	private static final int DEFAULT_TEXT_SIZE = 18;
	/**
	 * Resource id 0 means no image; setImage hides the image view for it.
	 */
	private static final int DEFAULT_ICON_ID = 0;
	/**
	 * An unset color falls back to 0, which as ARGB is fully transparent.
	 */
	private static final int DEFAULT_TEXT_COLOR = 0;
	
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	
	public TwoTvWithEntrance(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	public TwoTvWithEntrance(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public TwoTvWithEntrance(Context context) {
		super(context);
		// Without attributes, the inflated layout's own texts, colors and images stay as they are.
		init(context, null);
	}

	public void init(Context context,AttributeSet attrs){
		// Any exception here is printed and swallowed, so init never makes construction fail;
		// views not yet found stay null.
		try {
			View.inflate(context, R.layout.two_tv_with_entrance, this);
			tvLeft = (TextView) findViewById(R.id.tvLeft);
			tvRight = (TextView) findViewById(R.id.tvRight);
			ivLeft = (ImageView) findViewById(R.id.ivLeft);
			ivRight = (ImageView) findViewById(R.id.ivRight);
			if(attrs != null)
			{
				TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.TwoTvWithEntrance);
				String left = ta.getString(0);
				int leftTextColor = ta.getColor(4,DEFAULT_TEXT_COLOR);
				int leftTextSize = ta.getDimensionPixelSize(2,DEFAULT_TEXT_SIZE);
				int leftEntranceId = ta.getResourceId(6, DEFAULT_ICON_ID);
				
				setText(LEFT, left);
				setTextColor(LEFT, leftTextColor);
				setTextSize(LEFT, leftTextSize);
				setImage(LEFT,leftEntranceId);
				
				String right = ta.getString(1);
				int rightTextColor = ta.getColor(5,DEFAULT_TEXT_COLOR);
				int rightTextSize = ta.getDimensionPixelSize(3,DEFAULT_TEXT_SIZE);
				int rightEntranceId = ta.getResourceId(7, DEFAULT_ICON_ID);
				// The array is recycled only after the last read; all right-side values are taken
				// before this call.
				ta.recycle();
				setText(RIGHT, right);
				setTextColor(RIGHT, rightTextColor);
				setTextSize(RIGHT, rightTextSize);
				setImage(RIGHT, rightEntranceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置文本
	 * @param leftOrRight
	 * @param text
	 */
	public void setText(int leftOrRight, String text)
	{
		switch (leftOrRight) {
		case LEFT:
			tvLeft.setText(text);
			break;
		case RIGHT:
			tvRight.setText(text);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置文本颜色
	 * @param leftOrRight
	 * @param color
	 */
	public void setTextColor(int leftOrRight, int color)
	{
		switch (leftOrRight) {
		case LEFT:
			tvLeft.setTextColor(color);
			break;
		case RIGHT:
			tvRight.setTextColor(color);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Size is in pixels, matching getDimensionPixelSize in init; each value is logged at info
	 * level.
	 */
	public void setTextSize(int leftOrRight, int size)
	{
		Log.i("info", "size = " + size);
		switch (leftOrRight) {
		case LEFT:
			tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			break;
		case RIGHT:
			tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置图片
	 * @param leftOrRight
	 * @param imageResId
	 */
	public void setImage(int leftOrRight, int imageResId)
	{
		// A nonzero id shows the image view and sets its image; 0 hides it with GONE so it takes
		// no space in the row.
		if(imageResId != DEFAULT_ICON_ID)
		{
			switch (leftOrRight) {
			case LEFT:
				ivLeft.setVisibility(View.VISIBLE);
				ivLeft.setImageResource(imageResId);
				break;
			case RIGHT:
				ivRight.setVisibility(View.VISIBLE);
				ivRight.setImageResource(imageResId);
				break;
			default:
				break;
			}
		}
		else
		{
			switch (leftOrRight) {
			case LEFT:
				ivLeft.setVisibility(View.GONE);
				break;
			case RIGHT:
				ivRight.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Overload for styled text such as Html.fromHtml output, routed the same way as the String
	 * version.
	 */
	public void setText(int leftOrRight, Spanned fromHtml) {
		switch (leftOrRight) {
		case LEFT:
			tvLeft.setText(fromHtml);
			break;
		case RIGHT:
			tvRight.setText(fromHtml);
			break;
		default:
			break;
		}
		
	}
}
