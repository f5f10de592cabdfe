/* Stand-in for the ActiveAndroid ORM's Select query builder. */
package com.external.activeandroid.query;

import com.external.activeandroid.Model;

/** new Select().from(Table.class)[.where(..)][.orderBy(..)][.limit(n)].execute() */
public class Select {
	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
