/*
 * Loads a page of one contest's activity feed and caches it as the QUEST feed type tagged with the
 * contest id. A first-page refresh therefore replaces only that contest's rows. The save and saved
 * overrides just delegate to FeedRequest.
 */
package gs.kama.myfriends.app.api.network.request.action;

import android.content.ContentResolver;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;

public class QuestFeedRequest extends FeedRequest {

    private static final String REQUEST_QUEST_FEED = "REQUEST_QUEST_FEED";

    private final long mContestId;

    public QuestFeedRequest(final long contestId) {
        mContestId = contestId;
    }

    public String getUrl() {
        // Builds a path from the contest id and limit. For contest 12 and a limit of 20, it gives
        // /contest/12/activities?limit=20. loadData does not use this path; it passes the id, from
        // and limit to the service directly.
        return "/contest/{contestId}/activities".replace("{contestId}", Long.toString(mContestId)) +"?limit=" + getLimit();
    }

    @Override
    public Action.FeedType getFeedType() {
        return Action.FeedType.QUEST;
    }

    @Override
    public Long getQuest() {
        return mContestId;
    }

    @Override
    public ActionWrapper.List loadData() throws Exception {
        return getService().getQuestFeed(mContestId, getFrom(), getLimit()).get();
    }

    @Override
    public void save(DefaultDatabaseHelper helper, ActionWrapper.List result) throws Exception {
        super.save(helper, result);
    }

    @Override
    public void saved(final ContentResolver resolver, final ActionWrapper.List result) {
        super.saved(resolver, result);
    }


    /**
     * Returns the same fixed name for every instance, whatever its contest id.
     */
    public String getName() {
        return REQUEST_QUEST_FEED;
    }
}
