/*
 * Shows a list of medicine reminders, one row each with the medicine name, cycle count, four time
 * fields and an on/off switch image. getView inflates a row and caches its views in a holder on
 * first use, then fills them from the REMINDER at that position. Switch clicks are not handled
 * here: a message with what 1 and the reminder as obj goes to parentHandler. switchChange picks
 * the open or closed image from open_flag.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.REMINDER;

import java.util.List;

public class ReminderItemAdapter extends BaseAdapter{

	private List<REMINDER> list;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Must be set before any switch is clicked; the click calls handleMessage directly, so
	 * handling runs at once on the click's thread instead of going through the message queue.
	 */
	public Handler parentHandler;
	
	public ReminderItemAdapter(Context context, List<REMINDER> data){
		this.context = context;
		// The caller's list is held by reference, so changes to it show after
		// notifyDataSetChanged.
		this.list = data;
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
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.shs_reminder_cell, parent, false);
			holder = new ViewHolder();
			holder.reminder_medicine_nm = (TextView) convertView.findViewById(R.id.reminder_medicine_nm);
			holder.reminder_cycle = (TextView) convertView.findViewById(R.id.reminder_cycle);
			holder.reminder_first_time = (TextView) convertView.findViewById(R.id.reminder_first_time);
			holder.reminder_second_time = (TextView) convertView.findViewById(R.id.reminder_second_time);
			holder.reminder_third_time = (TextView) convertView.findViewById(R.id.reminder_third_time);
			holder.reminder_forth_time = (TextView) convertView.findViewById(R.id.reminder_forth_time);
			holder.shs_reminder_switch = (ImageButton) convertView.findViewById(R.id.shs_reminder_switch);
			holder.reminder_cell_linear = (LinearLayout) convertView.findViewById(R.id.reminder_cell_linear);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final REMINDER item = (REMINDER) getItem(position);
		holder.reminder_medicine_nm.setText(item.medicine_nm);
		holder.reminder_cycle.setText(item.cycle_cnt);
		holder.reminder_first_time.setText(item.first_time);
		holder.reminder_second_time.setText(item.second_time);
		holder.reminder_third_time.setText(item.third_time);
		holder.reminder_forth_time.setText(item.forth_time);
		holder.isOpen = item.open_flag;
		// A new listener is set on each bind, so a recycled row reports the reminder it now shows.
		holder.shs_reminder_switch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = item;
				parentHandler.handleMessage(msg);
			}
		});
		
		// The switch image is set on every bind, so a recycled row never keeps the previous
		// reminder's state.
		switchChange(holder.shs_reminder_switch, item.open_flag);
		
		return convertView;
	}

	private class ViewHolder {
		TextView reminder_medicine_nm;
		TextView reminder_cycle;
		TextView reminder_first_time;
		TextView reminder_second_time;
		TextView reminder_third_time;
		TextView reminder_forth_time;
		ImageButton shs_reminder_switch;
		LinearLayout reminder_cell_linear;
		Boolean isOpen;
	}
	
	/**
	 * True selects shs_reminder_switch_open and false selects shs_reminder_switch_close, both
	 * loaded from the adapter's context.
	 */
	public void switchChange(ImageButton imageButton, boolean isOpen){
		if(isOpen){
			imageButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.shs_reminder_switch_open));
		}else {
			imageButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.shs_reminder_switch_close));
		}
	}
}
