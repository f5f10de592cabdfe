/*
 * Lists SYMPTOM records by name and, on tap, opens ClassificationActivity with that symptom's ids,
 * name and comment, plus the disease_symptom_type that is fixed for the whole adapter. Views are
 * inflated in createCellView, looked up in createCellHolder and filled in bindData, which relies
 * on the holder being this class's ViewHolder.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.adapter.BeeBaseAdapter;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.ClassificationActivity;
import com.jalriza.buymedicine.protocol.table.SYMPTOM;

import java.util.ArrayList;

public class SymptomItemAdapter extends BeeBaseAdapter {

    private Context context;
    /**
     * Same value for every row; it is only passed through to ClassificationActivity as an extra.
     */
    private String disease_symptom_type;

    public SymptomItemAdapter(Context context, ArrayList dataList, String disease_symptom_type) {
        super(context, dataList);
        this.context = context;
        this.disease_symptom_type = disease_symptom_type;
    }

    @Override
    protected BeeCellHolder createCellHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.symptomName = (TextView) convertView.findViewById(R.id.disease_name);
        holder.symptomItem = (LinearLayout) convertView.findViewById(R.id.disease_item);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
        // Final so the listener reads the record at this position; every element must be a SYMPTOM
        // or the cast fails.
        final SYMPTOM symptom = (SYMPTOM) dataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.symptomName.setText(symptom.symptom_nm);
        // Rebound on each call so that a recycled row opens the symptom it now shows, not the one
        // it first held.
        viewHolder.symptomItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, ClassificationActivity.class);
                it.putExtra("symptom_ids", symptom.ids);
                it.putExtra("name", symptom.symptom_nm);
                // The symptom's comment is sent under the key "introduction", not "comment".
                it.putExtra("introduction", symptom.comment);
                it.putExtra("disease_symptom_type", disease_symptom_type);
                context.startActivity(it);
            }
        });
        return convertView;
    }

    @Override
    public View createCellView() {
        // Same row layout as SymptomaticMedicineAdapter; createCellHolder expects disease_name and
        // disease_item views in it.
        View view = mInflater.inflate(R.layout.shs_disease_list_item, null);

        return view;
    }

    private class ViewHolder extends BeeCellHolder {
        TextView symptomName;
        LinearLayout symptomItem;
    }

}
