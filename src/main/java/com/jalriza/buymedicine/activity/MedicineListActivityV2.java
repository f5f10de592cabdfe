/*
 * Shows a paged list of medicines either for one chosen subcategory or for a search word, with a
 * category drop-down, a sort drop-down and a floating cart. loadData reads the launch intent and
 * builds the medicine and cart models, fillView fills the popups and titles, and initLoadData
 * requests page 1; onRefresh, onLoadMore and the popup handlers reuse the same request paths.
 * Every server answer arrives in OnMessageResponse, which tells requests apart by URL suffix and
 * updates the list, the page counter, the category popup or the cart animation. The fields
 * mCategoryV3, mSortTypeId, isSearch and currPageNo are the shared state that decides each
 * request.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ZalteZa.Utils.Utils;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjectId;
import com.external.androidquery.callback.AjaxStatus;
import com.external.androidquery.util.AQUtility;
import com.external.maxwin.view.XListView;
import com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.adapter.LinkLeftAdapter;
import com.jalriza.buymedicine.adapter.LinkRightAdapter;
import com.jalriza.buymedicine.adapter.MedicineListAdapter;
import com.jalriza.buymedicine.component.CartView;
import com.jalriza.buymedicine.component.EmptyLayout;
import com.jalriza.buymedicine.component.popup.DoubleViewPopup;
import com.jalriza.buymedicine.model.CartModel;
import com.jalriza.buymedicine.model.MedCategoryModel;
import com.jalriza.buymedicine.model.MedicineModel;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.protocol.table.MED_CATEGORY;
import com.jalriza.buymedicine.utils.FloatCartHelper;
import com.jalriza.buymedicine.utils.ShareDifference;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicineListActivityV2 extends BaseActivity implements BusinessResponse,
        XListView.IXListViewListener, View.OnClickListener {

    /**
     * Intent extra keys read in loadData: the serialized category list, the two positions inside
     * it and the optional search word.
     */
    public static final String KEY_CATEGORY_DATA = "key_categorys";
    public static final String KEY_V2_POSITION = "key_v2_pos";
    public static final String KEY_V3_POSITION = "key_v3_pos";
    public static final String KEY_SEARCH_WORD = "key_search_word";

    /**
     * Shared social service whose SSO handler receives activity results in onActivityResult.
     */
    static final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    /**
     * mV2Pos indexes mAllCates and mV3Pos indexes that entry's subCategory list.
     */
    private int mV2Pos, mV3Pos;

    MED_CATEGORY mCategoryV2, mCategoryV3;
    private CartModel cartModel;
    private TextView mTvtitle;
    private RadioButton mRbtnCategory;
    private RadioButton mRbtnOrder;

    @BeeInjectId(id = R.id.cart_view)
    private CartView mCartView;
    private FloatCartHelper mCartHelper;
    private SharedPreferences.Editor editor;
    private ViewGroup anim_mask_layout;

    private DoubleViewPopup<MED_CATEGORY, MED_CATEGORY> mCatePopup;
    private DoubleViewPopup<MED_CATEGORY, String> mSortPopup;

    private XListView mMedListView;
    private View mCategoryBtn;
    private View mOrderBtn;
    private View mAnchorView;
    private MedicineListAdapter mMedListAdapter;
    private EmptyLayout mEmptyView;

    private MedicineModel medicineModel;
    private MedCategoryModel mCateModel;

    /**
     * Top-level categories for the popup's left list; filled from the intent in loadData or, after
     * a first tap in search mode, replaced by the fetched list in OnMessageResponse.
     */
    List<MED_CATEGORY> mAllCates = new ArrayList<MED_CATEGORY>();
    /**
     * Sort id kept as a string and parsed with Integer.parseInt on every list request; "0" matches
     * the first entry built by genAllSortType.
     */
    String mSortTypeId = "0";
    private TextView top_view_right;
    private String searchKey;
    private SharedPreferences shared;

    /**
     * Duration in milliseconds shared by the rotate, scale and translate parts of the fly-to-cart
     * animation.
     */
    private int AnimationDuration = 1000;
    /**
     * Marks that the overlay of flying views is being cleared; doAnim clears the overlay first
     * when it is set.
     */
    private boolean isClean = false;

    private Drawable targetDrawable;
    private int[] target_start_location;

    /**
     * Count of fly-to-cart animations still running; the overlay is cleared only when it drops
     * back to 0.
     */
    private int number = 0;
    /**
     * Page last requested or confirmed by the server; set to 1 by initLoadData and advanced before
     * each load-more request.
     */
    private int currPageNo;

    /**
     * Tells OnMessageResponse whether a failed answer belongs to a load-more request, so the page
     * counter can be rolled back.
     */
    private boolean isLoadMore = false;

    /**
     * True when the screen lists search results; then both loads go through the keyword search.
     */
    private boolean isSearch = false;

    @BeeInjectId(id = R.id.shaixuan_layout)
    private View mShaixuanLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadData runs before setContentView so the intent is parsed and the models exist before
        // the views are filled.
        super.onCreate(savedInstanceState);
        shared = this.getSharedPreferences("userInfo", 0);
        editor = shared.edit();
        loadData();
        setContentView(R.layout.shs_med_list);
        // fillView uses mCatePopup, mSortPopup and mTvtitle, so the view setup methods must
        // already have run.
        fillView();
        initLoadData();
    }

    @Override
    protected void setViewHeader() {
        TextView backView = (TextView) findViewById(R.id.tv_top_view_back);
        backView.setText(getString(R.string.back_label));

        mTvtitle = (TextView) findViewById(R.id.top_view_text);
        top_view_right = (TextView)findViewById(R.id.top_view_right);
        top_view_right.setText("分享");
        top_view_right.setOnClickListener(this);
    }

    @Override
    protected void setViewBody() {
        // isSearch has already been set by loadData; in search mode the filter bar is hidden.
        if(isSearch)
        mShaixuanLayout.setVisibility(View.GONE);
        mEmptyView = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyView.setErrorType(4);
        mEmptyView.setOnClickListener(this);

        mAnchorView = findViewById(R.id.anchor_view);

        mCategoryBtn = findViewById(R.id.btn_category);
        mCategoryBtn.setOnClickListener(this);
        mOrderBtn = findViewById(R.id.btn_order_by);
        mOrderBtn.setOnClickListener(this);
        mRbtnCategory = (RadioButton)findViewById(R.id.rdbtn_category);
        mRbtnOrder = (RadioButton)findViewById(R.id.rdbtn_order_by);

        mMedListView = (XListView) findViewById(R.id.medicine_listview);
        mMedListView.setRefreshTime();
        // Registers this activity for pull-to-refresh and load-more callbacks, which land in
        // onRefresh and onLoadMore.
        mMedListView.setXListViewListener(this, 1);
        mMedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> mmListView, View view, int position, long id) {
                // Only a MEDICINE item opens the detail screen, passing its store_medi_ids.
                MEDICINE med = (MEDICINE) mmListView.getItemAtPosition(position);
                if(med!=null){
                    Intent intent = new Intent(getApplication(),MedicineDetailActivity.class);
                    intent.putExtra("medicineIds",med.store_medi_ids);
                    startActivity(intent);
                }
            }
        });
        mMedListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mMedListAdapter = new MedicineListAdapter(this);
        mMedListView.setAdapter(mMedListAdapter);

        mCatePopup = new DoubleViewPopup<MED_CATEGORY, MED_CATEGORY>(this);
        mSortPopup = new DoubleViewPopup<MED_CATEGORY, String>(this, true);
        mCatePopup.setOnDismissListener(dismissListener);
        mSortPopup.setOnDismissListener(dismissListener);
        mCatePopup.setLeftAdapter(new LinkLeftAdapter(this, false));
        mCatePopup.setRightAdapter(new LinkRightAdapter(this));
        mSortPopup.setLeftAdapter(new LinkLeftAdapter(this, true));
        // Left taps fill the right list with the chosen parent's subCategory; a right tap picks
        // the subcategory to list.
        mCatePopup.setOnItemClickListener(new DoubleViewPopup.OnItemClickListener() {
            @Override
            public void onLeftItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                List<MED_CATEGORY> subCates = ((MED_CATEGORY) ((Adapter) parent.getAdapter()).getItem(position)).subCategory;
                mCatePopup.updateRight(subCates);
            }

            @Override
            public void onRightItemClick(AdapterView<?> parent, View view, int position, long id) {
                MED_CATEGORY item = (MED_CATEGORY) ((Adapter) parent.getAdapter()).getItem(position);
                mRbtnCategory.setText(item.type_name);
                // Picking a category leaves search mode and resets the sort button and state,
                // matching the reset of mSortTypeId to "0", before reloading page 1.
                resetSort();
                isSearch = false;
                mCategoryV3 = item;
                mSortTypeId = "0";
                initLoadData();
            }
        });
        // The sort popup uses only its left list; a choice stores the entry's ids as the sort id
        // and reloads page 1. While isSearch is true, initLoadData still runs the keyword search,
        // which takes no sort id.
        mSortPopup.setOnItemClickListener(new DoubleViewPopup.OnItemClickListener() {
            @Override
            public void onLeftItemClick(AdapterView<?> parent, View view, int position, long id) {
                MED_CATEGORY item = (MED_CATEGORY) ((Adapter) parent.getAdapter()).getItem(position);
                mRbtnOrder.setText(item.type_name);
                mSortTypeId = item.ids;
                initLoadData();
            }

            @Override
            public void onRightItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    protected void setViewFooter() {
        mCartHelper = new FloatCartHelper(mCartView, this);
    }

    /**
     * A non-empty KEY_SEARCH_WORD selects search mode and skips the category extras; otherwise
     * both positions and the category list are needed to resolve mCategoryV2 and mCategoryV3.
     */
    private void loadData() {
        searchKey = getIntent().getStringExtra(KEY_SEARCH_WORD);
        isSearch = !YkhStringUtils.isEmpty(searchKey);
        if(!isSearch){
            mV2Pos = getIntent().getIntExtra(KEY_V2_POSITION, -1);
            mV3Pos = getIntent().getIntExtra(KEY_V3_POSITION, -1);

            mAllCates.clear();
            @SuppressWarnings("unchecked")
            List<MED_CATEGORY> categories = (List<MED_CATEGORY>) getIntent().getSerializableExtra(
                    KEY_CATEGORY_DATA);
            if (null != categories) {
                mAllCates.addAll(categories);
            }
            mCategoryV2 = mAllCates.get(mV2Pos);
            mCategoryV3 = mCategoryV2.subCategory.get(mV3Pos);
            // Without a search word, a missing category at either position stops the activity with
            // an IllegalArgumentException.
            if (null == mCategoryV2 || null == mCategoryV3) {
                if (YkhStringUtils.isEmpty(searchKey)) {
                    throw new IllegalArgumentException("传递的参数有误");
                }
            }
        }

        // Both models report back through OnMessageResponse on this activity.
        medicineModel = new MedicineModel(this);
        medicineModel.addResponseListener(this);

        cartModel = new CartModel(this);
        cartModel.addResponseListener(this);

    }

    /**
     * Fills the category popup with all top-level categories and the subcategories of the entry at
     * mV2Pos, then checks the launch selection; in search mode the title shows the search word
     * instead.
     */
    private void fillView() {
        if (!mAllCates.isEmpty()) {
            mCatePopup.updateLeft(mAllCates);
            List<MED_CATEGORY> subCates = mAllCates.get(mV2Pos).subCategory;
            mCatePopup.updateRight(subCates);
        }
        mSortPopup.updateLeft(genAllSortType());
        if (null != mCategoryV2) {
            setTitle(mCategoryV2.type_name);
            setCategoryTitle(mCategoryV3.type_name);
            mCatePopup.setCheckedItem(mV2Pos, mV3Pos);
        } else {
            setTitle(YkhStringUtils.isEmpty(searchKey) ? "" : searchKey);
        }
    }

    /**
     * Starts a fresh load at page 1, clearing isLoadMore so a failed answer does not roll the
     * counter back. With example sort "4" and page 1, medicinelist receives mCategoryV3.ids, 4 and
     * 1.
     */
    private void initLoadData() {
        isLoadMore = false;
        if (null != mCategoryV3 && !isSearch) {
            medicineModel.medicinelist(mCategoryV3.ids, Integer.parseInt(mSortTypeId),currPageNo = 1);
        } else {
            medicineModel.search(searchKey, currPageNo = 1);
        }
    }

    /**
     * Restores the sort button label and clears the sort popup's selection.
     */
    private void resetSort() {
        mRbtnOrder.setText(R.string.order);
        mSortPopup.resetState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is shown and refreshed only for a logged-in user.
        if(YkhApp.getInstance().isLogin()){
            mCartView.setVisibility(View.VISIBLE);
            mCartHelper.refresh();
        }else{
            mCartView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void setCategoryTitle(String title) {
        mRbtnCategory.setText(title);
    }

    public void setSortTitle(String title) {
        mRbtnOrder.setText(title);
    }

    /**
     * Search launches arrive without a category list, so the categories are fetched on the first
     * tap. The response handler fills the popup's left list and shows it.
     */
    private void showCategoryPopup() {
        // Search launches arrive without a category list, so categories are fetched on the first
        // tap. The response handler fills the popup's left list and shows it.
        if (mAllCates.isEmpty()) {
            mCateModel = new MedCategoryModel(this);
            mCateModel.addResponseListener(this);
            mCateModel.getCategoryModel(String.valueOf(2));
        } else {
            mCatePopup.showAsDropDown(mAnchorView);
        }
    }

    private void showSortPopup() {
        mSortPopup.showAsDropDown(mAnchorView);
    }

    @Override
    public void onClick(View v) {
        // Each tab checks its own radio button and unchecks the other before opening its popup;
        // dismissListener unchecks both when a popup closes.
        switch (v.getId()) {
            case R.id.error_layout:
                // Tapping the empty layout retries page 1 with the current category, sort or
                // search word.
                initLoadData();
                break;
            case R.id.btn_category:
                mRbtnCategory.setChecked(true);
                mRbtnOrder.setChecked(false);
                showCategoryPopup();
                break;
            case R.id.btn_order_by:
                mRbtnOrder.setChecked(true);
                mRbtnCategory.setChecked(false);
                showSortPopup();
                break;
            case R.id.cart_view:
                Intent it = new Intent(this, CartListActivity.class);
                startActivity(it);
                break;
            case R.id.top_view_right:
                // ShareDifference.init opens sharing; its SSO result comes back through
                // onActivityResult.
                ShareDifference.init(this);
                break;
        }
    }

    private void setTitle(String title) {
        mTvtitle.setText(title);
    }

    /**
     * Shared by both popups, so no tab stays checked once either popup closes.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            mRbtnOrder.setChecked(false);
            mRbtnCategory.setChecked(false);
        }
    };

    @Override
    public void onRefresh(int id) {
        initLoadData();
    }

    /**
     * Pre-increments currPageNo, so after page 2 the next request asks for page 3;
     * OnMessageResponse takes it back to 2 if that request fails.
     */
    @Override
    public void onLoadMore(int id) {
        isLoadMore = true;
        if (null != mCategoryV3 && mCategoryV3.ids != null && !isSearch) {
            medicineModel.medicinelist(mCategoryV3.ids, Integer.parseInt(mSortTypeId), ++currPageNo);
        } else {
            medicineModel.search(searchKey, ++currPageNo);
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // List and search answers share one path; the refresh and load-more indicators are stopped
        // first whatever the outcome.
        if (url.endsWith("/medicine/search")
                || url.endsWith("/medicine/list")) {
            mMedListView.setRefreshTime();
            mMedListView.stopRefresh();
            mMedListView.stopLoadMore();
            // With no response status, an empty list switches the empty layout to type 5 and hides
            // the list.
            if(medicineModel.responseStatus == null){
                if(medicineModel.medicineList.size() == 0){
                    mEmptyView.setErrorType(5);
                    mMedListView.setVisibility(View.GONE);
                }
            }else{
                if(medicineModel.responseStatus.succeed == 1){
                    if (medicineModel.medicineList.size() > 0) {
                        mMedListAdapter.update(medicineModel.medicineList);
                        // The server's paginated.more decides whether pull-to-load stays enabled,
                        // and paginated.currPageNo overwrites the local counter.
                        if(medicineModel.paginated.more==0){
                            mMedListView.setPullLoadEnable(false);
                        }else{
                            mMedListView.setPullLoadEnable(true);
                        }
                        currPageNo = medicineModel.paginated.currPageNo;
                        mEmptyView.setErrorType(4);
                        mMedListView.setVisibility(View.VISIBLE);
                    } else {
                        mMedListAdapter.update(medicineModel.medicineList);
                        mMedListView.setPullLoadEnable(false);
                        YkhUtils.showMsgCenter(this, getResources().getString(R.string.com_search_err_no_medicine));
                        mEmptyView.setErrorType(5);
                        mMedListView.setVisibility(View.GONE);
                    }
                } else if (isLoadMore) {
                    currPageNo--;
                }
            }
        } else if(url.endsWith("/cart/add")) {
            // A successful add-to-cart plays the fly-to-cart animation from targetDrawable at
            // target_start_location.
            if(cartModel.responseStatus.succeed==1){
                doAnim(targetDrawable,target_start_location);
            }
        } else if(url.endsWith("/home/secondType")) {
            // Finishes the deferred path of showCategoryPopup: the fetched list becomes mAllCates,
            // so later taps open the popup without another request.
            if (mCateModel.responseStatus.succeed == 1) {
                mAllCates = mCateModel.data;
                mCatePopup.updateLeft(mAllCates);
                mCatePopup.showAsDropDown(mAnchorView);
            }
        }
    }

    /**
     * When isClean is set, the overlay is emptied before starting a new flight, and isClean is set
     * again in the finally block even if clearing throws.
     */
    private void doAnim(Drawable drawable, int[] start_location){
        if (!isClean) {
            setAnim(drawable, start_location);
        } else {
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

    //set animation
    private void setAnim(Drawable drawable, int[] start_location){
        //ScaleAnimation(float fromXScale, float toXScale, float fromYScale, float toYScale, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)
        //1.5<-->0
        Animation mScaleAnimation = new ScaleAnimation(1.5f,0,1.5f,0,Animation.RELATIVE_TO_SELF,
                0.1f,Animation.RELATIVE_TO_SELF,0.1f);
        mScaleAnimation.setDuration(AnimationDuration);//set duration
        mScaleAnimation.setFillAfter(true);

        ImageView iview = new ImageView(this);
        iview.setImageDrawable(drawable);

        // The copy of the item image is placed at the start location on anim_mask_layout and drawn
        // at 60% opacity.
        final View view = addViewToAnimLayout(anim_mask_layout,iview,start_location);
        view.setAlpha(0.6f);

        // Location of shopping cart view
        int end_location[] = new int[2];
        mCartView.getLocationInWindow(end_location);

        // Translation deltas run from the start point to the cart's window position; a start of
        // (100, 800) and a cart at (40, 1200) give endX -60 and endY 400.
        int endX = end_location[0] - start_location[0];//move X
        int endY = end_location[1] - start_location[1];//move Y

        /**
         * TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float
         * toYDelta)
         */
        Animation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);
        mTranslateAnimation.setDuration(AnimationDuration);

        //RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)
        Animation mRotateAnimation = new RotateAnimation(0,180, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(AnimationDuration);
        
        mTranslateAnimation.setDuration(AnimationDuration);

        // Add all anims to a set
        AnimationSet mAnimationSet = new AnimationSet(false);//false means don't share
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mRotateAnimation);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);

        view.startAnimation(mAnimationSet);
        // The listener on the translate part counts flights in progress; only when the last one
        // ends is the overlay emptied and the cart count refreshed.
        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                number++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                number--;
                if (number == 0) {
                    isClean = true;
                    try{
                        anim_mask_layout.removeAllViews();//remove the animated views
                    }catch(Exception e){
                    }
                    isClean = false;

                    mCartHelper.refresh();
                }
            }
        });
    }

    /**
     * @Description : create a layout on decorView for animation layout
     * @return
     */
    private ViewGroup createAnimLayout() {
        // Builds a transparent FrameLayout filling the decor view, so views added to it draw above
        // the whole content.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);// fill the screen
        animLayout.setLayoutParams(lp);
        // use transparent
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * @Description : add the animation view to animlayout
     * @param vg
     * @param view
     * @param location
     * @return
     */
    private View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
        // The view gets a 90 dp square frame whose left and top margins equal the given location,
        // putting its corner at that point in the overlay, with 5 px padding on each side.
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AQUtility.dip2pixel(this, 90),
                AQUtility.dip2pixel(this, 90));
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);

        return view;
    }


    @Override
    public void onLowMemory() {
        isClean = true;
        isClean = false;
        super.onLowMemory();
    }

    /**
     * Reads the private cache field of the FuzzyKeyMemoryCache and the size and maxSize fields of
     * that LruMemoryCache by reflection, then logs both divided by 1024 twice, so 4194304 logs as
     * 4.0. Any reflection failure is only printed.
     */
    public void LogMInfo(FuzzyKeyMemoryCache fmc){
        try {
            Field f = FuzzyKeyMemoryCache.class.getDeclaredField("cache");
            f.setAccessible(true);
            LruMemoryCache cache =(LruMemoryCache)f.get(fmc);
            Class<LruMemoryCache> c1 = LruMemoryCache.class;
            Field size =  c1.getDeclaredField("size");
            size.setAccessible(true);
            Field maxSize =  c1.getDeclaredField("maxSize");
            maxSize.setAccessible(true);
            int s = (Integer)size.get(cache);
            int ms = (Integer)maxSize.get(cache);
            Utils.Loge("maxSize:"+ms/1024f/1024f+",size:"+s/1024f/1024f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sort choice shaped like a category so the sort popup can show it through the same adapter;
     * ids holds the numeric sort id as text, and toJson sends it under "sort".
     */
    private class MedSort extends MED_CATEGORY {
        public MedSort(int id, String name) {
            ids = String.valueOf(id);
            type_name = name;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject jObj = new JSONObject();
            jObj.put("sort", ids);
            return jObj;
        }
    }

    /**
     * Builds three sort entries with ids 0, 1 and 4; these ids become mSortTypeId and are parsed
     * back to int in initLoadData and onLoadMore.
     */
    public List<MED_CATEGORY> genAllSortType() {
        List<MED_CATEGORY> list = new ArrayList<MED_CATEGORY>();
        list.add(new MedSort(0, getString(R.string.order_by_default)));
        list.add(new MedSort(1, getString(R.string.order_by_price)));
        list.add(new MedSort(4, getString(R.string.order_by_sales)));
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the social service's SSO handler registered for this request
        // code, if one exists.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
