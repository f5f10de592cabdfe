package com.external.activeandroid.query;

import com.external.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/** SKELETON: the query is written in full by the persistence work (issue 4). */
public class From {
	public From where(String clause, Object... args) {
		return this;
	}

	public From orderBy(String orderBy) {
		return this;
	}

	public From limit(int limit) {
		return this;
	}

	public <T extends Model> List<T> execute() {
		return new ArrayList<T>();
	}

	public <T extends Model> T executeSingle() {
		return null;
	}
}
