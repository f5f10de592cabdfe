package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the shop's server: one POST from the app. The app sends a single form
 * field "json" (url-encoded, or multipart when it uploads files); json() is that field parsed, {}
 * when absent. File parts (any part name) are in files(), in the order sent.
 */
public class Request {
	private final HttpExchange ex;
	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<byte[]> files = new ArrayList<byte[]>();
	private JSONObject json;

	Request(HttpExchange ex, byte[] body) {
		this.ex = ex;
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2; // past "\r\n" (or "--" at the end)
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			byte[] part = Arrays.copyOfRange(body, start, next - 2); // drop the "\r\n" before the delimiter
			int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0);
			String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(part, headEnd + 4, part.length);
			if (head.contains("filename=")) {
				files.add(content);
			} else {
				int n = head.indexOf("name=\"") + 6;
				fields.put(head.substring(n, head.indexOf('"', n)), new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The "json" form field parsed; {} when absent or empty. */
	public JSONObject json() {
		if (json == null) {
			String text = fields.get("json");
			json = text == null || text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
		}
		return json;
	}

	/** Any form field, null when absent. */
	public String field(String name) {
		return fields.get(name);
	}

	/** A request header, null when absent. */
	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** The uploaded files' contents, in the order sent. */
	public List<byte[]> files() {
		return files;
	}

	/** json.pagination.page, 1 when absent or below 1. */
	public int page() {
		JSONObject p = json().getJSONObject("pagination");
		int page = p == null ? 0 : p.getIntValue("page");
		return page < 1 ? 1 : page;
	}

	/** json.pagination.count, 10 when absent or below 1. */
	public int count() {
		JSONObject p = json().getJSONObject("pagination");
		int count = p == null ? 0 : p.getIntValue("count");
		return count < 1 ? 10 : count;
	}
}
