/*
 * Splits a flat HOME_ITEM list into fixed-size pages and shows each page as a GridView inside a
 * pager. toPaging builds the pages. Each pager item's VHolder installs its own MedTagAdapter and
 * click listener once, and onBindItemViewHolder only hands the page's list to that grid adapter.
 * Grid cells show an image and a title. A tap reads the HOME_ITEM from the grid's adapter and
 * forwards it to the HomeFragment listener given to the constructor.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.basepageadapter.AbstractPagerAdapter;
import com.jalriza.buymedicine.fragment.HomeFragment;
import com.jalriza.buymedicine.protocol.table.HOME_ITEM;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;
import java.util.List;

public class MedicineTagPagerAdapter extends AbstractPagerAdapter<List<HOME_ITEM>> {

    /**
     * May be null, in which case grid taps are ignored.
     */
    private HomeFragment.HomeItemClickListener itemLis;

    public MedicineTagPagerAdapter(Context context, HomeFragment.HomeItemClickListener listener) {
        super(context);
        itemLis = listener;
    }

    /**
     * Throws IllegalArgumentException when the page size is zero or below, and returns an empty
     * list for null or empty input. Each page is a new ArrayList holding the same item references,
     * so later structural changes to items do not affect the pages.
     */
    public static List<List<HOME_ITEM>> toPaging(List<HOME_ITEM> items, int maxCountPrePage) {
        if (maxCountPrePage <= 0)
            throw new IllegalArgumentException("每页个数必须大于0");

        List<List<HOME_ITEM>> pages = new ArrayList<List<HOME_ITEM>>();
        if (items == null || items.size() == 0)
            return pages;

        int itemCount = items.size();
        // Example: 10 items at 4 per page gives ceil(2.5) = 3 pages, covering indices 0–4, 4–8 and
        // 8–10, so the last page holds 2 items.
        int pageCount = (int) Math.ceil(((float)itemCount) / (float)maxCountPrePage);

        for (int i = 0; i < pageCount; i++){
            List<HOME_ITEM> ps = new ArrayList<HOME_ITEM>();
            int start = i * maxCountPrePage;
            // min keeps the last page's end inside the list when the count is not a multiple of
            // the page size.
            int end = Math.min(itemCount, start + maxCountPrePage);
            ps.addAll(items.subList(start, end));
            pages.add(ps);
        }

        return pages;
    }

    @Override
    protected View createItemView(ViewGroup parent, int position) {
        return mInflater.inflate(R.layout.layout_item_med_tag_pager, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int position) {

       return new VHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {

        VHolder h = (VHolder) holder;
        // The VHolder constructor already installed a MedTagAdapter, so this cast holds and no
        // grid adapter is created per bind.
        MedTagAdapter adapter = (MedTagAdapter) h.gv.getAdapter();
        adapter.update(getItem(position));
    }

    private static class MedTagAdapter extends BaseArrayAdapter<HOME_ITEM> {

        /**
         * Uses its own image options: a category placeholder for loading, for an empty URI and for
         * failure, plus memory and disk caching and RGB_565 bitmaps, which use two bytes per pixel
         * instead of four.
         */
        public MedTagAdapter(Context context) {
            super(context);
            // 图片加载配置
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_img_med_category)
                    .showImageForEmptyUri(R.drawable.default_img_med_category)
                    .showImageOnFail(R.drawable.default_img_med_category)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        protected View createItemView(ViewGroup parent, int position) {
            return mInflater.inflate(R.layout.layout_item_med_tag_in_gridview, parent, false);
        }

        @Override
        protected ViewHolder createViewHolder(View view, int position) {
            Holder h = new Holder();
            h.img = (ImageView) view.findViewById(R.id.img_med_tag);
            h.tv = (TextView) view.findViewById(R.id.tv_med_tag);
            return h;
        }

        @Override
        protected void onBindItemViewHolder(ViewHolder holder, int position) {
            Holder h = (Holder) holder;
            HOME_ITEM item = getItem(position);

            // item.content holds the picture path, which getPicAbsoluteUrl turns into a full URL;
            // title becomes the caption.
            imageLoader.displayImage(YkhStringUtils.getPicAbsoluteUrl(item.content), h.img, options);
            h.tv.setText(item.title);
        }

        private static class Holder extends ViewHolder {
            ImageView img;
            TextView tv;
        }
    }

    /**
     * Non-static so that it can read the outer adapter's itemLis and getContext.
     */
    private class VHolder extends ViewHolder {
        GridView gv;
        public VHolder(View view) {

            gv = (GridView) view.findViewById(R.id.gv_med_tag_pager);
            gv.setAdapter(new MedTagAdapter(getContext()));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read from the grid's own adapter, so the tap maps to whichever
                    // page is currently bound into that grid. A missing listener or a null item
                    // makes the tap do nothing.
                    HOME_ITEM item = (HOME_ITEM) parent.getAdapter().getItem(position);
                    if (itemLis != null && item != null) {
                        itemLis.onClick(item);
                    }
                }
            });
        }
    }
}
