/*
 * The arguments decide the mode: a contest selects ContestFeedPageAdapter, otherwise a non-empty
 * hash tag selects the single-page HashTagFeedPageAdapter, otherwise FeedPageAdapter builds the
 * tabbed main feed. onCreate reads the contest and hash tag into fields that isMainFeed and the
 * toolbar, tab and title overrides consult. onViewCreated builds the adapter and pager. On a first
 * creation of the main feed it also schedules openRequested, which pushes a profile or post on top
 * through the navigation manager. Page changes from the tab strip are passed on to the child
 * fragments as selected or unselected.
 */
package gs.kama.myfriends.app.ui.fragment.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.feed.ContestFeedPageAdapter;
import gs.kama.myfriends.app.adapter.feed.FeedPageAdapter;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.albums.ActionDetailsListFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.util.NavigationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed page. Without a contest or hash tag it shows the recommended and friends feeds as tabs;
 * with one it shows that single feed. A profile or post passed in is opened over it once.
 */
public class FeedFragment extends PageFragment implements ViewPager.OnPageChangeListener {

    /**
     * Argument keys; ARG_ACTION_ID serves both as the post to open over the main feed and as the
     * action handed to the contest adapter.
     */
    private static final String ARG_TAB_INDEX = "ARG_TAB_INDEX";
    private static final String ARG_PROFILE_ID = "ARG_PROFILE_ID";
    private static final String ARG_ACTION_ID = "ARG_ACTION_ID";
    private static final String ARG_CONTEST = "ARG_CONTEST";
    private static final String ARG_HASH_TAG = "ARG_HASH_TAG";

    private FeedPageAdapter mAdapter;
    private ViewPager mPager;
    private Contest mContest;
    private String mHashTag;

