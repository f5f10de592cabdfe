/*
 * Lists a user's USER_ADDRESS entries as a name, a phone number and a labelled address line,
 * marking the entry whose default_flag is "1". getView inflates a row only when no recycled view
 * is passed in, caches the row's child views in a ViewHolder stored as the view's tag, then fills
 * them from the list. getDefaultAddrs searches the same list for the default entry.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.List;

public class UserAddressItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The list reference passed in is stored, so later changes to it are read by the next getCount
	 * or getView call.
	 */
	private List<USER_ADDRESS> list;
	private USER_ADDRESS addressItem;
	/**
	 * Read once from resources in the constructor and put in front of every address line.
	 */
	private String mAddrsLabel;

	public UserAddressItemAdapter(Context context, List<USER_ADDRESS> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		mAddrsLabel = context.getString(R.string.order_list_user_addr_label);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shs_user_address_item, parent, false);
			viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.user_address_item);
			viewHolder.user_name = (TextView) convertView.findViewById(R.id.address_user_name);
			viewHolder.user_phone = (TextView) convertView.findViewById(R.id.address_phone);
			viewHolder.user_addresss = (TextView) convertView.findViewById(R.id.address_information);
			viewHolder.selected = (ImageView) convertView.findViewById(R.id.address_selected);
			convertView.setTag(viewHolder);
		} else {
			// The tag was set when this view was first inflated, so it holds this row's
			// ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		USER_ADDRESS address = list.get(position);
		viewHolder.user_name.setText(YkhStringUtils.toString(address.deli_nm));
		viewHolder.user_phone.setText(address.telephone);

		// Only the default address shows the marker
		viewHolder.selected.setImageResource("1".equals(address.default_flag) ? R.drawable.shs_user_address_default : 0);
		// Built as label + deli_add + a space + deli_add_detail, with YkhStringUtils.toString
		// applied to both address parts; for example, label L, deli_add A and detail B give "LA
		// B".
		String addrsText = mAddrsLabel.concat(YkhStringUtils.toString(address.deli_add)).concat(" ");
		addrsText = addrsText.concat(YkhStringUtils.toString(address.deli_add_detail));
		viewHolder.user_addresss.setText(addrsText);

		return convertView;
	}

	/**
	 * Returns the first entry in list order whose default_flag equals "1", or null when none
	 * matches, including for an empty list.
	 */
	public USER_ADDRESS getDefaultAddrs() {
		for(USER_ADDRESS d : list) {
			if("1".equals(d.default_flag)) {
				return d;
			}
		}
		return null;
	}

	class ViewHolder {
		LinearLayout itemLayout;
		TextView user_name;
		TextView user_phone;
		TextView user_addresss;
		ImageView selected;
	}

}
