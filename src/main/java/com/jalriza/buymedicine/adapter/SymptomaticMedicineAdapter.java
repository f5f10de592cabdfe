/*
 * Displays DISEASE records as plain rows showing a name and ids, with no click handling. The
 * holder from createCellHolder keeps the two TextViews, and bindData writes each record's
 * disease_nm and ids into them.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalteZa.adapter.BeeBaseAdapter;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.DISEASE;

import java.util.ArrayList;

public class SymptomaticMedicineAdapter extends BeeBaseAdapter {

    private Context context;

    public SymptomaticMedicineAdapter(Context context, ArrayList dataList) {
        super(context, dataList);
        this.context = context;
    }

    @Override
    protected BeeCellHolder createCellHolder(View convertView) {
        SymptomaticMedicineCellHolder holder = new SymptomaticMedicineCellHolder();
        holder.disease_name = (TextView) convertView.findViewById(R.id.disease_name);
        holder.disease_id = (TextView) convertView.findViewById(R.id.disease_id);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
        // The cast assumes each list element is a DISEASE.
        DISEASE disease = (DISEASE) dataList.get(position);

        SymptomaticMedicineCellHolder data = (SymptomaticMedicineCellHolder) holder;
        data.disease_name.setText(disease.disease_nm);
        // The ids value goes straight into the second label, alongside the name.
        data.disease_id.setText(disease.ids);
        return convertView;
    }

    @Override
    public View createCellView() {
        // Reuses the symptom row layout, so that layout must also contain a disease_id view for
        // the lookup in createCellHolder.
        View view = mInflater.inflate(R.layout.shs_disease_list_item, null);
        return view;
    }

    /**
     * Public, unlike the other adapters' holders, but only this class fills and reads its two
     * fields.
     */
    public class SymptomaticMedicineCellHolder extends BeeCellHolder {
        TextView disease_name, disease_id;
    }

}
