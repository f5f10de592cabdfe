/*
 * Lists the browsing history rows stored for the current user and opens a medicine detail screen
 * for a tapped row. The header button deletes all rows shown. Rows are read through an
 * ActiveAndroid query keyed by the ids value in the userInfo preferences. The resulting list is
 * handed to the adapter and is also walked by the clear action.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.external.activeandroid.query.Select;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.BrowsingHistoryAdapter;
import com.jalriza.buymedicine.protocol.table.BROWSING_HISTORY;

import java.util.ArrayList;
import java.util.List;

public class BrowsingHistoryActivity extends BaseActivity implements View.OnClickListener {
	private TextView headTitleText;
	private ListView historyListView;
	List<BROWSING_HISTORY> list=new ArrayList<BROWSING_HISTORY>();
	private BrowsingHistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_browsing_history);
		// loadData uses historyListView, so setViewBody must already have set that field by this
		// point.
		loadData();
 	}

	@Override
	protected void setViewHeader() {
		TextView backView = (TextView)findViewById(R.id.tv_top_view_back);
		backView.setText(getString(R.string.back_label));
		headTitleText = (TextView)findViewById(R.id.top_view_text);
		headTitleText.setText(getResources().getString(R.string.menu_account_history_label));
		TextView clearView = (TextView)findViewById(R.id.top_view_btn);
		clearView.setVisibility(View.VISIBLE);
		clearView.setText(getString(R.string.clear_label));
	    clearView.setOnClickListener(this);
	 }

	@Override
	protected void setViewBody() {
		historyListView = (ListView) findViewById(R.id.history_list);
  	}
	private void loadData() {
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String user_ids = sp.getString("ids", "");

		// The query replaces the initial empty list with the rows whose user_ids column equals the
		// stored ids value.
		list =  new Select().from(BROWSING_HISTORY.class)
					  .where("user_ids = ?",user_ids).execute();
		adapter = new BrowsingHistoryAdapter(BrowsingHistoryActivity.this, list);
		historyListView.setAdapter(adapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BROWSING_HISTORY b = (BROWSING_HISTORY) parent.getItemAtPosition(position);
				if (b!=null)
				{
					Intent it = new Intent(BrowsingHistoryActivity.this, MedicineDetailActivity.class);
					// The detail screen learns which medicine to show from the store_medi_ids of
					// the row's linked medicine.
					it.putExtra("medicineIds", b.medicine.store_medi_ids);
					startActivity(it);
					// The push-up animation pair replaces the default transition into the detail
					// screen.
					BrowsingHistoryActivity.this.overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_view_btn : {
				// Each row is deleted from the database in turn, then the in-memory list is
				// emptied and the adapter notified so the view empties without a reload.
				for (BROWSING_HISTORY b : list) {
					b.delete();
				}
				list.clear();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
