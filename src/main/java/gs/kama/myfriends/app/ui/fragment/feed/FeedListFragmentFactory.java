/*
 * Each public method fills a fresh Bundle with the extras its feed type needs and passes it to
 * create. create adds the feed type under EXTRA_KEY_FEED_TYPE and attaches the bundle to a new
 * FeedListFragment. The recommended and self feeds need no extras, and FeedFragment's hash-tag
 * page takes its single fragment from here.
 */
package gs.kama.myfriends.app.ui.fragment.feed;

import android.os.Bundle;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.quest.Contest;

/**
 * Builds the feed list for each feed type with the arguments FeedListFragment reads.
 */
public final class FeedListFragmentFactory {

    /**
     * Only static factories; no instances are made.
     */
    private FeedListFragmentFactory() {
    }

    public static FeedListFragment getRecommendedFeedFragment() {
        return create(Action.FeedType.RECOMMENDED, new Bundle());
    }

    public static FeedListFragment getSelfFeedFragment() {
        return create(Action.FeedType.SELF, new Bundle());
    }

    public static FeedListFragment getOwnFeedFragment(String userId) {
        Bundle args = new Bundle();
        args.putString(FeedListFragment.EXTRA_KEY_USER_ID, userId);
        return create(Action.FeedType.OWN, args);
    }

    public static FeedListFragment getHashTagFeedFragment(String hashTag) {
        Bundle args = new Bundle();
        args.putString(FeedListFragment.EXTRA_KEY_HASH_TAG, hashTag);
        return create(Action.FeedType.HASH_TAG, args);
    }

    public static FeedListFragment getQuestFeedFragment(Contest contest, long actionId) {
        Bundle args = new Bundle();
        args.putSerializable(FeedListFragment.EXTRA_KEY_CONTEST, contest);
        args.putLong(FeedListFragment.EXTRA_KEY_QUEST_ACTION_ID, actionId);
        return create(Action.FeedType.QUEST, args);
    }

    private static FeedListFragment create(Action.FeedType feedType, Bundle args) {
        // The feed type is written last, into the caller's bundle, so it would overwrite any entry
        // the caller had already put under that key.
        args.putSerializable(FeedListFragment.EXTRA_KEY_FEED_TYPE, feedType);
        FeedListFragment fragment = new FeedListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
