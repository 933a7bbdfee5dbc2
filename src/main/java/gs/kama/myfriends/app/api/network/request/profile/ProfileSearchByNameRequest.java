/*
 * Searches profiles whose name starts with a prefix, scoped by an action id, and returns the
 * matching list as a query request.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.BaseQueryRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;

public class ProfileSearchByNameRequest extends BaseQueryRequest<Profile.List, ProfileApiService> {
    private final long mActionId;
    private final String mPrefix;

    public ProfileSearchByNameRequest(long actionId, String prefix) {
        super(Profile.List.class, ProfileApiService.class);
        mActionId = actionId;
        mPrefix = prefix;
    }

    @Override
    public Profile.List loadData() throws Exception {
        // Both values go to the service unchanged; no limit from the base is passed here.
        return getService().searchProfileByName(mActionId, mPrefix).get();
    }
}
