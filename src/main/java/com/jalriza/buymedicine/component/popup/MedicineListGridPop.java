/*
 * Shows a full-screen popup holding a GridView whose items come from a RecoverAdapter and whose
 * clicks go to an outside ItemClickListener. A grid item click records its position as the
 * selection, forwards the click and closes the popup; a tap elsewhere on the content view also
 * closes it. Each showAsDropDown checks the recorded selection again, so the last chosen item, or
 * one set through setSelectItem, is highlighted when the popup reopens.
 */
package com.jalriza.buymedicine.component.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.RecoverAdapter;

import java.util.Collection;

/**
 * 具体子条目的点击监听由外部实现
 * 
 */
public class MedicineListGridPop<T> extends PopupWindow {

	private Context context;
	private GridView grid;
	private RecoverAdapter<T> adapter;
	private int numColumns;
	private ItemClickListener itemClickListener;
	private int selection;
	
	public MedicineListGridPop(Context ctx){
		// Passes 0, which initView treats as keeping the column count from the layout.
		this(ctx, 0);
	}

	public MedicineListGridPop(Context ctx, int numColumns) {
		super(ctx);
		this.context = ctx;
		this.numColumns = numColumns;
		initView();
	}

	/**
	 * 设置监听
	 * 
	 * @param itemClickListener
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		View  contentView=LayoutInflater.from(context).inflate(R.layout.layout_grid_popup, null);
		setContentView(contentView);
		//宽度  
		setWidth(LayoutParams.MATCH_PARENT);
		//高度  
		setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击  
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		//实例化一个ColorDrawable透明色
		ColorDrawable dw = new ColorDrawable(0x00000000);
		//设置弹出窗体的背景  
		setBackgroundDrawable(dw);
		
		grid = (GridView) contentView.findViewById(R.id.grid);
		if(numColumns != 0){
			grid.setNumColumns(numColumns);
		}

		// Taps on the content view outside the grid items dismiss the popup.
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener the click is ignored: the selection is not recorded and the
				// popup stays open.
				if (itemClickListener != null) {
					selection = position;
					itemClickListener.onItemClick(parent, view, position, id);
					dismiss();
				}

			}
		});
	}

	public void setAdapter(RecoverAdapter<T> adapter) {
		// A null argument keeps the previous adapter for updateDatas while the grid itself is
		// given null.
		if(adapter != null){
			this.adapter = adapter;
		}
		grid.setAdapter(adapter);
	}
	
	public void updateDatas(Collection<? extends T> datas) {
		if(adapter != null){
			adapter.update(datas);
		}
	}
	
	
	@Override
	public void showAsDropDown(View mAnchorView) {
		super.showAsDropDown(mAnchorView);
		// Checked after showing so the grid reflects the stored selection; before any choice,
		// selection is 0, the first item.
		setItemChecked(selection);
	}

	public void setItemChecked(int position){
		grid.setItemChecked(position, true);
	}
	
	public void setSelectItem(int position){
		this.selection = position;
	}

	public interface ItemClickListener {
		/**
		 * 点击条目时触发
		 * 
		 * @param parent
		 * @param v
		 *            条目控件
		 * @param position
		 *            条目位置
		 * @param id
		 */
		void onItemClick(AdapterView<?> parent, View v, int position, long id);
	}

}
