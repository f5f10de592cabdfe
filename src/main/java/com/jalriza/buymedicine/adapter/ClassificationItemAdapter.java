/*
 * Lists subcategory names for one fixed disease id and type. Each bound row gets its own click
 * listener that starts MedicineListActivity through the Context given at construction.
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
import com.jalriza.buymedicine.activity.MedicineListActivity;

import java.util.ArrayList;

/**
 * Rows are plain strings. A tap opens MedicineListActivity with this adapter's fixed ids and
 * type, and the row text as generic_nm.
 */
public class ClassificationItemAdapter extends BeeBaseAdapter {
	private Context context;
	private String disease_ids;
	private String symptom_ids;
	private String type;
	
	/**
	 * Both disease_ids and symptom_ids take the disease_ids argument, so the two extras sent on a
	 * tap always match. dataList must hold only Strings, since bindData casts each item.
	 */
	public ClassificationItemAdapter(Context context, ArrayList dataList, String type,String disease_ids) {
		super(context, dataList);
		this.context = context;
		this.type = type;
		this.disease_ids = disease_ids;
		this.symptom_ids = disease_ids;
	}

	private class ViewHolder extends BeeCellHolder{
		TextView subclassification;
		LinearLayout item;
	}
	
	@Override
	protected BeeCellHolder createCellHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.subclassification = (TextView)view.findViewById(R.id.drug_subclassification);
		holder.item = (LinearLayout)view.findViewById(R.id.classification_item);
		return holder;
	}

	@Override
	protected View bindData(int i, View view, ViewGroup viewGroup, BeeCellHolder beeCellHolder) {
		final Object object = dataList.get(i);
		final String name = (String)object;
		final ViewHolder holder = (ViewHolder)beeCellHolder;
		holder.subclassification.setText(name);
		// Each bind replaces the listener, so a recycled row opens the list for the name it now
		// shows.
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(context, MedicineListActivity.class);
				it.putExtra("disease_ids", disease_ids);
				it.putExtra("symptom_ids", symptom_ids);
				it.putExtra("type", type);
				it.putExtra("generic_nm", name);
				context.startActivity(it);
			}
		});
		return view;
	}

	@Override
	public View createCellView() {
		View view = mInflater.inflate(R.layout.shs_classification_item, null);
		return view;
	}

}
