/*
 * Loads a page of one user's own feed with the base paging, limit and order values. The page is
 * cached as the OWN feed type tagged with that user's id, so a first-page refresh replaces only
 * this user's stored feed rows.
 */
package gs.kama.myfriends.app.api.network.request.action;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;

public class OwnFeedRequest extends FeedRequest {

    private final String mUserId;

    public OwnFeedRequest(final String userId) {
        mUserId = userId;
    }

    @Override
    protected Action.FeedType getFeedType() {
        return Action.FeedType.OWN;
    }

    @Override
    public String getOwner() {
        return mUserId;
    }

    @Override
    public ActionWrapper.List loadData() throws Exception {
        return getService().getOwnFeed(mUserId, getFrom(), getLimit(), getOrder()).get();
    }
}
