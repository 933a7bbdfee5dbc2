/*
 * Supplies the two pages of the feed search pager, tag search at position 0 and nickname search at
 * position 1, each with a localized title. getItem builds a fresh fragment on each call, and every
 * page the pager instantiates is recorded in a sparse array until it is destroyed, so getFragment
 * can reach the live one.
 */
package gs.kama.myfriends.app.adapter.feed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.locale.LocalizationKeys;
import gs.kama.myfriends.app.ui.fragment.feed.FeedSearchNicknameFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedSearchTagsFragment;

/**
 * Pages of the feed search: tags first, then nicknames.
 */
public class FeedSearchPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Title order must match getItem's positions; the array's length, 2, is the page count.
     */
    private final String[] TITLES = {LocalizationKeys.Feed.FEED_TAGS, LocalizationKeys.Feed.FEED_NICKNAME};
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public FeedSearchPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives tags; every other position gives nicknames.
        return position == 0 ? FeedSearchTagsFragment.newInstance() : FeedSearchNicknameFragment.newInstance();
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
     * Returns null for a page not currently instantiated.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
