/*
 * Lists MED_CATEGORY entries by type_name, each in a CheckedTextView. A per-adapter switch decides
 * whether the rows carry the check-mark drawable.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.MED_CATEGORY;

public class LinkLeftAdapter extends RecoverAdapter<MED_CATEGORY> {
    private boolean withCheckBox;

    public LinkLeftAdapter(Context context, boolean withCheckBox) {
        super(context);
        this.withCheckBox = withCheckBox;
    }

    /**
     * The new setting applies only to rows bound after this call. Rows already on screen keep
     * their mark until they are bound again.
     */
    public void withCheckBox(boolean with) {
        this.withCheckBox = with;
    }

    @Override
    protected View createItemView(ViewGroup parent, int position) {
        return mInflater.inflate(R.layout.layout_item_link_left, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int position) {
        return new VH(view);
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
        VH h = (VH) holder;
        // Every item must be a MED_CATEGORY for this cast to succeed.
        MED_CATEGORY item = (MED_CATEGORY) getItem(position);
        h.ckTv.setText(item.type_name);
        // A resource id of 0 clears the check-mark drawable, so recycled rows lose their mark when
        // withCheckBox is false.
        h.ckTv.setCheckMarkDrawable(withCheckBox ? R.drawable.check_view_bg : 0);
    }

    private static class VH extends ViewHolder {
        CheckedTextView ckTv;

        public VH(View view) {
            super();
            ckTv = (CheckedTextView) view.findViewById(R.id.ck_tv);
        }
    }
}
