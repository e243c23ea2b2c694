// Stand-in for the utility library's query: the entity class and its WHERE clause.
package com.lidroid.xutils.db.sqlite;

/**
 * This stub has no orderBy, limit or offset, unlike the library's Selector.
 */
public class Selector {
	private final Class<?> type;
	private WhereBuilder where;

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector where(String column, String op, Object value) {
		return where(WhereBuilder.b(column, op, value));
	}

	public Selector where(WhereBuilder builder) {
		where = builder;
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return type;
	}

	/** " WHERE ..." with ? for each value, or "". */
	public String whereSql() {
		return where == null ? "" : " WHERE " + where.sql();
	}

	public String[] whereArgs() {
		return where == null ? new String[0] : where.args();
	}
}
