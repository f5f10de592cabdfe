/* Stand-in for the ActiveAndroid ORM's ActiveAndroid: opens the app's SQLite database. */
package com.external.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database. Tables are made by TableInfo the first time a class is saved or
 * queried, so the helper itself creates none.
 */
public final class ActiveAndroid {
	private static final String DB_NAME = "buymedicine.db";
	private static final int DB_VERSION = 1;

	private static SQLiteOpenHelper sHelper;

	public static synchronized void initialize(Context context) {
		if (sHelper != null) {
			sHelper.close();
		}
		TableInfo.clear();
		sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized SQLiteDatabase getDatabase() {
		return sHelper.getWritableDatabase();
	}
}
