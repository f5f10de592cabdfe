/*
 * Shows each MED_CATEGORY item as a one-line row: it inflates the right-hand row layout, wraps it
 * in a VH, and writes the category's type_name into that holder's single TextView.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.MED_CATEGORY;

public class LinkRightAdapter extends RecoverAdapter<MED_CATEGORY> {
    public LinkRightAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(ViewGroup parent, int position) {
        return mInflater.inflate(R.layout.layout_item_link_right, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int position) {
        return new VH(view);
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
        // This cast relies on the holder coming from createViewHolder, which always returns a VH.
        VH h = (VH) holder;
        h.tv.setText(((MED_CATEGORY) getItem(position)).type_name);
    }

    /**
     * Caches the row's TextView so that binding needs no view lookup.
     */
    private static class VH extends ViewHolder {
        TextView tv;
        public VH(View view) {
            tv= (TextView) view.findViewById(R.id.right_item_tv);
        }
    }
}
