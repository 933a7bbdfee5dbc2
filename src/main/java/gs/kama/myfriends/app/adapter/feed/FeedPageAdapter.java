/*
 * Supplies the two pages of the main feed pager, the recommended feed at position 0 and the
 * friends tab at position 1, each titled with a localized string. getItem builds pages through a
 * fragment factory, and every page the pager instantiates is recorded in a sparse array until it
 * is destroyed, so getFragment can reach the live one.
 */
package gs.kama.myfriends.app.adapter.feed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.locale.LocalizationKeys;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragmentFactory;

/**
 * Pages of the main feed: the recommended feed and the friends feed.
 */
public class FeedPageAdapter extends FragmentStatePagerAdapter {

    public static final int POSITION_TAB_RECOMMENDED = 0;
    public static final int POSITION_TAB_FRIENDS = 1;

    /**
     * Order must match the position constants; getCount uses this array's length, here 2, as the
     * page count.
     */
    private final String[] TITLES = {LocalizationKeys.Feed.FEED_RECOMMENDED, LocalizationKeys.Feed.FEED_FRIENDS};
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public FeedPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only the friends position gets the self feed; every other position falls through to the
        // recommended feed.
        if (position == POSITION_TAB_FRIENDS) {
            return FeedListFragmentFactory.getSelfFeedFragment();
        }
        return FeedListFragmentFactory.getRecommendedFeedFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Localization.getString(TITLES[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a page the pager has not instantiated or has already destroyed.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
