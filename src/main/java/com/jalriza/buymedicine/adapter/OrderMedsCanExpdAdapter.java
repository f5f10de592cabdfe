/*
 * Shows the medicines of an order, collapsed to the first one until expandToggle switches the
 * count to the full list. getViewHolder does one-time setup on freshly built views: padding, a
 * single-line name, and a TagFlowLayout adapter for labels. convertBeanToView then fills the
 * image, text fields and label tags for each medicine. Both the setup and the binding take views
 * from the same holder, so the bind step needs the tag adapter created during setup.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalteZa.ZalteZaApp;
import com.ZalteZa.Utils.ToolWebUtils;
import com.external.androidquery.util.AQUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.base.DefaultAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.component.flowlayout.FlowLayout;
import com.jalriza.buymedicine.component.flowlayout.TagAdapter;
import com.jalriza.buymedicine.component.flowlayout.TagFlowLayout;
import com.jalriza.buymedicine.protocol.table.MED_LABEL;
import com.jalriza.buymedicine.protocol.table.ORDER_DETAIL;
import com.jalriza.buymedicine.utils.ViewUtils;
import com.jalriza.buymedicine.utils.YkhStringUtils;

public class OrderMedsCanExpdAdapter extends DefaultAdapter<ORDER_DETAIL.Order_Medicine> {

	private boolean isExpanding = false;
	
	private int layoutPadding = 0;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public OrderMedsCanExpdAdapter(Context context) {
		super(context, R.layout.shs_layout_item_med);
		// The 10dp padding is converted to pixels once, here, and applied to each new row view.
		layoutPadding = AQUtility.dip2pixel(context, 10);
	}
	
	@Override
	public int getCount() {
		// An empty list gives 0 rows in either state. Otherwise the collapsed state shows 1 row
		// and the expanded state shows all; for example, 3 medicines show 1 row collapsed and 3
		// expanded.
		int superCount = super.getCount();
		if (superCount <= 0) {
			return 0;
		}
		
		if (isExpanding) {
			return super.getCount();
		} else {
			return 1;
		}
	}

	@Override
	protected BaseViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {

		// A view counts as new when there is no convertView or when its holder was built for a
		// different layout. The one-time setup below must run only for views that
		// super.getViewHolder inflates fresh, because recycled views keep their padding,
		// single-line setting and tag adapter.
		boolean isNew = false;
		if (convertView == null) {
			isNew = true;
		} else {
			BaseViewHolder oldViewHolder = (BaseViewHolder)convertView.getTag();
			// convertView's tag is assumed to be a BaseViewHolder.
			if (oldViewHolder.layoutId != layoutResId) {
				isNew = true;
			}
		}

		BaseViewHolder holder = super.getViewHolder(position, convertView, parent);

		// 初始化holder内的控件Adapter
		if (isNew) {

			// 设置padding
			holder.getConvertView().setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);

			TextView name = (TextView) holder.getView(R.id.med_item_name);
			name.setSingleLine();

			TagFlowLayout flowLabels = (TagFlowLayout)holder.getView(R.id.flow_labels);
			// Each new view gets its own tag adapter, and convertBeanToView later fills it through
			// getAdapter().replaceAll. Labels are shown by their toString text on their own
			// background colour.
			flowLabels.setAdapter(new TagAdapter<MED_LABEL>(this.context) {
				@Override
				public View getView(FlowLayout parent, int position, MED_LABEL s) {
					TextView tv = (TextView) inflater.inflate(R.layout.layout_item_med_label, parent, false);
					tv.setText(s.toString());
					tv.setBackgroundColor(s.getColor());
					return tv;
				}
			});
		}

		return holder;
	}

	@Override
	protected void convertBeanToView(BaseViewHolder viewHolder, ORDER_DETAIL.Order_Medicine oMed) {
		ImageView image = (ImageView) viewHolder.getView(R.id.riv_med_icon);
		TextView name = (TextView) viewHolder.getView(R.id.med_item_name);
		TextView packing = (TextView) viewHolder.getView(R.id.med_item_packing);
		TextView factory = (TextView) viewHolder.getView(R.id.med_item_factory);
		TextView price = (TextView) viewHolder.getView(R.id.med_item_now_price);
		ImageView ivMedTypeFlag = (ImageView)viewHolder.getView(R.id.iv_med_type);
		TextView medQuantity = (TextView) viewHolder.getView(R.id.med_item_count);

		//标签
		TagFlowLayout flowLabels = (TagFlowLayout)viewHolder.getView(R.id.flow_labels);

		String url = oMed.medicine_icon;
		// The icon URL goes through ToolWebUtils.getImg and is loaded with the shared ZalteZaApp
		// display options.
		imageLoader.displayImage(ToolWebUtils.getImg(url,context),image,ZalteZaApp.options);

		medQuantity.setText("x " + YkhStringUtils.toString(oMed.medicine_amount));

		ViewUtils.setMedTypeImg(ivMedTypeFlag, oMed.medicine_type, oMed.otc_type);

		name.setText(YkhStringUtils.toString(oMed.medicine_nm));
		packing.setText(YkhStringUtils.toString(oMed.medicine_package));
		factory.setText(YkhStringUtils.toString(oMed.medicine_maker));
		price.setText(YkhStringUtils.toString("￥"+oMed.medicine_dealprice));

		//处理TagFlowLayout 标签布局
		if (oMed.hasLabels()) {
			flowLabels.setVisibility(View.VISIBLE);
			flowLabels.getAdapter().replaceAll(oMed.labels.getLabels());
		} else {
			flowLabels.setVisibility(View.GONE);
		}
	}

	/**
	 * 展开或收缩，状态切换
	 */
	public void expandToggle() {
		// Notifying after the flip makes the list ask getCount again and redraw with the new row
		// count.
		this.isExpanding = !isExpanding;
		notifyDataSetChanged();
	}
	
	public boolean isExpanding() {
		return this.isExpanding;
	}
}
