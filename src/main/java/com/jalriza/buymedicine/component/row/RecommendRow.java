/*
 * Binds a home group to two recommended-medicine views, one per id in rcmdMedsIds, taking the
 * group's first two items in order. Each view carries its HomeItem as a tag, so the click listener
 * set once on a new holder reports whichever item the view holds after later rebinds. A view is
 * hidden when its item has no "medicine" entry or when binding it throws.
 */
package com.jalriza.buymedicine.component.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.IHomeItemClickListener;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.component.RcmdMedicine;
import com.jalriza.buymedicine.protocol.table.HomeGroup;
import com.jalriza.buymedicine.protocol.table.HomeItem;
import com.jalriza.buymedicine.protocol.table.MEDICINE;

import java.util.List;

public class RecommendRow extends HomeRow {

	public RecommendRow(Context ctx, IHomeItemClickListener lis) {
		super(ctx, lis);

	}

	ImageLoader imageLoader = ImageLoader.getInstance();

	int[] rcmdMedsIds = { R.id.rcmd_med_1, R.id.rcmd_med_2 };

	/**
	 * Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public int getLayoutIds() {
		return R.layout.layout_home_row_rcmd_med;
	}

	@Override
	public <H extends BaseViewHolder> void convertBeanToView(H holder,
			HomeGroup bean) {
		List<HomeItem> items = bean.getItems();
		for (int i = 0; i < rcmdMedsIds.length; i++) {
			RcmdMedicine medView = (RcmdMedicine) holder
					.getView(rcmdMedsIds[i]);
			try {
				HomeItem homeItem = items.get(i);
				// The tag is set on every bind because the listener, added only for new holders,
				// reads the current item from it.
				medView.setTag(homeItem);
				if (holder.isNew()) {
					medView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							HomeItem item = (HomeItem)v.getTag();
							if (lis != null && item != null) {
								lis.onHItemClick(v, item);
							}
						}
					});
				}
				// The value may be null here; the view is then made invisible, and if any setter
				// below throws, the catch hides it as well.
				MEDICINE medicine = (MEDICINE) homeItem.getOtherParam().get(
						"medicine");
				medView.setVisibility(medicine == null ? View.INVISIBLE
						: View.VISIBLE);
				medView.setMedType(medicine);
				medView.setMedIcon(medicine, imageLoader, options, null);
				medView.setMedTitle(medicine);
				medView.setMedPacking(medicine);
				medView.setMedPrice(medicine);
			} catch (Exception e) {
				// Any failure, such as a one-item list where items.get(1) throws or a null item
				// list, hides only this view and the loop goes on to the next id.
				medView.setVisibility(View.INVISIBLE);
			}

		}

	}

}
