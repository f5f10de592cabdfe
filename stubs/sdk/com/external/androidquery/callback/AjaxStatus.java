/* Stand-in for the Android Query library's AjaxStatus. */
package com.external.androidquery.callback;

/**
 * How a request ended: the HTTP code (-101 when no reply came) and the message.
 */
public class AjaxStatus {
	public static final int NETWORK_ERROR = -101;

	private int code;
	private String message;

	public AjaxStatus(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
