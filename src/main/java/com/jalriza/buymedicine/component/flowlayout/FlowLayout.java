/*
 * measureFlow walks the visible children in order. It measures each one against the parent spec
 * and adds its width, margins included, to the current line until the line would pass the inner
 * width, then starts a new line. layoutFlow repeats the same wrapping with the measured sizes to
 * place each child, so both methods must wrap by the same rule. Both are static so
 * FlowRadioGroupLayout can share them; they cast each child's params to MarginLayoutParams, which
 * the overrides at the end supply for this class.
 */
package com.jalriza.buymedicine.component.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when the next child does not fit.
 * Children take margins.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = measureFlow(this, widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(size[0], size[1]);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutFlow(this, r - l);
	}

	/**
	 * Measures the parent's children (margins taken) in lines that wrap at its width and returns
	 * the parent's measured width and height. Shared with FlowRadioGroupLayout.
	 */
	public static int[] measureFlow(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int paddingH = parent.getPaddingLeft() + parent.getPaddingRight();
		int paddingV = parent.getPaddingTop() + parent.getPaddingBottom();
		// An unspecified width puts no limit on a line, so all children go on one line.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingH;
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			// GONE children take no space and never start a line.
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			// Padding and the child's margins are taken out of the space the child may use.
			child.measure(getChildMeasureSpec(widthMeasureSpec, paddingH + lp.leftMargin + lp.rightMargin, lp.width),
					getChildMeasureSpec(heightMeasureSpec, paddingV + lp.topMargin + lp.bottomMargin, lp.height));
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test puts a child wider than the line on a line of its own, with
			// no empty line before it. Example: inner width 200 and children 80, 80 and 80 wide;
			// the third gives 240 > 200, so line one is 160 wide and the third child starts line
			// two.
			if (lineWidth > 0 && lineWidth + cw > maxLineWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		// Closes the last line, which the loop itself never closes.
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;
		// An exact width is kept as given; otherwise the widest line plus padding is used, and
		// resolveSize caps it to an AT_MOST limit.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + paddingH;
		return new int[] { resolveSize(width, widthMeasureSpec), resolveSize(totalHeight + paddingV, heightMeasureSpec) };
	}

	/** Places the parent's children measured by measureFlow, line by line within the given width. */
	public static void layoutFlow(ViewGroup parent, int width) {
		// Lines wrap against the given width less padding, which matches measureFlow's line limit
		// when the laid-out width equals the measured width.
		int maxRight = width - parent.getPaddingRight();
		int x = parent.getPaddingLeft();
		int y = parent.getPaddingTop();
		int lineHeight = 0;
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same rule as measureFlow: a child starts a new line only if the line already holds
			// something.
			if (x > parent.getPaddingLeft() && x + cw > maxRight) {
				x = parent.getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// The child sits inside its margins, while x advances by the full width including
			// margins.
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
					y + lp.topMargin + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// When a child is added with params of another type, this check fails and
		// generateLayoutParams(LayoutParams) wraps them, so the cast in measureFlow holds.
		return p instanceof MarginLayoutParams;
	}
}
