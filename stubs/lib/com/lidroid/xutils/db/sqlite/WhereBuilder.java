// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause: column names and operators come from the code, every value is a bind argument.
 * A null value with "=" becomes IS NULL.
 */
public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().add(null, columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return add("AND", columnName, op, value);
	}

	private WhereBuilder add(String join, String columnName, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(' ').append(join).append(' ');
		}
		sql.append('"').append(columnName).append('"');
		// Only "=" with a null value becomes IS NULL here, and other operators bind the text
		// "null", whereas xUtils 2 also turns "<>" with a null value into IS NOT NULL.
		if (value == null && "=".equals(op)) {
			sql.append(" IS NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(toArg(value));
		}
		return this;
	}

	/** The value as SQLite stores it (booleans as 1/0), as a string argument. */
	public static String toArg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return String.valueOf(value);
	}

	/** The clause with ? placeholders. */
	@Override
	public String toString() {
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
