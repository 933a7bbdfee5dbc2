// Stand-in for com.blandware.android.atleap.provider.ormlite.OrmLiteProvider (atleap library, not served by any registry).
package com.blandware.android.atleap.provider.ormlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Content provider over the tables of an ORMLite helper: the URI matcher tells which table (or
 * join) a URI addresses; item URIs select the row whose id column equals the last path segment.
 * Queries are watched for changes on their URI; writes notify their URI.
 */
public abstract class OrmLiteProvider extends ContentProvider {

    private OrmLiteSqliteOpenHelper mHelper;
    private final Map<Class<?>, TableInfo<?, ?>> mTableInfos = new HashMap<>();

    public abstract OrmLiteUriMatcher getUriMatcher();

    public abstract String getAuthority();

    protected abstract OrmLiteSqliteOpenHelper createHelper();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized OrmLiteSqliteOpenHelper getHelper() {
        if (mHelper == null) {
            mHelper = createHelper();
        }
        return mHelper;
    }

    private OrmLiteUriMatcher.Entry matchOrThrow(Uri uri) {
        OrmLiteUriMatcher.Entry entry = getUriMatcher().match(uri);
        if (entry == null) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return entry;
    }

    private OrmLiteUriMatcher.Entry matchTableOrThrow(Uri uri) {
        OrmLiteUriMatcher.Entry entry = matchOrThrow(uri);
        if (entry.clazz == null) {
            throw new UnsupportedOperationException("Uri is read-only: " + uri);
        }
        return entry;
    }

    private synchronized TableInfo<?, ?> getTableInfo(Class<?> clazz) {
        TableInfo<?, ?> info = mTableInfos.get(clazz);
        if (info == null) {
            try {
                info = new TableInfo<>(getHelper().getConnectionSource(), null, clazz);
            } catch (SQLException e) {
                throw new IllegalArgumentException("Cannot read table of " + clazz, e);
            }
            mTableInfos.put(clazz, info);
        }
        return info;
    }

    private String getTableName(Class<?> clazz) {
        return getTableInfo(clazz).getTableName();
    }

    private String getIdColumn(Class<?> clazz) {
        FieldType idField = getTableInfo(clazz).getIdField();
        if (idField == null) {
            throw new IllegalArgumentException(clazz + " has no id field");
        }
        return idField.getColumnName();
    }

    /** Adds "id = ?" for item URIs to the selection; the id goes in as the first argument. */
    private String itemSelection(OrmLiteUriMatcher.Entry entry, String selection) {
        if (!entry.item) {
            return selection;
        }
        String idSelection = getIdColumn(entry.clazz) + " = ?";
        return TextUtils.isEmpty(selection) ? idSelection : idSelection + " AND (" + selection + ")";
    }

    private String[] itemSelectionArgs(OrmLiteUriMatcher.Entry entry, Uri uri, String[] selectionArgs) {
        if (!entry.item) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public String getType(Uri uri) {
        OrmLiteUriMatcher.Entry entry = matchOrThrow(uri);
        String kind = entry.item ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
        return kind + "vnd." + getAuthority() + "." + uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        OrmLiteUriMatcher.Entry entry = matchOrThrow(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(entry.clazz != null ? getTableName(entry.clazz) : entry.tablesSql);
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = builder.query(db, projection, itemSelection(entry, selection),
                itemSelectionArgs(entry, uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        OrmLiteUriMatcher.Entry entry = matchTableOrThrow(uri);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        long rowId = db.insertOrThrow(getTableName(entry.clazz), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        OrmLiteUriMatcher.Entry entry = matchTableOrThrow(uri);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        String table = getTableName(entry.clazz);
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                db.insertOrThrow(table, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        OrmLiteUriMatcher.Entry entry = matchTableOrThrow(uri);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int count = db.update(getTableName(entry.clazz), values, itemSelection(entry, selection),
                itemSelectionArgs(entry, uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        OrmLiteUriMatcher.Entry entry = matchTableOrThrow(uri);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int count = db.delete(getTableName(entry.clazz), itemSelection(entry, selection),
                itemSelectionArgs(entry, uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    protected void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
