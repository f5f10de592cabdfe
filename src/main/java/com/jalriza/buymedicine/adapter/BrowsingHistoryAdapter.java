/*
 * Adapts a list of browsing-history records to list rows. Each row shows the medicine the record
 * holds: its image, type tag, name, packing, maker, current price and an optional struck-through
 * old price. getView inflates a row only when no recycled view is given, and keeps the row's child
 * views in a ViewHolder stored as the view's tag. Images are loaded by the shared Universal Image
 * Loader instance, using the options built in the constructor.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.Utils.ToolWebUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.BROWSING_HISTORY;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.List;

public class BrowsingHistoryAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context context;
	private LayoutInflater inflater;

	private List<BROWSING_HISTORY> list;

	private DisplayImageOptions options;

	public BrowsingHistoryAdapter(Context context, List<BROWSING_HISTORY> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);

		// The same default medicine image is shown while loading, for an empty URI and on failure.
		// Loaded images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shs_icon_default_med).showImageForEmptyUri(R.drawable.shs_icon_default_med)
			.showImageOnFail(R.drawable.shs_icon_default_med).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BROWSING_HISTORY getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are recycled, so each field below is set in every branch. Otherwise a reused row
		// would keep the previous medicine's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shs_layout_item_med, parent, false);

			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.med_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.med_item_name);
			holder.packing = (TextView) convertView.findViewById(R.id.med_item_packing);
			holder.factory = (TextView) convertView.findViewById(R.id.med_item_factory);
			holder.price = (TextView) convertView.findViewById(R.id.med_item_now_price);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.med_item_old_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MEDICINE item = getItem(position).medicine;

		// The image URL is resolved from history_pic through ToolWebUtils.
		imageLoader.displayImage(ToolWebUtils.getImg(item.history_pic, context), holder.image, options);

		int tagId = 0;
		// A medicine_type of 0 gets the OTC tag; any other value gets the other tag icon.
		if (item.medicine_type == 0) {
			tagId = R.drawable.icon_otc;
		} else {
			tagId = R.drawable.icon_chufangyao;
		}
		Drawable tagDraw = context.getResources().getDrawable(tagId);
		// setCompoundDrawables draws the drawable at its bounds, so the intrinsic size is set
		// first; without bounds the tag would not appear.
		tagDraw.setBounds(0, 0, tagDraw.getIntrinsicWidth(), tagDraw.getIntrinsicHeight());
		holder.name.setCompoundDrawables(tagDraw, null, null, null);
		holder.name.setText(item.trade_nm);

		if (YkhStringUtils.isEmpty(item.packing)) {
			// INVISIBLE rather than GONE keeps the view's space in the layout when packing is
			// absent.
			holder.packing.setVisibility(View.INVISIBLE);
		} else {
			holder.packing.setVisibility(View.VISIBLE);
			String packing = context.getString(R.string.med_paking, item.packing);
			holder.packing.setText(packing);
		}

		if (YkhStringUtils.isNotEmpty(item.medicine_maker)) {
			holder.factory.setVisibility(View.VISIBLE);
			holder.factory.setText(item.medicine_maker);
		} else {
			holder.factory.setVisibility(View.INVISIBLE);
		}

		String nowPrice = context.getString(R.string.rmb_price, YkhStringUtils.formatPrice(item.reference_price));
		holder.price.setText(nowPrice);

		if (YkhStringUtils.isNotEmpty(item.oldPrice)) {
			String oldPrice = context.getString(R.string.rmb_price, YkhStringUtils.formatPrice(item.oldPrice));
			holder.oldPrice.getPaint().setColor(context.getResources().getColor(R.color.divider_color));
			// setFlags replaces the paint's existing flags, leaving only strike-through and
			// anti-aliasing.
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.oldPrice.setText(oldPrice);
		} else {
			// Clearing the text removes a recycled row's old price. The strike-through paint may
			// remain, but there is nothing left to draw.
			holder.oldPrice.setText("");
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
		TextView packing;
		TextView factory;
		TextView price;
		TextView oldPrice;
	}
}
