/*
 * Fetches the number of actions in one user's own feed by user id. It returns the Integer from
 * get() on the service call without caching it.
 */
package gs.kama.myfriends.app.api.network.request.action;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;

public class OwnFeedCountRequest extends BaseRequest<Integer, ActionApiService> {

    private final String mUserId;

    public OwnFeedCountRequest(final String userid) {
        super(Integer.class, ActionApiService.class);

        mUserId = userid;
    }

    @Override
    public Integer loadData() throws Exception {
        return getService().getOwnFeedCount(mUserId).get();
    }
}
