/*
 * Maps each home group style to a numeric index, its style string and the HomeRow subclass that
 * renders it, so a style can be turned into the row class for it.
 */
package com.jalriza.buymedicine.component.row;

public enum HGroupStyle {
	/**
	 * The fallback entry has index 0 and an empty style string and maps to NullRow, which shows
	 * nothing.
	 */
	_null(0, "", NullRow.class), 
	banner(1, "banner", BannerRow.class), // 轮播的
	ball(2, "ball", BallRow.class), // 功能按钮
	recommend(3, "recommend", RecommendRow.class), // 商品推荐
	act0(4, "act0", Act0Row.class), // 活动0
	act1(5, "act1", Act1Row.class), // 活动1
	gorgeous_divider(6, "gorgeous_divider", GorgeousDividerRow.class), // 极美分割条
	;

	private int idx;
	private String style;
	private Class<? extends HomeRow> clz;

	private HGroupStyle(int idx, String style, Class<? extends HomeRow> clz) {
		this.idx = idx;
		this.style = style;
		this.clz = clz;
	}

	public int getIdx() {
		return idx;
	}

	public String getStyle() {
		return style;
	}

	public Class<? extends HomeRow> getClz() {
		return clz;
	}

}
