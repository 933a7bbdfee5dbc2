/*
 * Network request that also saves its non-null result into the local database. The save runs after
 * the network load succeeds. It is wrapped in a DAO batch when getSavedClass names a class. The
 * saved or failed hook is then called with the app's ContentResolver.
 */
package gs.kama.myfriends.app.api.network.request;

import android.content.ContentResolver;
import android.util.Log;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;

import java.util.concurrent.Callable;

public abstract class BaseDbRequest<T, R> extends BaseRequest<T, R> {

    private static final String TAG = "RequestDbCache";

    public BaseDbRequest(Class<T> tClass, Class<R> service) {
        super(tClass, service);
    }

    @Override
    T loadNetworkData() throws Exception {
        T result = super.loadNetworkData();
        // A null result skips saving and the hooks entirely.
        if (result != null) {
            Log.d(TAG, "Try save data to db...");

            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(AppContext.getContext());
            if (dbHelper != null) {
                try {
                    prepareSave(dbHelper, result);
                    saved(AppContext.getContext().getContentResolver(), result);
                    Log.i(TAG, "Save data to db completed.");
                } catch (Exception e) {
                    failed(AppContext.getContext().getContentResolver(), e);
                    Log.e(TAG, "Cannot prepare save db.", e);
                }
            } else {
                Log.w(TAG, "Cannot save db cache, database helper not found.");
            }
        }

        return result;
    }

    protected Class<?> getSavedClass() {
        return null;
    }

    private void prepareSave(final DefaultDatabaseHelper dbHelper, final T result) throws Exception {
        final Class<?> savedClass = getSavedClass();

        if (savedClass == null) {
            save(dbHelper, result);
            return;
        }

        // The save callable runs through the DAO's batch call for that class, so subclass writes
        // are grouped as one batch.
        dbHelper.getRuntimeExceptionDao(savedClass).callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                save(dbHelper, result);
                return null;
            }
        });
    }

    /**
     * No-op by default, so a subclass that does not override it saves nothing, while saved is
     * still called.
     */
    protected void save(DefaultDatabaseHelper dbHelper, T result) throws Exception {

    }

    protected void failed(ContentResolver cr, Exception e) {

    }

    protected void saved(ContentResolver cr, T result) {

    }
}
