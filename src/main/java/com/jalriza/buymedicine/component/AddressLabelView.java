/*
 * Shows one delivery address as a padded card. The constructors all lead into init, which inflates
 * the card layout into this view, caches its text views and loads the label prefix. setAddrs then
 * shows either the filled address block or an empty-address hint.
 */
package com.jalriza.buymedicine.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;

/*****************************************************
 * 收货地址标签
 *****************************************************/
public class AddressLabelView extends RelativeLayout {
	private RelativeLayout mRlAddrsInfoLayout;
	private TextView mTvName;
	private TextView mTvTel;
	private TextView mTvAddrs;
	private TextView mTvHint;

	/**
	 * Prefix read once in init and put before the joined address text in setAddrs.
	 */
	private String mAddrsLabel;

	public AddressLabelView(Context context) {
		this(context, null);
	}

	public AddressLabelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AddressLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mAddrsLabel = getContext().getString(R.string.order_list_user_addr_label);

		// Passing this as root attaches the layout's children to this view, so the findViewById
		// calls below find them here.
		inflate(getContext(), R.layout.layout_address_label, this);
		mRlAddrsInfoLayout = (RelativeLayout) findViewById(R.id.rl_addrs_info_layout);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvTel = (TextView) findViewById(R.id.tv_telephone);
		mTvAddrs = (TextView) findViewById(R.id.tv_address);
		mTvHint = (TextView) findViewById(R.id.tv_empty_addrs_hint);

		setBackgroundResource(R.drawable.addrs_bg);

		Resources res = getContext().getResources();
		int size18 = (int) res.getDimension(R.dimen.com_dp_18);
		int size15 = (int) res.getDimension(R.dimen.com_dp_15);
		setPadding(size15, size18, size15, size18);
	}

	/**
	 * Null, or an address that fails isAvaliableWithPerson, shows only the hint. Otherwise the
	 * hint is hidden and the name, the phone and the label plus deli_add plus deli_add_detail are
	 * shown, joined with no separator.
	 */
	public void setAddrs(final USER_ADDRESS addrs) {
		if (addrs != null && addrs.isAvaliableWithPerson()) {
			mRlAddrsInfoLayout.setVisibility(View.VISIBLE);
			mTvHint.setVisibility(View.GONE);

			mTvName.setText(addrs.deli_nm);
			mTvTel.setText(addrs.telephone);
			mTvAddrs.setText(mAddrsLabel.concat(addrs.deli_add).concat(addrs.deli_add_detail));
		} else {
			mRlAddrsInfoLayout.setVisibility(View.GONE);
			mTvHint.setVisibility(View.VISIBLE);
		}
	}

}
