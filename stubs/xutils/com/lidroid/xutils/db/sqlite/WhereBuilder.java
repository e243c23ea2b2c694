// Stand-in for the utility library's WHERE clause: conditions joined by AND, values kept apart for binding.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	WhereBuilder and(String column, String op, Object value) {
		// Each value binds to a single ?, whereas the library also expands in and between
		// operators.
		sql.append(sql.length() == 0 ? "" : " AND ").append('"').append(column).append("\" ").append(op).append(" ?");
		args.add(String.valueOf(value));
		return this;
	}

	String sql() {
		return sql.toString();
	}

	String[] args() {
		return args.toArray(new String[0]);
	}
}
