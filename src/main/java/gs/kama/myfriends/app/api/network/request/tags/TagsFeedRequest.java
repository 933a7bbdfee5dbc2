/*
 * Loads the action feed for one hash tag: it reports the HASH_TAG feed type and the tag to the
 * FeedRequest base, then fetches one page.
 */
package gs.kama.myfriends.app.api.network.request.tags;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.network.request.action.FeedRequest;

public class TagsFeedRequest extends FeedRequest {

    private final String mHashTag;

    public TagsFeedRequest(String hashTag) {
        mHashTag = hashTag;
    }

    @Override
    protected Action.FeedType getFeedType() {
        return Action.FeedType.HASH_TAG;
    }

    @Override
    public String getHashTag() {
        return mHashTag;
    }

    @Override
    public ActionWrapper.List loadData() throws Exception {
        // The page is bounded by the inherited from offset and limit, and the tag is passed
        // exactly as given.
        return getService().getTagFeed(mHashTag, getFrom(), getLimit()).get();
    }
}
