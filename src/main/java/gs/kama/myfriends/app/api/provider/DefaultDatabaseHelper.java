/*
 * Creates, upgrades and clears the app's SQLite database through ORMLite, taking its list of
 * tables from the entity classes registered with the provider's URI matcher. DefaultProvider
 * obtains the one shared instance through getInstance. When the schema version changes, every
 * matcher table is dropped and recreated, so stored rows are discarded instead of migrated.
 */
package gs.kama.myfriends.app.api.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.blandware.android.atleap.provider.ormlite.OrmLiteUriMatcher;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.octo.android.robospice.persistence.ormlite.CacheEntry;
import com.octo.android.robospice.persistence.ormlite.RoboSpiceDatabaseHelper;

import gs.kama.myfriends.app.util.L;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Database helper of the app.
 * It creates a table for every class known to the URI matcher.
 */
public class DefaultDatabaseHelper extends RoboSpiceDatabaseHelper {
    private static final String TAG = DefaultDatabaseHelper.class.getSimpleName();

    /**
     * Created lazily in the synchronized getInstance, so concurrent first calls still yield one
     * helper; calls after the first ignore their Context argument.
     */
    private static DefaultDatabaseHelper sInstance;

    public static synchronized DefaultDatabaseHelper getInstance(Context context) {
        if (sInstance == null)
            sInstance = new DefaultDatabaseHelper(context);

        return sInstance;
    }

    public DefaultDatabaseHelper(Context context) {
        // Changing the version 246 makes the platform call onUpgrade on existing databases, which
        // empties every matcher table.
        this(context, "myfriends.db", 246);
    }

    public DefaultDatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion);
    }

    public DefaultDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public DefaultDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, int configFileId) {
        super(context, databaseName, factory, databaseVersion, configFileId);
    }

    public DefaultDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, File configFile) {
        super(context, databaseName, factory, databaseVersion, configFile);
    }

    public DefaultDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, InputStream stream) {
        super(context, databaseName, factory, databaseVersion, stream);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Uses the matcher's class list; an SQLException is only logged, so tables after the
            // failing class are left uncreated without the caller being told.
            for (Class clazz : getUriMatcher().getClasses()) {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Cannot create database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        // recreate all tables
        try {
            for (Class clazz : getUriMatcher().getClasses()) {
                // Drop with ignoreErrors true, so a missing table does not abort the loop; the
                // plain createTable that follows is safe to use because the table was just
                // dropped.
                TableUtils.dropTable(connectionSource, clazz, true);
                TableUtils.createTable(connectionSource, clazz);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Cannot upgrade database", e);
        }
    }

    private void executeSQL(SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            // Any exception is logged with the statement text and swallowed, so the caller
            // continues.
            sqLiteDatabase.execSQL(sql);
        }
        catch (Exception ex) { L.e(String.format("error execute sql: %s", sql), ex); }
    }

    private void addColumn(SQLiteDatabase sqLiteDatabase, String tableName, String columnName, String  columnType)
    {
        // addColumn(db, "chat", "folder_id", "INTEGER") builds "ALTER TABLE chat ADD COLUMN
        // folder_id INTEGER"; the names are inserted as given, without quoting.
        String format = String.format("ALTER TABLE %s ADD COLUMN %s %s", tableName, columnName, columnType);
        L.v(format);
        executeSQL(sqLiteDatabase, format);
    }


    /**
     * Method for deleting all information and entries from database.
     */
    public void clearDatabase() {
        ConnectionSource connectionSource = getConnectionSource();
        // Returns before touching tables when there is no open connection source.
        if (connectionSource == null || !connectionSource.isOpen()) {
            L.w("Cannot clear database, no connection source.");
            return;
        }

        try {
            // Deletes rows from the RoboSpice cache table first, then from each matcher table;
            // clearTable keeps the schema in place.
            TableUtils.clearTable(connectionSource, CacheEntry.class);

            for (Class clazz : getUriMatcher().getClasses()) {
                TableUtils.clearTable(connectionSource, clazz);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear database", e);
        }
    }

    public OrmLiteUriMatcher getUriMatcher() {
        // Uses the same DefaultUriMatcher class and authority as DefaultProvider.getUriMatcher.
        return OrmLiteUriMatcher.getInstance(DefaultUriMatcher.class, DefaultContract.CONTENT_AUTHORITY);
    }
}
