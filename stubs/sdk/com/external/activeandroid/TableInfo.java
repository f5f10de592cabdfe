/* Stand-in for the ActiveAndroid ORM's table mapping: a class's @Table and @Column fields as a SQLite table. */
package com.external.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of one Model class: its @Column fields of a type SQLite can hold (text, whole and
 * decimal numbers, booleans as 0/1, and a Model kept inline as its toJson() text, with its own
 * @Column fields under "@columns", read back with its fromJson(JSONObject) and those fields). Other
 * fields are left out. The key column is "Id". The table is created the first time the class is
 * used.
 */
public final class TableInfo {
	private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();
	private static final String COLUMNS = "@columns";

	private final Class<? extends Model> mType;
	private final String mName;
	private final Map<String, Field> mColumns;

	public static synchronized TableInfo get(Class<? extends Model> type) {
		TableInfo info = sInfos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			ActiveAndroid.getDatabase().execSQL(info.createSql());
			sInfos.put(type, info);
		}
		return info;
	}

	static synchronized void clear() {
		sInfos.clear();
	}

	private TableInfo(Class<? extends Model> type) {
		mType = type;
		mName = type.getAnnotation(Table.class).name();
		mColumns = columns(type);
	}

	private static Map<String, Field> columns(Class<?> type) {
		Map<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Column column = f.getAnnotation(Column.class);
				if (column == null || Modifier.isStatic(f.getModifiers()) || sqlType(f.getType()) == null
						|| columns.containsKey(column.name())) {
					continue;
				}
				f.setAccessible(true);
				columns.put(column.name(), f);
			}
		}
		return columns;
	}

	public String getName() {
		return mName;
	}

	private String createSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mName)
				.append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, Field> e : mColumns.entrySet()) {
			sql.append(", \"").append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
			if (e.getValue().getAnnotation(Column.class).unique()) {
				sql.append(" UNIQUE ON CONFLICT REPLACE");
			}
		}
		return sql.append(")").toString();
	}

	/** TEXT, INTEGER or REAL for a type the table can hold, else null. */
	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (Model.class.isAssignableFrom(t) && fromJson(t) != null) {
			return "TEXT";
		}
		return null;
	}

	private static Method fromJson(Class<?> t) {
		try {
			return t.getMethod("fromJson", JSONObject.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	ContentValues toValues(Model model) {
		ContentValues values = new ContentValues();
		if (model.mId != null) {
			values.put("Id", model.mId);
		}
		try {
			for (Map.Entry<String, Field> e : mColumns.entrySet()) {
				String name = e.getKey();
				Object v = e.getValue().get(model);
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Model) {
					values.put(name, inline((Model) v).toString());
				} else if (v instanceof Boolean) {
					values.put(name, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof String) {
					values.put(name, (String) v);
				} else if (v instanceof Double || v instanceof Float) {
					values.put(name, ((Number) v).doubleValue());
				} else {
					values.put(name, ((Number) v).longValue());
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot save a row of " + mName, e);
		}
		return values;
	}

	private static JSONObject inline(Model model) throws Exception {
		JSONObject columns = new JSONObject();
		for (Map.Entry<String, Field> e : columns(model.getClass()).entrySet()) {
			Object v = e.getValue().get(model);
			columns.put(e.getKey(), v == null ? JSONObject.NULL : v instanceof Model ? inline((Model) v) : v);
		}
		return model.toJson().put(COLUMNS, columns);
	}

	private static Object inline(Class<?> type, JSONObject json) throws Exception {
		Object model = newInstance(type);
		fromJson(type).invoke(model, json);
		JSONObject columns = json.optJSONObject(COLUMNS);
		if (columns != null) {
			for (Map.Entry<String, Field> e : columns(type).entrySet()) {
				if (columns.has(e.getKey())) {
					set(e.getValue(), model, columns.get(e.getKey()));
				}
			}
		}
		return model;
	}

	/** Sets a column field from a cursor's or an inline row's value (null or JSONObject.NULL for none). */
	private static void set(Field f, Object model, Object v) throws Exception {
		Class<?> t = f.getType();
		if (v == null || v == JSONObject.NULL) {
			if (!t.isPrimitive()) {
				f.set(model, null);
			}
		} else if (t == String.class) {
			f.set(model, String.valueOf(v));
		} else if (t == int.class || t == Integer.class) {
			f.set(model, ((Number) v).intValue());
		} else if (t == long.class || t == Long.class) {
			f.set(model, ((Number) v).longValue());
		} else if (t == double.class || t == Double.class) {
			f.set(model, ((Number) v).doubleValue());
		} else if (t == float.class || t == Float.class) {
			f.set(model, ((Number) v).floatValue());
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(model, v instanceof Boolean ? v : ((Number) v).intValue() != 0);
		} else {
			f.set(model, inline(t, v instanceof JSONObject ? (JSONObject) v : new JSONObject((String) v)));
		}
	}

	/** A new object of the table's class holding the cursor's current row. */
	public <T extends Model> T load(Cursor cursor) {
		try {
			@SuppressWarnings("unchecked")
			T model = (T) newInstance(mType);
			model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
			for (Map.Entry<String, Field> e : mColumns.entrySet()) {
				int i = cursor.getColumnIndex(e.getKey());
				if (i >= 0) {
					set(e.getValue(), model, value(cursor, i));
				}
			}
			return model;
		} catch (Exception e) {
			throw new RuntimeException("cannot read a row of " + mName, e);
		}
	}

	private static Object value(Cursor cursor, int i) {
		switch (cursor.getType(i)) {
		case Cursor.FIELD_TYPE_INTEGER:
			return cursor.getLong(i);
		case Cursor.FIELD_TYPE_FLOAT:
			return cursor.getDouble(i);
		case Cursor.FIELD_TYPE_STRING:
			return cursor.getString(i);
		default:
			return null;
		}
	}

	private static Object newInstance(Class<?> type) throws Exception {
		Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}
}
