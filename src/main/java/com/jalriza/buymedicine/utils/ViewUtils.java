package com.jalriza.buymedicine.utils;

import android.content.Context;
import android.widget.ImageView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.MEDICINE;

public class ViewUtils {

	/**
	 * dp to pixels for this screen; callers cast the result to int.
	 */
	public static float dip2px(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Shows the prescription icon for MD_TYPE_CHUFANG and the OTC icon otherwise. There is one OTC
	 * icon for every OTC class, so otcType does not change the picture.
	 */
	public static void setMedTypeImg(ImageView iv, int medicineType, String otcType) {
		iv.setImageResource(medicineType == MEDICINE.MD_TYPE_CHUFANG
				? R.drawable.icon_chufangyao : R.drawable.icon_otc);
	}
}
