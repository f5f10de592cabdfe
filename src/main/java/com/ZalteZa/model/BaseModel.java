/*
 * Keeps a model's listeners and relays each reply to them: OnMessageResponse hands one reply to
 * every listener, in the order they were added, while callback only logs a reply that carried no
 * JSON.
 */
package com.ZalteZa.model;

import android.content.Context;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.external.androidquery.util.AQUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the models: sends requests through aq and tells each listener, once, of every reply.
 */
public class BaseModel implements BusinessResponse {
	protected Context mContext;
	protected AQuery aq;
	/**
	 * Adding a listener that is already here does nothing, so a reply never reaches the same
	 * listener twice.
	 */
	private final ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();

	public BaseModel(Context context) {
		mContext = context;
		aq = new AQuery(context);
	}

	public void addResponseListener(BusinessResponse listener) {
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}
	}

	public void removeResponseListener(BusinessResponse listener) {
		businessResponseArrayList.remove(listener);
	}

	/** Called first by every request's callback. */
	public void callback(String url, JSONObject jo, AjaxStatus status) {
		// A null jo means the request produced no JSON object; the status code and message are
		// logged, and nothing else happens here.
		if (jo == null) {
			AQUtility.debug("no reply", url + " " + status.getCode() + " " + status.getMessage());
		}
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// The loop runs over a copy, so a listener may add or remove listeners, itself included,
		// while it is being told; a JSONException from one listener stops the ones after it.
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(businessResponseArrayList)) {
			listener.OnMessageResponse(url, jo, status);
		}
	}
}
