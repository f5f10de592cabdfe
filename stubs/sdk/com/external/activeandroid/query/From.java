/* Stand-in for the ActiveAndroid ORM's From clause: builds and runs the SQLite query. */
package com.external.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.external.activeandroid.ActiveAndroid;
import com.external.activeandroid.Model;
import com.external.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The clauses of a Select or Delete. They may be given in any order; the SQL puts them in its own
 * (WHERE, ORDER BY, LIMIT). The where arguments are bound as parameters.
 */
public class From {
	private final Class<? extends Model> mTable;
	private final boolean mDelete;
	private String mWhere;
	private String[] mArgs;
	private String mOrderBy;
	private String mLimit;

	From(Class<? extends Model> table, boolean delete) {
		mTable = table;
		mDelete = delete;
	}

	public From where(String clause, Object... args) {
		mWhere = clause;
		mArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			mArgs[i] = arg instanceof Boolean ? (((Boolean) arg) ? "1" : "0") : String.valueOf(arg);
		}
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public From limit(int limit) {
		mLimit = String.valueOf(limit);
		return this;
	}

	/** The rows, as a java.util.ArrayList; for a Delete, the rows are removed and the list is empty. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		TableInfo info = TableInfo.get(mTable);
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		ArrayList<T> rows = new ArrayList<T>();
		if (mDelete) {
			db.delete(info.getName(), mWhere, mArgs);
			return rows;
		}
		Cursor cursor = db.query(info.getName(), null, mWhere, mArgs, null, null, mOrderBy, mLimit);
		try {
			while (cursor.moveToNext()) {
				rows.add((T) info.load(cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	public <T extends Model> T executeSingle() {
		mLimit = "1";
		List<T> rows = execute();
		return rows.isEmpty() ? null : rows.get(0);
	}
}
