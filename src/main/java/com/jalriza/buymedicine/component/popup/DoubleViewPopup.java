/*
 * A full-screen popup shows two linked list views, left and right, and remembers their checked
 * positions between showings. Clicking a left item clears the right check and calls the listener.
 * In single mode the right list is hidden, and a left click records its position and closes the
 * popup. Clicking a right item saves both lists, keeps that state and closes the popup. Any other
 * dismissal restores the last saved checks. Adapters must be set before updating, resetting,
 * saving or restoring, since those calls use them directly.
 */
package com.jalriza.buymedicine.component.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.external.androidquery.util.AQUtility;
import com.jalriza.buymedicine.ISaveAndRestore;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.RecoverAdapter;

import java.util.List;

/**
 * 双布局共联popup
 * 
 * @param <T> left view的带数据的Listview的Adapter的类型
 * @param <E> right view的带数据的Listview的Adapter的类型
 */
public class DoubleViewPopup<T, E> extends PopupWindow implements ISaveAndRestore {

	/**
	 * False when built with justOne: the right list is hidden and a left click alone completes a
	 * choice.
	 */
	private boolean mDouble = true;
	/**
	 * -1 means nothing is checked; setItemChecked and getItemAtPosition both accept it.
	 */
	private int mLeftSelectedPosition = -1;
	private int mRightSelectedPosition = -1;

	private AbsListView mLeftView;
	private AbsListView mRightView;

	private Context mCtx;
	private RecoverAdapter<T> mLeftAdapter;
	private RecoverAdapter<E> mRightAdapter;
	/**
	 * False only between a right-item click and the dismiss it triggers, so that dismiss keeps the
	 * state just saved instead of restoring the older one.
	 */
	private boolean mNeedToRestore = true;

	private OnItemClickListener mOnItemClickLis;

	public DoubleViewPopup(Context ctx,boolean justOne) {
		super(ctx);
		mCtx = ctx;
		mDouble = !justOne;
		initViews();
	}
	
	public DoubleViewPopup(Context ctx){
		this(ctx, false);
	}

