/*
 * Lets the user pick a delivery address and returns it to the caller. Each edit of the text field
 * runs a Baidu Map POI keyword search, and its hits fill the suggestion list. Tapping a hit or the
 * save button returns the name, longitude and latitude with RESULT_OK. Without a usable choice,
 * the typed text is geocoded instead and the result goes back through saveAddrs. The POI search
 * and geocoder are created in onCreate with this activity as their listener and destroyed in
 * onDestroy. mSugAddrs holds the current choice shared by list taps, geocoding and saving.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.view.MyProgressDialog;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.BaseArrayAdapter;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.List;

@Deprecated
public class AddrsSuggestionActivity extends BaseActivity implements View.OnClickListener,
        OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {

    /**
     * Extra keys of the result intent, which the caller reads back from onActivityResult data.
     */
    public static final String KEY_ADDRS_NAME = "key_addrs_name";
    public static final String KEY_LONGITUDE = "key_longitude";
    public static final String KEY_LATITUDE = "key_latitude";

    private EditText mEtvAddrs;
    private View mBtnClearAddrs;
    private ListView mLvSuggestions;

    /**
     * One option object is reused and overwritten on every text change instead of building a new
     * one per search.
     */
    private PoiCitySearchOption mPoiSearchOption = new PoiCitySearchOption();
    private PoiSearch mPoiSearch = null;
    private SuggestionAdapter mSugAdapter;
    MyProgressDialog pd;
    GeoCoder mGeoCoder = null;
    /**
     * Current choice; null until a list item is tapped or a geocode succeeds.
     */
    private Suggestion mSugAddrs;
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both searchers are created before setContentView so they already exist when the text
        // watcher first triggers a search.
        initGeoCode();
        initPoiSearch();
        setContentView(R.layout.activity_addrs_suggestion);
        // After 200 ms the field is focused and the keyboard raised; this relies on mEtvAddrs
        // having been assigned in setViewBody by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtvAddrs.requestFocus();
                YkhUtils.showKeyBoard(mEtvAddrs);
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPoiSearch.destroy();
        mGeoCoder.destroy();
    }


    @Override
    protected void setViewHeader() {
        ((TextView) findViewById(R.id.tv_top_view_back)).setText(R.string.back_label);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.receiver_addrs);
        TextView saveBtn = (TextView) findViewById(R.id.top_view_btn);
        saveBtn.setText(R.string.store_address);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(this);
    }

    @Override
    protected void setViewBody() {
        pd=new MyProgressDialog(this,getString(R.string.hold_on));
        mEtvAddrs = (EditText) findViewById(R.id.etv_addrs);
        mBtnClearAddrs = findViewById(R.id.iv_clear_addrs);
        // The clear button starts visible only if the field already holds text; afterTextChanged
        // keeps it in step afterwards.
        mBtnClearAddrs.setVisibility(mEtvAddrs.length() > 0 ? View.VISIBLE : View.GONE);
        mBtnClearAddrs.setOnClickListener(this);
        mSugAdapter = new SuggestionAdapter(this);
        mLvSuggestions = (ListView) findViewById(R.id.lv_suggestions);
        mLvSuggestions.setAdapter(mSugAdapter);
        mLvSuggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the tapped item fails isAvaliable, saveAddrs geocodes the field's text rather
                // than the tapped item.
                mSugAddrs = (Suggestion) ((Adapter) parent.getAdapter()).getItem(position);
                saveAddrs();
            }
        });
        // Returning false leaves scrolling and item clicks to the list; the keyboard is only
        // closed when the finger lifts.
        mLvSuggestions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    YkhUtils.closeKeyBoard(mEtvAddrs);
                }
                return false;
            }
        });

        mEtvAddrs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mBtnClearAddrs.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Each edit asks for page 0 with up to 15 results in a fixed city; when
                // searchInCity returns false no result callback is expected, so the old
                // suggestions are cleared rather than left stale.
                mPoiSearchOption.city("北京").keyword(s.toString()).pageCapacity(15).pageNum(0);
                if (!mPoiSearch.searchInCity(mPoiSearchOption)) {
                    mSugAdapter.clear();
                }
            }
        });

        // getExtras() is null when the caller passed no extras; the resulting exception is
        // swallowed. A prefilled address goes through the text watcher and starts a search.
        try {
            String addr = getIntent().getExtras().getString("addrs");
            mEtvAddrs.setText(addr);
        } catch (Exception e) {

        }

    }

    private void initPoiSearch() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    private void initGeoCode() {
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_addrs:
                mEtvAddrs.setText("");
                YkhUtils.showKeyBoard(mEtvAddrs);
                break;
            case R.id.top_view_btn:
                saveAddrs();
                break;
        }
    }

    /**
     * Geocodes the whole typed text in the same fixed city; the answer arrives asynchronously in
     * onGetGeoCodeResult.
     */
    private void geoCode() {
        mGeoCoder.geocode(new GeoCodeOption().city("北京").address(mEtvAddrs.getText().toString()));
    }

    private void saveAddrs() {
        // A tapped hit named "Station" at longitude 116.4, latitude 39.9 is returned at once; an
        // empty name or an exactly zero coordinate takes the else branch.
        if (mSugAddrs != null && mSugAddrs.isAvaliable()) {
            Intent data = new Intent();
            data.putExtra(KEY_ADDRS_NAME, mSugAddrs.name);
            data.putExtra(KEY_LONGITUDE, mSugAddrs.longitude);
            data.putExtra(KEY_LATITUDE, mSugAddrs.latitude);
            this.setResult(RESULT_OK, data);
            finish();
        } else {// 手动输入的地址
            // The progress dialog stays up until onGetGeoCodeResult dismisses it.
            pd.show();
            geoCode();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Auto-notify is off so clear and each add don't redraw the list; one notifyDataSetChanged
        // at the end shows the batch. On any search error the list stays empty.
        mSugAdapter.setNotifyOnChange(false);
        mSugAdapter.clear();
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiInfos = poiResult.getAllPoi();
            for (PoiInfo info : poiInfos) {
                // POIs without a location have no coordinates to return, so they are not offered.
                if (info.location == null) {
                    continue;
                }
                mSugAdapter.add(new Suggestion(info.name, info.address, info.location.longitude,
                        info.location.latitude));
            }
        }
        mSugAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        pd.dismiss();
        // On success the geocoded address and point become the current choice with no secondary
        // line, and saveAddrs returns it if it passes isAvaliable.
        if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            LatLng ll=geoCodeResult.getLocation();
            mSugAddrs=new Suggestion(geoCodeResult.getAddress(),null,
                    ll.longitude,ll.latitude);
            saveAddrs();
        } else {
            YkhUtils.showMsgCenter(this, "抱歉，未能找到结果");
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    private class Suggestion {
        public Suggestion(String name, String addrs, double longitude, double latitude) {
            this.name=name;
            this.addrs=addrs;
            this.longitude=longitude;
            this.latitude=latitude;
        }

        String name;
        String addrs;
        double longitude;
        double latitude;

        /**
         * Zero is treated as a missing coordinate, so a point with longitude or latitude exactly 0
         * counts as unavailable.
         */
        public boolean isAvaliable(){
            return !YkhStringUtils.isEmpty(name)
                    && longitude !=0
                    && latitude !=0;
        }
    }

    /**
     * Fills each row with a suggestion's name and its secondary address line.
     */
    private static class SuggestionAdapter extends BaseArrayAdapter<Suggestion> {

        public SuggestionAdapter(Context context) {
            super(context);
        }

        /**
         * Holds the row's two text views so binding doesn't look them up again.
         */
        private static class VH extends BaseArrayAdapter.ViewHolder {
            TextView tvName;
            TextView tvAddrs;

            public VH(View v) {
                tvName = (TextView) v.findViewById(R.id.tv_name);
                tvAddrs = (TextView) v.findViewById(R.id.tv_addrs);
            }
        }

        @Override
        protected View createItemView(ViewGroup parent, int position) {
            return mInflater.inflate(R.layout.layout_item_suggestion_addrs, parent, false);
        }

        @Override
        protected BaseArrayAdapter.ViewHolder createViewHolder(View view, int position) {
            return new VH(view);
        }

        @Override
        protected void onBindItemViewHolder(BaseArrayAdapter.ViewHolder holder, int position) {
            Suggestion sug = getItem(position);
            VH h = (VH) holder;
            h.tvName.setText(sug.name);
            h.tvAddrs.setText(sug.addrs);
        }
    }
}
