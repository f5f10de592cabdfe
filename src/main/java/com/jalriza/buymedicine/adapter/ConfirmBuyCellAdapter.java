/*
 * Binds the CART items of a purchase confirmation list, with name, maker, image and an editable
 * quantity. Quantities typed or stepped with the buttons are stored in qtyMap by row position
 * instead of on the CART, and later binds show the qtyMap value ahead of medicine_qty. Each button
 * step also reports to parentHandler by a direct handleMessage call, using what 1 for minus and 2
 * for plus with the position as obj, so parentHandler must be set before a tap. The plus limit is
 * read from shared preferences on every tap.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.adapter.BeeBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfirmBuyCellAdapter extends BeeBaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Maps positions to quantity overrides; a position is added the first time its field text
	 * changes. Since keys are positions, they stay meaningful only while the list order is
	 * unchanged.
	 */
	public Map<Integer, Integer> qtyMap = new HashMap<Integer, Integer>();
	
	private int i = 0;

	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	
	public Handler parentHandler;
	
	/**
	 * Preferences file holding the plus-button cap as a string.
	 */
	private SharedPreferences constant;
	
	public ConfirmBuyCellAdapter(Context context, ArrayList datalist) {
		super(context, datalist);
		constant = context.getSharedPreferences("ykh_constants", Context.MODE_PRIVATE);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cell) {
		
		SearchCellHolder holder = new SearchCellHolder();
		holder.image = (ImageView)cell.findViewById(R.id.confirm_buy_cell_image);
		holder.name = (TextView)cell.findViewById(R.id.confirm_buy_cell_name);
		holder.address = (TextView)cell.findViewById(R.id.confirm_buy_cell_address);
		holder.subtractBtn = (ImageView)cell.findViewById(R.id.confirm_buy_cell_qty_subtract);
		holder.addBtn = (ImageView)cell.findViewById(R.id.confirm_buy_cell_qty_add);
		holder.qty = (EditText)cell.findViewById(R.id.confirm_buy_cell_qty);
		return holder;
	}

	@Override
	protected View bindData(final int position,View cell, ViewGroup parent, BeeCellHolder h) {
		final Object o = dataList.get(position);
		CART item = (CART)o;
		final SearchCellHolder holder = (SearchCellHolder)h;
		imageLoader.displayImage(ToolWebUtils.getImg(item.small_image.pic_address, mContext), holder.image,ZalteZaApp.options);
		String packing = "";
		if (YkhStringUtils.isEmpty(item.packing)){
			packing = "";
		} else {
			packing = "(" + item.packing + ")";
		}
		// The name is an optional code_dtl_nm plus a space, then trade_nm, then packing in
		// parentheses. For example, trade_nm "A" with packing "10 tabs" gives "A(10 tabs)".
		if (YkhStringUtils.isNotEmpty(item.code_dtl_nm)) {
			holder.name.setText(item.code_dtl_nm + " " + item.trade_nm + packing);
		} else {
			holder.name.setText(item.trade_nm + packing);
		}
		holder.address.setText(item.medicine_maker);
		// The recycled holder's watcher captured an older position. Removing it before setText
		// keeps this row's value from being stored under that position.
		if (holder.qtyWatcher != null) {
			holder.qty.removeTextChangedListener(holder.qtyWatcher);
		}
		if (qtyMap.containsKey(position)) {
			holder.qty.setText("" + String.valueOf(qtyMap.get(position)));
		} else {
			holder.qty.setText(""+item.medicine_qty);
		}
		
		holder.qtyWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also fires for setText from the buttons, so a step lands in qtyMap before the
				// handler message is sent.
				qtyMap.put(position, YkhStringUtils.toInt(s.toString()));
			}
		};
		holder.qty.addTextChangedListener(holder.qtyWatcher);
		
		holder.subtractBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i = YkhStringUtils.toInt(holder.qty.getText().toString());
				// For example, "3" becomes "2": the watcher stores 2, then what=1 goes out with
				// the position. At 1 nothing happens.
				if (i > 1) {
					holder.qty.setText("" + --i);
					Message msg = new Message();
					msg.what=1;
					msg.obj=position;
					parentHandler.handleMessage(msg);
				}
			}
		});
		
		holder.addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i = YkhStringUtils.toInt(holder.qty.getText().toString());
				// The cap is read as a string under a fixed key and defaults to 99 when absent. At
				// the cap the tap does nothing.
				if (i < YkhStringUtils.toInt(constant.getString("000002", "99"))) {
					holder.qty.setText("" + ++i);
					Message msg = new Message();
					msg.what=2;
					msg.obj=position;
					parentHandler.handleMessage(msg);
				}
			}
		});
		return cell;
	}

	@Override
	public View createCellView() {
		View cell;
		cell = mInflater.inflate(R.layout.shs_confirm_buy_cell, null);
		return cell;
	}
	
	public class SearchCellHolder extends BeeCellHolder {
		ImageView image;
		TextView name;
		TextView address;
		ImageView subtractBtn;
		ImageView addBtn;
		EditText qty;
		TextWatcher qtyWatcher;
	}
}
