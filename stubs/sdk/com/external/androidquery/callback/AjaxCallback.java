/* Stand-in for the Android Query library's AjaxCallback. */
package com.external.androidquery.callback;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: where it goes, what it sends and the reply type. AQuery.ajax runs it and calls
 * callback on the main thread; the object is null when no reply of that type came.
 */
public class AjaxCallback<T> {
	protected String url;
	protected Class<T> type;
	protected Map<String, Object> params = new LinkedHashMap<String, Object>();
	protected Map<String, String> headers = new LinkedHashMap<String, String>();
	private Map<String, String> responseHeaders = new HashMap<String, String>();

	public AjaxCallback<T> url(String url) {
		this.url = url;
		return this;
	}

	public AjaxCallback<T> type(Class<T> type) {
		this.type = type;
		return this;
	}

	public AjaxCallback<T> params(Map<String, ?> params) {
		this.params.putAll(params);
		return this;
	}

	public AjaxCallback<T> header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public String getUrl() {
		return url;
	}

	public Class<T> getType() {
		return type;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public Map<String, String> getRequestHeaders() {
		return headers;
	}

	/** The reply's headers, filled once the reply has come. */
	public Map<String, String> getHeaders() {
		return responseHeaders;
	}

	public boolean isMultipart() {
		for (Object value : params.values()) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}

	public void callback(String url, T object, AjaxStatus status) {
	}
}
