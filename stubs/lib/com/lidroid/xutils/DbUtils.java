// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small reflection ORM over one SQLite file. Each entity class gets a table named after its full
 * class name (dots as underscores), created on first use, with a column per non-static,
 * non-transient field of a simple type. The id is the @Id field, else a field named id or _id; an
 * int/long id without @NoAutoIncrement is numbered by the database and written back on save.
 * All values go in as bind arguments.
 */
public class DbUtils {

	private static final String DB_NAME = "xUtils.db";
	private static DbUtils instance;

	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private DbUtils(Context context) {
		db = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static synchronized DbUtils create(Context context) {
		if (instance == null || !instance.db.isOpen()) {
			instance = new DbUtils(context);
		}
		return instance;
	}

	public synchronized boolean tableIsExist(Class<?> entityType) throws DbException {
		Table table = table(entityType);
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { table.name });
			boolean exists = c.moveToFirst() && c.getInt(0) > 0;
			if (exists) {
				created.add(entityType);
			}
			return exists;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public synchronized void save(Object entity) throws DbException {
		Table table = createdTable(entity.getClass());
		long rowId = insert(table, entity, "INSERT", !table.autoId);
		if (table.autoId) {
			setId(table, entity, rowId);
		}
	}

	public synchronized void saveOrUpdate(Object entity) throws DbException {
		Table table = createdTable(entity.getClass());
		Object id = table.id == null ? null : get(table.id, entity);
		if (table.autoId && (id == null || ((Number) id).longValue() == 0)) {
			save(entity);
		} else {
			insert(table, entity, "INSERT OR REPLACE", true);
		}
	}

	public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Table table = createdTable(entityType);
		List<Object> list = query(table, "SELECT * FROM \"" + table.name + "\" WHERE \"" + idColumn(table)
				+ "\" = ? LIMIT 1", new String[] { WhereBuilder.toArg(idValue) });
		return list.isEmpty() ? null : (T) list.get(0);
	}

	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		Table table = createdTable(selector.getEntityType());
		return (List<T>) query(table, selector.toSql(table.name), selector.getArgs());
	}

	public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Table table = createdTable(entityType);
		try {
			db.delete(table.name, "\"" + idColumn(table) + "\" = ?", new String[] { WhereBuilder.toArg(idValue) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		Table table = createdTable(entityType);
		try {
			db.delete(table.name, whereBuilder.toString(), whereBuilder.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private static class Table {
		Class<?> type;
		String name;
		Field id;
		boolean autoId;
		List<Field> columns = new ArrayList<Field>();
	}

	private Table table(Class<?> type) {
		Table table = tables.get(type);
		if (table != null) {
			return table;
		}
		table = new Table();
		table.type = type;
		table.name = type.getName().replace('.', '_').replace('$', '_');
		Set<String> names = new HashSet<String>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null
						|| !names.add(f.getName().toLowerCase())) {
					continue;
				}
				f.setAccessible(true);
				table.columns.add(f);
				if (f.isAnnotationPresent(Id.class)) {
					table.id = f;
				}
			}
		}
		if (table.id == null) {
			for (Field f : table.columns) {
				if (f.getName().equals("id") || f.getName().equals("_id")) {
					table.id = f;
				}
			}
		}
		if (table.id != null) {
			Class<?> t = table.id.getType();
			table.autoId = (t == int.class || t == Integer.class || t == long.class || t == Long.class)
					&& !table.id.isAnnotationPresent(NoAutoIncrement.class);
		}
		tables.put(type, table);
		return table;
	}

	private Table createdTable(Class<?> type) throws DbException {
		Table table = table(type);
		if (created.contains(type)) {
			return table;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
		for (int i = 0; i < table.columns.size(); i++) {
			Field f = table.columns.get(i);
			sql.append(i == 0 ? "" : ", ").append('"').append(f.getName()).append("\" ");
			if (f != table.id) {
				sql.append(sqlType(f.getType()));
			} else if (table.autoId) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(sqlType(f.getType())).append(" PRIMARY KEY");
			}
		}
		sql.append(')');
		try {
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			throw new DbException(e);
		}
		created.add(type);
		return table;
	}

	/**
	 * Only String, int, long and boolean fields (boxed or not) get a column in this stub, and
	 * fields of any other type are silently left out of the table, while xUtils 2 also stores
	 * types such as double, float, short, byte, char, Date and byte[].
	 */
	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static String idColumn(Table table) throws DbException {
		if (table.id == null) {
			throw new DbException("no id field in " + table.name);
		}
		return table.id.getName();
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private long insert(Table table, Object entity, String verb, boolean withId) throws DbException {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		for (Field f : table.columns) {
			if (f == table.id && !withId) {
				continue;
			}
			names.append(values.isEmpty() ? "\"" : ", \"").append(f.getName()).append('"');
			marks.append(values.isEmpty() ? "?" : ", ?");
			values.add(get(f, entity));
		}
		String sql = values.isEmpty() ? verb + " INTO \"" + table.name + "\" DEFAULT VALUES"
				: verb + " INTO \"" + table.name + "\" (" + names + ") VALUES (" + marks + ")";
		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement(sql);
			for (int i = 0; i < values.size(); i++) {
				Object v = values.get(i);
				if (v == null) {
					statement.bindNull(i + 1);
				} else if (v instanceof String) {
					statement.bindString(i + 1, (String) v);
				} else if (v instanceof Boolean) {
					statement.bindLong(i + 1, ((Boolean) v) ? 1 : 0);
				} else {
					statement.bindLong(i + 1, ((Number) v).longValue());
				}
			}
			return statement.executeInsert();
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private static void setId(Table table, Object entity, long rowId) throws DbException {
		try {
			Class<?> t = table.id.getType();
			table.id.set(entity, (t == int.class || t == Integer.class) ? (Object) (int) rowId : (Object) rowId);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private List<Object> query(Table table, String sql, String[] args) throws DbException {
		List<Object> list = new ArrayList<Object>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(read(table, c));
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	private static Object read(Table table, Cursor c) throws DbException {
		try {
			Constructor<?> constructor = table.type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object entity = constructor.newInstance();
			for (Field f : table.columns) {
				int i = c.getColumnIndex(f.getName());
				if (i < 0 || c.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(entity, c.getString(i));
				} else if (t == int.class || t == Integer.class) {
					f.set(entity, c.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(entity, c.getLong(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(entity, c.getInt(i) != 0);
				}
			}
			return entity;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}
}
