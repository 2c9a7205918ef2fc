/*
 * Replacement for ActiveAndroid's Model, which isn't served: a row of the table that the
 * subclass's Table annotation names, with a field for each Column (int, long, boolean, String,
 * java.sql.Date) and the row id in Id.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.app.Application;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
	private static final String ID = "Id";
	private Long id;

	public static String tableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	public static void createTable(SQLiteDatabase database, Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type) + " (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type))
			sql.append(", ").append(field.getAnnotation(Column.class).name())
					.append(field.getType() == String.class ? " TEXT" : " INTEGER");
		database.execSQL(sql.append(")").toString());
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * Inserts the row the first time, and updates it after that.
	 */
	public final void save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				String name = field.getAnnotation(Column.class).name();
				Object value = field.get(this);
				if (value == null)
					values.putNull(name);
				else if (value instanceof Boolean)
					values.put(name, (Boolean) value ? 1 : 0);
				else if (value instanceof java.util.Date)
					values.put(name, ((java.util.Date) value).getTime());
				else
					values.put(name, value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		SQLiteDatabase database = Application.getDatabase();
		// Unlike ActiveAndroid's save, which returns the row id, this one returns nothing. The id
		// stays private, with no getId to read it.
		if (id == null)
			id = database.insert(tableName(getClass()), null, values);
		else
			database.update(tableName(getClass()), values, ID + "=?", new String[] { id.toString() });
	}

	public final void delete() {
		Application.getDatabase().delete(tableName(getClass()), ID + "=?", new String[] { String.valueOf(id) });
	}

	public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
		id = cursor.getLong(cursor.getColumnIndex(ID));
		for (Field field : columns(getClass())) {
			int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
			Class<?> t = field.getType();
			if (cursor.isNull(index))
				continue;
			if (t == int.class || t == Integer.class)
				field.set(this, cursor.getInt(index));
			else if (t == long.class || t == Long.class)
				field.set(this, cursor.getLong(index));
			else if (t == boolean.class || t == Boolean.class)
				field.set(this, cursor.getInt(index) != 0);
			else if (t == java.sql.Date.class)
				field.set(this, new java.sql.Date(cursor.getLong(index)));
			else
				field.set(this, cursor.getString(index));
		}
	}
}
