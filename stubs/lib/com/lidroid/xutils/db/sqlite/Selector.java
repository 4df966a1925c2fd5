// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A SELECT over one entity's table, run by DbUtils.findAll(Selector). */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private String orderBy;
	private int limit;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		return where(WhereBuilder.b(columnName, op, value));
	}

	public Selector orderBy(String columnName) {
		this.orderBy = columnName;
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The statement for the given table, with ? placeholders for getArgs(). */
	public String toSql(String tableName) {
		// The where values and the limit go in as ? arguments from getArgs. xUtils' own Selector
		// writes such values into the SQL text itself.
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder);
		}
		if (orderBy != null) {
			sql.append(" ORDER BY \"").append(orderBy).append('"');
		}
		if (limit > 0) {
			sql.append(" LIMIT ?");
		}
		return sql.toString();
	}

	public String[] getArgs() {
		List<String> args = new ArrayList<String>();
		if (whereBuilder != null) {
			args.addAll(Arrays.asList(whereBuilder.getArgs()));
		}
		if (limit > 0) {
			args.add(String.valueOf(limit));
		}
		return args.toArray(new String[args.size()]);
	}
}
