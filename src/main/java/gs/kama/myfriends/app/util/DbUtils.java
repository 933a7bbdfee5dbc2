/*
 * Gives access to the app's DefaultDatabaseHelper singleton, loads entities by id and sends
 * content change notifications. Both notifyChange overloads use the application context from
 * AppContext and do nothing when it is null. The class overload notifies every Uri that
 * DefaultContract.NOTIFICATION_MAP lists for that class.
 */
package gs.kama.myfriends.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;

import java.sql.SQLException;

public class DbUtils {

    public static DefaultDatabaseHelper getDbHelper(final Context context) {
        return DefaultDatabaseHelper.getInstance(context);
    }

    /**
     * Queries by primary key with the helper; a SQLException is logged and turned into null.
     */
    public static <T, ID> T loadFromDb(final Context context, final ID id, final Class<T> targetClass) {

        final DefaultDatabaseHelper dbHelper = getDbHelper(context);
        try {
            return dbHelper.queryForIdFromDatabase(id, targetClass);
        } catch (SQLException sqle) {
            L.e("Cannot load object from db.", sqle);
            return null;
        }
    }

    /**
     * A class with no entry in NOTIFICATION_MAP produces no notification.
     */
    public static void notifyChange(final Class<?> targetClass) {
        final Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        if (DefaultContract.NOTIFICATION_MAP.containsKey(targetClass)) {
            final Uri[] notifyUris = DefaultContract.NOTIFICATION_MAP.get(targetClass);
            final ContentResolver contentResolver = context.getContentResolver();
            for (final Uri notifyUri : notifyUris) {
                contentResolver.notifyChange(notifyUri, null);
            }
        }
    }

    public static void notifyChange(final Uri notifyUri) {
        final Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        contentResolver.notifyChange(notifyUri, null);
    }
}
