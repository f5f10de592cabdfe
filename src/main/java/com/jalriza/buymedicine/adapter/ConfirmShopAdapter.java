/*
 * Lists the drug stores that have offered a price. A row whose store_service_flag is "1" is a
 * customer-service entry: it shows a fixed blue title and, when one is stored, a service phone
 * number read from shared preferences. Other rows show the store name, its distance and a location
 * icon. The deal price is rounded to two decimals. The select button passes the row position to
 * the registered OnClickEventListener.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.response.DrugstoreListResponse;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.math.BigDecimal;
import java.util.List;

public class ConfirmShopAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<DrugstoreListResponse.DrugStore> list;
	
	public ConfirmShopAdapter(Context context, List<DrugstoreListResponse.DrugStore> list)
	{
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public DrugstoreListResponse.DrugStore getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so callers must identify stores by position.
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
			convertView=inflater.inflate(R.layout.shs_grab_confirm_shop, null);
			holder = new ViewHolder();
			holder.shopName=(TextView) convertView.findViewById(R.id.shop_name);
			holder.distance=(TextView) convertView.findViewById(R.id.service_label);
			holder.offerPrice=(TextView) convertView.findViewById(R.id.offer_price);
			holder.phone=(TextView) convertView.findViewById(R.id.service_phone);
			holder.img=(ImageView) convertView.findViewById(R.id.service_img);
			holder.selected=(Button) convertView.findViewById(R.id.shop_selected);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// bound on every call so recycled rows report their current position
		holder.selected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onClickEvent(position);
				}
			}
		});
		
		final DrugstoreListResponse.DrugStore item = getItem(position);
		// All three views are made visible again first, because a recycled row may still have them
		// hidden by the service branch with no phone.
		holder.img.setVisibility(View.VISIBLE);
		holder.distance.setVisibility(View.VISIBLE);
		holder.phone.setVisibility(View.VISIBLE);
		if ("1".equals(item.store_service_flag)) {
			//我们只要判断客服电话有没有即可，如果有，需要让它显示
			String problemPhoneEdit = context.getSharedPreferences("ykh_constants", Context.MODE_PRIVATE).getString("000012", "");
			// The number comes from the "ykh_constants" preferences under key "000012", with "" as
			// the default. When it is empty, the icon, the label and the phone are all hidden, and
			// only the title stays.
			if (YkhStringUtils.isNotEmpty(problemPhoneEdit)) {
				holder.img.setImageResource(R.drawable.shs_grab_service_img);
				holder.distance.setText("客服电话：");
				holder.phone.setText(problemPhoneEdit);
			} else {
				holder.img.setVisibility(View.GONE);
				holder.distance.setVisibility(View.GONE);
				holder.phone.setVisibility(View.GONE);
			}
			// The title text and its blue colour are set whether or not a phone number exists.
			holder.shopName.setText("客服处理单");
			holder.shopName.setTextColor(convertView.getResources().getColor(R.drawable.color_text_blue));
		} else {
			//正常的门店，首先需要将客服电话设置为空
			//然后就是设置门店名字和距离即可
			holder.phone.setText("");
			// Every view is set again here, so a row recycled from a service entry loses its blue
			// title, its label and its phone text.
			holder.shopName.setText(item.drugstore_nm);
			holder.shopName.setTextColor(convertView.getResources().getColor(R.drawable.color_text_black));
			holder.img.setImageResource(R.drawable.shs_grab_location);
			holder.distance.setText(item.distance);
		}
		
		// The price is parsed as a BigDecimal and rounded half-up to two places. For example,
		// "12.345" shows as "￥12.35" and "3" as "￥3.00". A string that is not a number makes the
		// BigDecimal constructor throw NumberFormatException.
		if (YkhStringUtils.isNotEmpty(item.deal_price)) {
			BigDecimal b = new BigDecimal(item.deal_price);
			holder.offerPrice.setText("￥" + b.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		} else {
			// When no price is present, zero is shown instead of leaving stale text on a recycled
			// row.
			holder.offerPrice.setText("￥0.00");
		}
		return convertView;
	}
	
	private OnClickEventListener mOnClickListener;

	public void setOnClickEventListener(OnClickEventListener onClickListener)
	{
		mOnClickListener = onClickListener;
	}
	
	/**
	 * Receives the position of the row whose select button was tapped.
	 */
	public interface OnClickEventListener 
	{
		public void onClickEvent(int position);
	}
	
	private class ViewHolder{
		Button  selected;
		TextView shopName;
		TextView distance;
		TextView offerPrice;
		TextView phone;
		ImageView img;
	}
}
