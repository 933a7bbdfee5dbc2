package gs.kama.myfriends.app.api.network.robospice.persister;

import android.app.Application;
import android.net.Uri;

import com.octo.android.robospice.persistence.ObjectPersister;
import com.octo.android.robospice.persistence.ormlite.InDatabaseObjectPersisterFactory;
import com.octo.android.robospice.persistence.ormlite.RoboSpiceDatabaseHelper;

import java.util.Map;

/**
 * Caches the classes of the map in the database through OrmliteObjectPersister; changes to a class
 * notify its URI.
 */
public class OrmliteObjectPersisterFactory extends InDatabaseObjectPersisterFactory {

    private final RoboSpiceDatabaseHelper mDatabaseHelper;
    private final Map<Class<?>, Uri> mClassToNotificationUri;

    public OrmliteObjectPersisterFactory(Application application, RoboSpiceDatabaseHelper databaseHelper, Map<Class<?>, Uri> classToNotificationUri) {
        super(application, databaseHelper, classToNotificationUri);
        mDatabaseHelper = databaseHelper;
        mClassToNotificationUri = classToNotificationUri;
    }

    @Override
    public <DATA> ObjectPersister<DATA> createObjectPersister(Class<DATA> clazz) {
        // The parent creates the cache entry table and the handled classes' tables on first use.
        super.createObjectPersister(clazz);
        return new OrmliteObjectPersister<DATA, Object>(getApplication(), mDatabaseHelper, clazz, mClassToNotificationUri);
    }
}
