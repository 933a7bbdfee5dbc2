/*
 * Creates the data source that the user API repository uses.
 */
package gs.kama.myfriends.app.clean.data.user.repository.datasource;

public class UserApiServiceDataSourceFactory {

    public IUserApiServiceDataSource createCloudDataSource() {
        return new UserApiServiceDataSource();
    }

}
