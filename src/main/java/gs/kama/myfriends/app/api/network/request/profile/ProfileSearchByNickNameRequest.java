/*
 * Looks up profiles by nickname and returns a single Profile result as a query request.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.BaseQueryRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;

public class ProfileSearchByNickNameRequest extends BaseQueryRequest<Profile, ProfileApiService> {
    private final String mNickname;

    public ProfileSearchByNickNameRequest(String nickname) {
        super(Profile.class, ProfileApiService.class);
        mNickname = nickname;
    }

    @Override
    public Profile loadData() throws Exception {
        // Unlike the name search, this passes the base query limit along with the nickname.
        return getService().searchProfileByNickName(mNickname, getLimit()).get();
    }
}
