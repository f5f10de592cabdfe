package com.ZalteZa.model;

import com.external.androidquery.callback.AjaxCallback;

/**
 * A model's request. A path that starts with "/" is sent to the API root (the api_root setting,
 * handed in at start by ZalteZaApp).
 */
public class BeeCallback<T> extends AjaxCallback<T> {
	public static String apiRoot = "";

	@Override
	public BeeCallback<T> url(String url) {
		super.url(url != null && url.startsWith("/") ? apiRoot + url : url);
		return this;
	}
}
