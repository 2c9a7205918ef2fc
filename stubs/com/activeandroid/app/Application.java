/*
 * Replacement for ActiveAndroid's Application, which isn't served: opens the app's SQLite
 * database and makes a table for each model that the AA_MODELS meta-data names.
 */
package com.activeandroid.app;

import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;

public class Application extends android.app.Application {
	private static SQLiteDatabase database;

	public static SQLiteDatabase getDatabase() {
		return database;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Always opens Application.db and ignores the AA_DB_NAME meta-data that ActiveAndroid
		// reads.
		database = openOrCreateDatabase("Application.db", MODE_PRIVATE, null);
		try {
			String models = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("AA_MODELS");
			for (String model : models.split(","))
				Model.createTable(database, Class.forName(model.trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
