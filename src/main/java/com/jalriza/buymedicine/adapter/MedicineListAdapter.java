/*
 * Renders MEDICINE items as product rows: a thumbnail, a name prefixed by one of two icons, the
 * packing, the maker, and either prices or an out-of-stock label. The constructor builds both icon
 * spans and reads the divider color once. createViewHolder gives the old-price TextView a
 * strike-through style a single time. onBindItemViewHolder rewrites every field and sets
 * visibility in both branches, so a holder bound earlier to another item carries nothing over.
 * Thumbnails load through ImageLoader, and AnimateFirstDisplayListener fades an image in only the
 * first time its URI finishes loading.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MedicineListAdapter extends BaseArrayAdapter<MEDICINE> {
    private Context context;
    private SpannableString mOTCSpanS;
    private SpannableString mCFSpanS;
    private int oldDividerColor;

    public MedicineListAdapter(Context c) {
        super(c);
        context = c;
        // The old-price text is drawn in the divider color, which is read here once and applied to
        // each holder's paint in createViewHolder.
        oldDividerColor = context.getResources().getColor(R.color.divider_color);
        // The application-wide image options, passed to every displayImage call in
        // onBindItemViewHolder.
        options = ZalteZaApp.options;

        // "icon " has five characters and the span covers indices 0 to 3, so the image replaces
        // the word and the trailing space separates it from the trade name appended during
        // binding.
        ImageSpan imgSpan = new ImageSpan(c, R.drawable.icon_otc, ImageSpan.ALIGN_BASELINE);
        mOTCSpanS = new SpannableString("icon ");
        mOTCSpanS.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageSpan imgSpanCF = new ImageSpan(c, R.drawable.icon_chufangyao, ImageSpan.ALIGN_BASELINE);
        mCFSpanS = new SpannableString("icon ");
        mCFSpanS.setSpan(imgSpanCF, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected View createItemView(ViewGroup parent, int position) {
        return mInflater.inflate(R.layout.shs_layout_item_med, parent, false);
    }

    private SharedPreferences shared;

    @Override
    protected ViewHolder createViewHolder(View view, int position) {
        MedHolder h = new MedHolder(view);
        // setFlags replaces all paint flags, so anti-aliasing is set again alongside
        // strike-through; doing this here styles each holder once instead of on every bind.
        h.oldPrice.getPaint().setColor(oldDividerColor);
        h.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        return h;
    }

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
        MEDICINE medicine = getItem(position);

        MedHolder h = (MedHolder) holder;

        // 图片
        String picUrl = "http://api.shop.example/ykh".concat(medicine.thumb);

        // The thumb value is appended to a fixed base URL, so it must be a relative path; concat
        // throws a NullPointerException when thumb is null.
        imageLoader.displayImage(picUrl, h.image, options, animateFirstListener);

        // 药名
        h.name.setText(medicine.medicine_type == 0 ? mOTCSpanS : mCFSpanS);
        h.name.append(medicine.trade_nm);

        // 规格
        if (YkhStringUtils.isEmpty(medicine.packing)) {
            // INVISIBLE keeps the view's space in the layout, so a row with no packing keeps the
            // same height and alignment as the others.
            h.packing.setVisibility(View.INVISIBLE);
        } else {
            h.packing.setVisibility(View.VISIBLE);
            // med_paking is a format string that receives the packing text as its argument.
            String packing = context.getString(R.string.med_paking, medicine.packing);
            h.packing.setText(packing);
        }
        // 厂家
        if (YkhStringUtils.isNotEmpty(medicine.medicine_maker)) {
            h.factory.setVisibility(View.VISIBLE);
            h.factory.setText(medicine.medicine_maker);
        } else {
            h.factory.setVisibility(View.INVISIBLE);
        }
        // 价格和无货
        if (medicine.goodsStatus) {
            // A true goodsStatus removes the no-goods label from the layout and shows both price
            // views.
            h.noGoods.setVisibility(View.GONE);
            h.price.setVisibility(View.VISIBLE);
            h.oldPrice.setVisibility(View.VISIBLE);
            String nowPrice = YkhStringUtils.formatRMBPrice(medicine.reference_price);
            h.price.setText(nowPrice);
            // 市场价
            if (Float.valueOf(medicine.oldPrice) > 0) {
                // This branch runs only when oldPrice parses to a number above zero. For example,
                // "12.5" is formatted and shown, while "0" leaves the struck-through view empty. A
                // non-numeric oldPrice makes Float.valueOf throw.
                String oldPrice = YkhStringUtils.formatRMBPrice(medicine.oldPrice);
                h.oldPrice.setText(oldPrice);
            } else
                h.oldPrice.setText("");
        } else {
            // When the item is not in stock, only the no-goods label shows; both prices are GONE
            // and take no space.
            h.noGoods.setVisibility(View.VISIBLE);
            h.price.setVisibility(View.GONE);
            h.oldPrice.setVisibility(View.GONE);
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * The list is static, so a URI that has faded in through one adapter instance is not
         * animated again by another. The synchronized wrapper protects the contains and add calls.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The first completed load of a URI fades in over 500 ms. Later loads of the
                    // same URI appear without animation, and a null bitmap changes nothing.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private static class MedHolder extends ViewHolder {
        ImageView image;
        TextView name;
        TextView packing;
        TextView factory;
        TextView price;
        TextView oldPrice;
        TextView noGoods;

        public MedHolder(View view) {
            image = (ImageView) view.findViewById(R.id.med_item_image);
            name = (TextView) view.findViewById(R.id.med_item_name);
            packing = (TextView) view.findViewById(R.id.med_item_packing);
            factory = (TextView) view.findViewById(R.id.med_item_factory);
            price = (TextView) view.findViewById(R.id.med_item_now_price);
            oldPrice = (TextView) view.findViewById(R.id.med_item_old_price);
            noGoods = (TextView) view.findViewById(R.id.med_item_no_goods);
        }
    }
}
