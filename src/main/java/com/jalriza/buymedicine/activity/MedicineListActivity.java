/*
 * Shows a list of medicines loaded in one of three modes, picked from the launching intent: by
 * category id, by generic name with disease or symptom ids, or by free-text search backed by saved
 * history and typed suggestions. loadData picks the mode and searchLenovo wires the SearchView:
 * typing asks medicineModel.lenovo for suggestions, and submitting calls searchMedicine. Every
 * server reply arrives in OnMessageResponse, keyed by URL suffix. It swaps which list is visible,
 * builds or refreshes the result adapter, and tracks paging through currPageNo and isLoadMore.
 * Adding to the cart goes through messageHandler to CartModel, and a successful /cart/add reply
 * flies the item image to the cart badge on an overlay layer.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.activeandroid.query.Delete;
import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.CodeNameItemAdapter;
import com.jalriza.buymedicine.adapter.LenovoListAdapter;
import com.jalriza.buymedicine.adapter.SearchHistoryAdapter;
import com.jalriza.buymedicine.adapter.SearchMedicineAdapter;
import com.jalriza.buymedicine.model.CartModel;
import com.jalriza.buymedicine.model.MedicineModel;
import com.jalriza.buymedicine.protocol.table.CODE;
import com.jalriza.buymedicine.protocol.table.SEARCH_HISTORY;
import com.jalriza.buymedicine.utils.UserInfoManager;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the response listener for both models, the refresh and load-more listener of the
 * result list, and the click handler for the header, footer and clear-history views.
 */
