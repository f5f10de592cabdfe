/*
 * Builds the app's bottom tab bar as a FragmentTabHost holding one tab per MainTab constant, with
 * tab fragments swapped into R.id.fragment_container. A cart badge on the fourth tab's indicator
 * is kept current from three places: onResume, the user-notification reply in OnMessageResponse,
 * and an "action_get_cart_count" broadcast heard between onCreate and onDestroy. Taps on the
 * third, fourth and fifth tabs are intercepted so the tab only switches for a logged-in user, and
 * for the third tab only with a bound phone.
 */
package com.jalriza.buymedicine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;
import com.jalriza.buymedicine.model.UserInfoModel;
import com.jalriza.buymedicine.utils.FloatCartHelper;
import com.jalriza.buymedicine.utils.UserInfoManager;
import com.jalriza.buymedicine.utils.ViewUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabsFragment extends Fragment implements TabHost.OnTabChangeListener,
		BusinessResponse {
	FragmentTabHost mTabHost;
	UserInfoModel mUserModel;
	/**
	 * Created only in addBadgeView while the fourth tab is built, so it is null until initTabs has
	 * run.
	 */
	TextView cartBadgeView;


	/**
	 * Three cases: a cart_count extra other than -1 is stored and shown at once; with no count and
	 * from_sharepre true the stored count is redisplayed; otherwise the count is fetched with
	 * getUserNotification, whose reply lands in OnMessageResponse.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("action_get_cart_count".equals(action)) {
					boolean fromSp = intent.getBooleanExtra(
							"from_sharepre", false);
					int cart_count = intent.getIntExtra(
							"cart_count", -1);
					// -1 is the default used when the extra is missing, so -1 means "no count
					// supplied" and can never be stored as a real count.
					if (cart_count != -1) {
						UserInfoManager.getInstance().saveCartCount(cart_count);
						FloatCartHelper.refreshCartCount(cartBadgeView);
					} else {
						if (fromSp) {
							FloatCartHelper.refreshCartCount(cartBadgeView);
						} else
							mUserModel.getUserNotification();
					}
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserModel = new UserInfoModel(getActivity());
		mUserModel.addResponseListener(this);
		// The receiver is registered on the activity for the fragment's whole lifetime, including
		// while its view is destroyed, and released in onDestroy.
		registerReceiver();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_tab_bar, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		// setup must come before any addTab; tab fragments are managed by this fragment's
		// getFragmentManager() and placed in R.id.fragment_container.
		mTabHost.setup(getActivity(), getFragmentManager(),
				R.id.fragment_container);
		// setShowDividers exists only from API 11, and 0 is LinearLayout.SHOW_DIVIDER_NONE.
		if (Build.VERSION.SDK_INT > 10) {
			mTabHost.getTabWidget().setShowDividers(0);
		}

		initTabs();

		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(this);
	}

	private void initTabs() {
		for (final MainTab mainTab : MainTab.values()) {
			// The constant's name is the tab tag that the click handlers below pass to
			// setCurrentTabByTag.
			TabHost.TabSpec tab = mTabHost.newTabSpec(mainTab.name());
			View indicator = View.inflate(getActivity(),
					R.layout.layout_tab_indicator, null);
			ImageView icon = (ImageView) indicator.findViewById(R.id.tab_icon);
			icon.setImageResource(mainTab.getTabIconRes());
			TextView title = (TextView) indicator.findViewById(R.id.tab_titile);
			title.setText(getString(mainTab.getTabTextRes()));
			tab.setIndicator(indicator);
			tab.setContent(new TabHost.TabContentFactory() {

				@Override
				public View createTabContent(String tag) {
					return new View(getActivity());
				}
			});
			mTabHost.addTab(tab, mainTab.getClz(), null);
			// The badge must be added before refreshCartCount so cartBadgeView is no longer null
			// when it is refreshed.
			if (mainTab.equals(MainTab.FOURTH_TAB)) {
				addBadgeView(indicator);
				FloatCartHelper.refreshCartCount(cartBadgeView);
			} 
			// This runs after addTab, so the OnClickListener set here replaces the tab widget's
			// own click handling on the indicator; these tabs then change only when the handler
			// calls setCurrentTabByTag. The first and second tabs keep the default behaviour.
			switch (mainTab) {
			case THIRD_TAB:
				indicator.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Not logged in opens sign-in; logged in without a bound phone shows the
						// bind-phone prompt; only when both checks pass does the tab switch.
						if (YkhApp.getInstance().isLogin()) {
							if (UserInfoManager.getInstance().isBindPhone())
								mTabHost.setCurrentTabByTag(mainTab.name());
							else {
								YkhUtils.handleNonBindTel(getActivity(), getActivity().getString(R.string.bind_your_phone_hint));
							}
						} else {
							YkhUtils.startSignInActivity(getActivity());
						}
					}
				});
				break;
				
			case FOURTH_TAB:
			case FIFTH_TAB:
				indicator.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (YkhApp.getInstance().isLogin()) {
							mTabHost.setCurrentTabByTag(mainTab.name());
						} else {
							YkhUtils.startSignInActivity(getActivity());
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The badge is aligned to the right edge of the tab icon, and the -12dp right margin then
	 * pushes it 12dp past that edge so it overlaps the icon's corner.
	 */
	private void addBadgeView(View indicatorView) {
		Resources res = getResources();
		RelativeLayout con = (RelativeLayout) indicatorView
				.findViewById(R.id.container);
		cartBadgeView = new TextView(getActivity());
		cartBadgeView.setTextColor(res.getColor(android.R.color.white));
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel size read from the
		// dimension.
		cartBadgeView.setTextSize(0, res.getDimensionPixelSize(R.dimen.font_small));
		cartBadgeView.setBackgroundDrawable(res.getDrawable(R.drawable.cart_badge_bg));
		cartBadgeView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.setMargins(0, 0, (int)ViewUtils.dip2px(getContext(), -12), 0);
		lParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tab_icon);
		con.addView(cartBadgeView, lParams);
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the stored count at once, then asks the server for a fresh count when the user is
		// logged in.
		FloatCartHelper.refreshCartCount(cartBadgeView);
		if (YkhApp.getInstance().isLogin())
			mUserModel.getUserNotification();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver and the model listener that onCreate set up.
		unregisterReceiver();
		mUserModel.removeResponseListener(this);
		mUserModel = null;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Only the notification endpoint is handled; the count is saved before the badge refresh,
		// the same order the receiver uses.
		if (url.endsWith("/user/notification")
				&& mUserModel.responseStatus.succeed == 1) {
			UserInfoManager.getInstance().saveCartCount(mUserModel.user.cart_count);
			FloatCartHelper.refreshCartCount(cartBadgeView);
		}
	}
	
	public void onTabHome() {
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				"action_get_cart_count");
		getActivity().registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		getActivity().unregisterReceiver(receiver);
	}

}
