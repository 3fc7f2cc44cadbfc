/*
 * Maps an entity class to one SQLite table by reflection. The constructor reads the subclass's
 * type argument and keeps the public fields it can store. Every public method opens the database,
 * which also creates the table if needed, runs one statement, logs any failure and closes the
 * database. Errors never reach the caller, and reads return null instead. Subclasses must name T
 * concretely, for example extends DbModel<UserRemember>.
 */
package Fast.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite数据表操作基类：T为实体类，表名为实体类名，字段为其public字段，主键为@DbKEY字段。
 * 表在第一次使用时创建；where参数为SQL条件片段（如"1=1"）。
 */
public abstract class DbModel<T> {
	private static final String TAG = "DbModel";
	private static final String DB_NAME = "fast.db";

	private final Context mContext;
	private final String mDbName;
	private final Class<T> mClass;
	private final String mTable;
	private final List<Field> mFields = new ArrayList<Field>();
	private Field mKey = null;

	public DbModel(Context context) {
		this(context, null);
	}

	/**
	 * @param dbName 数据库文件名，null为默认库
	 */
	@SuppressWarnings("unchecked")
	public DbModel(Context context, String dbName) {
		mContext = context;
		mDbName = dbName == null ? DB_NAME : dbName;
		// The runtime class must extend DbModel directly with a concrete type argument; otherwise
		// getGenericSuperclass is not a ParameterizedType and this cast fails.
		mClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		mTable = mClass.getSimpleName();
		for (Field f : mClass.getFields()) {
			// Static fields, final fields and fields of unsupported types are skipped, so they are
			// neither columns nor read back.
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || sqlType(f.getType()) == null)
				continue;
			mFields.add(f);
			if (mKey == null && f.isAnnotationPresent(DbKEY.class))
				mKey = f;
		}
		// Without @DbKEY the first kept field becomes the primary key; the language does not fix
		// the order getFields returns, so which field that is can vary.
		if (mKey == null && !mFields.isEmpty())
			mKey = mFields.get(0);
	}

	/**
	 * Maps a field type to its column type, or to null for types this class cannot store; booleans
	 * are stored as INTEGER.
	 */
	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class)
			return "INTEGER";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class)
			return "REAL";
		if (t == String.class)
			return "TEXT";
		return null;
	}

	// 打开数据库，表不存在时创建
	private SQLiteDatabase open() {
		SQLiteDatabase db = mContext.openOrCreateDatabase(mDbName, Context.MODE_PRIVATE, null);
		// With fields in declaration order, UserRemember gives "CREATE TABLE IF NOT EXISTS
		// UserRemember (id INTEGER PRIMARY KEY, username TEXT, password TEXT)". A field added to T
		// later gets no column in a table that already exists.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTable).append(" (");
		for (int i = 0; i < mFields.size(); i++) {
			Field f = mFields.get(i);
			sql.append(i > 0 ? ", " : "").append(f.getName()).append(' ').append(sqlType(f.getType()));
			if (f == mKey)
				sql.append(" PRIMARY KEY");
		}
		db.execSQL(sql.append(')').toString());
		return db;
	}

	private ContentValues toValues(T model) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : mFields) {
			// Null stores SQL NULL, a boolean stores 1 or 0, and anything else stores its toString
			// text; the column's type affinity turns numeric text back into numbers.
			Object v = f.get(model);
			if (v == null)
				values.putNull(f.getName());
			else if (v instanceof Boolean)
				values.put(f.getName(), (Boolean) v ? 1 : 0);
			else
				values.put(f.getName(), v.toString());
		}
		return values;
	}

	private T toModel(Cursor c) throws Exception {
		// T needs a no-argument constructor; setAccessible lets a private one be used.
		java.lang.reflect.Constructor<T> ctor = mClass.getDeclaredConstructor();
		ctor.setAccessible(true);
		T model = ctor.newInstance();
		for (Field f : mFields) {
			int i = c.getColumnIndex(f.getName());
			// A missing column or a NULL leaves the field at its constructor default.
			if (i < 0 || c.isNull(i))
				continue;
			Class<?> t = f.getType();
			if (t == String.class)
				f.set(model, c.getString(i));
			else if (t == int.class || t == Integer.class)
				f.set(model, c.getInt(i));
			else if (t == long.class || t == Long.class)
				f.set(model, c.getLong(i));
			else if (t == short.class || t == Short.class)
				f.set(model, c.getShort(i));
			else if (t == byte.class || t == Byte.class)
				f.set(model, (byte) c.getInt(i));
			else if (t == boolean.class || t == Boolean.class)
				f.set(model, c.getInt(i) != 0);
			else if (t == float.class || t == Float.class)
				f.set(model, c.getFloat(i));
			else
				f.set(model, c.getDouble(i));
		}
		return model;
	}

	private T first(String where, String[] args) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = open();
			// The final "1" limits the query to one row.
			c = db.query(mTable, null, where, args, null, null, null, "1");
			return c.moveToFirst() ? toModel(c) : null;
		} catch (Exception e) {
			Log.e(TAG, mTable + ": " + e);
			return null;
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * 按主键查找，没有时返回null
	 */
	public T find(Object key) {
		// The key is bound as text, so find(3) runs "id=?" with "3"; the INTEGER affinity of the
		// key column lets that text match the number 3.
		return first(mKey.getName() + "=?", new String[] { String.valueOf(key) });
	}

	/**
	 * 按条件查找第一行，没有时返回null
	 */
	public T findWhere(String where) {
		// where is put into the SQL as given, with no bound arguments; null matches every row.
		return first(where, null);
	}

	public void save(T model) {
		SQLiteDatabase db = null;
		try {
			db = open();
			// insertOrThrow throws on a duplicate primary key; the error is only logged and the
			// existing row stays as it was.
			db.insertOrThrow(mTable, null, toValues(model));
		} catch (Exception e) {
			Log.e(TAG, mTable + ": " + e);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 以model的全部字段更新主键为key的行
	 */
	public void update(T model, Object key) {
		SQLiteDatabase db = null;
		try {
			db = open();
			// Every column, the key included, is overwritten from model; when no row matches key,
			// nothing changes.
			db.update(mTable, toValues(model), mKey.getName() + "=?", new String[] { String.valueOf(key) });
		} catch (Exception e) {
			Log.e(TAG, mTable + ": " + e);
		} finally {
			if (db != null)
				db.close();
		}
	}

	public void deleteWhere(String where) {
		SQLiteDatabase db = null;
		try {
			db = open();
			// A null where deletes every row.
			db.delete(mTable, where, null);
		} catch (Exception e) {
			Log.e(TAG, mTable + ": " + e);
		} finally {
			if (db != null)
				db.close();
		}
	}
}
