package com.jalriza.buymedicine.component.row;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.IHomeItemClickListener;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.protocol.table.HomeGroup;
import com.jalriza.buymedicine.protocol.table.HomeItem;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.List;

/**
 * 活动0: two activity pictures side by side. Each slot shows one item's picture and passes taps on
 * with that item; slots without an item stay empty.
 */
public class Act0Row extends HomeRow {

	protected int[] actPicIds = { R.id.iv_act_1, R.id.iv_act_2 };

	ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img_ads)
			.showImageForEmptyUri(R.drawable.default_img_ads)
			.showImageOnFail(R.drawable.default_img_ads)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	public Act0Row(Context ctx, IHomeItemClickListener lis) {
		super(ctx, lis);
	}

	@Override
	public int getLayoutIds() {
		return R.layout.layout_home_row_act0;
	}

	@Override
	public <H extends BaseViewHolder> void convertBeanToView(H holder, HomeGroup bean) {
		List<HomeItem> items = bean.getItems();
		for (int i = 0; i < actPicIds.length; i++) {
			ImageView pic = (ImageView) holder.getView(actPicIds[i]);
			HomeItem item = items != null && i < items.size() ? items.get(i) : null;
			// The tag is read at tap time, so a recycled row follows its current data.
			pic.setTag(item);
			if (holder.isNew()) {
				pic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HomeItem tapped = (HomeItem) v.getTag();
						if (lis != null && tapped != null) {
							lis.onHItemClick(v, tapped);
						}
					}
				});
			}
			if (item == null) {
				pic.setImageDrawable(null);
			} else {
				imageLoader.displayImage(YkhStringUtils.getPicAbsoluteUrl(item.getImgUrl()), pic, options);
			}
		}
	}
}
