/*
 * Stores log messages and per-id optional parameters in two SQLite tables behind the LogStore
 * interface, through one helper instance built from the application context. Both tables key rows
 * by a non-unique text id, so one id can have many messages and many parameters. Writes use
 * insertOrThrow, so failures surface as SQLException. Reads scan the whole log table or one id's
 * parameters and close their cursor in a finally block. deleteLog removes an id from both tables
 * at once.
 */
package com.prirovel.mobile.verification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LogDatabase extends SQLiteOpenHelper implements LogStore {

    /**
     * Passed as insert's nullColumnHack argument; null forces no column to NULL, and every insert
     * here supplies values.
     */
    private static final String NULL_COLUMN_HACK = null;
    private static LogDatabase instance;

    /**
     * Keeps the application context, so the shared instance does not hold on to the caller's
     * context.
     */
    static LogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LogDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private LogDatabase(Context context) {
        // Schema version 1; raising it makes SQLite call onUpgrade on existing databases.
        super(context, "ExampleVendor.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // addLog never sets created_on_utc, so SQLite fills it with CURRENT_TIMESTAMP, which is
        // UTC text. Neither table has a key or unique constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS log_message (id TEXT, created_on_utc DATETIME DEFAULT CURRENT_TIMESTAMP, message TEXT, severity INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS optional_params (id TEXT, key TEXT, value TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only log_message is dropped, so optional_params keeps its rows, and onCreate's IF NOT
        // EXISTS leaves that table as it is.
        db.execSQL("DROP TABLE IF EXISTS log_message");
        onCreate(db);
    }

    // log messages

    @Override
    public final void addLog(final String id, final int severity, final String message) {
        // insertOrThrow raises SQLException on failure instead of returning -1.
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("severity", severity);
        values.put("message", message);
        database.insertOrThrow("log_message", NULL_COLUMN_HACK, values);
    }

    @Override
    public final List<LogMessage> getLogs() {
        // Reads every row with no WHERE or ORDER BY, so callers get all stored messages in
        // whatever order SQLite returns them.
        List<LogMessage> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.query("log_message", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    int severity = cursor.getInt(cursor.getColumnIndexOrThrow("severity"));
                    String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                    // The timestamp comes back as the text SQLite stored, not parsed into a date.
                    String createdOnUtc = cursor.getString(cursor.getColumnIndexOrThrow("created_on_utc"));
                    list.add(new LogMessage(id, severity, message, createdOnUtc));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public final void deleteLog(final String id) {
        SQLiteDatabase database = getWritableDatabase();
        // Deletes log rows and optional params for the same id; an unknown id deletes nothing.
        database.delete("log_message", "id=?", new String[]{ id });
        database.delete("optional_params", "id=?", new String[]{ id });
    }

    @Override
    public final void addOptionalParam(String id, String key, String value) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("key", key);
        values.put("value", value);
        database.insertOrThrow("optional_params", NULL_COLUMN_HACK, values);
    }

    @Override
    public final List<String> getOptionalParamIds() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            // The distinct flag returns each id once, however many parameters it has.
            cursor = database.query(true, "optional_params", new String[] { "id" }, null, null,
                    null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The query asks only for "id", so getColumnIndex always finds it.
                    ids.add(cursor.getString(cursor.getColumnIndex("id")));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    @Override
    public final Map<String, String> getOptionalParams(String id) {
        Map<String, String> params = new HashMap<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            // If one id has the same key twice, the row read later overwrites the earlier one in
            // the map.
            cursor = database.query("optional_params", null, "id = ?", new String[]{id}, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
                    String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                    params.put(key, value);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return params;
    }
}
