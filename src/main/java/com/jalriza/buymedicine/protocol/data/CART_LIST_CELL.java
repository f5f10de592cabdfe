package com.jalriza.buymedicine.protocol.data;

import com.jalriza.buymedicine.protocol.table.CART;

/**
 * One row of the cart list: a store header (type 1) or a medicine of that store (type 2).
 */
public class CART_LIST_CELL {


	public int type;

	public boolean checked;

	public String store_ids;

	public String store_name;

	/**
	 * null for a store header
	 */
	public CART cart;

}
