/* Stand-in for the ActiveAndroid ORM's Model: a row of its class's SQLite table that saves and deletes itself. */
package com.external.activeandroid;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A row of the table its class's @Table names; columns are the fields marked @Column. The id
 * travels with the object (it is serialised too), so a row sent through an Intent and saved again
 * updates the same row.
 */
public abstract class Model implements Serializable {
	Long mId = null;

	public Long getId() {
		return mId;
	}

	/** Inserts the row, or rewrites it when it has an id; a clash on a unique column replaces the other row. */
	public Long save() {
		TableInfo info = TableInfo.get(getClass());
		mId = ActiveAndroid.getDatabase().replaceOrThrow(info.getName(), null, info.toValues(this));
		return mId;
	}

	public void delete() {
		TableInfo info = TableInfo.get(getClass());
		ActiveAndroid.getDatabase().delete(info.getName(), "Id = ?", new String[] { String.valueOf(mId) });
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject();
	}
}
