/*
 * Binds a home group to an auto-scrolling image banner with a page indicator and a welcome line
 * read from the "userInfo" shared preferences. The pager, its adapter and the scroll settings are
 * set up once per holder; every bind then pushes the group's items into the adapter and refreshes
 * the welcome text, hiding its layout when the stored string is empty.
 */
package com.jalriza.buymedicine.component.row;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.buymedicine.IHomeItemClickListener;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.ImgPagerAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.component.CirclePageIndicatorCustom;
import com.jalriza.buymedicine.component.autoscrollpager.AutoScrollViewPager;
import com.jalriza.buymedicine.protocol.table.HomeGroup;
import com.jalriza.buymedicine.utils.SharedPrefUtils;
import com.jalriza.buymedicine.utils.YkhStringUtils;

public class BannerRow extends HomeRow {

	SharedPreferences sharedP;
	public BannerRow(Context ctx, IHomeItemClickListener lis) {
		super(ctx, lis);
		// Only the preferences object is fetched here; the welcome value is reread on each bind,
		// so a changed stored string shows on the next bind.
		sharedP = SharedPrefUtils.getSharedPreferences("userInfo");
	}

	@Override
	public int getLayoutIds() {
		return R.layout.layout_auto_viewpager;
	}

	@Override
	public <H extends BaseViewHolder> void convertBeanToView(H holder,
			HomeGroup bean) {
		AutoScrollViewPager autoPagerView = (AutoScrollViewPager) holder
				.getView(R.id.auto_scroll_viewpager);
		CirclePageIndicatorCustom indicator = (CirclePageIndicatorCustom) holder
				.getView(R.id.indicator);
		TextView welcome = (TextView)holder.getView(R.id.welcome);
		LinearLayout welcome_layout = (LinearLayout)holder.getView(R.id.welcome_layout);
		ImgPagerAdapter pagerAdapter = (ImgPagerAdapter) autoPagerView
				.getAdapter();
		// Setup runs only for a new holder or an adapter-less pager, so a recycled banner is not
		// given a second adapter or a second startAutoScroll.
		if (holder.isNew() || pagerAdapter == null) {
			pagerAdapter = new ImgPagerAdapter(context, lis);
			pagerAdapter.setInfiniteLoop(true);
			autoPagerView.setAdapter(pagerAdapter);

			// Advances one page every 3000 ms, that is every three seconds.
			autoPagerView.setInterval(3000L);
			// 设置滚动时长，可选项
			autoPagerView.setAutoScrollDurationFactor(1.5);
			// 启动滚动
			autoPagerView.startAutoScroll();
			// 设置触碰滚动停止后可继续滚动，可选项
			autoPagerView.setEnableAutoScrollWhenGetFocus(true);
			autoPagerView.setBorderAnimation(false);
			indicator.setViewPager(autoPagerView);
		}
		pagerAdapter.update(bean.getItems(), true);
		// A missing key yields the empty default, which hides the welcome layout below.
		String welcomeString = sharedP.getString("welcome", "");
		welcome.setText(welcomeString);
		welcome_layout.setVisibility(YkhStringUtils.isEmpty(welcomeString)?View.GONE:View.VISIBLE);
	}

}
