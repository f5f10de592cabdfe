/*
 * Shows the areas of one city, loaded through SelectAreaModel with the "city_cd" code from the
 * starting intent and listed once the response arrives. Tapping an area returns its id and name
 * together with the city code and name passed in, as RESULT_OK; the back button or leaving without
 * a choice returns a cancel.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.AreaItemAdapter;
import com.jalriza.buymedicine.model.SelectAreaModel;
import com.jalriza.buymedicine.protocol.table.AREA;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaListActivity extends BaseActivity implements BusinessResponse ,View.OnClickListener{

    private ListView listView ;
    private SelectAreaModel areaModel;
    private Intent intent ;
    private ImageView back;
    private TextView headTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(R.layout.shs_select_district);
        // The result starts as RESULT_CANCELED, so leaving without a pick reports a cancel.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void setViewHeader() {
        back = (ImageView)findViewById(R.id.top_view_back);
        back.setOnClickListener(this);

        headTextView = (TextView) findViewById(R.id.top_view_text);
        headTextView.setText(intent.getStringExtra("title"));
    }

    @Override
    protected void setViewBody() {
        listView = (ListView) findViewById(R.id.district_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until the model has loaded a list, and the position indexes
                // areaList directly because the adapter is built from that same list.
                if(areaModel != null && areaModel.areaList != null) {
                    AREA code = areaModel.areaList.get(position);
                    if(code != null) {
                        Intent it = new Intent();
                        it.putExtra("area_id", code.area_id);
                        it.putExtra("area_nm", code.area_nm);
                        // The city code and name are copied from the starting intent, so the
                        // caller gets the full city and area pair in one result.
                        it.putExtra("city_cd",intent.getStringExtra("city_cd"));
                        it.putExtra("city_nm", intent.getStringExtra("city_nm"));
                        setResult(RESULT_OK, it);
                        finish();
                    }
                }
            }
        });
        areaModel = new SelectAreaModel(this);
        areaModel.addResponseListener(this);
        // The request is asynchronous, and its reply arrives in OnMessageResponse through the
        // listener added above.
        areaModel.getAreaList(intent.getStringExtra("city_cd"));
    }

    /**
     * Builds a fresh adapter from the model's list on each response, whatever the status passed
     * in.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        AreaItemAdapter adapter = new AreaItemAdapter(this, areaModel.areaList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_view_back:
                finish();
                break;
        }
    }
}
