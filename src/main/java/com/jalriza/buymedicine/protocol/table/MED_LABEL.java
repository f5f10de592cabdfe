package com.jalriza.buymedicine.protocol.table;

/**
 * 药品标签：文字和底色（ARGB）
 */
public class MED_LABEL {

	public String name;

	public int color;

	public int getColor() {
		return color;
	}

	@Override
	public String toString() {
		return name;
	}
}
