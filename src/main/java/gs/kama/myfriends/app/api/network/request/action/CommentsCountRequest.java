/*
 * Fetches the number of comments on one action by its id. It returns the Integer from get() on the
 * service call without caching it, and a null boxed id is passed to the service as given.
 */
package gs.kama.myfriends.app.api.network.request.action;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;

public class CommentsCountRequest extends BaseRequest<Integer, ActionApiService> {

    private final Long mActionId;

    public CommentsCountRequest(final Long actionId) {
        super(Integer.class, ActionApiService.class);

        mActionId = actionId;
    }

    @Override
    public Integer loadData() throws Exception {
        return getService().getCommentsCount(mActionId).get();
    }
}
