/*
 * Fetches the location held for the current user through UserApiService.location: the constructor
 * names the result class and the service for BaseRequest, and loadData returns what get() yields.
 */
package gs.kama.myfriends.app.api.network.request.user;

import gs.kama.myfriends.app.api.model.UserLocation;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.UserApiService;

/**
 * The location the server holds for the current user.
 */
public class UserLocationRequest extends BaseRequest<UserLocation, UserApiService> {

    public UserLocationRequest() {
        super(UserLocation.class, UserApiService.class);
    }

    @Override
    public UserLocation loadData() throws Exception {
        return getService().location().get();
    }
}
