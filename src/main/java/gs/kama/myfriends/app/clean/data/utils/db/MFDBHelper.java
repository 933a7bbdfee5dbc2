/*
 * Writes a response into the app's local database: saveDataToDB fetches the shared
 * DefaultDatabaseHelper, runs the overridable save, then reports the outcome through saved or
 * failed. Subclasses supply save and may name an entity class through getSavedClass, in which case
 * the save runs as an ORMLite batch task on that class's DAO. A null response or a missing helper
 * skips saving, and the same response object is returned.
 */
package gs.kama.myfriends.app.clean.data.utils.db;

import android.content.ContentResolver;
import android.util.Log;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;

import java.util.concurrent.Callable;

public abstract class MFDBHelper<T> {

    private static final String TAG = "MFDBHelper";

    private void prepareSave(final DefaultDatabaseHelper dbHelper,
                             final T data) throws Exception {
        Class<?> saveClass = getSavedClass();
        if (saveClass == null) {
            save(dbHelper, data);
        } else {
            dbHelper.getRuntimeExceptionDao(saveClass).callBatchTasks(
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            save(dbHelper, data);
                            return null;
                        }
                    });
        }
    }

    /**
     * The default null means save runs directly with no batch wrapping.
     */
    protected Class<?> getSavedClass() {
        return null;
    }

    protected void save(final DefaultDatabaseHelper dbHelper, final T data)
            throws Exception {
    }

    @SuppressWarnings("unchecked")
    public T saveDataToDB(T response) throws Exception {
        if (response != null) {
            Log.d(TAG, "Try save data to db...");
            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper
                    .getInstance(AppContext.getContext());
            if (dbHelper != null) {
                try {
                    // saved runs only after save finishes without an exception; an exception from
                    // save or from saved goes to failed and is logged, not rethrown.
                    prepareSave(dbHelper, response);
                    saved(AppContext.getContext().getContentResolver(), response);

                    Log.i(TAG, "Save data to db completed.");
                } catch (Exception e) {
                    failed(AppContext.getContext().getContentResolver(), e);

                    Log.e(TAG, "Cannot prepare save db.", e);
                }
            } else {
                Log.w(TAG, "Cannot save db cache, database helper not found.");
            }
        }

        return response;
    }

    protected void failed(ContentResolver resolver, Exception e) {
    }

    protected void saved(ContentResolver resolver, T response) {

    }

}
