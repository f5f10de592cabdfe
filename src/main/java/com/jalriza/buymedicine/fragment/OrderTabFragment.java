/*
 * Builds a tabbed order screen: it sets the header title and shows the back arrow only when the
 * arguments carry a true flag. It then binds a ViewPager, fed by an order fragment adapter, to a
 * sliding tab strip. Because it extends PersistentViewFragment, this setup runs once per inflated
 * root view rather than on every onCreateView.
 */
package com.jalriza.buymedicine.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.OrderFragmentAdapter;
import com.jalriza.buymedicine.widget.slidingTabLayout.SlidingTabLayout;

public class OrderTabFragment extends PersistentViewFragment {

    private SlidingTabLayout tabIndicator;
    private ViewPager vpager;
    private OrderFragmentAdapter orderFragmentAdapter;

    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;
    public static final int PAGE_THREE = 2;
    public static final int PAGE_FOUR = 3;

    /**
     * Argument key read with Bundle.getBoolean, so a bundle without this key yields false and the
     * back arrow stays hidden.
     */
    public static final String NEED_SHOW_BACK_ARROW = "need_show_back_arrow";

    @Override
    protected void doInitialSetUp(View view, Bundle savedInstanceState) {
        TextView title = (TextView) view.findViewById(R.id.top_view_text);
        ImageView back_arrows = (ImageView) view.findViewById(R.id.top_view_back);
        // A fragment created without any arguments is treated the same as a false flag.
        if (getArguments() == null) {
            back_arrows.setVisibility(View.GONE);
        } else {
            boolean value = getArguments().getBoolean(NEED_SHOW_BACK_ARROW);
            if(value){
                back_arrows.setVisibility(View.VISIBLE);
            }else{
                back_arrows.setVisibility(View.GONE);
            }
        }
        title.setText(R.string.menu_account_store_label);

        // The child fragment manager makes the page fragments belong to this fragment, so they
        // follow its lifecycle rather than the activity's.
        orderFragmentAdapter = new OrderFragmentAdapter(getChildFragmentManager());
        tabIndicator = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        tabIndicator.setTitleTextColor(getResources().getColor(R.color.color_primary),
                0xFF000000);
        tabIndicator.setSelectedIndicatorColors(getResources().getColor(R.color.color_primary));
        vpager = (ViewPager) view.findViewById(R.id.pager);
        vpager.setAdapter(orderFragmentAdapter);
        tabIndicator.setViewPager(vpager);
        // Opens on the first page, position 0.
        vpager.setCurrentItem(0);
        // ViewPager page margins are given in pixels.
        vpager.setPageMargin(15);
    }

    @Override
    protected int getLayoutIds() {
        return R.layout.refactor_order_layout;
    }
}
