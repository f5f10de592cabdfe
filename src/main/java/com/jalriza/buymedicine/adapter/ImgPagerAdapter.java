/*
 * Backs an image carousel with HOME_ITEM pages. Each page's ImageView is tagged with its item when
 * bound, and a tap passes that item to the HomeFragment listener. Images load through the shared
 * ImageLoader with options built once in the constructor.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.basepageadapter.AbstractPagerAdapter;
import com.jalriza.buymedicine.fragment.HomeFragment;
import com.jalriza.buymedicine.protocol.table.HOME_ITEM;
import com.jalriza.buymedicine.utils.YkhStringUtils;

public class ImgPagerAdapter extends AbstractPagerAdapter<HOME_ITEM> {

    private HomeFragment.HomeItemClickListener itemLis;

    public ImgPagerAdapter(
            Context context,
            HomeFragment.HomeItemClickListener itemLis
    ) {
        super(context);
        this.itemLis = itemLis;
        // The same carousel placeholder is used while loading, for an empty URI and on failure.
        // Memory and disk caching are on, and RGB_565 stores 2 bytes per pixel instead of
        // ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_img_lunbotu)
                .showImageForEmptyUri(R.drawable.default_img_lunbotu)
                .showImageOnFail(R.drawable.default_img_lunbotu)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected View createItemView(ViewGroup parent, int position) {
        return mInflater.inflate(R.layout.layout_item_auto_img, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int position) {
        VHolder holder = new VHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.img);
        // The listener is created once per holder and looks up the item through the view tag at
        // tap time, so it follows rebinding.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HOME_ITEM tmp = (HOME_ITEM) v.getTag(R.id.img);
                // A tap does nothing when no listener was given or the page has not been bound
                // yet.
                if (itemLis != null && tmp != null)
                    itemLis.onClick(tmp);
            }
        });
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
        VHolder h = (VHolder) holder;
        HOME_ITEM item = getItem(position);
        // The tag is refreshed on every bind, so a reused page reports its current item.
        h.imageView.setTag(R.id.img, item);
        imageLoader.displayImage(
                YkhStringUtils.getPicAbsoluteUrl(item.content),
                h.imageView,
                options
        );
    }

    private static class VHolder extends ViewHolder {
        ImageView imageView;
    }
}
