/*
 * Adapts a list of orders to an expandable list: each group row shows one order and its first line
 * item, and the order's remaining items become child rows, so child positions are shifted by one
 * against the item list. Row views are reused through view holders kept as view tags, and the
 * click handlers read the order back from tags that getGroupView sets again on every bind. Tapping
 * an order opens its detail screen, and the cancel button passes the order number and id to a
 * registered CallBack. updateAdapter swaps in a new list and redraws.
 */
package com.ZalteZa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.activity.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.OrderDetailActivity;
import com.jalriza.buymedicine.adapter.MyOrdersAdapter;
import com.jalriza.buymedicine.model.OrderModel;
import com.jalriza.buymedicine.model.OrdersSearchModel;
import com.jalriza.buymedicine.protocol.table.ORDER_DATA;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter{
	/**
	 * Holds the caller's list by reference, because both the constructor and setGroupData assign
	 * it directly, so outside changes show up on the next redraw.
	 */
	private List<ORDER_DATA> list = new ArrayList<ORDER_DATA>();
	
	public CallBack mCallBack;
    private Context context;
    private LayoutInflater inflater;
    private MyOrdersAdapter.OnClickEventListener mOnClickListener;
	private OrderModel odmodle;
	private OrdersSearchModel ordermodle;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean active = false;

	 public ExpandableAdapter(Context context) { 
	        this.context = context; 
	    } 
	 public ExpandableAdapter(Context context,List<ORDER_DATA> stores) { 
	        this.context = context; 
	        this.list = stores; 
	    } 
	

	public List<ORDER_DATA> getGroupData() {
		return list;
	}
	
	public void setGroupData(List<ORDER_DATA> stores){
		this.list = stores;
	}
	
	@Override
	public int getGroupCount() {
		return list.size();
	}

	/**
	 * The first item is drawn inside the group row, so an order with 3 items has 2 children, and
	 * an order with 1 or 0 items has none.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// 第一个药品显示在group中，其余作为child
		return list.get(groupPosition).dtls.size()>1?list.get(groupPosition).dtls.size()-1:0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child position 0 maps to item index 1, skipping the item already shown in the group row;
		// the 0 fallback is reached only for an order with at most one item, which has no child
		// positions.
		return list.get(groupPosition).dtls.size()>1?list.get(groupPosition).dtls.get(childPosition+1):0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they change whenever the list changes and cannot be reported as
	 * stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// A reused row already carries its holder as a tag, so the findViewById lookups below run
		// only when a row is inflated.
		if (convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.order_child_item, null);
			holder = new ChildViewHolder();
			//child中图片改为动态获取
			
			holder.image_left = (ImageView) convertView.findViewById(R.id.image_left);
			holder.image_right = (ImageView) convertView.findViewById(R.id.image_right);
			holder.drug_name = (TextView) convertView.findViewById(R.id.drug_name);
			holder.standard_right = (TextView) convertView.findViewById(R.id.standard_right);
			holder.factory_name = (TextView) convertView.findViewById(R.id.factory_name);
			holder.factory_price = (TextView) convertView.findViewById(R.id.factory_price);
			holder.coupon_price = (TextView) convertView.findViewById(R.id.coupon_price);
			holder.med_count = (TextView) convertView.findViewById(R.id.med_count);
			holder.drug_detail = (RelativeLayout) convertView.findViewById(R.id.drug_detail);
			
			convertView.setTag(holder);
		}
		
		final ORDER_DATA.OrderDetail odl = (com.jalriza.buymedicine.protocol.table.ORDER_DATA.OrderDetail) getChild(groupPosition, childPosition);
		holder.drug_detail.setTag(odl);
		
		//child图片改为动态加载
		String url=odl.medicine_icon.pic_address;
		// getImg returns null without a network, or on a non-Wi-Fi connection when images are
		// hidden, so no remote URL reaches the loader in those cases.
		imageLoader.displayImage(ToolWebUtils.getImg(url,context), holder.image_left, ZalteZaApp.options);
		
		// A type of "0" gets the OTC icon, and any other value gets the prescription icon.
		if(!odl.medicine_type.equals("0")){
			holder.image_right.setBackgroundResource(R.drawable.icon_chufangyao);
		}else{
			holder.image_right.setBackgroundResource(R.drawable.icon_otc);
		}
		
		holder.drug_name.setText(YkhStringUtils.toString(odl.medicine_nm));
		holder.standard_right.setText(YkhStringUtils.toString(odl.medicine_package));
		holder.factory_name.setText(YkhStringUtils.toString(odl.medicine_maker));
		holder.factory_price.setText("￥"+YkhStringUtils.toString(odl.medicine_dealprice));
		holder.med_count.setText("x"+YkhStringUtils.toString(odl.medicine_amount));

		
		// setFlags replaces all paint flags with these two, so strike-through and anti-aliasing
		// are set together on every bind.
		holder.coupon_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
		
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView != null) {
			holder = (GroupViewHolder) convertView.getTag();
		} else { 
			convertView = View.inflate(context, R.layout.order_group_item, null);
			holder = new GroupViewHolder();
			holder.image_right = (ImageView) convertView.findViewById(R.id.image_right);
			holder.one_right = (TextView) convertView.findViewById(R.id.one_right);//订单号
			holder.two_right = (TextView) convertView.findViewById(R.id.two_right);//药品数量
			holder.three_right = (TextView) convertView.findViewById(R.id.three_right);//优惠价
			holder.four_right = (TextView) convertView.findViewById(R.id.four_right);//合计金额
			
			convertView.setTag(holder);
			
			//group
			holder.time_left = (TextView) convertView.findViewById(R.id.time_left);
			holder.time_right = (TextView) convertView.findViewById(R.id.time_right);
			holder.group_med_count = (TextView) convertView.findViewById(R.id.group_med_count);
			holder.all_item = (LinearLayout) convertView.findViewById(R.id.all_item);
			holder.drug_detail = (RelativeLayout) convertView.findViewById(R.id.drug_detail);
			
			holder.dingdan = (LinearLayout) convertView.findViewById(R.id.dingdan);
			holder.image_left = (ImageView) convertView.findViewById(R.id.image_left);
			holder.drug_name = (TextView) convertView.findViewById(R.id.drug_name);
			holder.standard_right = (TextView) convertView.findViewById(R.id.standard_right);
			holder.factory_name = (TextView) convertView.findViewById(R.id.factory_name);
			holder.factory_price = (TextView) convertView.findViewById(R.id.factory_price);
			holder.coupon_price = (TextView) convertView.findViewById(R.id.coupon_price);
			
		
			holder.cancle_order = (Button) convertView.findViewById(R.id.cancle_order);
			// A focusable button inside a row would take focus from the group row; turning focus
			// off keeps row taps working alongside the button.
			holder.cancle_order.setFocusable(false);
		
		
			convertView.setTag(holder);
			
			// Listeners are attached once per inflated view and read the order from the view's tag
			// instead of capturing groupPosition, so a reused row reports whichever order it
			// currently shows.
			holder.dingdan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ORDER_DATA od = (ORDER_DATA) v.getTag();
					
					Intent intent=new Intent(context,OrderDetailActivity.class);
					// The cast requires the adapter to be built with a MainActivity context; any
					// other context throws ClassCastException on tap.
					intent.putExtra("key_order_id", od.ids);
					((MainActivity) context).startActivity(intent); 
				}
			});
			holder.cancle_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ORDER_DATA od = (ORDER_DATA) v.getTag();
					// Without a registered callback, tapping cancel does nothing.
					if (mCallBack!=null) {
						mCallBack.CancleOrderClickEvent(od.order_no,od.ids);
					}
				}
			});
			
		}

		// Tags are refreshed on every bind so the click handlers above act on this order and not
		// the row's previous one.
		ORDER_DATA od = list.get(groupPosition);
		holder.dingdan.setTag(od);
		holder.drug_detail.setTag(od);
		holder.cancle_order.setTag(od);
		
		holder.one_right.setText(YkhStringUtils.toString(od.order_no));
		holder.two_right.setText(YkhStringUtils.toString(od.medicine_count));
		holder.time_left.setText(YkhStringUtils.toString(od.order_time));
		// The group count shows the quantity of the first item only.
		if (od.dtls.size()>0) {
			holder.group_med_count.setText("x"+YkhStringUtils.toString(od.dtls.get(0).medicine_amount));
		}
		
		
		holder.three_right.setText("￥"+YkhStringUtils.toString(od.coupon_value));
			
		// A null coupon value is shown as "￥0.0" instead of a null string.
		if (od.coupon_value != null) {
			holder.three_right.setText("￥"+od.coupon_value);
		} else {
			holder.three_right.setText("￥0.0");
		}
		holder.four_right.setText("￥"+YkhStringUtils.toString(od.final_price));

		//child
		if (od.dtls.size()>0) {
			holder.drug_detail.setVisibility(View.VISIBLE);
			// The "all items" section is hidden when the first item's amount equals the order's
			// medicine count; for example, count 3 and amount 3 means the first item covers the
			// whole order.
			if (od.dtls.get(0).medicine_amount.equals(od.medicine_count)) {
				
				holder.all_item.setVisibility(View.GONE);
			} else {
				holder.all_item.setVisibility(View.VISIBLE);
			}
			
			if(!od.dtls.get(0).medicine_type.equals("0")){
				holder.image_right.setBackgroundResource(R.drawable.icon_chufangyao);
			}else{
				holder.image_right.setBackgroundResource(R.drawable.icon_otc);
			}
			
			
			holder.drug_name.setText(YkhStringUtils.toString(od.dtls.get(0).medicine_nm));
			holder.standard_right.setText(YkhStringUtils.toString(od.dtls.get(0).medicine_package));
			holder.factory_name.setText(YkhStringUtils.toString(od.dtls.get(0).medicine_maker));
			holder.factory_price.setText(YkhStringUtils.toString("￥"+od.dtls.get(0).medicine_dealprice));
		} else {
			// An order with no items hides the item block, so no item fields are read.
			holder.drug_detail.setVisibility(View.GONE);
			
		}
		
		holder.coupon_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
	
		
		
		// order_status must be numeric text; a non-numeric value throws NumberFormatException
		// here.
		int flag = Integer.parseInt(od.order_status);
		Log.e("TAGA", od.order_no+","+flag+",");
		// 状态1、4时可取消订单
		boolean flag2=flag == 1 ||(flag == 4);
	
		// Statuses 1 and 4 show the cancel button and hide the status text, and every other status
		// does the reverse.
		holder.time_right.setVisibility(flag2?View.GONE:View.VISIBLE);
		holder.cancle_order.setVisibility(flag2?View.VISIBLE:View.GONE);
		
		// Labels by status: 1 and 4 read "awaiting shipment" but stay hidden, 2 reads "customer
		// service processing", 5 "in delivery", 6 "completed", 7 "cancelled", and any other value
		// is blank; only 2, 5, 6 and 7 set the orange text colour.
		switch (flag) {
		case 1:
			holder.time_right.setText("待发货");
			holder.time_right.setVisibility(View.GONE);
			break;
		case 2:
			holder.time_right.setText("客服处理中");
			holder.time_right.setTextColor(convertView.getResources().getColor(R.drawable.color_text_orange));
			break;
		case 5:
			holder.time_right.setText("配送中");
			holder.time_right.setTextColor(convertView.getResources().getColor(R.drawable.color_text_orange));
			break;
		case 6:
			holder.time_right.setText("已完成");
			holder.time_right.setTextColor(convertView.getResources().getColor(R.drawable.color_text_orange));
			break;
		case 7:
			holder.time_right.setText("已取消");
			holder.time_right.setTextColor(convertView.getResources().getColor(R.drawable.color_text_orange));
			break;
		case 4:
			holder.time_right.setText("待发货");
			holder.time_right.setVisibility(View.GONE);
			break;
		default:
			holder.time_right.setText("");
			break;
		}
		
		//group 图片加载
		try {
			// Any exception while building the URL or loading the first item's image is ignored,
			// so the row is still returned without that image.
			if(od.dtls.size()>0){
				imageLoader.displayImage(ToolWebUtils.getImg(od.dtls.get(0).medicine_icon.pic_address,context), holder.image_left, ZalteZaApp.options);
			}
		} catch (Exception e) {
			
		}
			
		return convertView;
	}

	/**
	 * Caches the child row's views so a reused row skips findViewById; mIcon is not assigned in
	 * getChildView.
	 */
	private class ChildViewHolder {
		ImageView mIcon;
		ImageView image_left;
		ImageView image_right;
		TextView drug_name;
		TextView standard_right;
		TextView factory_name;
		TextView factory_price;
		TextView coupon_price;
		TextView med_count;
		RelativeLayout drug_detail;
		
	}

	/**
	 * Caches the group row's views, covering both the order summary and the first item's details
	 * drawn in the group row.
	 */
	private class GroupViewHolder {
		ImageView image_right;
		TextView one_right;
		TextView two_right;
		TextView three_right;
		TextView four_right;
		TextView time_left;
		TextView time_right;
		TextView group_med_count;
		LinearLayout all_item;
		Button cancle_order;
		RelativeLayout drug_detail;
		
		LinearLayout dingdan;
		ImageView image_left;
		TextView drug_name;
		TextView standard_right;
		TextView factory_name;
		TextView factory_price;
		TextView coupon_price;
	}
	/**
	 * Receives the order number first and the order id second when cancel is tapped.
	 */
	public interface CallBack{
		public void CancleOrderClickEvent(String obj1,String obj2);
	}
	public void setListener(CallBack lis){
		this.mCallBack=lis;
	}
	public void adapterToControl() {
		active = true;
	}
	public void adapterToControlFalse() {
		active = false;
	}
	
	/**
	 * Unlike setGroupData, this also calls notifyDataSetChanged, so the list redraws at once;
	 * after setGroupData the caller must trigger the redraw.
	 */
	public void updateAdapter(List<ORDER_DATA> data) {
		list=data;
		notifyDataSetChanged();
	}
}
