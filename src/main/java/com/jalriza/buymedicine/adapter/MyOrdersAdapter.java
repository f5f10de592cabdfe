/*
 * Shows ORDER_DATA orders as rows with the order number, the amount, a strip of product thumbnails
 * and an action button driven by status. getView takes the holder from a recycled view's tag,
 * rebuilds the thumbnail strip from the order's dtls, then switches on the numeric order_status to
 * set the status text, its color, the amount placeholder and which buttons and send-time views
 * appear. Taps on the action button and on the thumbnail strip are not handled here. Each reports
 * the row position and a view ID to the OnClickEventListener set through setOnClickEventListener,
 * and nothing happens while that listener is unset.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.ORDER_DATA;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersAdapter extends BaseAdapter {

    private List<ORDER_DATA> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Overwritten on each getView, so it holds the order bound most recently, not the order of any
     * particular row.
     */
    private ORDER_DATA item;
    private Intent intent;

    public MyOrdersAdapter(Context context,List<ORDER_DATA> list){
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ORDER_DATA getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it stays tied to an order only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(final int position,View convertView,ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shs_my_orders_item,null);

            holder.order_no = (TextView)convertView.findViewById(R.id.order_no);
            holder.order_amount = (TextView) convertView.findViewById(R.id.order_amount);
            holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            holder.order_status = (TextView) convertView.findViewById(R.id.order_status);

            holder.order_send_time_label = (TextView) convertView.findViewById(R.id.order_send_time_label);
            holder.order_send_time = (TextView) convertView.findViewById(R.id.order_send_time);

            holder.my_order_select = (Button) convertView.findViewById(R.id.my_order_select);
            holder.my_order_service = (Button) convertView.findViewById(R.id.my_order_service);

            holder.layout = (LinearLayout) convertView.findViewById(R.id.my_orders_img_list);
            holder.my_orders_item = (LinearLayout) convertView.findViewById(R.id.my_orders_item);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        item = getItem(position);

        holder.order_no.setText(YkhStringUtils.toString(item.order_no));
        // This local list shadows the field, so from here on list means this order's detail lines,
        // not the orders.
        ArrayList<ORDER_DATA.OrderDetail> list = item.dtls;
        // A recycled row still holds the previous order's thumbnails, so they must be cleared
        // before new ones are added, or they would accumulate.
        holder.layout.removeAllViews();
            for(int i = 0 ; i < list.size(); i++){
                ImageView imageView = new ImageView(context);
                // Each detail line adds two children, a thumbnail and a 10-px spacer. For 3
                // details the strip holds 6 views: image, spacer, image, spacer, image, spacer.
                imageView.setId(i);
                // Each thumbnail is 200 px wide and fills the strip's height.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(200,AbsListView.LayoutParams.FILL_PARENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // ToolWebUtils.getImg turns the detail's medicine_icon.pic_address into an image
                // URL, which loads with the app-wide options.
                imageLoader.displayImage(ToolWebUtils.getImg(list.get(i).medicine_icon.pic_address, context), imageView, ZalteZaApp.options);

                holder.layout.addView(imageView);
                View view = new View(context);
                AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(10 , AbsListView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params2);
                holder.layout.addView(view);
        }

        // Hidden on every bind and shown again only for status 4, so a recycled row from a
        // status-4 order does not keep showing them.
        holder.order_send_time_label.setVisibility(View.GONE);
        holder.order_send_time.setVisibility(View.GONE);

        // The real amount is set on every bind. Status 1 then replaces it with a placeholder.
        holder.order_amount.setText(YkhStringUtils.formatRMBPrice(item.final_price));

        // 订单状态
        int flag = Integer.parseInt(item.order_status);
        // order_status must be a decimal integer string, or parseInt throws NumberFormatException.
        // Statuses 1, 2 and 4 show the select button with different text and styling. Statuses 5
        // and 6 render identically, 7 hides both buttons, and 3 or any other code falls to the
        // default branch.
        switch (flag) {
            case 1:

                holder.order_status.setText("等待抢单");
                holder.order_status.setTextColor(convertView.getResources().getColor(R.drawable.color_text_orange));
                holder.order_amount.setText("待定");
                holder.my_order_select.setVisibility(View.VISIBLE);
                holder.my_order_select.setText("取消订单");
                holder.my_order_select.setTextColor(convertView.getResources().getColor(R.drawable.color_text_grey));
                holder.my_order_select.setBackgroundResource(R.drawable.shs_round_stroke_btn_grey);

                // my_order_service is set GONE in every branch of this switch, so it is not
                // visible after any bind.
                holder.my_order_service.setVisibility(View.GONE);
                break;
            case 2:
                holder.order_status.setText("客服处理中");
                holder.order_status.setTextColor(convertView.getResources().getColor(R.drawable.color_text_orange));
                holder.my_order_select.setVisibility(View.VISIBLE);
                holder.my_order_select.setText("联系客服");
                holder.my_order_select.setTextColor(convertView.getResources().getColor(R.drawable.color_text_grey));
                holder.my_order_select.setBackgroundResource(R.drawable.shs_round_stroke_btn_grey);

                holder.my_order_service.setVisibility(View.GONE);
                break;
            case 4:
                holder.order_status.setText("配送中");
                holder.order_status.setTextColor(convertView.getResources().getColor(R.drawable.color_text_green));
                holder.my_order_select.setVisibility(View.VISIBLE);
                holder.my_order_select.setText("查看封装照片");
                holder.my_order_select.setTextColor(convertView.getResources().getColor(R.drawable.color_text_blue));
                holder.my_order_select.setBackgroundResource(R.drawable.shs_round_stroke_btn_blue);

                // Status 4 is the only case that shows the send-time label and value.
                holder.order_send_time_label.setVisibility(View.VISIBLE);
                holder.order_send_time.setVisibility(View.VISIBLE);
                holder.my_order_service.setVisibility(View.GONE);
                break;
            case 5:
                holder.order_status.setText("已完成");
                holder.order_status.setTextColor(convertView.getResources().getColor(R.drawable.color_text_grey));
                holder.my_order_select.setVisibility(View.GONE);
                holder.my_order_service.setVisibility(View.GONE);
                break;

            case 6:
                holder.order_status.setText("已完成");
                holder.order_status.setTextColor(convertView.getResources().getColor(R.drawable.color_text_grey));
                holder.my_order_select.setVisibility(View.GONE);
                holder.my_order_service.setVisibility(View.GONE);
                break;

            case 7:
                holder.order_status.setText("已取消");
                holder.order_status.setTextColor(convertView.getResources().getColor(R.drawable.color_text_grey));
                holder.my_order_select.setVisibility(View.GONE);
                holder.my_order_service.setVisibility(View.GONE);
                break;

            default:
                // Codes outside the listed cases blank the status text and hide both buttons.
                holder.order_status.setText("");
                holder.my_order_select.setVisibility(View.GONE);
                holder.my_order_service.setVisibility(View.GONE);
                break;

        }

        // A new listener is attached on every bind and replaces the one from this view's earlier
        // bind, so a tap reports the position of the order now shown.
        holder.my_order_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mOnClickListener != null) {
                    mOnClickListener.onClickEvent(position, R.id.my_order_select);
                }
            }
        });

        // The listener sits on the thumbnail strip but reports the my_orders_item ID, so the
        // receiver gets that ID for strip taps.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClickEvent(position, R.id.my_orders_item);
                }
            }
        });

        return convertView;
    }
    /**
     * Null until setOnClickEventListener is called; both click handlers check for null and then do
     * nothing.
     */
    private OnClickEventListener mOnClickListener;

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.mOnClickListener = listener;
    }

    // define interface
    public interface OnClickEventListener {
        /**
         * flag is the tapped view's ID: my_order_select for the action button, my_orders_item for
         * the thumbnail strip.
         */
        public void onClickEvent(int position, int flag);
    }

    /**
     * Loads the thumbnails built in getView.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Caches the row views looked up once when a row is inflated and reused through the view's
     * tag.
     */
    class ViewHolder{
        TextView order_no;
        TextView order_amount;
        TextView order_time;
        TextView order_status;
        TextView order_send_time_label;
        TextView order_send_time;
        LinearLayout layout;
        LinearLayout my_orders_item;
        Button my_order_select;
        Button my_order_service;
    }
}
