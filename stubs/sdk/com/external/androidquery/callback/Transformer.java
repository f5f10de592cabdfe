/* Stand-in for the Android Query library's Transformer. */
package com.external.androidquery.callback;

/**
 * Turns a reply's bytes into the type that a callback asks for.
 */
public interface Transformer {
	<T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status);
}
