/*
 * Shows a list of NORMAL_DISEASE records, with each row giving the code_dtl_nm name and the
 * comment text, and opens SymptomListActivity for the row that is tapped. Rows are inflated in
 * createCellView, their child views are looked up once in createCellHolder, and bindData fills
 * them in after casting the holder back to this class's ViewHolder.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.adapter.BeeBaseAdapter;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.SymptomListActivity;
import com.jalriza.buymedicine.protocol.table.NORMAL_DISEASE;

import java.util.ArrayList;

public class SuitForMedicineAdapter extends BeeBaseAdapter {

    /**
     * Kept so the click listener can build the Intent and start the activity from it.
     */
    private Context context;

    public SuitForMedicineAdapter(Context context, ArrayList dataList) {
        super(context, dataList);
        this.context = context;
    }

    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        ViewHolder holder = new ViewHolder();
        holder.diseaseTitle_1 = (TextView) cell.findViewById(R.id.disease_title_1);
        holder.diseaseTitle_2 = (TextView) cell.findViewById(R.id.disease_title_2);
        holder.diseaseLayout = (RelativeLayout) cell.findViewById(R.id.suit_for_medicine_item);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent, BeeCellHolder holder) {
        // Declared final so the click listener below captures this row's record; the cast assumes
        // every list element is a NORMAL_DISEASE.
        final NORMAL_DISEASE code = (NORMAL_DISEASE) dataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.diseaseTitle_1.setText(code.code_dtl_nm);
        viewHolder.diseaseTitle_2.setText(code.comment);

        // A new listener is set on every bind, replacing the one left by an earlier position of a
        // reused row.
        viewHolder.diseaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, SymptomListActivity.class);
                // SymptomListActivity receives the record's code_dtl under the key "id" and its
                // display name under the key "name".
                it.putExtra("id", code.code_dtl);
                it.putExtra("name", code.code_dtl_nm);
                context.startActivity(it);
            }
        });
        return convertView;
    }

    @Override
    public View createCellView() {
        // Inflated with no parent, so layout params on the root of the layout file are not
        // applied.
        View view = mInflater.inflate(R.layout.shs_suit_for_medicine_item, null);

        return view;
    }

    private class ViewHolder extends BeeCellHolder {
        TextView diseaseTitle_1, diseaseTitle_2;
        RelativeLayout diseaseLayout;
    }

}
