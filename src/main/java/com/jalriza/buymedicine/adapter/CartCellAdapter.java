/*
 * Binds cart rows for two different screens. Built from a list of CART, each row is wrapped in a
 * map holding the item and its checked flag, and the checkbox, quantity field and plus/minus
 * buttons write into that map or the CART, recompute the total and report it through
 * AdapterCallBack. Built from CART_LIST_CELL rows, binding goes to bindListCell instead, and each
 * tap is forwarded to OperateListener with the row index, leaving all state changes to the caller.
 * The methods that read checked state cast every row to a map, so they work only with the first
 * constructor. The edit flag changes which rows can be checked, but it only takes effect on the
 * next bind, checkedAll or total recomputation.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.adapter.YkhBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.MedicineDetailActivity;
import com.jalriza.buymedicine.protocol.data.CART_LIST_CELL;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartCellAdapter extends YkhBaseAdapter {
	/**
	 * Map keys for the CART and its Boolean checked flag in each row built by format.
	 */
	private static final String KEY_CART = "key_cart";
	
	private static final String KEY_CHECKED = "key_checked";
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Last quantity read by a plus or minus tap; it is shared by the listeners of every row and is
	 * only used within a single click.
	 */
	private int i = 0;
	
	/**
	 * Receives quantity change requests and total updates. It must be set through setListener
	 * before any plus or minus tap, while total recomputation skips it when null.
	 */
	public AdapterCallBack mCallBack;

	private OperateListener mOperateListener;
	
	/**
	 * When true, out-of-stock rows are also shown, enabled and checkable.
	 */
	private boolean isEdit = false;

	/**
	 * The list is converted into new maps, so later changes to it are not seen by the adapter,
	 * though the CART objects themselves are shared.
	 */
	public CartCellAdapter(Context context, ArrayList<CART> list) {
		super(context, CartCellAdapter.format(list));
	}

	/**
	 * 购物车页（CartFragment）用：按药店分组的行，勾选状态在行里，操作交给 OperateListener。
	 * 用的是调用方的列表本身（须是 ArrayList），调用方改了列表再 notifyDataSetChanged。
	 */
	public CartCellAdapter(Context context, List<CART_LIST_CELL> cells) {
		super(context, (ArrayList<CART_LIST_CELL>) cells);
	}
	
	private static ArrayList<Map<String, Object>> format(List<CART> lst) {
		ArrayList<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for(CART cart:lst) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(KEY_CART, cart);
			// Rows start checked only if the item is in stock.
			map.put(KEY_CHECKED, cart.inStore());
			result.add(map);
		}
		return result;
	}
	
	@Override
	protected BeeCellHolder createCellHolder(View cell) {
		SearchCellHolder holder = new SearchCellHolder();
		holder.image = (ImageView)cell.findViewById(R.id.cart_cell_image);
		holder.name = (TextView)cell.findViewById(R.id.cart_cell_name);
		holder.address = (TextView)cell.findViewById(R.id.cart_cell_address);
		holder.price = (TextView)cell.findViewById(R.id.cart_cell_price);
		holder.packing = (TextView)cell.findViewById(R.id.cart_cell_packing);
		holder.checked = (CheckBox)cell.findViewById(R.id.cart_cell_checkbox);
		holder.subtractBtn = (ImageView)cell.findViewById(R.id.cart_cell_qty_subtract);
		holder.addBtn = (ImageView)cell.findViewById(R.id.cart_cell_qty_add);
		holder.qty = (EditText)cell.findViewById(R.id.cart_cell_qty);
		holder.llQtyLayout = (LinearLayout)cell.findViewById(R.id.ll_qty_layout);
		holder.cart_cell_item_linear = (RelativeLayout)cell.findViewById(R.id.cart_cell_item_linear);
		return holder;
	}

	@Override
	protected View bindData(final int position,View cell, ViewGroup parent, BeeCellHolder h) {
		// Rows from the second constructor are CART_LIST_CELL and take the separate binding path.
		if (dataList.get(position) instanceof CART_LIST_CELL) {
			return bindListCell(position, cell, (SearchCellHolder) h);
		}
		final Map<String, Object> map = (Map<String, Object>) dataList.get(position);
		final boolean isChecked = (Boolean)map.get(KEY_CHECKED);
		final CART cart = (CART)map.get(KEY_CART);
		final SearchCellHolder holder = (SearchCellHolder)h;
		imageLoader.displayImage(ToolWebUtils.getImg(cart.small_image.pic_address, mContext), holder.image,ZalteZaApp.options);
		holder.cart_cell_item_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position-1 < dataList.size()){
					Intent intent = new Intent(mContext,MedicineDetailActivity.class);
					intent.putExtra("medicineIds", cart.store_medi_ids);
					intent.putExtra("key_forbid_buy", true);
					mContext.startActivity(intent);
				}
			}
		});
		final boolean inStore = cart.inStore();
		// Outside edit mode an out-of-stock row keeps the checkbox space but hides it. For
		// example, inStore=false and isEdit=false gives INVISIBLE, disabled and unchecked, even if
		// the map says checked.
		holder.checked.setVisibility(!inStore&&!isEdit ? View.INVISIBLE :View.VISIBLE);
		holder.checked.setEnabled(inStore||isEdit);
		// A recycled view may still carry the listener of the row it showed before. Clearing it
		// keeps setChecked from writing into that row's map and recomputing the total.
		holder.checked.setOnCheckedChangeListener(null);
		holder.checked.setChecked(isChecked&&(inStore||isEdit));
		holder.checked.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes to this row's map, which later binds and getCheckedCarts read.
				map.put(KEY_CHECKED, isChecked);
				caculateTotalPrice();
			}
		});
		if (inStore) {
			// An empty reference_price shows nothing; any other value goes through formatRMBPrice.
			holder.price.setText(YkhStringUtils.isNotEmpty(cart.reference_price) ? YkhStringUtils.formatRMBPrice(cart.reference_price) : "");
		} else {
			holder.price.setText("暂时无货");
		}
		holder.name.setText(cart.trade_nm);
		holder.address.setText(cart.medicine_maker);
		holder.packing.setText(cart.packing);
		if (inStore) {
			holder.llQtyLayout.setVisibility(View.VISIBLE);
			// Removed before setText for the same reason as the checkbox listener: the old watcher
			// would write this text into the previous row's CART.
			if (holder.qtyWatcher != null) {
				holder.qty.removeTextChangedListener(holder.qtyWatcher);
			}
			holder.qty.setText(""+cart.medicine_qty);
			// Only the ten digits are accepted from the keyboard, while the reported input type
			// stays plain text.
			holder.qty.setKeyListener(new NumberKeyListener() {
				
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_TEXT;
				}
				
				@Override
				protected char[] getAcceptedChars() {
					return new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
				}
			});
			
			holder.qty.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					
				}
	
				@Override
				public void afterTextChanged(Editable s) {
					// Each text change, whoever makes it, updates the shared CART quantity and
					// then the total.
					cart.medicine_qty = YkhStringUtils.toInt(s.toString());
					caculateTotalPrice();
				}
			});
			
			holder.subtractBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both buttons stay disabled until the request is handled. changeMedicineNum
					// receives them so it can re-enable them, and the no-op branch re-enables them
					// here. For example, qty "3" requests "2", while qty "1" does nothing.
					holder.subtractBtn.setClickable(false);
					holder.addBtn.setClickable(false);
					i = YkhStringUtils.toInt(holder.qty.getText().toString());
					if (i > 1) {
						mCallBack.changeMedicineNum(-1,cart.store_medi_ids, holder.qty, (i-1)+"", holder.subtractBtn, holder.addBtn);
					} else {
						holder.subtractBtn.setClickable(true);
						holder.addBtn.setClickable(true);
					}
				}
			});
			
			holder.addBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.subtractBtn.setClickable(false);
					holder.addBtn.setClickable(false);
					i = YkhStringUtils.toInt(holder.qty.getText().toString());
					// limitNum caps this item: with limitNum 5, qty 4 requests "5" and qty 5 shows
					// over_max_limit.
					int limitNum = cart.limitNum;
					if (i < limitNum) {
						mCallBack.changeMedicineNum(1,cart.store_medi_ids, holder.qty, (i+1)+"", holder.subtractBtn, holder.addBtn);
					} else {
						YkhUtils.showMsgCenter(mContext, R.string.over_max_limit);
						holder.subtractBtn.setClickable(true);
						holder.addBtn.setClickable(true);
					}
				}
			});
		} else {
			holder.llQtyLayout.setVisibility(View.GONE);
		}
		return cell;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.shs_cart_cell, null);
	}
	
	public class SearchCellHolder extends BeeCellHolder {
		ImageView image;
		TextView name;
		TextView address;
		TextView packing;
		TextView price;
		CheckBox checked;
		ImageView subtractBtn;
		ImageView addBtn;
		EditText qty;
		LinearLayout llQtyLayout;
		RelativeLayout cart_cell_item_linear;
		TextWatcher qtyWatcher;
	}
	
	public void setListener(AdapterCallBack inListener) {
		mCallBack = inListener;
	}
	
	/**
	 * Implemented by the host. changeMedicineNum gets direction +1 or -1, the store_medi_ids
	 * value, the quantity field, the proposed quantity as text and both buttons to re-enable.
	 * callbackonclick gets the select-all state and the total.
	 */
	public interface AdapterCallBack {
		void changeMedicineNum(int direction, String cartId, EditText qty, String changedQty, ImageView subtractBtn, ImageView addBtn);
		void callbackonclick(boolean boo, double totalPrice);
	}
	
	/**
	 * Works only with map rows. It returns the shared CART objects of the checked rows in list
	 * order, or an empty list if none are checked.
	 */
	public List<CART> getCheckedCarts() {
		final List<CART> checkedCarts = new ArrayList<CART>();
		for(int i=0, length=dataList.size(); i<length; i++) {
			Map<String, Object> map = (Map<String, Object>) dataList.get(i);
			boolean isChecked = (Boolean)map.get(KEY_CHECKED);
			if(isChecked) {
				checkedCarts.add((CART)map.get(KEY_CART));
			}
		}
		return checkedCarts;
	}
	
	/**
	 * Same walk as getCheckedCarts, but it collects each checked CART's ids field rather than the
	 * store_medi_ids that the quantity callback receives.
	 */
	public List<String> getCheckedCartIds() {
		final List<String> cartIds = new ArrayList<String>();
		for(int i=0, length=dataList.size(); i<length; i++) {
			Map<String, Object> map = (Map<String, Object>) dataList.get(i);
			boolean isChecked = (Boolean)map.get(KEY_CHECKED);
			if(isChecked) {
				CART cart = (CART)map.get(KEY_CART);
				cartIds.add(cart.ids);
			}
		}
		return cartIds;
	}
	
	/**
	 * Outside edit mode only in-stock rows become checked; in edit mode every row does. It then
	 * rebinds and reports the new total, and does nothing on a null list.
	 */
	public void checkedAll(boolean boo) {
		if(dataList != null){
			for(int i=0, length=dataList.size(); i<length; i++) {
				Map<String, Object> map = (Map<String, Object>) dataList.get(i);
				CART cArt = (CART)map.get(KEY_CART);
				map.put(KEY_CHECKED, boo && (isEdit||cArt.inStore()));
			}
			notifyDataSetChanged();
			caculateTotalPrice();
		}
	}
	
	/**
	 * Sums price times quantity for rows that are both checked and in stock, rounding each line
	 * half up. For example, "12.50" × 3 gives 37.5. A row with an empty reference_price adds
	 * nothing.
	 */
	private void caculateTotalPrice() {
		double totalPrice = 0;
		int countIsChecked = 0;
		int countInStore = 0;
		boolean isCheckedAll = false;
		for(int i=0, length=dataList.size(); i<length; i++) {
			final Map<String, Object> map = (Map<String, Object>) dataList.get(i);
			final boolean isChecked = (Boolean)map.get(KEY_CHECKED);
			if (isChecked) {
				countIsChecked++;
			}
			final CART cart = (CART)map.get(KEY_CART);
			boolean inStore = cart.inStore();
			if (inStore) {
				countInStore++;
			}
			if(isChecked && inStore && YkhStringUtils.isNotEmpty(cart.reference_price)) {
				int quantity = cart.medicine_qty;
				totalPrice += YkhStringUtils.decimalRoundHalfUp(Double.parseDouble(cart.reference_price)*quantity);
			}
		}
		// In edit mode every row must be checked; otherwise the checked count must equal the
		// in-stock count, with both nonzero. For example, 3 rows with 2 in stock and both checked
		// gives true in normal mode and false in edit mode.
		if (isEdit) {
			isCheckedAll = ((countIsChecked == dataList.size()) && dataList.size()!= 0);
		} else {
			isCheckedAll = ((countIsChecked == countInStore) && countInStore != 0 && countIsChecked != 0);
		}
		if(mCallBack != null){
			mCallBack.callbackonclick(isCheckedAll, totalPrice);
		}
	}
	
	/**
	 * Only stores the flag; the caller must rebind with notifyDataSetChanged for checkbox
	 * visibility to change.
	 */
	public void changeToEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * 药店行只有勾选框和店名；药品行的点击、勾选、加一、减一交给 OperateListener（1、2、3、4）
	 */
	private View bindListCell(int position, View cell, SearchCellHolder holder) {
		CART_LIST_CELL item = (CART_LIST_CELL) dataList.get(position);
		// Type 1 marks a store header row; any other value is a medicine row holding cart.
		boolean isStore = item.type == 1;
		// Clears a checked-change listener left by map-row binding on a recycled view. Here the
		// checkbox uses a click listener and its state comes only from item.checked, so after type
		// 2 the caller must update checked and rebind.
		holder.checked.setOnCheckedChangeListener(null);
		holder.checked.setChecked(item.checked);
		holder.checked.setOnClickListener(new OperateClick(position, 2));
		holder.image.setVisibility(isStore ? View.GONE : View.VISIBLE);
		holder.packing.setVisibility(isStore ? View.GONE : View.VISIBLE);
		holder.address.setVisibility(isStore ? View.GONE : View.VISIBLE);
		holder.price.setVisibility(isStore ? View.GONE : View.VISIBLE);
		if (isStore) {
			holder.checked.setVisibility(View.VISIBLE);
			holder.name.setText(item.store_name);
			holder.llQtyLayout.setVisibility(View.GONE);
			// Tapping anywhere on a store row also counts as a check toggle.
			holder.cart_cell_item_linear.setOnClickListener(new OperateClick(position, 2));
			return cell;
		}
		CART cart = item.cart;
		boolean inStore = cart.inStore();
		holder.checked.setVisibility(!inStore && !isEdit ? View.INVISIBLE : View.VISIBLE);
		imageLoader.displayImage(ToolWebUtils.getImg(cart.small_image.pic_address, mContext), holder.image, ZalteZaApp.options);
		holder.name.setText(cart.trade_nm);
		holder.address.setText(cart.medicine_maker);
		holder.packing.setText(cart.packing);
		holder.price.setText(inStore ? YkhStringUtils.formatRMBPrice(cart.reference_price) : "暂时无货");
		holder.llQtyLayout.setVisibility(inStore ? View.VISIBLE : View.GONE);
		holder.qty.setText("" + cart.medicine_qty);
		// The quantity is display-only here; changes go through operate types 3 and 4.
		holder.qty.setEnabled(false);
		holder.subtractBtn.setOnClickListener(new OperateClick(position, 4));
		holder.addBtn.setOnClickListener(new OperateClick(position, 3));
		holder.cart_cell_item_linear.setOnClickListener(new OperateClick(position, 1));
		return cell;
	}

	/**
	 * Captures the row index at bind time. mOperateListener must be set before any tap.
	 */
	private class OperateClick implements View.OnClickListener {
		private final int index;
		private final int operateType;

		OperateClick(int index, int operateType) {
			this.index = index;
			this.operateType = operateType;
		}

		@Override
		public void onClick(View v) {
			mOperateListener.onOperate(index, operateType);
		}
	}

	public void setOperateListener(OperateListener listener) {
		mOperateListener = listener;
	}

	public void setEdit(boolean isEdit) {
		changeToEdit(isEdit);
	}

	/**
	 * operateType：1 看详情，2 勾选或取消，3 数量加一，4 数量减一
	 */
	public interface OperateListener {
		void onOperate(int index, int operateType);
	}
}
