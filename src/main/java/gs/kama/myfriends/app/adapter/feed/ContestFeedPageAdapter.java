/*
 * Pages a single feed for one contest: getCount returns 1, and the title is the contest tag
 * prefixed with "#". Each requested page is whatever fragment FeedListFragmentFactory returns for
 * the contest and the action id given to the constructor.
 */
package gs.kama.myfriends.app.adapter.feed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragmentFactory;

public class ContestFeedPageAdapter extends FeedPageAdapter {
    private final long mActionId;
    private final Contest mContest;

    public ContestFeedPageAdapter(FragmentManager fm, Contest contest, long actionId) {
        super(fm);
        mContest = contest;
        mActionId = actionId;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return "#" + mContest.getTag();
    }

    @Override
    public Fragment getItem(int position) {
        return FeedListFragmentFactory.getQuestFeedFragment(mContest, mActionId);
    }

    @Override
    public int getCount() {
        return 1;
    }

}
