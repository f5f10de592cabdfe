/* Stand-in for the ActiveAndroid ORM's Delete query builder. */
package com.external.activeandroid.query;

import com.external.activeandroid.Model;

/** new Delete().from(Table.class)[.where(..)].execute() removes the rows the where names, or all. */
public class Delete {
	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
