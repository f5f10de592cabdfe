/*
 * Base for ViewPager adapters that hold their own copy of the items and can act as an endlessly
 * long pager by mapping positions onto the real list with a modulo. Subclasses build item views
 * and holders through createItemView and createViewHolder and may fill them in
 * onBindItemViewHolder, while getView reuses a holder saved as the view's tag. Data enters only
 * through update, which also refreshes the cached size used by getCount and getPosition. The
 * shared ImageLoader instance and the options built here are for subclasses that load images.
 */
package com.jalriza.buymedicine.adapter.basepageadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPagerAdapter<T> extends RecyclingPagerAdapter {

    private Context context;

    /**
     * Filled only by update, which copies the given items in, so the caller's list can change
     * afterwards without affecting the pager.
     */
    private List<T> itemList = new ArrayList<T>();
    protected LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
    /**
     * Cached count of itemList; it stays 0 until update is first called.
     */
    private int size;
    private boolean isInfiniteLoop = false;

	public AbstractPagerAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        size = itemList.size();
		// Loading, empty-URI and failed loads all show the same default ad image, and results are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img_ads)
				.showImageForEmptyUri(R.drawable.default_img_ads)
				.showImageOnFail(R.drawable.default_img_ads).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}
    public Context getContext() {
        return context;
    }
    public  void update(List<T> datas, boolean rightNowNotifyChanged){
        itemList.clear();
        // datas must not be null, or addAll throws a NullPointerException.
        itemList.addAll(datas);
        size = itemList.size();
        // When false, the caller must call notifyDataSetChanged itself before the pager shows the
        // new data.
        if (rightNowNotifyChanged) {
            notifyDataSetChanged();
        }
    }


    /**
     * With looping on, the pager reports Integer.MAX_VALUE pages, and getPosition folds each page
     * back into the real range.
     */
    @Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : size;
	}

	public int getRealSize() {
		return size;
	}

	public int getPosition(int position) {
		// Example: with size 3 and looping on, position 7 maps to 7 % 3 = 1. With looping on and
		// size 0 the modulo throws ArithmeticException, which getItem avoids by checking for an
		// empty list first.
		return isInfiniteLoop ? position % size : position;
	}
	
	public T getItem(int position){
		// Returns null for an empty list instead of indexing into it.
		if(itemList == null || itemList.size() == 0){
			return null;
		}else{
			return itemList.get(getPosition(position));
		}
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public AbstractPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so the call can be chained after construction.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
	
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if(convertView==null)
        {
        	// A holder is created only together with a new view and stored as its tag, so recycled
        	// views skip both factory calls.
        	convertView=createItemView(parent, position);
        	mHolder=createViewHolder(convertView,position);
        	convertView.setTag(mHolder);
        }else{
        	mHolder=(ViewHolder)convertView.getTag();
		}
        // Runs for new and recycled views alike; the position passed is the raw pager position,
        // which getItem maps to the real item.
        onBindItemViewHolder(mHolder,position);
        return convertView;
    }

	protected abstract View createItemView(ViewGroup parent,int postion);
    protected abstract ViewHolder createViewHolder(View itemView,int postion);
	
	/**
	 * Empty by default, so subclasses that set everything up in createViewHolder need not override
	 * it.
	 */
	protected void onBindItemViewHolder(ViewHolder holder,int posotion){}
    
    
    public static abstract class ViewHolder{
    }
}
