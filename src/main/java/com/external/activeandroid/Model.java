package com.external.activeandroid;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A row of the table its class's @Table names; columns are the fields marked @Column.
 * SKELETON: save, delete and the queries are written in full by the persistence work (issue 4).
 */
public abstract class Model implements Serializable {
	private Long mId = null;

	public Long getId() {
		return mId;
	}

	public Long save() {
		throw new UnsupportedOperationException("not yet");
	}

	public void delete() {
		throw new UnsupportedOperationException("not yet");
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject();
	}
}
