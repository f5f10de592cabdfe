/*
 * Binds ORDER_DATA into order rows. The numeric order_status decides which of three controls is
 * visible: the status label, the cancel button and the confirm-receipt button. It also sets the
 * label text. The cancel and confirm buttons report clicks through the CallBack set with
 * setListener, passing the order identifiers read from the view's tag.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.base.DefaultAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.protocol.table.ORDER_DATA;

public class OrderListAdapter extends DefaultAdapter<ORDER_DATA>{
	private ORDER_DATA od;
	private ORDER_DATA ods;

	public OrderListAdapter(Context context, int layoutId) {
		super(context,R.layout.new_order_page);
	}

	@Override
	protected void convertBeanToView(final BaseViewHolder viewHolder, ORDER_DATA bean) {
		TextView order_num = (TextView) viewHolder.getView(R.id.order_num);
		TextView medicine_name = (TextView) viewHolder.getView(R.id.medicine_name);
		TextView medicine_time = (TextView) viewHolder.getView(R.id.medicine_time);
		TextView cancle_order = (TextView) viewHolder.getView(R.id.cancle_order);
		TextView order_med_price = (TextView) viewHolder.getView(R.id.order_med_price);
		TextView confrim_receipt = (TextView) viewHolder.getView(R.id.confrim_receipt);
		TextView od_status = (TextView) viewHolder.getView(R.id.od_status);
		order_num.setText(bean.order_no);
		medicine_name.setText(bean.name);
		order_med_price.setText("￥"+bean.final_price);
		medicine_time.setText(bean.order_time);
		// Each button's tag holds the bean for its current row, so a click reads the order now
		// shown even after the view is recycled.
		cancle_order.setTag(bean);
		confrim_receipt.setTag(bean);
		// order_status must be a decimal integer string; a null or non-numeric value makes
		// parseInt throw.
		int flag = Integer.parseInt(bean.order_status);
		// Confirm receipt appears only when receive_type is 1 and the status is 5.
		if(bean.receive_type == 1 && flag == 5){
			confrim_receipt.setVisibility(View.VISIBLE);
		}else{
			confrim_receipt.setVisibility(View.GONE);
		}
		// 订单待配送且未超时时显示取消订单
		od_status.setVisibility(flag == 4 ? View.GONE : View.VISIBLE);
		// For status 4, cancel is shown and the label hidden, unless out_threshold_time is "1". In
		// that case cancel is hidden and the label shows again. Example: status 4 with "0" shows
		// only cancel, while status 4 with "1" shows only the label.
		if (flag == 4) {
			cancle_order.setVisibility(View.VISIBLE);
			if (bean.out_threshold_time.equals("1")) {
				cancle_order.setVisibility(View.GONE);
				od_status.setVisibility(View.VISIBLE);
			}
		}else{
			cancle_order.setVisibility(View.GONE);
		}

		// Status values outside 4 to 8 clear the label text.
		switch (flag) {
			//待配送
			case 4:
				od_status.setText("待领单");
				od_status.setTextColor(context.getResources().getColor(R.color.color_text_secondary_drak));
				break;
			//配送中
			case 5:
				// flag is already 5 in this case, so receive_type alone chooses between the two
				// texts.
				if(bean.receive_type == 1 && flag == 5){
					od_status.setText("待取货");
				}else{
					od_status.setText("配送中");
				}
				od_status.setTextColor(context.getResources().getColor(R.color.color_text_secondary_drak));
				break;
			//已完成
			case 6:
				od_status.setText("已完成");
				od_status.setTextColor(context.getResources().getColor(R.color.color_text_secondary_drak));
				break;
			//已取消
			case 7:
				od_status.setText("已取消");
				od_status.setTextColor(context.getResources().getColor(R.color.color_text_secondary_drak));
				break;
			//备货中
			case 8:
				od_status.setText("备货中");
				od_status.setTextColor(context.getResources().getColor(R.color.color_text_secondary_drak));
				break;
			default:
				od_status.setText("");
				break;

		}
		// A new listener is set on every bind and replaces the previous one; the order itself
		// comes from the tag, not from bean.
		cancle_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//通过tag找到订单
				od = (ORDER_DATA)v.getTag();
				if (mCallBack != null) {
					// Cancel passes both order_no and ids, while confirm receipt below passes only
					// ids.
					mCallBack.CancleOrderClickEvent(od.order_no,od.ids);
				}
			}
		});

		//确认收货
		confrim_receipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//通过tag找到订单
				ods = (ORDER_DATA)v.getTag();
				if (mCallBack != null) {
					String order_ids = ods.ids;
					mCallBack.ConfrimReceiptEvent(order_ids);
				}
			}
		});
	}
	
	/**
	 * Until a listener is set, mCallBack is null and both buttons do nothing when clicked.
	 */
	public void setListener(CallBack lis) {
		this.mCallBack = lis;
	}

	public CallBack mCallBack;
	public static interface CallBack {
		void CancleOrderClickEvent( String orderNo,String ids);
		void ConfrimReceiptEvent( String ids);
	}
}
