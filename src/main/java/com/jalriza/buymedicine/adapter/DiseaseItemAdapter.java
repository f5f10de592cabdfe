/*
 * Lists diseases or symptoms by name. The BeeBaseAdapter hooks are overridden here to inflate the
 * cell, find its views and bind one DISEASE per position. Tapping a row opens
 * ClassificationActivity with that entry's ids, name and introduction, together with the type
 * string given at construction.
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
import com.jalriza.buymedicine.protocol.table.DISEASE;

import java.util.ArrayList;

public class DiseaseItemAdapter extends BeeBaseAdapter{
	private Context context;
	/**
	 * This value is passed unchanged to every activity the adapter launches.
	 */
	private String disease_symptom_type;
	public DiseaseItemAdapter(Context c, ArrayList dataList, String type) {
		super(c, dataList);
		context = c;
		disease_symptom_type = type;
	}

	@Override
	protected BeeCellHolder createCellHolder(View cellView) {
		ViewHolder holder = new ViewHolder();
		holder.diseaseName = (TextView) cellView.findViewById(R.id.disease_name);
		holder.diseaseItem = (LinearLayout) cellView.findViewById(R.id.disease_item);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BeeCellHolder h) {
		// Every element of dataList must be a DISEASE, or this cast throws ClassCastException.
		final DISEASE disease = (DISEASE) dataList.get(position);
		final ViewHolder holder = (ViewHolder) h;
		holder.diseaseName.setText(disease.disease_nm);
		// The click listener is rebound on each bind, so it captures the disease currently shown
		// in the row.
		holder.diseaseItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starting an activity from a context that is not an Activity needs
				// FLAG_ACTIVITY_NEW_TASK, which is not set here.
				Intent it = new Intent(context, ClassificationActivity.class);
				it.putExtra("ids", disease.ids);
				it.putExtra("name", disease.disease_nm);
				it.putExtra("introduction", disease.introduction);
				it.putExtra("disease_symptom_type", disease_symptom_type);
				context.startActivity(it);
			}
		});
		return cellView;
	}

	@Override
	public View createCellView() {
		View cellView = mInflater.inflate(R.layout.shs_disease_list_item, null);
		return cellView;
	}
	
	private class ViewHolder extends BeeCellHolder{
		TextView diseaseName;
		LinearLayout diseaseItem;
	}
}