    public static FeedFragment newInstance(int tabIndex, String profileId) {
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_INDEX, tabIndex);
        args.putString(ARG_PROFILE_ID, profileId);
        return create(args);
    }

    public static FeedFragment newInstance(int tabIndex, long actionId) {
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_INDEX, tabIndex);
        args.putLong(ARG_ACTION_ID, actionId);
        return create(args);
    }

    public static FeedFragment newInstance(Contest contest) {
        // Zero as the action id; in a contest feed the id only reaches ContestFeedPageAdapter,
        // because openRequested runs for the main feed alone.
        return newInstance(contest, 0);
    }

    public static FeedFragment newInstance(Contest contest, long actionId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTEST, contest);
        args.putLong(ARG_ACTION_ID, actionId);
        return create(args);
    }

    /**
     * A hash-tag feed has no tab index, so getInt later returns 0 and the pager starts on its one
     * page.
     */
    public static FeedFragment newInstance(String hashTag) {
        Bundle args = new Bundle();
        args.putString(ARG_HASH_TAG, hashTag);
        return create(args);
    }

    private static FeedFragment create(Bundle args) {
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContest = (Contest) getArguments().getSerializable(ARG_CONTEST);
        mHashTag = getArguments().getString(ARG_HASH_TAG);
        // The search menu belongs to the main feed alone; contest and hash-tag feeds get a back
        // arrow instead.
        setHasOptionsMenu(isMainFeed());
        if (!isMainFeed()) {
            setHomeAsUpIndicator(ToolbarHomeButtonType.BACK);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentManager fm = getChildFragmentManager();
        if (mContest != null) {
            mAdapter = new ContestFeedPageAdapter(fm, mContest, getArguments().getLong(ARG_ACTION_ID));
        } else if (!TextUtils.isEmpty(mHashTag)) {
            mAdapter = new HashTagFeedPageAdapter(fm, mHashTag);
        } else {
            mAdapter = new FeedPageAdapter(fm);
        }

        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // The limit equals the page count, so no page is torn down while another one is shown.
        mPager.setOffscreenPageLimit(mAdapter.getCount());
        // Tabs are bound only for the main feed, so onPageSelected is only ever called there,
        // through the tab strip's listener.
        if (isTabsUsable()) {
            getTabs().setViewPager(mPager);
            getTabs().setOnPageChangeListener(this);
        }
        // A missing index reads as 0, the first tab.
        mPager.setCurrentItem(getArguments().getInt(ARG_TAB_INDEX));

        // Skipped when savedInstanceState is set, so a restored fragment does not push the profile
        // or post a second time.
        if (savedInstanceState == null && isMainFeed()) {
            // After the navigation throttle, since switching to this page was the last transaction.
            view.postDelayed(this::openRequested, NavigationManager.TRANSACTION_MINIMUM_DELAY_MS);
        }
    }

    /**
     * A profile id wins over an action id; with neither, the action id is 0 from getLong and
     * nothing opens. Example: newInstance(0, 42L) opens post 42 as a self-feed details list.
     */
    private void openRequested() {
        final String profileId = getArguments().getString(ARG_PROFILE_ID);
        final long actionId = getArguments().getLong(ARG_ACTION_ID);
        if (!TextUtils.isEmpty(profileId)) {
            getNavigationManager().addChild(ProfileFragment.newInstance(profileId,
                    AbstractProfileFragment.ProfileViewSource.link));
        } else if (actionId > 0) {
            getNavigationManager().addChild(ActionDetailsListFragment.newInstance(actionId,
                    Action.FeedType.SELF));
        }
    }

    /**
     * An empty hash tag counts as none, so newInstance("") gives the tabbed main feed.
     */
    private boolean isMainFeed() {
        return mContest == null && TextUtils.isEmpty(mHashTag);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_feed, menu);
        menu.findItem(R.id.menu_item_search).setTitle(getLocalizedText("$menu.search"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_search) {
            getNavigationManager().addChild(FeedSearchFragment.newInstance());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Each page fragment that is a BaseFragment is told whether it is now the shown one; pages
        // of any other type are skipped.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = mAdapter.getFragment(i);
            if (fragment instanceof BaseFragment) {
                if (i == position) {
                    ((BaseFragment) fragment).onFragmentSelected();
                } else {
                    ((BaseFragment) fragment).onFragmentUnselected();
                }
            }
        }
    }

    @Override public void onPageScrollStateChanged(int state) { }

    @Override
    protected String getTitleKey() {
        // A contest's tag wins over a hash tag; for example, hash tag "cats" gives "#cats", and
        // the main feed gives "$menu.feed".
        if (mContest != null) {
            return "#" + mContest.getTag();
        }
        if (!TextUtils.isEmpty(mHashTag)) {
            return "#" + mHashTag;
        }
        return "$menu.feed";
    }

    @Override
    protected NavigationItem.NavigationItemId getPage() {
        // Only the main feed reports itself as the Feed navigation item; the other modes keep the
        // base page.
        return isMainFeed() ? NavigationItem.NavigationItemId.Feed : super.getPage();
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_feed_primary;
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_feed_primary_dark;
    }

    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        // Matches the BACK indicator that onCreate sets for contest and hash-tag feeds.
        return isMainFeed() ? super.getToolbarHomeButtonType() : ToolbarHomeButtonType.BACK;
    }

    @Override
    public List<View> getFabButtons() {
        // An empty list, so no floating buttons are shown in any feed mode.
        return new ArrayList<>();
    }

    @Override
    public boolean isTabsUsable() {
        return isMainFeed();
    }

    @Override
    protected boolean isTabsShouldExpand() {
        return true;
    }

    @Override
    protected boolean isTabScrollable() {
        // Tabs scroll only in the main feed, which is the only mode that binds them.
        return isMainFeed();
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Feed Screen";
    }

    /**
     * Single page with the feed of one hash tag.
     */
    private static class HashTagFeedPageAdapter extends FeedPageAdapter {
        /**
         * The hash tag the single page is built for, also used as its page title.
         */
        private final String mHashTag;

        HashTagFeedPageAdapter(FragmentManager fm, String hashTag) {
            super(fm);
            mHashTag = hashTag;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment; the position is ignored because getCount is 1.
            return FeedListFragmentFactory.getHashTagFeedFragment(mHashTag);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "#" + mHashTag;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
