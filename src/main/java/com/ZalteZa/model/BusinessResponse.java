package com.ZalteZa.model;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Told of every reply of a model that it listens to.
 */
public interface BusinessResponse {
	void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException;
}
