/*
 * createDatabase deletes any existing pronunciation.db, runs the asset SQL into a new one and
 * closes it. openDatabase then opens that file read-write and stores the one handle in both db and
 * database, and close releases it. openDatabase on a file that was never created fails, because
 * the open does not create it.
 */
package com.dorvemex.english.pronunciation.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bundled database. createDatabase builds it afresh from the plain-text SQL in
 * assets/pronunciation.sql; openDatabase and close serve both field names the subclasses use.
 */
public class BaseDatabase {
    public static final String DATABASE_NAME = "pronunciation.db";

    private final Context context;
    protected SQLiteDatabase db;
    protected SQLiteDatabase database;

    public BaseDatabase(Context context) {
        this.context = context;
    }

    public void createDatabase() throws IOException {
        // Deleting first keeps old rows out of the new file, but anything saved in the old file is
        // lost.
        context.deleteDatabase(DATABASE_NAME);
        SQLiteDatabase target = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            executeSql(context, "pronunciation.sql", target);
        } finally {
            target.close();
        }
    }

    public void openDatabase() {
        db = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Both fields share one connection, so closing it through either field closes it for both.
        database = db;
    }

    public synchronized void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Runs an SQL file from assets statement by statement (each statement ends with ';' at the
     * end of a line), in one transaction.
     */
    public static void executeSql(Context context, String assetName, SQLiteDatabase target) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // One transaction makes the load all or nothing. A failing statement throws before
        // setTransactionSuccessful, and endTransaction then rolls back everything before it.
        target.beginTransaction();
        try {
            // Splits at ';' followed by optional whitespace and a newline, so a ';' in the middle
            // of a line stays inside its statement. Blank pieces, such as text after the last
            // statement, are skipped below.
            for (String statement : out.toString("UTF-8").split(";\\s*\\n")) {
                if (statement.trim().length() > 0) {
                    target.execSQL(statement);
                }
            }
            target.setTransactionSuccessful();
        } finally {
            target.endTransaction();
        }
    }
}
