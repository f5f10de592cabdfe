/*
 * Shows a pull-to-refresh list of results from one of two server queries, chosen by the intent
 * extras. An "id" extra asks DiseaseModel for a disease list. Non-empty "position", "sex" and
 * "part" extras together ask for the self-check symptom query. Every reply comes back to
 * OnMessageResponse, which branches on the URL suffix. Refresh reruns the first page, and
 * load-more advances currPageNo. isLoadMore tells the handler whether to put the model's list into
 * the current adapter or build a new one. The floating cart view is refreshed on each resume, and
 * its id opens CartListActivity in onClick.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.DiseaseItemAdapter;
import com.jalriza.buymedicine.adapter.SymptomItemAdapter;
import com.jalriza.buymedicine.component.CartView;
import com.jalriza.buymedicine.model.DiseaseModel;
import com.jalriza.buymedicine.utils.FloatCartHelper;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SymptomListActivity extends BaseActivity implements BusinessResponse, View.OnClickListener, XListView.IXListViewListener{
	
	private TextView disease_view_text;
	private ImageView back;
	private DiseaseItemAdapter diseaseItemAdapter;
	private SymptomItemAdapter symptomItemAdapter;
	private XListView symptom_list;
	private Intent intent;
	private DiseaseModel diseaseModel;
	/**
	 * Set to false by onRefresh and to true by onLoadMore, then read when the reply arrives to
	 * pick between reusing the adapter and replacing it.
	 */
	private boolean isLoadMore = false;
	/**
	 * Holds the page number the server last reported. onLoadMore adds one before it asks for that
	 * page, and a failed load-more takes it back. For example, after page 2 arrives the value is
	 * 2, load-more asks for 3, and a failure returns it to 2.
	 */
	private int currPageNo;
	@BeeInjectId(id = R.id.cart_view)
	private CartView mCartView;
	private FloatCartHelper mCartHelper;
	private SharedPreferences shared;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		shared = getSharedPreferences("userInfo",0);
		setContentView(R.layout.shs_symptom_list);
		
		String id=intent.getStringExtra("id");
		
		diseaseModel=new DiseaseModel(this);
		diseaseModel.addResponseListener(this);
		// This check and the self-check one below are independent. If an intent carries both sets
		// of extras, both requests go out, and whichever reply lands later sets the adapter.
		if(YkhStringUtils.isNotEmpty(id)){
			diseaseModel.getDiseaseList(id);
		}
		
		//自检功能用到的字段
		String position=intent.getStringExtra("position");
		String sex=intent.getStringExtra("sex");
		String part=intent.getStringExtra("part");
		if(YkhStringUtils.isNotEmpty(position)&&YkhStringUtils.isNotEmpty(sex)&&YkhStringUtils.isNotEmpty(part)){
			diseaseModel.checkSelfByPart(position, sex,part);
		}
	}

	@Override
	protected void setViewHeader() {

		disease_view_text = (TextView) findViewById(R.id.top_view_text);
		disease_view_text.setText(intent.getStringExtra("name"));
		
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
	}

	@Override
	protected void setViewBody() {
		symptom_list = (XListView) findViewById(R.id.symptom_list);
		symptom_list.setRefreshTime();
		symptom_list.setXListViewListener(this,0);
	}

	@Override
	protected void setViewFooter() {
		mCartHelper = new FloatCartHelper(mCartView,this);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Success is read from the model's parsed responseStatus, not from the raw JSON.
		boolean isSucess = diseaseModel.responseStatus.succeed ==1;
		if(url.endsWith("/disease/listForPage")){
			if(isSucess){
				symptom_list.setRefreshTime();
				symptom_list.stopRefresh();
				symptom_list.stopLoadMore();
				
				// An empty or null list leaves whatever adapter is already showing untouched.
				if(diseaseModel.diseaseList!=null&&diseaseModel.diseaseList.size()>0){
					if (isLoadMore) {
						// On load-more the adapter takes the model's current list in place of its
						// own and redraws. It relies on an adapter already set by an earlier
						// first-page reply.
						diseaseItemAdapter.dataList = diseaseModel.diseaseList;
						diseaseItemAdapter.notifyDataSetChanged();
					}else{
						diseaseItemAdapter=new DiseaseItemAdapter(this, diseaseModel.diseaseList, "disease");
						symptom_list.setAdapter(diseaseItemAdapter);
					}
				}
				// more equal to 0 turns off pulling for another page, and any other value turns it
				// back on.
				if (diseaseModel.paginated.more == 0) {
					symptom_list.setPullLoadEnable(false);
				}else{
					symptom_list.setPullLoadEnable(true);
				}
				currPageNo = diseaseModel.paginated.currPageNo;
			} else {
				symptom_list.stopRefresh();
				symptom_list.stopLoadMore();
				// Only a failed next-page request undoes the increment from onLoadMore; a failed
				// refresh leaves the page number alone.
				if (isLoadMore) {
					currPageNo--;
				}
			}
			
		}else if (url.endsWith("/symptom/partForPage")) {
			if(isSucess){
				symptom_list.setRefreshTime();
				symptom_list.stopRefresh();
				symptom_list.stopLoadMore();
				if(diseaseModel.symptomList!=null&&diseaseModel.symptomList.size()>0){
					if (isLoadMore) {
						symptomItemAdapter.dataList = diseaseModel.symptomList;
						symptomItemAdapter.notifyDataSetChanged();
					}else{
						symptomItemAdapter=new SymptomItemAdapter(this, diseaseModel.symptomList, "symptom");
						symptom_list.setAdapter(symptomItemAdapter);
					}
				}
				if (diseaseModel.paginated.more == 0) {
					symptom_list.setPullLoadEnable(false);
				}else{
					symptom_list.setPullLoadEnable(true);
				}
				currPageNo = diseaseModel.paginated.currPageNo;
			} else {
				symptom_list.stopRefresh();
				symptom_list.stopLoadMore();
				if (isLoadMore) {
					currPageNo--;
				}
			}
		} 

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			this.finish();
			break;

		case R.id.cart_view:
			Intent it = new Intent(this, CartListActivity.class);
			startActivity(it);
			break;
		
		default:
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Depends on mCartHelper having been built in setViewFooter before the first resume.
		mCartHelper.refresh();
	}


	@Override
	public void onRefresh(int id) {
		isLoadMore = false;
		// Extras are read again from the stored intent each time, so refresh repeats exactly the
		// queries onCreate chose.
		if(YkhStringUtils.isNotEmpty(intent.getStringExtra("id"))){
			diseaseModel.getDiseaseList(intent.getStringExtra("id"));
		}
		//自检功能用到的字段
		String position=intent.getStringExtra("position");
		String sex=intent.getStringExtra("sex");
		String part=intent.getStringExtra("part");
		if(YkhStringUtils.isNotEmpty(position)&&YkhStringUtils.isNotEmpty(sex)&&YkhStringUtils.isNotEmpty(part)){
			diseaseModel.checkSelfByPart(position, sex,part);
		}

	}


	@Override
	public void onLoadMore(int id) {
		isLoadMore = true;
		// Incremented before the request so the model is asked for the page after the one last
		// shown.
		++currPageNo;
		if(YkhStringUtils.isNotEmpty(intent.getStringExtra("id"))){
			diseaseModel.getDiseaseListMore(intent.getStringExtra("id"),currPageNo);
		}
		//自检功能用到的字段
		String position=intent.getStringExtra("position");
		String sex=intent.getStringExtra("sex");
		String part=intent.getStringExtra("part");
		if(YkhStringUtils.isNotEmpty(position)&&YkhStringUtils.isNotEmpty(sex)&&YkhStringUtils.isNotEmpty(part)){
			diseaseModel.checkSelfByPartMore(position, sex,part,currPageNo);
		}
	}

}
