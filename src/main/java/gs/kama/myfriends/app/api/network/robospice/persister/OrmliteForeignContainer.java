package gs.kama.myfriends.app.api.network.robospice.persister;

import com.octo.android.robospice.persistence.ormlite.RoboSpiceDatabaseHelper;

import java.sql.SQLException;

/**
 * A cached result whose foreign objects are stored before its own row.
 */
public interface OrmliteForeignContainer {
    void saveForeignObjects(RoboSpiceDatabaseHelper helper) throws SQLException;
}
