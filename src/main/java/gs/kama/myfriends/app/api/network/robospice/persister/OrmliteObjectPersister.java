/*
 * Caches objects in an OrmLite database through RoboSpice while adding two hooks around the parent
 * save. Objects implementing OrmliteForeignContainer first save their foreign objects with the
 * same database helper, and OrmliteNotification objects are told through the application's
 * ContentResolver after the save.
 */
package gs.kama.myfriends.app.api.network.robospice.persister;

import android.app.Application;
import android.net.Uri;

import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.ormlite.InDatabaseObjectPersister;
import com.octo.android.robospice.persistence.ormlite.RoboSpiceDatabaseHelper;

import gs.kama.myfriends.app.util.L;

import java.sql.SQLException;
import java.util.Map;

public class OrmliteObjectPersister<T, ID> extends InDatabaseObjectPersister<T, ID> {

    /**
     * Kept because the parent does not hand it back, and foreign-object saves need it.
     */
    private final RoboSpiceDatabaseHelper mDatabaseHelper;

    public OrmliteObjectPersister(Application application, RoboSpiceDatabaseHelper roboSpiceDatabaseHelper, Class<T> clazz) {
        this(application, roboSpiceDatabaseHelper, clazz, null);
    }

    public OrmliteObjectPersister(Application application, RoboSpiceDatabaseHelper roboSpiceDatabaseHelper, Class<T> clazz, Map<Class<?>, Uri> map) {
        super(application, roboSpiceDatabaseHelper, clazz, map);
        this.mDatabaseHelper = roboSpiceDatabaseHelper;
    }

    @Override
    public T saveDataToCacheAndReturnData(T data, Object cacheKey) throws CacheSavingException {
        try {
            // Foreign objects are written before the parent row, presumably so the rows they
            // reference exist. An SQLException here is only logged and the main save still runs.
            if (data instanceof OrmliteForeignContainer) {
                ((OrmliteForeignContainer) data).saveForeignObjects(mDatabaseHelper);
            }
        } catch (SQLException e) {
            L.e("Error deleting row on save.", e);
        }
        data = super.saveDataToCacheAndReturnData(data, cacheKey);
        // Checks the object returned by the parent save, not the one passed in.
        if (data instanceof OrmliteNotification){
            ((OrmliteNotification) data).saved(getApplication().getContentResolver());
        }
        return data;
    }
}
