/*
 * Lets the user rate a drugstore after an order. onCreate requests the drugstore named by the
 * "drugstore_ids" extra through DrugstoreModel, and its reply fills in the name, image, address,
 * phone and overall score. Tapping send builds an EvaluateRequest from the two rating bars plus
 * the store and order ids from the intent, submits it through a fresh EvaluateModel, and disables
 * the button until the reply comes. Success returns RESULT_OK with "result" true. Failure shows a
 * message and re-enables the button.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.model.DrugstoreModel;
import com.jalriza.buymedicine.model.EvaluateModel;
import com.jalriza.buymedicine.protocol.request.EvaluateRequest;
import com.jalriza.buymedicine.protocol.table.DRUGSTORE;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity implements
		BusinessResponse, View.OnClickListener {

	private Intent intent;
	private ImageView back;
	private TextView headTextView,shop_nm,address_nm,tel;
	private RatingBar ratingbar_total,ratingbar_1,ratingbar_2;
	private Button sendButton;
	private DrugstoreModel drugstoreModel;
	private EvaluateRequest evaluateRequest;
	private EvaluateModel evaluateModel;
	/**
	 * Shared ImageLoader instance, used with the app-wide display options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView shop_img;
	/**
	 * Starts empty and is replaced by the model's drugstore only when the lookup succeeds.
	 */
	private DRUGSTORE drugstore = new DRUGSTORE();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		String ids = intent.getStringExtra("drugstore_ids");
		drugstoreModel = new DrugstoreModel(this);
		drugstoreModel.addResponseListener(this);
		drugstoreModel.getDrugstore(ids);
		// Leaving without a successful save reports a cancel. Only a successful save sets RESULT_OK
		// with "result" true.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.shs_evaluate);
	}

	@Override
	protected void setViewHeader() {
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
		headTextView = (TextView) findViewById(R.id.top_view_text);
		headTextView.setText("评价");
	}
	
	@Override
	protected void setViewBody() {
		shop_nm = (TextView) findViewById(R.id.evaluate_shop_name);
		shop_img = (ImageView) findViewById(R.id.evaluate_shop_img);
		address_nm = (TextView) findViewById(R.id.evaluate_shop_addr);
		tel = (TextView) findViewById(R.id.evaluate_telephone);
		ratingbar_total = (RatingBar) findViewById(R.id.evaluate_shop_ratingbar);
		ratingbar_1 = (RatingBar) findViewById(R.id.evaluate_attitude_rating);
		ratingbar_2 = (RatingBar) findViewById(R.id.evaluate_service_rating);
		sendButton = (Button) findViewById(R.id.send_evaluate);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

        // Replies are told apart by URL suffix. A failed drugstore lookup leaves the header views
        // unfilled.
        if (url.endsWith("/mst_drugstore/findMstDrugstoreInfo")) {
        	if (drugstoreModel.responseStatus.succeed == 1) {
        		drugstore = drugstoreModel.drugstore;
        		shop_nm.setText(drugstore.drugstore_nm);
        		imageLoader.displayImage(ToolWebUtils.getImg(drugstore.drugstore_img, this), shop_img, ZalteZaApp.options);
        		address_nm.setText(drugstore.drugstore_add);
        		// The phone line is set only for a non-empty number. Otherwise the view keeps its
        		// layout text.
        		if(drugstore.drugstore_phone_no!=null&&!"".equals(drugstore.drugstore_phone_no)){
        			tel.setText("联系电话："+drugstore.drugstore_phone_no);
        		}
        		// ratingbar_total only displays the store's existing score; it is never submitted.
        		if(drugstore.drugstore_point!=null){
        			ratingbar_total.setRating(drugstore.drugstore_point.floatValue());
        		}
        	}
        } else if (url.endsWith("/drugstore_est/saveDrugstoreEst")) {
        	// evaluateModel is created in onClick before any save request, so it exists whenever
        	// this reply arrives.
        	if (evaluateModel.responseStatus.succeed == 1) {
        		YkhUtils.showMsgCenter(this, getResources().getString(R.string.update_evaluate_succeed));
    			Intent data = new Intent();
    			data.putExtra("result", true);
    			setResult(RESULT_OK,data);
        		finish();
        	} else {
        		YkhUtils.showMsgCenter(this, getResources().getString(R.string.update_evaluate_failed));
        		sendButton.setBackground(getResources().getDrawable(R.drawable.round_btn));
        		sendButton.setEnabled(true);
        	}
        }
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.send_evaluate:
			// A new model and request are built on each tap. Disabling the button below keeps only
			// one submission pending at a time.
			evaluateModel = new EvaluateModel(this);
			evaluateModel.addResponseListener(this);
			evaluateRequest = new EvaluateRequest();
			evaluateRequest.drugstore_ids =intent.getStringExtra("drugstore_ids");
			evaluateRequest.order_ids = intent.getStringExtra("order_ids");
			// Each rating is boxed as a Float and converted to a string for the request fields.
			evaluateRequest.est_item1 = YkhStringUtils.toString(Float.valueOf(ratingbar_1.getRating()));
			evaluateRequest.est_item2 = YkhStringUtils.toString(Float.valueOf(ratingbar_2.getRating()));
			evaluateModel.submitEvaluate(evaluateRequest);
			sendButton.setBackground(getResources().getDrawable(R.drawable.shs_round_btn_grey));
			sendButton.setEnabled(false);
			break;
		}
	}

}