public class MedicineListActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Starts as the intent extra, is replaced by the SearchView text in searchMedicine, and is the
	 * key onRefresh and onLoadMore use in search mode.
	 */
	private String searchKey;
	private ListView category_dropdown_list;
	private XListView searchListView;
	private XListView search_history_listview;
	private TextView common_cart_num;
	private SearchMedicineAdapter searchCategoryAdapter;
	private CodeNameItemAdapter codeNameItemAdapter;
	private SearchHistoryAdapter searchHistoryAdapter;
	private LenovoListAdapter lenovoListAdapter;

	/**
	 * When false, the next onQueryTextChange skips the suggestion request and sets it back to
	 * true, so text put in the box from a history row does not fetch suggestions.
	 */
	private boolean historyListItemClickFlag = true;
	private View dropdown_view;
	private TextView topview_search_btn;
	private FrameLayout com_bottom_cart_layout;
	private ImageView top_view_back;
	private ImageView search_top_view_back;
	private MedicineModel medicineModel;
	private CartModel cartModel;
	private SearchView search_input;
	private PopupWindow popupWindow;
	public Handler messageHandler;
	/**
	 * Category code sent with search and suggestion requests. It is set from the intent's
	 * categoryId or from a dropdown pick; the prepended "all" entry carries no code_dtl assigned
	 * in this class.
	 */
	private String selectedCategory;
	private String categoryId;

	private String categoryNm;
	private TextView search_all_category;
	private Drawable targetDrawable;

	/**
	 * Window x/y of the tapped item image, saved by the holder click listener and read by doAnim
	 * once /cart/add succeeds.
	 */
	private int[] target_start_location;

	private ViewGroup anim_mask_layout;//动画层
	private int AnimationDuration = 1000;//动画时长
	/**
	 * True from the end of the last running animation until myHandler empties the overlay; while
	 * true, doAnim empties the overlay itself before adding a new image.
	 */
	private boolean isClean = false;//是否需要清空动画层

	/**
	 * Count of fly-to-cart animations in progress; the overlay is cleared and the badge updated
	 * only when it drops back to 0.
	 */
	private int number = 0;
	private String genericNm;
	/**
	 * Page last loaded, overwritten from the server's paginated block after each successful list
	 * reply.
	 */
	private int currPageNo;
	private String type;
	private String diseaseIds;
	private String symptomIds;
	/**
	 * Tells OnMessageResponse whether to redraw the existing adapter (load more) or build a new
	 * one (first page or refresh).
	 */
	private boolean isLoadMore = false;
	/**
	 * Once set, refresh and load-more use search requests even if the screen was opened with a
	 * categoryId.
	 */
	private boolean isSearch = false;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private LinearLayout shs_topview;
	private FrameLayout search_topview;
	private TextView top_view_text;
	private TextView clear_search_history;
	private LinearLayout search_list_linear;

	/**
	 * Created on the thread that builds the activity and posts to that thread's looper; what 0
	 * empties the overlay and ends the pending-clear state, and any other code is ignored.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					try {
						anim_mask_layout.removeAllViews();
					} catch (Exception e) {
					}
					isClean = false;
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = getSharedPreferences("userInfo", 0);
		editor = shared.edit();
		setContentView(R.layout.shs_search_list);
		// The overlay is attached before loadData, and loadData reads views bound in
		// setViewHeader, setViewBody and setViewFooter, so it must run after they are bound.
		anim_mask_layout = createAnimLayout();
		loadData();
	}
	
	@Override
	protected void setViewHeader() {
		shs_topview = (LinearLayout) findViewById(R.id.shs_topview);
		
		top_view_back = (ImageView) findViewById(R.id.top_view_back);
		top_view_back.setOnClickListener(this);
		
		top_view_text = (TextView) findViewById(R.id.top_view_text);
		
		search_topview = (FrameLayout) findViewById(R.id.search_topview);
		
		search_top_view_back = (ImageView) findViewById(R.id.search_top_view_back);
		search_top_view_back.setOnClickListener(this);
		
		search_list_linear = (LinearLayout) findViewById(R.id.search_list_linear);
		search_list_linear.setOnClickListener(this);
		
		search_all_category = (TextView) findViewById(R.id.search_all_category);
		search_all_category.setOnClickListener(this);
		
		search_input = (SearchView) findViewById(R.id.search_input);
		searchViewInit();
		
		topview_search_btn = (TextView) findViewById(R.id.topview_search_btn);
		topview_search_btn.setOnClickListener(this);
		
		// Inflated with no parent; it only gets on screen as the content of the popup built in
		// showPopuptWindow.
		dropdown_view = getLayoutInflater().inflate(R.layout.shs_dropdown_list, null, false);
		category_dropdown_list = (ListView) dropdown_view.findViewById(R.id.category_dropdown_list);
		
	}
	@Override
	protected void setViewBody() {
		searchListView = (XListView) findViewById(R.id.medicine_listview);
		searchListView.setRefreshTime();
		// The id 1 is passed back to onRefresh and onLoadMore, but neither method reads it.
		searchListView.setXListViewListener(this, 1);
		
		search_history_listview = (XListView) findViewById(R.id.search_history_listview);
		
		clear_search_history = (TextView) findViewById(R.id.clear_search_history);
		clear_search_history.setOnClickListener(this);
	}
	@Override
	protected void setViewFooter() {

		com_bottom_cart_layout = (FrameLayout) findViewById(R.id.com_bottom_cart_layout);
		com_bottom_cart_layout.setOnClickListener(this);
		
		common_cart_num = (TextView) findViewById(R.id.common_cart_num);
	}
	
	
	/**
	 * categoryId wins over genericNm. With genericNm, type "disease" uses diseaseIds, and any
	 * other type, null included, uses symptomIds. With neither, the screen opens in search mode
	 * showing history. For example, categoryId "12" shows the search header labelled with
	 * categoryNm and requests normalMedicinelist("12").
	 */
	private void loadData(){
		searchKey = this.getIntent().getStringExtra("searchKey");
		categoryId = this.getIntent().getStringExtra("categoryId");
		categoryNm = this.getIntent().getStringExtra("categoryNm");
		genericNm = this.getIntent().getStringExtra("generic_nm");
		diseaseIds = this.getIntent().getStringExtra("disease_ids");
		symptomIds = this.getIntent().getStringExtra("symptom_ids");
		type = this.getIntent().getStringExtra("type");
		
		medicineModel = new MedicineModel(this);
		medicineModel.addResponseListener(this);
		
		cartModel = new CartModel(this);
		cartModel.addResponseListener(this);
		
		// Given to the category and result adapters as parentHandler. what 1 adds one unit of the
		// item in msg.obj to the cart, and what 2 carries the CODE picked in the dropdown.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if(msg.what == 1){//加入购物车
					cartModel.add(YkhStringUtils.toString(msg.obj), 1);
				} else if (msg.what == 2) {//改变搜索分类
					CODE code = (CODE) msg.obj;
					search_all_category.setText(code.code_dtl_nm);
					selectedCategory = code.code_dtl;

					// popupWindow is null once the screen is destroyed. Only the category adapter
					// sends it, and that adapter is created together with the popup.
					if (popupWindow != null && popupWindow.isShowing()){
						popupWindow.dismiss();
					}
				}

			}
		};

		if (YkhStringUtils.isNotEmpty(categoryId)) {
			searchLenovo();
			search_all_category.setText(categoryNm);
			selectedCategory = categoryId;
			medicineModel.normalMedicinelist(categoryId);
		}else if(YkhStringUtils.isNotEmpty(genericNm)){
			if ("disease".equals(type)) {
				medicineModel.getMedicineListByName(genericNm,diseaseIds);
			}else{
				medicineModel.getMedicineListByNameWithSymtom(genericNm,symptomIds);
			}
			search_topview.setVisibility(View.GONE);
			shs_topview.setVisibility(View.VISIBLE);
			top_view_text.setText(genericNm);
		}else{
			searchLenovo();
			
			//读取历史记录
			List<SEARCH_HISTORY> historyList = new Select().from(SEARCH_HISTORY.class).orderBy(" Id desc ").execute();
			searchHistoryAdapter = new SearchHistoryAdapter(this, (ArrayList<SEARCH_HISTORY>)historyList);
			search_history_listview.setAdapter(searchHistoryAdapter);
			search_history_listview.setPullRefreshEnable(false);
			search_history_listview.setPullLoadEnable(false);
			search_history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					historyListItemClickFlag = false;
					// Positions are offset by one because the list's first row is its refresh
					// header.
					search_input.setQuery(((SEARCH_HISTORY) searchHistoryAdapter.dataList.get(position-1)).keyword, false);
					CloseKeyBoard();
					isLoadMore = false;
					searchMedicine();//触发搜索
				}
			});
		}
	}
	
	/**
	 * Switches to the search header, shows the history list instead of results, builds the
	 * category popup when the intent carries a non-empty codeList, and installs the query
	 * listener.
	 */
	private void searchLenovo() {
		search_topview.setVisibility(View.VISIBLE);
		shs_topview.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
		search_history_listview.setVisibility(View.VISIBLE);

		@SuppressWarnings("unchecked")
		ArrayList<CODE> codeList = (ArrayList<CODE>) this.getIntent().getSerializableExtra("codeList");

		if (codeList != null && codeList.size() > 0) {
			CODE all = new CODE();
			all.code_dtl_nm = "全部药品";
			// The "all" entry is inserted at index 0 of the list taken from the intent, so it
			// heads the dropdown.
			codeList.add(0, all);

			codeNameItemAdapter = new CodeNameItemAdapter(this, codeList);
			codeNameItemAdapter.parentHandler = messageHandler;
			category_dropdown_list.setAdapter(codeNameItemAdapter);

			// This is the only place the popup is created, so without a codeList popupWindow stays
			// null and the category label click does nothing.
			showPopuptWindow();
		}




		// 监听键盘输入搜索
		search_input.setOnQueryTextListener(new SearchView.OnQueryTextListener() {



			public boolean onQueryTextSubmit(String query) {
				// Blank or whitespace-only submissions are ignored without a message.
				if (YkhStringUtils.isNotBlank(query)) {
					CloseKeyBoard();
					search_input.setQuery(query, false);
					CloseKeyBoard();
					isLoadMore = false;
					searchMedicine();//触发搜索
				}
				return false;
			}

			public boolean onQueryTextChange(String newText) {

				// Any edit, clearing the box included, hides results and brings back the history
				// or suggestion list.
				searchListView.setVisibility(View.GONE);
				search_history_listview.setVisibility(View.VISIBLE);

				if (YkhStringUtils.isNotBlank(newText) && historyListItemClickFlag) {
					medicineModel.lenovo(newText, selectedCategory);

				} else {
					historyListItemClickFlag = true;
				}
				return false;
			}
		});

	}

	/**
	 * Reaches private SearchView fields by name, so it depends on the platform's SearchView
	 * internals. A missing field, or one of another type, skips all the remaining steps.
	 */
	private void searchViewInit() {
		try {
			Class<?> argClass = search_input.getClass();
			// 隐藏输入框内的搜索提示图标
		 	Field mSearchHintIconField = argClass.getDeclaredField("mSearchHintIcon");
			mSearchHintIconField.setAccessible(true);
			try {
				ImageView mSearchHintIcon = (ImageView) mSearchHintIconField.get(search_input);
				mSearchHintIcon.setImageBitmap(null);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchHintIcon.getLayoutParams();
				// A width of 1 with a -20 left margin collapses the emptied hint icon so the query
				// text starts at the left edge.
				params.setMargins(-20, 0, 0, 0);
				params.width = 1;
				mSearchHintIcon.setLayoutParams(params);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// 修改输入框的位置、颜色和背景
			Field mQueryTextViewField = argClass.getDeclaredField("mQueryTextView");
			mQueryTextViewField.setAccessible(true);
			try {
				TextView mQueryTextView = (TextView) mQueryTextViewField.get(search_input);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mQueryTextView.getLayoutParams();
				params.setMargins(5, -14, 0, 0);
				mQueryTextView.setLayoutParams(params);
				mQueryTextView.setHintTextColor(getResources().getColor(R.drawable.color_text_white));
				mQueryTextView.setTextColor(getResources().getColor(R.drawable.color_text_white));
				mQueryTextView.setBackgroundResource(R.drawable.color_background_lightblue);
				mQueryTextView.setTextSize(12.0f);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			Field ownField = argClass.getDeclaredField("mSearchPlate");
			ownField.setAccessible(true);
			View mView = null;
			try {
				mView = (View) ownField.get(search_input);
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
			mView.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_background_lightblue));

		} catch (NoSuchFieldException | ClassCastException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onClick(View v) {

		// Every branch but the category label hides the keyboard first.
		switch (v.getId()) {
		case R.id.com_bottom_cart_layout:
			CloseKeyBoard();
			Intent it = new Intent(this,CartListActivity.class);
			startActivity(it);
			break;
		case R.id.search_list_linear:
			CloseKeyBoard();
			break;
		case R.id.clear_search_history:
			CloseKeyBoard();
			// Deletes every saved keyword, then swaps in an adapter over an empty list instead of
			// editing the old one.
			new Delete().from(SEARCH_HISTORY.class).execute();
			YkhUtils.showMsgCenter(this, "历史搜索已清空");
			searchHistoryAdapter = new SearchHistoryAdapter(this, new ArrayList<SEARCH_HISTORY>());
			search_history_listview.setAdapter(searchHistoryAdapter);
			break;
		case R.id.search_top_view_back:
			CloseKeyBoard();
			finish();
			break;
		case R.id.search_all_category:
			if (popupWindow != null && !popupWindow.isShowing()){
				// Offsets 30 and 130 are pixels from the window's top-left corner; v only supplies
				// the window token.
				popupWindow.showAtLocation(v, Gravity.TOP|Gravity.LEFT, 30, 130);
			}
			break;
		case R.id.topview_search_btn:
			CloseKeyBoard();
			isLoadMore = false;
			searchMedicine();
			break;
			case R.id.top_view_back:
			CloseKeyBoard();
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * isSearch is set before the blank check. A non-blank query shows the result list, hides
	 * history and its clear button, and requests page one. The keyword is stored only if no row
	 * with the same keyword exists, so searching "aspirin" twice keeps one row.
	 */
	private void searchMedicine() {
		isSearch = true;
		searchKey = search_input.getQuery().toString();
		if (YkhStringUtils.isNotBlank(searchKey)) {
			searchListView.setVisibility(View.VISIBLE);
			searchListView.setXListViewListener(this, 1);
			searchListView.setRefreshTime();
			searchListView.stopRefresh();
			searchListView.stopLoadMore();
			
			search_history_listview.setVisibility(View.GONE);
			clear_search_history.setVisibility(View.GONE);
			medicineModel.search(searchKey, selectedCategory);
			


			// Matches the keyword exactly, so differing case or spacing makes a new row.
			SEARCH_HISTORY existRecord = new Select().from(SEARCH_HISTORY.class).where("keyword = ?", searchKey).executeSingle();
			if (existRecord == null) {
				SEARCH_HISTORY sh = new SEARCH_HISTORY();
				sh.ids = YkhUtils.getUuidByJdk(false);
				sh.keyword = searchKey;
				sh.save();
			}

		} else {
			YkhUtils.showMsgCenter(this, this.getResources().getString(R.string.err_no_search_key));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() must come before overridePendingTransition for the exit animation to apply.
		// Every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		shared = getSharedPreferences("userInfo", 0);
		// The cart badge appears only when a telephone value is stored. The count defaults to 0.
		if(YkhStringUtils.isEmpty(shared.getString("telephone", ""))){
			com_bottom_cart_layout.setVisibility(View.GONE);
		}else{
			com_bottom_cart_layout.setVisibility(View.VISIBLE);
			// The count string comes from the UserInfoManager singleton and is read again on every
			// resume.
			common_cart_num.setText(UserInfoManager.getInstance().getCartCountStr());
		}
		
	}
	
	/**
	 * Width is two fifths of the shorter screen side using integer division; on 1080x1920 that is
	 * 1080/5*2 = 432 pixels. Touches outside the popup dismiss it, and a touch on its content view
	 * dismisses it without consuming the event.
	 */
	protected void showPopuptWindow() {
    // 设置contentView
		popupWindow = new PopupWindow(dropdown_view, getDisplayMetricsWidth()/5*2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFadeBottom);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
        // 触摸弹出窗口内容时，popupwindow消失
        dropdown_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
			public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }
	
	/**
	 * Focus is cleared before the keyboard is hidden through the SearchView's window token.
	 */
	public void CloseKeyBoard() {
	    search_input.clearFocus(); 
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	    imm.hideSoftInputFromWindow(search_input.getWindowToken(), 0);  
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reloads the first page in the current mode. For example, a screen opened with categoryId
	 * where the user has since searched refreshes with search(searchKey, selectedCategory), not
	 * the category list.
	 */
	public void onRefresh(int id) {
		isLoadMore = false;
		if (YkhStringUtils.isNotEmpty(categoryId) && !isSearch) {
			medicineModel.normalMedicinelist(categoryId);
		}else if(YkhStringUtils.isNotEmpty(genericNm)){
			if ("disease".equals(type)) {
				medicineModel.getMedicineListByName(genericNm,diseaseIds);
			}else{
				medicineModel.getMedicineListByNameWithSymtom(genericNm,symptomIds);
			}
		}else{
			medicineModel.search(searchKey, selectedCategory);
		}

	}

	/**
	 * currPageNo is advanced before the request is sent. A successful response overwrites it with
	 * the server's page number. If the request fails, the counter goes back.
	 */
	public void onLoadMore(int id) {
		isLoadMore = true;
		if (YkhStringUtils.isNotEmpty(categoryId) && !isSearch) {
			medicineModel.normalMedicinelistMore(categoryId,++currPageNo);
		}else if(YkhStringUtils.isNotEmpty(genericNm)){
			if ("disease".equals(type)) {
				medicineModel.getMedicineListByNameMore(genericNm,diseaseIds,++currPageNo);
			}else{
				medicineModel.getMedicineListByNameWithSymtomMore(genericNm,symptomIds,++currPageNo);
			}
		}else{
			medicineModel.searchMore(searchKey, selectedCategory,++currPageNo);
		}

	}

	/**
	 * Dispatches on URL suffix. The three paged list endpoints share one path; /cart/add and
	 * /medicine/lenovo each have their own.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

		if (url.endsWith("/medicine/searchForPage") || url.endsWith("/medicine/findByGenericNmForPage") || url.endsWith("/medicine/normalListForPage")) {
			// Refresh and load-more indicators stop for every list reply, failed ones included.
			searchListView.stopRefresh();
			searchListView.stopLoadMore();
			if (medicineModel.responseStatus.succeed == 1) {
				if (medicineModel.medicineList.size() > 0) {
                    searchListView.setVisibility(View.VISIBLE);
                    search_history_listview.setVisibility(View.GONE);

					searchListView.setXListViewListener(this, 1);
					searchListView.setRefreshTime();
					searchListView.stopRefresh();
					searchListView.stopLoadMore();

					// Load-more keeps the adapter and points it at the model's current list; a
					// first page or refresh builds a new adapter.
					if (isLoadMore) {
						searchCategoryAdapter.dataList = medicineModel.medicineList;
						searchCategoryAdapter.parentHandler = messageHandler;
						searchCategoryAdapter.notifyDataSetChanged();
					}else{
						searchCategoryAdapter = new SearchMedicineAdapter(this, medicineModel.medicineList);
						searchListView.setAdapter(searchCategoryAdapter);
						searchCategoryAdapter.parentHandler = messageHandler;
					}

					// A more value of 0 turns off pull-to-load; any other value turns it on.
					if(medicineModel.paginated.more == 0){
						searchListView.setPullLoadEnable(false);
					}else{
						searchListView.setPullLoadEnable(true);
					}
					currPageNo = medicineModel.paginated.currPageNo;

					searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							Intent intent = new Intent(getApplication(), MedicineDetailActivity.class);
							// Offset by one for the header row; the detail screen gets the item's
							// ids.
							intent.putExtra("medicineIds", medicineModel.medicineList.get(position-1).ids);
							startActivity(intent);
                        }
                    });


					// The tapped item's image and position are saved here ahead of the cart
					// request, because the /cart/add reply carries neither.
					searchCategoryAdapter.SetOnSetHolderClickListener(new SearchMedicineAdapter.HolderClickListener() {

						public void onHolderClick(Drawable targetDrawable,int[] target_start_location) {
							MedicineListActivity.this.targetDrawable = targetDrawable;
							MedicineListActivity.this.target_start_location = target_start_location;
						}
					});

				}else{
					// 首次查询无结果时列表适配器尚未创建
					if (searchCategoryAdapter != null) {
						searchCategoryAdapter.dataList = medicineModel.medicineList;
						searchCategoryAdapter.parentHandler = messageHandler;
						searchCategoryAdapter.notifyDataSetChanged();
					}

					searchListView.setPullLoadEnable(false);
					YkhUtils.showMsgCenter(this, this.getResources().getString(R.string.com_search_err_no_medicine));
				}
			} else if (isLoadMore) {
				currPageNo--;
			}
		}else if (url.endsWith("/cart/add")) {
			// Only a successful add starts the animation; a failed one changes nothing on screen.
			if (cartModel.responseStatus.succeed == 1) {

				doAnim(targetDrawable,target_start_location);
				
			}
		}else if (url.endsWith("/medicine/lenovo")) {
			// Suggestions replace the history adapter in the same list view, and tapping one runs
			// a full search.
			if (medicineModel.responseStatus.succeed == 1) {
				searchListView.setVisibility(View.GONE);
				search_history_listview.setVisibility(View.VISIBLE);
				lenovoListAdapter = new LenovoListAdapter(this, medicineModel.lenovoList);
				search_history_listview.setAdapter(lenovoListAdapter);
				search_history_listview.setPullRefreshEnable(false);
				search_history_listview.setPullLoadEnable(false);
				search_history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						historyListItemClickFlag = false;
						search_input.setQuery(medicineModel.lenovoList.get(position-1), false);
						// Restored right after setQuery so the next typed change fetches
						// suggestions again.
						historyListItemClickFlag = true;
						CloseKeyBoard();
						isLoadMore = false;
						searchMedicine();//触发搜索
					}
				});
			}
		}

	}
	
	/**
	 * Returns the smaller of width and height, not the width, so the popup keeps one size in
	 * portrait and landscape.
	 */
	public int getDisplayMetricsWidth() {
		int i, j;
	    WindowManager wm = getWindowManager();
	    Display d = wm.getDefaultDisplay();
	    i = d.getWidth();
	    j = d.getHeight();
		int min = Math.min(i, j);
		return min;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Nulled so messageHandler's category branch and the category click see no popup after
		// destruction.
		popupWindow = null;
	}
	
	
	
	
	
	//==============================================接下来开始处理商品添加到购物车这个过程的动画==============================================
	
	/**
	 * 开始动画
	 * @param drawable 商品图片
	 * @param start_location 商品图片在窗口中的起始x/y坐标
	 */
	private void doAnim(Drawable drawable, int[] start_location) {
		/*
		 * 动画实现：在动画层上放置一份商品图片，让它一边旋转缩小，
		 * 一边移动到购物车所在的位置
		 */
		if(!isClean)
			setAnim(drawable, start_location);
		else{
			try {
				anim_mask_layout.removeAllViews();
				isClean = false;
				setAnim(drawable, start_location);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				isClean = true;
			}
		}
		
	}
	
	
	
	/**
	 * @param drawable 商品图片
	 * @param start_location 商品图片在窗口中的起始x/y坐标
	 */
	private void setAnim(Drawable drawable, int[] start_location) {
		// The image shrinks from 1.5x to nothing around a pivot at 10% of its size, spins 180
		// degrees about its centre and slides to the cart, all over AnimationDuration
		// milliseconds. The set shares no interpolator and does not keep its end state.
		Animation mScaleAnimation = new ScaleAnimation(1.5f, 0.0f,1.5f ,0.0f ,Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
		mScaleAnimation.setDuration(AnimationDuration);
		mScaleAnimation.setFillAfter(true);
		
		ImageView iview = new ImageView(this);
		iview.setImageDrawable(drawable);
		
		final View view = addViewToAnimLayout(anim_mask_layout, iview,
				start_location);
		view.setAlpha(0.6f);
//		 计算位移
		int[] end_location = new int[2];
		// 获取购物车的坐标
		com_bottom_cart_layout.getLocationInWindow(end_location);
		// The slide is the cart's window position minus the item's. An item at (40, 600) with the
		// cart at (900, 1700) moves 860 right and 1100 down.
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];
		
		
		Animation mTranslateAnimation = new TranslateAnimation(0f, endX, 0f,endY);
		mTranslateAnimation.setDuration(AnimationDuration);
		Animation mRotateAnimation = new RotateAnimation(0f, 180f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		mRotateAnimation.setDuration(AnimationDuration);
		mTranslateAnimation.setDuration(AnimationDuration);
		
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(mRotateAnimation);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		
		view.startAnimation(mAnimationSet);
		
		// 动画监听事件
		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
							// 动画开始
							number++;
						}
						public void onAnimationRepeat(Animation animation) {
						}
						public void onAnimationEnd(Animation animation) {
							number--;
							// 动画结束
							/*
							 * 需要注意的是：动画的效果执行完毕后view仍然存
							 * 在，并在他原本的位置，所以需要清除这个view，
							 * 但是不能在animation结束时马上清除，这样外面
							 * 的view也会立即消失，所以发送handler消息，
							 * 用handler清除view
							 */
							if(number == 0){
								// Only when the last overlapping animation ends is the overlay
								// cleared and the badge set from cartModel.cart_count.
								isClean = true;
								myHandler.sendEmptyMessage(0);
								

								TextView cartNum = (TextView)findViewById(R.id.common_cart_num);
								cartNum.setText("" + cartModel.cart_count);
							}
							
						}
					});
	}

	/**
	 * @Description: 创建动画层
	 * @return ViewGroup
	 */
	private ViewGroup createAnimLayout() {
		// Attached to the decor view so the overlay spans the whole window, above the content
		// layout.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description: 将view添加到动画层的x,y坐标处
	 * @return View
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// The view is placed with margins at the given window coordinates as a 90dp square with 5
		// pixels of padding.
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(this, 90), dip2px(
				this, 90));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * @Description:dip转为PX
	 * @return int
	 */
	private int dip2px(Context context, float dipValue) {
		// Scales by screen density and adds 0.5 to round. At density 2.75, 90dp gives 247.5 + 0.5
		// = 248 pixels.
		float fontScale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * fontScale + 0.5f);
	}
	
	
	@Override
	public void onLowMemory() {
		// isClean is true only while the overlay is being emptied and ends false, so the next
		// doAnim adds its image without another clear.
		this.isClean = true;
		try {
			anim_mask_layout.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.isClean = false;
		super.onLowMemory();
	}
}
