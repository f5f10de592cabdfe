/*
 * Hosts the bottom toolbar of the main screen and switches the content fragments shown in
 * R.id.fragment_container. OnTabSelected builds one transaction that hides each tab fragment it
 * knows of, then adds or shows the chosen one and recolours the tab icons. Tabs two and three need
 * a login; otherwise sign-in opens. The floating cart badge is fed from two sources, the
 * "action_get_cart_count" broadcast and the user notification reply; both save the count in
 * UserInfoManager before FloatCartHelper.refresh redraws it. It also registers itself with YkhApp
 * and pads the container so the content clears the toolbar.
 */
package com.jalriza.buymedicine.fragment;

import android.annotation.TargetApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.androidquery.util.AQUtility;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.activity.CartListActivity;
import com.jalriza.buymedicine.activity.SignInActivity;
import com.jalriza.buymedicine.component.CartView;
import com.jalriza.buymedicine.model.UserInfoModel;
import com.jalriza.buymedicine.utils.FloatCartHelper;
import com.jalriza.buymedicine.utils.UserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TabsFragment extends Fragment implements View.OnClickListener,BusinessResponse{

    /**
     * Each is created the first time its tab is chosen and then shown or hidden. perfrg is the
     * exception: a new one is built on every selection of tab three.
     */
    HomeFragment homeFragment;
    OrderFragment orderFragment;
    PersonalFragment perfrg;
    IndexFragment indexFragment;
 
    TextView tab_one;
    TextView tab_two;
    TextView tab_three;
    TextView tab_four;
    
    CartView mCartView;
    private FloatCartHelper mCartHelper;
    UserInfoModel mUserModel;
    
    /**
     * A cart_count of -1, the default when the extra is missing, triggers a notification request
     * whose reply carries the count; any other value is saved and drawn at once.
     */
    BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_get_cart_count".equals(action)) {
				int cart_count = intent.getIntExtra("cart_count", -1);
				if(intent == null || cart_count == -1)
					mUserModel.getUserNotification();
				else {
					UserInfoManager.getInstance().saveCartCount(cart_count);
					mCartHelper.refresh();
				}
			}
		}
		
	};
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that the receiver and onResume both have a model; the listener is
        // removed in onDestroy.
        mUserModel = new UserInfoModel(getActivity());
        mUserModel.addResponseListener(this);
        // Paired with unregisterReceiver in onDestroy. Both use the application context, reached
        // through the attached activity.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.shs_toolbars, container, false);
        init(mainView);
        YkhApp app = (YkhApp) getActivity().getApplication();
        // Registers this instance with the application object, so other code can reach the tab bar
        // through YkhApp.
        app.setTabs(this);
        // Runs after each layout pass, since the listener is never removed. Left, top and right
        // padding are kept. The bottom becomes the toolbar height plus 1 dip, e.g. a 150px toolbar
        // at density 3 gives 153px, so the last content row is not covered by the bar.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View homeFragContainer = getActivity().findViewById(R.id.fragment_container);
                int paddingLeft = homeFragContainer.getPaddingLeft();
                int paddingTop = homeFragContainer.getPaddingTop();
                int paddingRight = homeFragContainer.getPaddingRight();
                int paddingBottom = getActivity().findViewById(R.id.toolbar_main_lay).getHeight() + AQUtility.dip2pixel(getActivity(), 1);
                homeFragContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        });
        return mainView;
    }

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retained across configuration changes, so the tab fragment fields and the receiver
		// survive activity recreation instead of being rebuilt.
		setRetainInstance(true);
	}

	private void init(View mainView) {
    	mCartView = (CartView) mainView.findViewById(R.id.cart_view);
    	// FloatCartHelper receives this fragment along with the cart view; mCartHelper must exist
    	// before onResume or the receiver calls refresh.
    	mCartHelper = new FloatCartHelper(mCartView, this);
    	
    	tab_one = (TextView) mainView.findViewById(R.id.toolbar_tabone);
        tab_one.setOnClickListener(this);
        
        tab_two = (TextView) mainView.findViewById(R.id.toolbar_tabtwo);
        tab_two.setOnClickListener(this);
        
        tab_three = (TextView) mainView.findViewById(R.id.toolbar_tabthree);
        tab_three.setOnClickListener(this);
        
        // Opens the home tab at startup; it must follow the lookups above because OnTabSelected
        // recolours tab_one to tab_three.
        OnTabSelected("tab_one");
    }

    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	switch (id) {
    	case R.id.cart_view:
    		Intent intent;
    		// The cart opens only for a logged-in user; otherwise sign-in opens instead.
    		if(YkhApp.getInstance().isLogin()) {
    			intent = new Intent(getActivity(), CartListActivity.class);
    		} else {
    			intent = new Intent(getActivity(), SignInActivity.class);
    		}
    		getActivity().startActivity(intent);
    		break;
        case R.id.toolbar_tabone:
        	OnTabSelected("tab_one");
            break;
        case R.id.toolbar_tabtwo:
        	if(YkhApp.getInstance().isLogin()){
        		OnTabSelected("tab_two");
        	}else{
        		Intent it = new Intent(getActivity(), SignInActivity.class);
        		getActivity().startActivity(it);
        	}
            break;
        case R.id.toolbar_tabthree:
        	if(YkhApp.getInstance().isLogin()){
        		OnTabSelected("tab_three");
        	}else{
        		Intent it = new Intent(getActivity(), SignInActivity.class);
        		getActivity().startActivity(it);
        	}
            break;
        case R.id.toolbar_tabfour:
        	OnTabSelected("tab_four");
        	break;
        }
    }
    
    /**
     * Sets the bounds to the intrinsic size because setCompoundDrawables needs bounds already set,
     * then places the icon above the text; yes picks the selected text colour.
     */
    private void changeTabImage(int img,TextView tab,boolean yes){
        Drawable tab_img = getResources().getDrawable(img);
        tab_img.setBounds(0, 0, tab_img.getIntrinsicWidth(),tab_img.getIntrinsicHeight());
        tab.setCompoundDrawables(null, tab_img, null, null);
        if(yes){
        	tab.setTextColor(getResources().getColor(R.drawable.color_tab_selected));
        }else{
        	tab.setTextColor(getResources().getColor(R.drawable.color_tab_unselected));
        }
    }
    
    public void OnTabSelected(String tabName) {

        // Hides first, so only the chosen fragment is left visible after the commit.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        hideFragments(transaction);

        /* find primary menu item */
        if ("tab_one".equals(tabName) ) {
            if (homeFragment == null) {
            	homeFragment = new HomeFragment();
                transaction.add(R.id.fragment_container, homeFragment, "tab_one");
            } else {
                transaction.show(homeFragment);
            }
            changeTabImage(R.drawable.shs_tab_53_yes,tab_one,true);
            changeTabImage(R.drawable.shs_tab_47_no,tab_two,false);
            changeTabImage(R.drawable.shs_tab_personal_normal,tab_three,false);
        }
        else if("tab_two".equals(tabName)) {
            if (orderFragment == null) {
            	orderFragment = new OrderFragment();
                transaction.add(R.id.fragment_container, orderFragment, "tab_two");
            } else {
                transaction.show(orderFragment);
            }
            changeTabImage(R.drawable.shs_tab_53_no,tab_one,false);
            changeTabImage(R.drawable.shs_tab_47_yes,tab_two,true);
            changeTabImage(R.drawable.shs_tab_personal_normal,tab_three,false);
        }else if("tab_three".equals(tabName)){
        		// Adds a new PersonalFragment each time and puts the transaction on the back
        		// stack. Back then reverses it: the personal page is removed and the tab hidden
        		// here is shown again.
        		perfrg=new PersonalFragment();
        		transaction.add(R.id.fragment_container, perfrg, "tab_four");
        		transaction.addToBackStack(null);
        		changeTabImage(R.drawable.shs_tab_53_no,tab_one,false);
        		changeTabImage(R.drawable.shs_tab_47_no,tab_two,false);
        		changeTabImage(R.drawable.shs_tab_personal_checked,tab_three,true);
        }else if("tab_four".equals(tabName)){
        	if(indexFragment == null) {
        		indexFragment = new IndexFragment();
             	transaction.add(R.id.fragment_container, indexFragment, "tab_four");
            }else {
             	transaction.show(indexFragment);
            }
        	changeTabImage(R.drawable.shs_tab_53_no,tab_one,false);
            changeTabImage(R.drawable.shs_tab_47_no,tab_two,false);
            changeTabImage(R.drawable.shs_tab_personal_normal,tab_three,false);
        }
        
        // Allows a switch after onSaveInstanceState without throwing; such a change can be lost if
        // the activity state is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides only fragments that have been created; perfrg refers to the latest personal page.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
        if (indexFragment != null) {
            transaction.hide(indexFragment);
        }
        if (perfrg != null) {
            transaction.hide(perfrg);
        }
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 	
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Redraws the badge from the stored count first, then asks the server for a fresh one.
    	mCartHelper.refresh();
    	mUserModel.getUserNotification();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver();
    	mUserModel.removeResponseListener(this);
    	mUserModel = null;
    }
    
    @Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
    	// Only the notification reply is handled; its cart_count follows the same
    	// save-then-refresh path as the broadcast.
    	if(url.endsWith("/user/notification")){
			if(mUserModel.responseStatus.succeed == 1){
				UserInfoManager.getInstance().saveCartCount(mUserModel.user.cart_count);
				mCartHelper.refresh();
			}
		}
	}
    
    /**
     * Public entry points for switching tabs from other code; unlike the toolbar click, onTabOrder
     * does not check the login.
     */
    public void onTabHome() {
        OnTabSelected("tab_one");
    }

    public void onTabOrder() {
    		OnTabSelected("tab_two");
    }

    private void registerReceiver(){
        // The filter action matches the one the receiver checks, and the registration goes through
        // the application context rather than the activity.
        IntentFilter filter  = new  IntentFilter("action_get_cart_count");
        getActivity().getApplicationContext().registerReceiver(receiver, filter);
	}
	
    private void unregisterReceiver(){
        getActivity().getApplicationContext().unregisterReceiver(receiver);
	}

}
