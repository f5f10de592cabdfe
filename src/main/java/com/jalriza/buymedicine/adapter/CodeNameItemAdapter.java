/*
 * Shows CODE entries with their code, name and icon, and hands a tapped entry to the owning screen
 * through parentHandler. The handler is called with handleMessage directly, so the message is
 * processed at once on the click's thread rather than through the message queue. parentHandler
 * must be assigned before the first tap.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.adapter.BeeBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.CODE;

import java.util.ArrayList;

public class CodeNameItemAdapter extends BeeBaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	
	public CodeNameItemAdapter(Context context, ArrayList datalist){
		super(context, datalist);
		this.context = context;
	}
	
	@Override
	protected BeeCellHolder createCellHolder(View cellView) {
		CellHolder holder = new CellHolder();
		holder.id = (TextView)cellView.findViewById(R.id.item_id);
		holder.name = (TextView)cellView.findViewById(R.id.item_name);
		holder.item_image = (ImageView)cellView.findViewById(R.id.item_image);
		holder.code_name_item = (LinearLayout)cellView.findViewById(R.id.code_name_item);
		return holder;
	}

	@Override
	protected View bindData(int i, View cellView, ViewGroup viewGroup, BeeCellHolder beeCellHolder) {
		final Object object = dataList.get(i);
		final CODE code = (CODE) object;
		CellHolder holder = (CellHolder) beeCellHolder;
		holder.id.setText(code.code_dtl);
		holder.name.setText(code.code_dtl_nm);
		// The entry whose name equals this fixed label gets the bundled category_all drawable.
		// Every other entry loads icon2 through ImageLoader with the app-wide options.
		if("全部药品".equals(code.code_dtl_nm)){
			holder.item_image.setImageResource(R.drawable.shs_category_all);
		}else{
			imageLoader.displayImage(ToolWebUtils.getImg(code.icon2, mContext), holder.item_image,ZalteZaApp.options);
		}
		holder.code_name_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what=2 with the CODE as obj is the only message this adapter sends.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = code;
				parentHandler.handleMessage(msg);
			}
		});
		return cellView;
	}

	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.shs_code_name_list_item,null);
		return cellView;
	}
	
	/**
	 * Public so the owner can assign it after construction.
	 */
	public Handler parentHandler;
	
	public class CellHolder extends BeeCellHolder{
		TextView id;
		TextView name;
		ImageView item_image;
		LinearLayout code_name_item;
	}

}
