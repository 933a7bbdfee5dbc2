/*
 * Implements the user API operations by forwarding each call unchanged to one cloud data source
 * taken from UserApiServiceDataSourceFactory, and hands that source's Observable straight back to
 * the caller.
 */
package gs.kama.myfriends.app.clean.data.user.repository;

import gs.kama.myfriends.app.clean.data.user.repository.datasource.IUserApiServiceDataSource;
import gs.kama.myfriends.app.clean.data.user.repository.datasource.UserApiServiceDataSourceFactory;

import java.util.ArrayList;
import java.util.Observable;

public class UserApiServiceRepository implements IUserApiServiceRepository {

    private IUserApiServiceDataSource mCloudDataSource;

    /**
     * The data source is created once per repository, so every call on this instance goes through
     * the same REST service object.
     */
    public UserApiServiceRepository() {
        UserApiServiceDataSourceFactory factory = new UserApiServiceDataSourceFactory();
        mCloudDataSource = factory.createCloudDataSource();
    }

    @Override
    public Observable verifyUser(String userId) {
        return mCloudDataSource.requestVerify(userId);
    }

    @Override
    public Observable verifySelf() {
        return mCloudDataSource.requestVerifySelf();
    }

    @Override
    public Observable markStatusSeen(String userId) {
        return mCloudDataSource.requestVerificationSeen(userId);
    }

    @Override
    public Observable requestOnlineStatus(ArrayList<String> users) {
        return mCloudDataSource.requestOnlineStatus(users);
    }

}
