package com.ZalteZa.Utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON helpers.
 */
public class JsonParser {

	/** The map as a JSON object text, e.g. {"Content-Type":"application/json"}. */
	public static String getJsonFromMap(Map<String, String> map) {
		return new JSONObject(map).toString();
	}
}
