// Stand-in for the utility library's object store: one table per class over the app's SQLite database.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DbUtils {
	private static final Map<Context, DbUtils> INSTANCES = new WeakHashMap<>();
	private static final List<Class<?>> TYPES = List.of(String.class, int.class, Integer.class, long.class, Long.class,
			boolean.class, Boolean.class, double.class, Double.class, float.class, Float.class);
	private final SQLiteDatabase db;
	private final Set<Class<?>> made = new HashSet<>();

	private DbUtils(Context app) {
		db = app.openOrCreateDatabase("zhijia.db", Context.MODE_PRIVATE, null);
	}

	/** The one instance of the context's application. */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		DbUtils d = INSTANCES.get(app);
		if (d == null)
			INSTANCES.put(app, d = new DbUtils(app));
		return d;
	}

	/** Inserts the object as a new row and sets its id field to the new key. */
	public void save(Object entity) throws DbException {
		try {
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				String n = f.getName();
				if (n.equals("id"))
					idField = f;
				else if (v == null)
					values.putNull(n);
				else if (v instanceof Boolean)
					values.put(n, (Boolean) v ? 1 : 0);
				else if (v instanceof Float || v instanceof Double)
					values.put(n, ((Number) v).doubleValue());
				else if (v instanceof Number)
					values.put(n, ((Number) v).longValue());
				else
					values.put(n, v.toString());
			}
			// Here save writes the new key back into the id field, whereas the library's save
			// leaves the id alone and saveBindingId does this.
			long id = db.insertOrThrow(table(entity.getClass()), null, values);
			if (idField != null)
				idField.set(entity, idField.getType() == int.class || idField.getType() == Integer.class ? (Object) (int) id : (Object) id);
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	/** Deletes the row whose id is the object's id. */
	public void delete(Object entity) throws DbException {
		try {
			Field f = entity.getClass().getDeclaredField("id");
			f.setAccessible(true);
			db.delete(table(entity.getClass()), "id = ?", new String[] { String.valueOf(f.get(entity)) });
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	/** The first match, or null. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> all = query(selector, " LIMIT 1");
		return all.isEmpty() ? null : all.get(0);
	}

	/** Every match; an empty list when none. */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		List<T> list = new ArrayList<>();
		try (Cursor c = db.rawQuery("SELECT * FROM \"" + table(type) + "\"" + selector.whereSql() + limit, selector.whereArgs())) {
			while (c.moveToNext()) {
				T o = type.getDeclaredConstructor().newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i))
						f.set(o, read(c, i, f.getType()));
				}
				list.add(o);
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return list;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class)
			return c.getInt(i);
		if (t == long.class || t == Long.class)
			return c.getLong(i);
		if (t == boolean.class || t == Boolean.class)
			return c.getInt(i) != 0;
		if (t == double.class || t == Double.class)
			return c.getDouble(i);
		if (t == float.class || t == Float.class)
			return c.getFloat(i);
		return c.getString(i);
	}

	/** The class's table, made from its fields when missing; column id is the key. */
	private synchronized String table(Class<?> type) {
		// The table is named by the simple class name, so two entity classes with the same simple
		// name share one table here; the library names it from the full class name unless an
		// annotation gives a name.
		String name = type.getSimpleName();
		if (made.contains(type))
			return name;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(type)) {
			Class<?> t = f.getType();
			if (!f.getName().equals("id"))
				sql.append(", \"").append(f.getName()).append("\" ").append(t == String.class ? "TEXT"
						: t == double.class || t == Double.class || t == float.class || t == Float.class ? "REAL" : "INTEGER");
		}
		db.execSQL(sql.append(')').toString());
		made.add(type);
		return name;
	}

	/** Declared non-static fields of the column types: String, numbers and booleans. */
	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Field f : type.getDeclaredFields()) {
			// Fields of any other type, such as Date, are neither stored nor read here, whereas
			// the library converts more column types.
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !TYPES.contains(f.getType()))
				continue;
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}
}
