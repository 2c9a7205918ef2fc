/*
 * Replacement for ActiveAndroid's Select, which isn't served: a query on one model's table,
 * its values bound as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.app.Application;

import java.util.ArrayList;
import java.util.List;

public class Select {
	private Class<? extends Model> type;
	private String where;
	private String[] arguments;
	private String limit;

	/**
	 * ActiveAndroid's Select.from returns a separate From object that carries where, limit and
	 * execute; this stub returns the Select itself.
	 */
	public Select from(Class<? extends Model> type) {
		this.type = type;
		return this;
	}

	public Select where(String clause, Object... args) {
		where = clause;
		arguments = new String[args.length];
		for (int i = 0; i < args.length; i++)
			arguments[i] = String.valueOf(args[i]);
		return this;
	}

	public Select limit(int limit) {
		this.limit = String.valueOf(limit);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		List<T> models = new ArrayList<T>();
		Cursor cursor = Application.getDatabase().query(Model.tableName(type), null, where, arguments, null,
				null, null, limit);
		try {
			while (cursor.moveToNext()) {
				T model = (T) type.getDeclaredConstructor().newInstance();
				model.loadFromCursor(cursor);
				models.add(model);
			}
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return models;
	}

	public <T extends Model> T executeSingle() {
		List<T> models = limit(1).execute();
		return models.isEmpty() ? null : models.get(0);
	}
}
