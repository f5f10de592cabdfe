/*
 * Binds a home group to a ViewPager of tag buttons with a circle indicator. The group's items and
 * the number 8 go to MedicineTagPagerAdapter.toPaging, and the resulting list of lists is pushed
 * into the pager's adapter on every bind.
 */
package com.jalriza.buymedicine.component.row;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.external.viewpagerindicator.CirclePageIndicator;
import com.jalriza.buymedicine.IHomeItemClickListener;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.MedicineTagPagerAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.protocol.table.HomeGroup;
import com.jalriza.buymedicine.protocol.table.HomeItem;

import java.util.List;

public class BallRow extends HomeRow {

	public BallRow(Context ctx, IHomeItemClickListener lis) {
		super(ctx, lis);
	}

	@Override
	public int getLayoutIds() {
		return R.layout.layout_med_tag;
	}

	@Override
	public <H extends BaseViewHolder> void convertBeanToView(H holder,
			HomeGroup bean) {
		ViewPager medTagPager = (ViewPager) holder.getView(R.id.med_tag_pager);
		CirclePageIndicator indicator = (CirclePageIndicator) holder
				.getView(R.id.med_tag_indicator);
		MedicineTagPagerAdapter tagAdapter = (MedicineTagPagerAdapter) medTagPager
				.getAdapter();
		// A new holder, or a pager with no adapter, gets a fresh adapter and binds the indicator
		// once; a recycled holder reuses its adapter and only receives new data.
		if (holder.isNew() || tagAdapter == null) {
			tagAdapter = new MedicineTagPagerAdapter(context, lis);
			medTagPager.setAdapter(tagAdapter);
			indicator.setViewPager(medTagPager);
		}
		List<List<HomeItem>> pagingData = MedicineTagPagerAdapter.toPaging(
				bean.getItems(), 8);
		tagAdapter.update(pagingData, true);
	}

}
