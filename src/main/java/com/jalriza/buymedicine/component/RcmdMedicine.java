/*
 * Compound view for one recommended medicine: it inflates its layout and finds its child views
 * when constructed. The caller then fills it through per-field setters, each taking a MEDICINE and
 * doing nothing when it is null. The setters are independent, so the caller chooses which fields
 * to refresh.
 */
package com.jalriza.buymedicine.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.utils.ViewUtils;
import com.jalriza.buymedicine.utils.YkhStringUtils;

public class RcmdMedicine extends LinearLayout {

	public RcmdMedicine(Context context) {
		this(context, null);
	}

	public RcmdMedicine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RcmdMedicine(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Inflating must come before initViews, or findViewById would return null for every child.
		inflate(getContext(), R.layout.view_recommend_med, this);
		initViews();
        // Being clickable lets the whole card react to taps.
        setClickable(true);
	}

	ImageView medType;
	ImageView medIcon;
	TextView medTitle;
	TextView medPacking;
	TextView medPrice;

	private void initViews() {
		medType = (ImageView) findViewById(R.id.med_type);
		medIcon = (ImageView) findViewById(R.id.med_icon);
		medTitle = (TextView) findViewById(R.id.med_title);
		medPacking = (TextView) findViewById(R.id.med_packing);
		medPrice = (TextView) findViewById(R.id.med_now_price);
	}

	public void setMedType(MEDICINE med) {
		if (med != null) {
			ViewUtils.setMedTypeImg(medType, med.medicine_type, med.otc_type);
		}
	}

	public void setMedIcon(MEDICINE med, ImageLoader imgLoader, DisplayImageOptions options, ImageLoadingListener animateFirstListener) {
		if (med != null) {
			// The thumbnail path is turned into an absolute URL and then loaded asynchronously
			// into medIcon by the caller's loader, options and listener.
			String picUrl = YkhStringUtils.getPicAbsoluteUrl(med.thumb);
			imgLoader.displayImage(picUrl, medIcon, options, animateFirstListener);
		}
	}

	public void setMedTitle(MEDICINE med) {
		if (med != null) {
			medTitle.setText(med.trade_nm);
		}
	}

	public void setMedPacking(MEDICINE med) {
		if (med != null) {
			if (YkhStringUtils.isEmpty(med.packing)) {
				// INVISIBLE rather than GONE keeps the packing slot in place, so the neighbouring
				// views do not shift when packing is missing.
				medPacking.setVisibility(INVISIBLE);
			} else {
				medPacking.setVisibility(VISIBLE);
				medPacking.setText(med.packing);
			}
		}
	}

	public void setMedPrice(MEDICINE med) {
		if (med != null) {
			// The reference price is shown after formatting by formatRMBPrice.
			String nowPrice = YkhStringUtils.formatRMBPrice(med.reference_price);
			medPrice.setText(nowPrice);
		}
	}
}
