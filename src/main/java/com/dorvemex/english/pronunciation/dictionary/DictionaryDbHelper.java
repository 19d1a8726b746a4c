/*
 * Opens the dictionary SQLite file from a hidden folder on external storage, not the one
 * SQLiteOpenHelper manages. onCreate and onUpgrade are empty, so the helper itself never builds a
 * schema. openExternalDatabase prefers a copy in a versioned subfolder and otherwise opens the
 * root copy, which createExternalDatabase builds. Subclasses query the protected database field
 * and release it through close.
 */
package com.dorvemex.english.pronunciation.dictionary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.dorvemex.english.pronunciation.data.BaseDatabase;

import java.io.File;

public class DictionaryDbHelper extends SQLiteOpenHelper {
	static public String packageName = "com.example.dictionary";

	private static String databaseFileName = "data.sqlite";

	private final int dataVersion = 7;

	protected SQLiteDatabase database;

	public DictionaryDbHelper(Context context) {
		super(context, databaseFileName, null, 1);
	}

	/**
	 * Closes the external handle as well as any connection held by the helper itself.
	 */
	public synchronized void close() {

		if (database != null) {
			database.close();
		}
		super.close();
	}

	/**
	 * Builds the dictionary database from assets/dictionary.sql in the app folder on external
	 * storage, where openExternalDatabase falls back to, when it is not there yet.
	 */
	public static void createExternalDatabase(Context context) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + packageName + "/" + databaseFileName);
		// An existing file is kept as it is, even if it is outdated or incomplete.
		if (file.exists()) {
			return;
		}
		try {
			file.getParentFile().mkdirs();
			SQLiteDatabase target = SQLiteDatabase.openOrCreateDatabase(file, null);
			try {
				BaseDatabase.executeSql(context, "dictionary.sql", target);
			} finally {
				target.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreate(SQLiteDatabase db) {
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openExternalDatabase() {
		// Open database

		close();

		File versionedFile = null;

		// With dataVersion 7 this gives
		// <external>/.com.example.dictionary/main.7.com.example.dictionary/.
		String appFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + packageName + "/main." + dataVersion + "." + packageName + "/";

		versionedFile = new File(appFolder + databaseFileName);
		// Fall back to the database in the app folder root when the versioned copy is missing
		if (versionedFile == null || !versionedFile.exists()) {
			database = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + packageName + "/" + databaseFileName, null, SQLiteDatabase.OPEN_READWRITE);
		} else {
			database = SQLiteDatabase.openDatabase(versionedFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
		}

	}

}
