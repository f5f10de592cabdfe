package com.external.activeandroid.query;

import com.external.activeandroid.Model;

/** SKELETON: written in full by the persistence work (issue 4). */
public class Select {
	public From from(Class<? extends Model> table) {
		return new From();
	}
}
