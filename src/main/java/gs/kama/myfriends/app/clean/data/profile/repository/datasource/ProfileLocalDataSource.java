/*
 * Stores and reads profiles in the app's ORMLite database. The work runs through an MFExecutor,
 * and the outcome is published on an observable returned at once. Each method's first lambda does
 * the database work, and its return value is handed to the second lambda, which notifies
 * observers. A database failure is reported as null, the same as a missing row.
 */
package gs.kama.myfriends.app.clean.data.profile.repository.datasource;

import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.dao.Dao;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.util.L;

import java.sql.SQLException;
import java.util.Observable;

class ProfileLocalDataSource implements IProfileDataSource {
    /**
     * One executor per instance, shared by saves and reads made through this object.
     */
    private MFExecutor mExecutor;

    public ProfileLocalDataSource() {
        mExecutor = new MFExecutor();
    }

    @Override
    public Observable saveProfile(final Profile profile) {
        final MfObservable observable = new MfObservable();
        // Any exception is logged and observers receive null; on success they receive the
        // saved profile.
        mExecutor.submit(() -> {
            try {
                DefaultDatabaseHelper helper =
                        DefaultDatabaseHelper.getInstance(AppContext.getContext());
                Dao<Profile, String> profileDao =
                        helper.getDao(Profile.class);
                // ORMLite createOrUpdate inserts the row when its id is new and updates it
                // otherwise.
                profileDao.createOrUpdate(profile);
            } catch (Exception e) {
                L.e("Error updating profile", e);
                return null;
            }
            return profile;
        }, result -> {
            observable.setChanged();
            observable.notifyObservers(result);
        });
        return observable;
    }

    @Override
    public Observable getProfileById(String profileId) {
        final MfObservable observable = new MfObservable();
        // Observers receive the found Profile, or null when none matches or the query fails.
        mExecutor.submit(() -> getProfileFromDB(profileId), result -> {
            observable.setChanged();
            observable.notifyObservers(result);
        });
        return observable;
    }

    private Profile getProfileFromDB(String profileId) {
        DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(App.getAppContext());
        try {
            // Matches the "_id" column and takes the first row; no match yields null.
            return helper.getDao(Profile.class).queryBuilder().where().eq("_id", profileId).queryForFirst();
        } catch (SQLException e) {
            // A SQL error is printed, not logged through L, and the method falls through to return
            // null.
            e.printStackTrace();
        }
        return null;
    }
}
