/*
 * Builds the local database and cloud profile sources; each call makes a new instance.
 */
package gs.kama.myfriends.app.clean.data.profile.repository.datasource;

public class ProfileDataSourceFactory {

    public IProfileDataSource createLocalDataSource() {
        return new ProfileLocalDataSource();
    }

    public IProfileDataSource createCloudDataSource() {
        return new ProfileCloudDataSource();
    }
}
