/*
 * Lists Message objects with their title, content, time and a read or unread label. getView
 * inflates the row layout only when no convertView is passed in, stores the holder as the view's
 * tag, and reads it back from the tag otherwise. Every call then rewrites all four text views, so
 * a recycled row keeps nothing from the message it showed before.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.Message;

import java.util.List;

public class MessageCenterItemAdapter extends BaseAdapter {

    /**
     * The list is held by reference and read by getCount and getItem on each call, so changes made
     * through this field appear after notifyDataSetChanged.
     */
    public List<Message> list;
    private LayoutInflater inflater;
    private Context context;
    private ViewHolder holder;

    public MessageCenterItemAdapter(Context context,List<Message> list){
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            Log.e("message","为空：" + position);
            convertView = inflater.inflate(R.layout.new_message_center,null);
            holder = new ViewHolder();
            holder.message_status = (TextView) convertView.findViewById(R.id.message_status);
            holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
            holder.messge_time = (TextView) convertView.findViewById(R.id.message_time);
            holder.isread_mark = (TextView) convertView.findViewById(R.id.isread_mark);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            Log.e("message","不为空：" + position);
        }

        Message item = (Message) getItem(position);
        holder.message_status.setText(item.title);

        holder.message_content.setText(item.content);
        holder.messge_time.setText(item.time);
        // Only the exact string "1" counts as read; any other value shows the red unread label.
        // isread must not be null, because equals is called on it.
        if(item.isread.equals("1")){
            holder.isread_mark.setText("已读");
            holder.isread_mark.setTextColor(Color.GRAY);
        }else {
            holder.isread_mark.setTextColor(Color.RED);
            holder.isread_mark.setText("未读");
        }

        return convertView;
    }

    /**
     * Holds the row views looked up once in getView and reused through the view's tag.
     */
    private class ViewHolder{
        ImageView message_img;
        TextView message_title;
        TextView message_status;
        TextView isread_mark;
        TextView message_content;
        TextView messge_time;
        ImageView read_flag;
    }
}
