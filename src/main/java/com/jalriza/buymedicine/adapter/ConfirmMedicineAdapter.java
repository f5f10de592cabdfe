/*
 * Fills each row of a list with one order line: the medicine picture, its name, the package
 * description, the maker and the amount. Views are recycled through a tagged ViewHolder, so each
 * row is inflated only once and then refilled with the item at its current position. The flag
 * passed at construction fixes the mode for the adapter's whole life. When it is false, each row's
 * reminder area is shown, and tapping it passes the row position to the registered
 * OnClickEventListener.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.ORDER_DETAIL;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.List;

public class ConfirmMedicineAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<ORDER_DETAIL.OrderDtl> list;
	/**
	 * True hides the reminder area and attaches no click listener to it. False shows the area and
	 * makes it clickable.
	 */
	private boolean flag;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public ConfirmMedicineAdapter(Context context, List<ORDER_DETAIL.OrderDtl> list,boolean flag)
	{
		this.context = context;
		this.list = list;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public ORDER_DETAIL.OrderDtl getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so callers must go by position rather than by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		if(convertView == null)
		{
			// The row is inflated with no parent, so layout_* attributes on the layout's root are
			// ignored.
			convertView=inflater.inflate(R.layout.shs_medicine_item, null);
			holder = new ViewHolder();
			holder.medicine_name=(TextView) convertView.findViewById(R.id.medicine_name);
			holder.confirm_qty=(TextView) convertView.findViewById(R.id.confirm_qty);
			holder.confirm_shop=(TextView) convertView.findViewById(R.id.confirm_shop);
			holder.detail_description= (TextView) convertView.findViewById(R.id.detail_description);
			holder.img_id=(ImageView) convertView.findViewById(R.id.img_id);
			holder.reminder=(RelativeLayout) convertView.findViewById(R.id.reminder);
			// Visibility is set only once, when the row is inflated. This is enough because flag
			// never changes after construction.
			if (flag) {
				holder.reminder.setVisibility(View.GONE);
			} else {
				holder.reminder.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ORDER_DETAIL.OrderDtl item = getItem(position);
		
		// A medicine_type of "0" marks an over-the-counter item and gets a prefix. For example, a
		// trade_nm of "X" displays as "OTC X", while any other type displays as "X".
		if ("0".equals(item.medicine_type)) {
			holder.medicine_name.setText("OTC " + YkhStringUtils.toString(item.trade_nm));
		} else {
			holder.medicine_name.setText(YkhStringUtils.toString(item.trade_nm));
		}
		// The picture loads asynchronously through the shared ImageLoader, using the
		// application-wide display options.
		imageLoader.displayImage(ToolWebUtils.getImg(item.medicine_pic, context), holder.img_id, ZalteZaApp.options);
		holder.detail_description.setText(YkhStringUtils.toString(item.medicine_package));
		holder.confirm_shop.setText(YkhStringUtils.toString(item.medicine_maker));
		holder.confirm_qty.setText("×" + YkhStringUtils.toString(item.medicine_amount));
		
		// The listener is rebound on each call, so a recycled row always reports the position it
		// shows now.
		if (!flag) {
			holder.reminder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is checked when the tap happens, so it may be registered after
					// the rows are already on screen.
					if (mOnClickListener != null) {
						mOnClickListener.onClickEvent(position);
					}
				}
			});
		}
		
		return convertView;
	}
	
	private OnClickEventListener mOnClickListener;
	
	public void setOnClickEventListener(OnClickEventListener onClickListener)
	{
		mOnClickListener = onClickListener;
	}
	
	public interface OnClickEventListener 
	{
		public void onClickEvent(int position);
	}
	
	/**
	 * Caches the child views found at inflation, so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		RelativeLayout reminder;
		TextView medicine_name;
		TextView detail_description;
		TextView  confirm_shop;
		TextView confirm_qty;
		ImageView  img_id;
	}
}
