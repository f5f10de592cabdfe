/*
 * Pages through a medicine's pictures in a view pager and keeps a position label in step with it.
 * onCreate reads the picture list before setContentView, because setContentView fills the injected
 * pager and label and then calls setViewHeader and setViewBody, and the body hands that list to
 * the pager's adapter. Each page loads its image through the adapter's image loader.
 */
package com.jalriza.buymedicine.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.Utils.ToolWebUtils;
import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.view.BeeInjectId;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.basepageadapter.AbstractPagerAdapter;
import com.jalriza.buymedicine.protocol.table.MEDICINE_PIC;

import java.util.List;

/**
 * A medicine's large pictures, one a page, with "n/total" below. Extras "title" and "large_images"
 * (the MEDICINE_PIC list of the detail page).
 */
public class MedicinePhotoActivity extends BaseActivity {

	@BeeInjectId(id = R.id.photo_pager)
	private ViewPager mPager;
	@BeeInjectId(id = R.id.tv_photo_index)
	private TextView mTvIndex;

	private List<MEDICINE_PIC> mPics;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before setContentView, which runs setViewBody and so uses mPics straight
		// away.
		mPics = (List<MEDICINE_PIC>) getIntent().getSerializableExtra("large_images");
		setContentView(R.layout.activity_medicine_photo);
	}

	@Override
	protected void setViewHeader() {
		((TextView) findViewById(R.id.tv_top_view_back)).setText(R.string.back_label);
		((TextView) findViewById(R.id.top_view_text)).setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void setViewBody() {
		PhotoAdapter adapter = new PhotoAdapter(this);
		adapter.update(mPics, true);
		mPager.setAdapter(adapter);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The pager does not report the page it starts on as selected, so the label is set by
		// hand: with three pictures it reads 1/3.
		showIndex(0);
	}

	private void showIndex(int position) {
		// position counts from 0, so with 5 pictures page 0 shows 1/5 and the last page shows 5/5.
		mTvIndex.setText((position + 1) + "/" + mPics.size());
	}

	private static class PhotoAdapter extends AbstractPagerAdapter<MEDICINE_PIC> {

		public PhotoAdapter(Context context) {
			super(context);
		}

		@Override
		protected View createItemView(ViewGroup parent, int position) {
			return mInflater.inflate(R.layout.layout_item_auto_img, parent, false);
		}

		@Override
		protected ViewHolder createViewHolder(View view, int position) {
			// The holder keeps the page's image view, found once, so binding a page needs no
			// lookup.
			VHolder h = new VHolder();
			h.img = (ImageView) view.findViewById(R.id.img);
			return h;
		}

		@Override
		protected void onBindItemViewHolder(ViewHolder holder, int position) {
			// The picture's pic_address goes through ToolWebUtils.getImg before it is loaded.
			imageLoader.displayImage(ToolWebUtils.getImg(getItem(position).pic_address, getContext()),
					((VHolder) holder).img, options);
		}

		private static class VHolder extends ViewHolder {
			ImageView img;
		}
	}
}
