/*
 * Lists user addresses with name, phone, combined address text and a default marker. The default
 * address is tracked through each item's default_flag, which setItemChecked rewrites and
 * getDefaultAddrs reads.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.base.DefaultAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.YkhStringUtils;

/**
 * 用户地址列表Adapter
 **/
public class UserAddressAdapter extends DefaultAdapter<USER_ADDRESS> {

	public UserAddressAdapter(Context context) {
		super(context, R.layout.layout_item_address);
	}
	
	@Override
	protected void convertBeanToView(BaseViewHolder viewHolder, USER_ADDRESS address) {
		TextView name = (TextView) viewHolder.getView(R.id.address_user_name);
		TextView tel = (TextView) viewHolder.getView(R.id.address_phone);
		TextView addrsInfo = (TextView) viewHolder.getView(R.id.address_information);
		CheckBox defAddrs = (CheckBox) viewHolder.getView(R.id.cb_default_addrs_flag);
		name.setText(YkhStringUtils.toString(address.deli_nm));
		tel.setText(address.telephone);
		defAddrs.setChecked(address.isDefaultAddrs());
		// The checkbox is both checked and visible only on the default address, so only that row
		// shows the mark.
		defAddrs.setVisibility(address.isDefaultAddrs() ? View.VISIBLE : View.GONE);

		String addrs = YkhStringUtils.toString(address.deli_add)
				.concat(" ")
				.concat(YkhStringUtils.toString(address.deli_add_detail));
		addrsInfo.setText(addrs);
		// The divider below a row is hidden on the last row, where getPosition equals getCount() -
		// 1.
		viewHolder.getView(R.id.divider_line).setVisibility(viewHolder.getPosition() != getCount() - 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置地址选择状态
	 */
	public void setItemChecked(USER_ADDRESS checked) {
		// A null argument changes nothing. Otherwise every address is reset to "0" and only the
		// same instance, compared with ==, becomes "1". An argument not in the list therefore
		// leaves no address as default. The list is not redrawn here.
		if (checked != null) {
			for (USER_ADDRESS addrs: data) {
				addrs.default_flag = "0";
				if (checked == addrs) {
					addrs.default_flag = "1";
				}
			}
		}
	}
	
	public USER_ADDRESS getDefaultAddrs() {
		// Returns the first address marked as default, or null if there is none or the list is
		// empty.
		for (USER_ADDRESS addrs: data) {
			if (addrs.isDefaultAddrs()) {
				return addrs;
			}
		}
		return null;
	}
}
