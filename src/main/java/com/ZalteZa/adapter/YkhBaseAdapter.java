package com.ZalteZa.adapter;

import android.content.Context;

import java.util.ArrayList;

/** The same row contract as BeeBaseAdapter, for lists of rows built by the screen (the cart). */
public abstract class YkhBaseAdapter extends BeeBaseAdapter {
	public YkhBaseAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
	}
}
