/*
 * Binds the cart entries of an order being submitted into list rows, one row per CART. The
 * constructor builds two reusable icon prefixes once. Each bind sets the row's name to one of
 * those prefixes and appends the trade name, then fills packing, maker, price or an out-of-stock
 * text, and the quantity. Row views and holders come from createItemView and createViewHolder,
 * which the base adapter calls, and onBindItemViewHolder fills them for each position.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.utils.YkhStringUtils;

public class OrderSubmitMedListAdapter extends BaseArrayAdapter<CART> {

    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private static class Holder extends ViewHolder {
        ImageView image;
        TextView name;
        TextView packing;
        TextView factory;
        TextView price;
        TextView noGoods;
        TextView medCount;

        public Holder(View root) {
            image = (ImageView) root.findViewById(R.id.med_item_image);
            name = (TextView) root.findViewById(R.id.med_item_name);
            // Keeps the icon prefix and the appended trade name on one line instead of wrapping.
            name.setSingleLine(true);
            packing = (TextView) root.findViewById(R.id.med_item_packing);
            factory = (TextView) root.findViewById(R.id.med_item_factory);
            price = (TextView) root.findViewById(R.id.med_item_now_price);
            // The old-price view is hidden once when the holder is built, so order rows show no
            // old price.
            root.findViewById(R.id.med_item_old_price).setVisibility(View.GONE);
            noGoods = (TextView) root.findViewById(R.id.med_item_no_goods);
            medCount = (TextView)root.findViewById(R.id.med_item_count);
        }
    }

    /**
     * Shared prefixes for non-prescription and prescription items, built once in the constructor
     * and reused for every row.
     */
    private SpannableString mOTCSpanS;
    private SpannableString mCFSpanS;

    public OrderSubmitMedListAdapter(Context c) {
        super(c);
        this.context = c;
        options = ZalteZaApp.options;

        ImageSpan imgSpan = new ImageSpan(c, R.drawable.icon_otc, ImageSpan.ALIGN_BASELINE);
        mOTCSpanS = new SpannableString("icon ");
        // The image span covers characters 0 to 4, the word icon, so the drawable is drawn in
        // place of that text; the trailing space stays as a gap before the name.
        mOTCSpanS.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ImageSpan imgSpanCF = new ImageSpan(c, R.drawable.icon_chufangyao, ImageSpan.ALIGN_BASELINE);
        mCFSpanS = new SpannableString("icon ");
        mCFSpanS.setSpan(imgSpanCF, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return mInflater.inflate(R.layout.shs_layout_item_med, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(View root, int viewType) {
        return new Holder(root);
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder h, int position) {
        CART cart = getItem(position);
        Holder holder = (Holder) h;
        imageLoader.displayImage(ToolWebUtils.getImg(cart.small_image.pic_address,context), holder.image,options);
        // A medicine_type of "1" picks the prescription icon, and any other value, including null,
        // picks the OTC icon; setText followed by append gives the icon and then the trade name.
        holder.name.setText("1".equals(cart.medicine_type) ? mCFSpanS : mOTCSpanS);
        holder.name.append(cart.trade_nm);
        if(YkhStringUtils.isEmpty(cart.packing)){
            // INVISIBLE rather than GONE keeps the row layout the same when there is no packing
            // text.
            holder.packing.setVisibility(View.INVISIBLE);
        }else {
            holder.packing.setVisibility(View.VISIBLE);
            String packing = context.getString(R.string.med_paking, cart.packing);
            holder.packing.setText(packing);
        }
        if(YkhStringUtils.isNotEmpty(cart.medicine_maker)) {
            holder.factory.setVisibility(View.VISIBLE);
            holder.factory.setText(cart.medicine_maker);
        }else {
            holder.factory.setVisibility(View.INVISIBLE);
        }
        // Only a goodsstatus of "1" shows the formatted reference price; any other value shows the
        // out-of-stock message.
        if("1".equals(cart.goodsstatus)) {
            String nowPrice = YkhStringUtils.formatRMBPrice(cart.reference_price);
            holder.price.setText(nowPrice);
        }else {
            holder.price.setText("该商品无货");
        }
        // Shows the quantity as X 3 for a medicine_qty of 3.
        holder.medCount.setText("X " + cart.medicine_qty);
    }
}
