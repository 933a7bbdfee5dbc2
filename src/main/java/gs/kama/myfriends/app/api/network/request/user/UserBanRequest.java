/*
 * Bans or unbans one user and returns the service's Boolean answer.
 */
package gs.kama.myfriends.app.api.network.request.user;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.UserApiService;

public class UserBanRequest extends BaseRequest<Boolean, UserApiService> {

    private final String mUserId;
    private final boolean mBan;

    public UserBanRequest(String userId, boolean ban) {
        super(Boolean.class, UserApiService.class);
        mUserId = userId;
        mBan = ban;
    }

    @Override
    public Boolean loadData() throws Exception {
        // The flag fixed at construction picks the call: true calls ban, false calls unban, and
        // both take the same user id.
        return (mBan ? getService().ban(mUserId) : getService().unban(mUserId)).get();
    }
}
