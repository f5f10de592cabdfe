package com.external.androidquery.callback;

/**
 * How a request ended: the HTTP code (-101 when no reply came), the message and how long it took.
 */
public class AjaxStatus {
	public static final int NETWORK_ERROR = -101;

	private int code;
	private String message;
	private long duration;

	public AjaxStatus(int code, String message, long duration) {
		this.code = code;
		this.message = message;
		this.duration = duration;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public long getDuration() {
		return duration;
	}
}
