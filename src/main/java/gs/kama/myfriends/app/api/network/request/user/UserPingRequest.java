/*
 * Pings the user service with no arguments and returns the TimeZoneInfo it replies with, typed for
 * the request base by the class tokens passed to super.
 */
package gs.kama.myfriends.app.api.network.request.user;

import gs.kama.myfriends.app.api.model.metadata.TimeZoneInfo;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.UserApiService;

public class UserPingRequest extends BaseRequest<TimeZoneInfo, UserApiService> {

    public UserPingRequest() {
        super(TimeZoneInfo.class, UserApiService.class);
    }

    @Override
    public TimeZoneInfo loadData() throws Exception {
        return getService().ping().get();
    }
}
