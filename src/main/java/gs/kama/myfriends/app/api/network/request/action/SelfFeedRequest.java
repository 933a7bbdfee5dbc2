package gs.kama.myfriends.app.api.network.request.action;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;

/**
 * The current user's friends feed: posts of the users they follow.
 */
public class SelfFeedRequest extends FeedRequest {

    @Override
    protected Action.FeedType getFeedType() {
        return Action.FeedType.SELF;
    }

    @Override
    public ActionWrapper.List loadData() throws Exception {
        return getService().getSelfFeed(getFrom(), getLimit(), getOrder()).get();
    }
}
