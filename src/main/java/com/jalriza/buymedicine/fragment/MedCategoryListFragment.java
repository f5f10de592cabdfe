/*
 * Shows medicine categories in a grid with a search bar above it. Each onResume asks
 * MedCategoryModel for every category in the activity's current city. The reply arrives in
 * OnMessageResponse, which either swaps in the model's list and refreshes CategoryAdapter or shows
 * the error text. Tapping a category icon opens MedCategoryActivity with that category's id and
 * title, and tapping the search bar opens SearchMedicineActivity.
 */
package com.jalriza.buymedicine.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalteZa.activity.MainActivity;
import com.ZalteZa.view.BeeInjectId;
import com.ZalteZa.view.BeeInjector;
import com.external.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.MedCategoryActivity;
import com.jalriza.buymedicine.activity.SearchMedicineActivity;
import com.jalriza.buymedicine.model.MedCategoryModel;
import com.jalriza.buymedicine.protocol.table.MED_CATEGORY_V2_4;
import com.jalriza.buymedicine.utils.YkhStringUtils;
import com.jalriza.buymedicine.utils.YkhUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MedCategoryListFragment extends PersistentViewFragment
{
	class ViewHolder
	{
		@BeeInjectId(id = R.id.gvMedCategorys)
		GridView gvMedCategorys;
		@BeeInjectId(id = R.id.llSearch)
		LinearLayout llSearch;
	}

	class CategoryAdapter extends BaseAdapter
	{
		class Holder
		{
			@BeeInjectId(id = R.id.ivIcon)
			ImageView ivIcon;
			@BeeInjectId(id = R.id.tvName)
			TextView tvName;
			@BeeInjectId(id = R.id.vLine)
			View vLine;
		}

		private ImageLoader imageLoader = ImageLoader.getInstance();

		/**
		 * Loading, empty-URL and failed images all show the same default drawable; RGB_565 uses 2
		 * bytes per pixel instead of ARGB_8888's 4.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img_med_category)
				.showImageForEmptyUri(R.drawable.default_img_med_category)
				.showImageOnFail(R.drawable.default_img_med_category)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		@Override
		public int getCount()
		{
			// Reads the outer dataList field on every call, so replacing that field and calling
			// notifyDataSetChanged is enough to show new data.
			int listSize = dataList.size();
			return listSize;
		}

		@Override
		public Object getItem(int arg0)
		{
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int index, View contentView, ViewGroup arg2)
		{
			Holder holder;
			// A new row is inflated and injected only when no recycled view is passed in; a
			// recycled row carries its Holder as its tag.
			if (contentView == null)
			{
				contentView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_category_list_item, null);
				holder = new Holder();
				BeeInjector.getInstance().injectView(holder, contentView);
				contentView.setTag(holder);
			} else
			{
				holder = (Holder) contentView.getTag();
			}

			final MED_CATEGORY_V2_4 cate = (MED_CATEGORY_V2_4) getItem(index);
			holder.tvName.setText(cate.title);
			imageLoader.displayImage(
					YkhStringUtils.getPicAbsoluteUrl(cate.content),
					holder.ivIcon, options);
			// The listener is set again on every bind so a recycled row opens the category it now
			// shows, not the one it showed before.
			holder.ivIcon.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Intent it = new Intent();
					it.setClass(getActivity(), MedCategoryActivity.class);
					it.putExtra("key_parent_cate_id", cate.ids);
					it.putExtra("key_parent_cate_title", cate.title);
					startActivity(it);
				}

			});
			// index / 4 puts each cell in a group of four; the line shows for odd groups and is
			// gone for even ones. For example, index 5 is group 1 (shown) and index 9 is group 2
			// (gone).
			if (index / 4 % 2 == 1)
			{
				holder.vLine.setVisibility(View.VISIBLE);
			} else
			{
				holder.vLine.setVisibility(View.GONE);
			}

			// The group equal to size/4 hides the line but keeps its space. With 10 items that is
			// group 2, indices 8 and 9. With 8 items it is group 2, which holds no index, so no
			// cell is changed.
			if (index / 4 == dataList.size() / 4)
			{
				holder.vLine.setVisibility(View.INVISIBLE);
			}
			return contentView;
		}

	}

	private ViewHolder viewHolder;
	private MedCategoryModel medCategoryModel;
	private CategoryAdapter categoryAdapter;
	private ArrayList<MED_CATEGORY_V2_4> dataList = new ArrayList<MED_CATEGORY_V2_4>();
	@Override
	protected void doInitialSetUp(View view, Bundle savedInstanceState)
	{
		viewHolder = new ViewHolder();
		BeeInjector.getInstance().injectView(viewHolder, view);

		viewHolder.llSearch.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(getActivity(),
						SearchMedicineActivity.class);
				startActivity(intent);

			}
		});

		medCategoryModel = new MedCategoryModel(getActivity());
		medCategoryModel.addResponseListener(this);
		categoryAdapter = new CategoryAdapter();
		viewHolder.gvMedCategorys.setAdapter(categoryAdapter);
	}

	@Override
	protected int getLayoutIds()
	{
		return R.layout.fragment_med_category_list;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refetches on every resume; the cast requires the host activity to be a MainActivity.
		medCategoryModel.getAllCategory(((MainActivity) getActivity()).getCurCityId());
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException
	{
		super.OnMessageResponse(url, jo, status);

		// The URL is not checked. On success the list reference is replaced with the model's list,
		// not merged into the old one.
		if (medCategoryModel.responseStatus.succeed == 1)
		{
			dataList = medCategoryModel.category;
			categoryAdapter.notifyDataSetChanged();
		} else
		{
			YkhUtils.showMsgCenter(getActivity(),
					medCategoryModel.responseStatus.error_desc);
		}
	}
}
