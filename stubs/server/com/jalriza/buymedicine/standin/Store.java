package com.jalriza.buymedicine.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in for the shop's server: its database. Each table is a list of fastjson
 * objects, seeded from the classpath resource data/<table>.json (the file
 * stubs/server/data/<table>.json, one JSON array) on first use after StandInServer.reset().
 * Handlers change the lists in place (add, remove, put). A table without a file starts empty.
 */
public class Store {
	private static final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private static final AtomicLong ids = new AtomicLong(900000);

	/** The live rows of a table. */
	public static List<JSONObject> table(String name) {
		synchronized (Router.LOCK) {
			List<JSONObject> rows = tables.get(name);
			if (rows == null) {
				rows = load(name);
				tables.put(name, rows);
			}
			return rows;
		}
	}

	/** A new primary key, unused by the seed data ("900001", "900002"...). */
	public static String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** The first row whose key equals value (compared as strings), or null. */
	public static JSONObject find(String table, String key, Object value) {
		for (JSONObject row : table(table)) {
			if (String.valueOf(value).equals(row.getString(key))) {
				return row;
			}
		}
		return null;
	}

	static void reset() {
		tables.clear();
	}

	private static List<JSONObject> load(String name) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		try (InputStream in = Store.class.getClassLoader().getResourceAsStream("data/" + name + ".json")) {
			if (in != null) {
				rows.addAll(JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), JSONObject.class));
			}
		} catch (IOException e) {
			throw new IllegalStateException("data/" + name + ".json: " + e, e);
		}
		return rows;
	}
}
