/*
 * Shows coupons in a list. Each row has its rounded value, its description and its validity date.
 * Row backgrounds alternate between red on even positions and yellow on odd positions. State "3"
 * (expired) and state "2" (used) replace that colour with the out-of-date background and show the
 * matching stamp image. Rows are recycled through a tagged ViewHolder.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.MyCoupon;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.List;

public class DiscountCouponItemAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<MyCoupon> list;
	
	public DiscountCouponItemAdapter(Context context, List<MyCoupon> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated against the parent without attaching it, so the root's layout
			// parameters are kept.
			convertView = inflater.inflate(R.layout.new_coupon_list, parent, false);
			holder = new ViewHolder();
			holder.coupon_title = (TextView) convertView.findViewById(R.id.coupon_title);
			holder.coupon_price = (TextView) convertView.findViewById(R.id.coupon_price);
			holder.coupon_time = (TextView) convertView.findViewById(R.id.coupon_time);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.out_of_date = (ImageView) convertView.findViewById(R.id.out_of_date);
			holder.coupon_hava_used = (ImageView) convertView.findViewById(R.id.coupon_hava_used);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyCoupon item = (MyCoupon) getItem(position);
		
		// The value stays 0 when coupon_value is empty. A string that is not a number makes
		// parseDouble throw NumberFormatException.
		double money = 0;
		String moneyStr = item.coupon_value;
		if (!TextUtils.isEmpty(moneyStr)) {
			money = Double.parseDouble(moneyStr);
		}
		// The value is rounded to the nearest whole number. For example, "12.5" shows as 13 and
		// "9.4" as 9.
		holder.price.setText(YkhStringUtils.toString(Long.valueOf(Math.round(money))));
		holder.coupon_price.setText(YkhStringUtils.toString(item.coupon_info));
		holder.coupon_time.setText("有效期限：" + YkhStringUtils.toString(item.coupon_active_date));
		// Even positions use the red background and odd positions use the yellow one, unless the
		// state overrides the colour.
		if (position % 2 == 0) {
			if ("3".equals(item.state)){//过期的状态
				convertView.setBackgroundResource(R.drawable.coupon_outofdate);
				holder.out_of_date.setVisibility(View.VISIBLE);
			} else {
				convertView.setBackgroundResource(R.drawable.coupon_red);
				holder.out_of_date.setVisibility(View.GONE);
			}
			// This check runs after the expired check and overwrites its background. For a state
			// "2" coupon at position 0, the row is first set to coupon_red with the expired stamp
			// hidden, then switched to coupon_outofdate with the used stamp shown.
			if ("2".equals(item.state)) {//已使用的状态
				convertView.setBackgroundResource(R.drawable.coupon_outofdate);
				holder.coupon_hava_used.setVisibility(View.VISIBLE);
			} else {
				holder.coupon_hava_used.setVisibility(View.GONE);
			}
		} else {
			// Mirrors the even branch with yellow as the base colour. Both stamps get an explicit
			// visibility in every path, so recycled rows never keep a stale stamp.
			if ("3".equals(item.state)) {//过期的状态
				convertView.setBackgroundResource(R.drawable.coupon_outofdate);
				holder.out_of_date.setVisibility(View.VISIBLE);
			} else {
				convertView.setBackgroundResource(R.drawable.coupon_yellow);
				holder.out_of_date.setVisibility(View.GONE);
			}
			if ("2".equals(item.state)) {
				convertView.setBackgroundResource(R.drawable.coupon_outofdate);
				holder.coupon_hava_used.setVisibility(View.VISIBLE);
			} else if("3".equals(item.state)){
				holder.coupon_hava_used.setVisibility(View.GONE);
			}else{
				holder.coupon_hava_used.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView coupon_title;
		TextView coupon_price;
		TextView coupon_time;
		TextView price;
		ImageView out_of_date;
		ImageView coupon_hava_used;
	}
}
