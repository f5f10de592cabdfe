/*
 * Base adapter that keeps two lists: the rows being shown and a saved copy that recoverData can
 * put back. update replaces the shown rows and saves them when nothing was shown before. addUniq
 * appends only rows not already shown, and clear empties the display without touching the saved
 * copy. getView creates a view and holder on first use, stores the holder as the view tag, and
 * leaves binding to the subclass.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 不会清除已经加载的数据,一般用于上拉加载
 */
public abstract class RecoverAdapter<T> extends BaseAdapter {
  
    protected LayoutInflater mInflater;  
    /**
     * Guards both lists; notification runs outside the lock.
     */
    private final byte[] mLock = new byte[0];
    private List<T> mObjects = new ArrayList<T>();
    private List<T> mSavedObjects = new ArrayList<T>();
    /**
     * When false, the next data change skips notifyDataSetChanged; any later notify call sets it
     * back to true.
     */
    private boolean mNotifyOnChange = true;
    private Context mCtx;  
    
    public RecoverAdapter(Context ctx) {
    	mCtx = ctx;
    	mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected Context getContext() {
    	return mCtx;
    }
    
    @Override  
    public int getCount() {  
        return mObjects.size();  
    }  
  
    @Override  
    public T getItem(int position) {
        return mObjects.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  

    /**
     * 清除显示数据，不会清除已加载的数据。
     */
	public void clear() {
		synchronized (mLock) {
			mObjects.clear();
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

    /**
     * 清除已加载的数据。
     */
    public void clearSavedData() {
        synchronized (mLock) {
            mSavedObjects.clear();
        }
    }

    public void clearAll() {
        clear();
        clearSavedData();
    }
	
	public void update(Collection<? extends T> datas) {
		synchronized (mLock) {
			// Saving only when nothing was shown before makes the first load the recovery point;
			// later updates leave the saved copy as it was.
			boolean init = isEmpty();
			mObjects.clear();
			mObjects.addAll(datas);
			if (init)
				saveData();
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void addUniq(Collection<? extends T> datas) {
		synchronized (mLock) {
			// Removes rows that are already shown, matched by equals, from the caller's own
			// collection before appending the rest.
			datas.removeAll(mObjects);
			mObjects.addAll(datas);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void saveData() {
		synchronized (mLock) {
			mSavedObjects.clear();
			mSavedObjects.addAll(mObjects);
		}
	}

	public void recoverData() {
		synchronized (mLock) {
			mObjects.clear();
			mObjects.addAll(mSavedObjects);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Makes setNotifyOnChange(false) last only until the next notification.
		mNotifyOnChange = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// Subclasses receive the position in their viewType or position parameter; the holder
			// is kept in the view tag so later calls reuse it.
			convertView = createItemView(parent, position);
			mHolder = createViewHolder(convertView, position);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		onBindItemViewHolder(mHolder, position);
		return convertView;
	}

	public static abstract class ViewHolder {
	}

	protected abstract View createItemView(ViewGroup parent, int position);

	protected abstract ViewHolder createViewHolder(View convertView, int position);

	protected void onBindItemViewHolder(ViewHolder mHolder, int position) {
	}

}
