/*
 * Search entry screen with three ways to start a search: a text box, nine hot-keyword slots filled
 * from the server, and a local search-history list stored in the SEARCH_HISTORY table. Every path
 * goes through searchWord, which first records the keyword in history and refreshes the list, then
 * opens MedicineListActivityV2 with the keyword. Slot position i links hot_searchId[i],
 * hot_searchView[i] and hotSearchList.get(i), so the three stay in the same order. When
 * HotSearchModel answers, the slots get their text, and 200 ms later the input is focused and the
 * keyboard shown.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.activeandroid.query.Delete;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.SearchHistoryAdapter;
import com.jalriza.buymedicine.model.HotSearchModel;
import com.jalriza.buymedicine.protocol.table.HOT_SEARCH;
import com.jalriza.buymedicine.protocol.table.SEARCH_HISTORY;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMedicineActivity extends BaseActivity implements BusinessResponse, View.OnClickListener {

    @BeeInjectId(id = R.id.etSearchWord)
    private EditText etSearchWord;
    private TextView[] hot_searchView;
    /**
     * Layout ids for the hot-keyword slots in display order; the array index is the index into
     * hotSearchList.
     */
    private int[] hot_searchId = {R.id.hot_search01,R.id.hot_search02,R.id.hot_search03,
            R.id.hot_search04,R.id.hot_search05,R.id.hot_search06,R.id.hot_search07
            ,R.id.hot_search08,R.id.hot_search09};
    
    private HotSearchModel hotSearchModel;

    @BeeInjectId(id = R.id.topview_search_btn)
    private TextView topview_search_btn;
    @BeeInjectId(id = R.id.lvSearchHistory)
    private XListView lvSearchHistory;
    @BeeInjectId(id = R.id.ivClearHistory)
    private ImageView ivClearHistory;

    private List<SEARCH_HISTORY> historyList;

    /**
     * Used as the bound when looping over hot_searchId, so it must not exceed that array's length
     * of nine.
     */
    private final static int HOT_SEARCH_TOTAL_NUM = 9;

    /**
     * Created with the activity on the main thread, so posted runnables touch views on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shs_search_medicine);
    }

    @Override
    protected void setViewHeader() {
        TextView backView = (TextView) findViewById(R.id.tv_top_view_back);
        backView.setText(getString(R.string.back_label));
        topview_search_btn.setOnClickListener(this);
    }

    @Override
    protected void setViewBody() {
        // 初始化热门搜索区
        hot_searchView = new TextView[HOT_SEARCH_TOTAL_NUM];
        // Each slot gets a click listener now, before its text arrives from the server.
        for(int i = 0;i < HOT_SEARCH_TOTAL_NUM; i++){
            hot_searchView[i] = (TextView)findViewById(hot_searchId[i]);
            hot_searchView[i].setOnClickListener(this);
        }
        
        hotSearchModel = new HotSearchModel(this);
        hotSearchModel.addResponseListener(this);
        hotSearchModel.getHotSearch();
      

        refreshSearchHistory();

        ivClearHistory.setOnClickListener(this);
    }

    private void refreshSearchHistory() {
        // Only the ten newest rows by update_time are shown; older rows stay in the table.
        historyList = new Select().from(SEARCH_HISTORY.class).limit(10).orderBy(" update_time desc ").execute();
        SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(this, (ArrayList<SEARCH_HISTORY>) historyList);
        lvSearchHistory.setAdapter(searchHistoryAdapter);
        // Pull-to-refresh and load-more are off, so the list changes only through this method.
        lvSearchHistory.setPullRefreshEnable(false);
        lvSearchHistory.setPullLoadEnable(false);

        lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SEARCH_HISTORY searchHistory = (SEARCH_HISTORY) parent.getItemAtPosition(position);
                searchWord(searchHistory.keyword);
            }
        });
    }

    private void clearHistory() {
        // Deletes every history row, then reloads so the list shows empty.
        new Delete().from(SEARCH_HISTORY.class).execute();
        YkhUtils.showMsgCenter(this, "历史搜索已清空");
        refreshSearchHistory();
    }

    private void saveSearchHistory(String searchKey) {
        // Exact keyword match, so at most one row per keyword is created here; searching a term
        // twice leaves one row with searchCount 2.
        SEARCH_HISTORY existRecord = (SEARCH_HISTORY)new Select().from(SEARCH_HISTORY.class).where("keyword = ?",searchKey).executeSingle();
        if(existRecord == null){
            SEARCH_HISTORY history = new SEARCH_HISTORY();
            history.ids = YkhUtils.getUuidByJdk(false);
            history.keyword = searchKey;
            history.searchCount = 1;
            history.update_time = new Date().getTime();
            history.save();
        }else{
            existRecord.searchCount++;
            // A fresh timestamp moves a repeated keyword to the top of the descending list.
            existRecord.update_time = new Date().getTime();
            existRecord.save();
        }
        refreshSearchHistory();
    }

    private void searchWord(String keyword) {
        // 记录历史
        saveSearchHistory(keyword);
        // 搜索
        Intent intent = new Intent(this, MedicineListActivityV2.class);
        intent.putExtra("key_search_word", keyword);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.ivClearHistory:
                clearHistory();
                break;
            case R.id.hot_search01:
            case R.id.hot_search02:
            case R.id.hot_search03:
            case R.id.hot_search04:
            case R.id.hot_search05:
            case R.id.hot_search06:
            case R.id.hot_search07:
            case R.id.hot_search08:
            case R.id.hot_search09:
                // Each guard skips quietly: if the server returned five words, tapping slot seven
                // gives index 6, which is not below size 5, so nothing happens.
                if(hotSearchModel != null && hotSearchModel.hotSearchList != null){
                    int index = getIndexFromViewArray(viewId);
                    if(index != -1 && index < hotSearchModel.hotSearchList.size()){
                        HOT_SEARCH hot_SEARCH = hotSearchModel.hotSearchList.get(index);
                        if(hot_SEARCH != null)
                            searchWord(hot_SEARCH.hotword);
                    }
                }
                break;
            case R.id.topview_search_btn:
                // Trimmed so input made only of spaces counts as blank and shows the error instead
                // of searching.
                String searchWord = etSearchWord.getText().toString().trim();
                if(YkhStringUtils.isNotBlank(searchWord)){
                    searchWord(searchWord);
                }else{
                    YkhUtils.showMsgCenter(this,getResources().getString(R.string.err_no_search_key));
                }
                break;
        }
    }

    /**
     * Linear scan of the id table; returns -1 for an id that is not a hot slot.
     */
    private int getIndexFromViewArray(int viewId) {
        for(int i = 0;i < HOT_SEARCH_TOTAL_NUM; i++){
            if(hot_searchId[i] == viewId){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // Runs for every response from the listened model, without checking the url or status.
        setHotSearchViewArray();
        // The 200 ms delay gives the screen time to settle before focus and keyboard are
        // requested.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                etSearchWord.requestFocus();
                YkhUtils.showKeyBoard(etSearchWord);
            }
        }, 200);
    }

    private void setHotSearchViewArray() {
        int max = hotSearchModel.hotSearchList.size();
        // Fills min(list size, 9) slots; with five words, slots 0 to 4 get text and slots 5 to 8
        // keep what the layout gave them.
        for (int i = 0; i < max && i < HOT_SEARCH_TOTAL_NUM; i++) {
            hot_searchView[i].setText(hotSearchModel.hotSearchList.get(i).hotword);
        }
    }
}
