/*
 * Holds the data behind a FlowLayout of tags and builds one view per item through the abstract
 * getView. Every mutating method edits a private list and then calls notifyDataChanged, which
 * forwards to the single registered OnDataChangedListener so the layout can rebuild after each
 * change. Positions passed to setSelectedList are kept in a set that the layout reads back through
 * getPreCheckedList.
 */
package com.jalriza.buymedicine.component.flowlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T>
{
	private List<T> mTagDatas;
	protected Context ctx;
	protected LayoutInflater inflater;
	private OnDataChangedListener mOnDataChangedListener;
	private HashSet<Integer> mCheckedPosList = new HashSet<Integer>();//放置预选中的

	public TagAdapter(Context ctx, List<T> datas)
	{
		this.ctx = ctx;
		// Copies the caller's list, so the caller's later edits do not reach the adapter; a null
		// list becomes an empty one.
		mTagDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
		inflater = LayoutInflater.from(ctx);
	}

	public TagAdapter(Context ctx)
	{
		this(ctx, null);
	}

	public void add(T elem) {
		mTagDatas.add(elem);
		notifyDataChanged();
	}
	
	public void addAll(List<T> elem) {
		mTagDatas.addAll(elem);
		notifyDataChanged();
	}
	
	public void addAllUniq(List<T> elem) {
		if (elem != null) {
			// Removes from the argument every element already held (by equals), so only new ones
			// are appended; this changes the caller's list, and duplicates within the argument
			// itself are kept.
			elem.removeAll(mTagDatas);
			mTagDatas.addAll(elem);
			notifyDataChanged();
		}
	}
	
	public void set(T oldElem, T newElem) {
		set(mTagDatas.indexOf(oldElem), newElem);
	}
	
	public void set(int index, T elem) {
		mTagDatas.set(index, elem);
		notifyDataChanged();
	}
	
	public void remove(T elem) {
		mTagDatas.remove(elem);
		notifyDataChanged();
	}
	
	public void remove(int index) {
		mTagDatas.remove(index);
		notifyDataChanged();
	}
	
	public void replaceAll(List<T> elem) {
		mTagDatas.clear();
		mTagDatas.addAll(elem);
		notifyDataChanged();
	}
	
	public boolean contains(T elem) {
		return mTagDatas.contains(elem);
	}
	
	public void clear() {
		mTagDatas.clear();
		notifyDataChanged();
	}
	
	void setOnDataChangedListener(OnDataChangedListener listener)
	{
		mOnDataChangedListener = listener;
	}

	/**
	 * 预选
	 * 
	 * @param pos
	 */
	public void setSelectedList(int... pos)
	{
		for (int i = 0; i < pos.length; i++)
		{
			// Duplicate positions collapse in the set, and nothing here removes earlier
			// preselections, so repeated calls accumulate.
			mCheckedPosList.add(pos[i]);
		}
		notifyDataChanged();
	}
	
	HashSet<Integer> getPreCheckedList()
	{
		return mCheckedPosList;
	}

	public int getCount()
	{
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public void notifyDataChanged()
	{
		// With no listener registered, changes are stored but nothing is redrawn.
		if (mOnDataChangedListener != null)
		{
			mOnDataChangedListener.onChanged();
		}
	}

	public T getItem(int position)
	{
		return mTagDatas.get(position);
	}

	/**
	 * 获得每个Item的View
	 * 
	 * @param parent
	 * @param position
	 * @param t
	 *            getItem(position)
	 */
	public abstract View getView(FlowLayout parent, int position, T t);
	
	interface OnDataChangedListener
	{
		void onChanged();
	}
	
}
