package com.ZalteZa.fragment;

import android.support.v4.app.Fragment;

import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the fragments; a fragment that listens to a model overrides OnMessageResponse.
 */
public class BaseFragment extends Fragment implements BusinessResponse {
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
	}
}
