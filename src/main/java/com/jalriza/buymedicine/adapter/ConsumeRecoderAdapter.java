/*
 * Binds CONSUME records into rows of consume_recoder_item, showing pay time, type name, order
 * number and amount, and colours the amount by its sign field.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.base.DefaultAdapter;
import com.jalriza.buymedicine.adapter.base.impl.BaseViewHolder;
import com.jalriza.buymedicine.model.CONSUME;

public class ConsumeRecoderAdapter extends DefaultAdapter<CONSUME> {
	public ConsumeRecoderAdapter(Context context, int layoutId) {
		super(context, R.layout.consume_recoder_item);
	}

	@Override
	protected void convertBeanToView(BaseViewHolder viewHolder,
			CONSUME roderData) {
		TextView consume_date = (TextView) viewHolder
				.getView(R.id.consume_date);
		TextView consume_content = (TextView) viewHolder
				.getView(R.id.consume_content);
		TextView consume_num = (TextView) viewHolder.getView(R.id.consume_num);
		TextView consume_money = (TextView) viewHolder
				.getView(R.id.consume_money);
		consume_date.setText(roderData.pay_time);
		consume_content.setText(roderData.type_name);
		// A signed value of "-" picks color_person_mes_num and anything else picks the green
		// colour. signed must be non-null, because equals is called on it.
		if (roderData.signed.equals("-")) {
			consume_money.setTextColor(context.getResources().getColor(
					R.color.color_person_mes_num));
		} else {
			consume_money.setTextColor(context.getResources().getColor(
					R.drawable.color_text_green));
		}
		consume_money.setText(String.format(roderData.pay_amount));
		consume_num.setText(roderData.order_no);
	}
}
