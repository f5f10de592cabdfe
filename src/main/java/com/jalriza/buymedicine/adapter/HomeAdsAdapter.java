/*
 * Supplies the home-screen advertisement images, showing no more than six entries. Each image
 * loads with rounded corners through options built once in the constructor. The HOME_ITEM is
 * stored on the view as a tag, so the click listener, created once per holder, passes whichever
 * item was last bound to the HomeFragment listener.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.external.androidquery.util.AQUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.fragment.HomeFragment;
import com.jalriza.buymedicine.protocol.table.HOME_ITEM;
import com.jalriza.buymedicine.utils.YkhStringUtils;

public class HomeAdsAdapter extends BaseArrayAdapter<HOME_ITEM> {

    private HomeFragment.HomeItemClickListener lis;

    public HomeAdsAdapter(
            Context context,
            HomeFragment.HomeItemClickListener listener
    ) {
        super(context);
        this.lis = listener;
        // The same default image is used while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk, honour EXIF orientation, and get a 5dp corner radius
        // converted to pixels for this device.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_img_ads)
                .showImageForEmptyUri(R.drawable.default_img_ads)
                .showImageOnFail(R.drawable.default_img_ads)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(AQUtility.dip2pixel(context, 5)))
                .build();
    }

    @Override
    public int getCount() {
        // The count is capped at six. For example, 10 items show 6, while 3 items show 3.
        return Math.min(super.getCount(), 6);
    }

    @Override
    protected View createItemView(ViewGroup parent, int position) {
        return mInflater.inflate(R.layout.layout_item_ads, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int position) {
        return new VHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
        VHolder h = (VHolder) holder;
        HOME_ITEM item = getItem(position);
        // A null item leaves the view's tag and image untouched.
        if (item != null) {
            // The tag is keyed by R.id.img_ad so the click listener can read the bound item when
            // the tap happens.
            h.imgAd.setTag(R.id.img_ad, item);
            // The item's content is turned into an absolute picture URL before loading.
            imageLoader.displayImage(
                    YkhStringUtils.getPicAbsoluteUrl(item.content),
                    h.imgAd,
                    options
            );
        }
    }

    private class VHolder extends ViewHolder {
        ImageView imgAd;

        public VHolder(View view) {
            super();
            imgAd = (ImageView) view.findViewById(R.id.img_ad);
            // The listener is attached once, when the holder is built, and reads the tag at click
            // time rather than capturing an item.
            imgAd.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HOME_ITEM item = (HOME_ITEM) v.getTag(R.id.img_ad);
                            lis.onClick(item);
                        }
                    }
            );
        }
    }
}