	@SuppressLint({ "ClickableViewAccessibility", "CutPasteId" })
	private void initViews() {
		View mContentView = View.inflate(mCtx, R.layout.layout_link, null);
		// Tapping the backdrop around the lists closes the popup, which brings back the last saved
		// checks.
		mContentView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				dismiss();
			}
			
		});
		mContentView.setPadding(0, 0, 0, AQUtility.dip2pixel(mCtx,100));

		setContentView(mContentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		mLeftView = (AbsListView) mContentView.findViewById(R.id.link_left_view);
		mRightView = (AbsListView) mContentView.findViewById(R.id.link_right_view);

		mLeftView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In single mode the left click is the final choice, so its position is stored
				// before the dismiss below, and onRestoreState re-checks it.
				if (!mDouble) mLeftSelectedPosition = mLeftView.getCheckedItemPosition();
				// A new left item makes the old right check meaningless, so it is cleared.
				mRightView.setItemChecked(-1, true);

				if (mOnItemClickLis != null) mOnItemClickLis.onLeftItemClick(parent, view, position, id);

				if (!mDouble) dismiss();
			}

		});

		mRightView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saves first, then clears the flag so the dismiss below does not undo it.
				onSaveState();
				mNeedToRestore = false;
				// The positions are read again so the right one is set even when onSaveState
				// skipped it.
				mLeftSelectedPosition = mLeftView.getCheckedItemPosition();
				mRightSelectedPosition = mRightView.getCheckedItemPosition();

				if (mOnItemClickLis != null) mOnItemClickLis.onRightItemClick(parent, view, position, id);

				dismiss();
			}

		});

		if (!mDouble) mRightView.setVisibility(View.GONE);
	}

	public boolean updateLeft(List<T> datas) {
		if (datas == null) return false;
		// In double mode reset also clears the right adapter, so old right items never sit beside
		// new left data.
		reset(); 	// 重置position，更新adapter
		mLeftAdapter.update(datas);
		return true;
	}

	public boolean updateRight(List<E> datas) {
		if (datas == null) return false;

		// Right data is replaced without touching the checked positions.
		mRightAdapter.update(datas);
		return true;
	}

	/**
	 * 注意: 不包括取消条目时的事件回调!!
	 */
	public void setOnItemClickListener(OnItemClickListener lis) {
		mOnItemClickLis = lis;
	}

	/**
	 * 设置带数据的listview(左边的) 的adapter
	 */
	public void setLeftAdapter(RecoverAdapter<T> adapter) {
		mLeftAdapter = adapter;
		mLeftView.setAdapter(mLeftAdapter);
	}

	/**
	 * 设置带数据的listview(右边的) 的adapter
	 */
	public void setRightAdapter(RecoverAdapter<E> adapter) {
		mRightAdapter = adapter;
		mRightView.setAdapter(mRightAdapter);
	}

	private void checkedItemToTop() {
		mLeftView.post(new Runnable() {
			public void run() {
				// This keeps one row above each checked item: position 5 gives selection 4, and
				// both 0 and -1 give 0. It is posted so it runs after the shown lists are laid
				// out.
				mLeftView.setSelection(Math.max(mLeftSelectedPosition - 1, 0));
				mRightView.setSelection(Math.max(mRightSelectedPosition - 1, 0));
			}
		});
		mLeftView.setItemChecked(mLeftSelectedPosition, true);
		mRightView.setItemChecked(mRightSelectedPosition, true);

	}

	private void reset() {
		resetState();

		mLeftAdapter.clear();
		if (mDouble) mRightAdapter.clear();
	}

	public void resetState() {
		// Both sides become -1, and both lists lose their checks and scroll to the top.
		mLeftSelectedPosition = mRightSelectedPosition = -1;
		mLeftView.setItemChecked(-1, true);
		mRightView.setItemChecked(-1, true);
		mLeftView.setSelection(0);
		mRightView.setSelection(0);
	}

	/**
	 * 注意: 消失后会自动恢复上次点击的item
	 */
	@Override
	public void dismiss() {
		super.dismiss();
        // Skipped once after a right-item click, and then the flag is set back for the next
        // dismissal.
        if (mNeedToRestore)
        	onRestoreState();
        mNeedToRestore = true;
	}

	// ------------ 选择条目之后的移动操作 -------------

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		checkedItemToTop();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		checkedItemToTop();
	}

	@SuppressLint("NewApi")
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		checkedItemToTop();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		checkedItemToTop();
	}

	// -------------- 设置显示 ---------------------

	public void setCheckedItem(final int leftPos, final int rightPos) {
		setLeftCheckedItem(leftPos);
		setRightCheckedItem(rightPos);
	}

	public void setLeftCheckedItem(int leftPos) {
		mLeftSelectedPosition = leftPos;
	}

	public void setRightCheckedItem(int rightPos) {
		mRightSelectedPosition = rightPos;
	}

	// --------------- getter -----------------------

	public <T> T getCheckedItemFromLeft() {
		// The method's own T hides the class T, so the caller picks the cast type. With position
		// -1 getItemAtPosition returns null.
		return (T) mLeftView.getItemAtPosition(mLeftSelectedPosition);
	}

	public <E> E getCheckedItemFromRight() {
		return (E) mRightView.getItemAtPosition(mRightSelectedPosition);
	}

	public boolean isLeftEmpty() {
		return mLeftAdapter.isEmpty();
	}

	public boolean isRightEmpty() {
		return mRightAdapter.isEmpty();
	}
	
	@Override
	public void onSaveState() {
		mLeftAdapter.saveData();
		// The left position is taken from the view, so a check made since the last save is kept.
		mLeftSelectedPosition = mLeftView.getCheckedItemPosition();
		if (mDouble){
			mRightAdapter.saveData();
			mRightSelectedPosition = mRightView.getCheckedItemPosition();
		}
	}

	@Override
	public void onRestoreState() {
		// In double mode it also re-checks the right list and recovers the right adapter's saved
		// data.
		mLeftView.setItemChecked(mLeftSelectedPosition, true);
		if (mDouble){
			mRightView.setItemChecked(mRightSelectedPosition, true);
			mRightAdapter.recoverData();
		}
	}

	// ---------------- 条目点击监听 ------------
	/**
	 * 条目单击时的回调
	 */
	public static interface OnItemClickListener {
		/**
		 * Called after the popup's own handling: after the right check is cleared, and before the
		 * single-mode dismiss.
		 */
		void onLeftItemClick(final AdapterView<?> parent, final View view, final int position, final long id);

		/**
		 * Called after the state is saved and before the popup closes.
		 */
		void onRightItemClick(final AdapterView<?> parent, final View view, final int position, final long id);
	}
	


}
