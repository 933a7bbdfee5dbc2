/*
 * Builds the four profile tabs (about, photos, feed and gifts) for a pager, all for one user id
 * and hosted in the parent fragment's child fragment manager. Titles come from localization keys
 * indexed by the same position constants. Because the state pager may recreate or restore
 * fragments, instantiateItem and destroyItem keep a position-to-fragment map, so callers reach the
 * live page through getFragment.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.albums.AlbumsWithPhotoListFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragmentFactory;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileAboutFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileAboutSelfFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileGiftsFragment;
import gs.kama.myfriends.app.util.AccountUtils;

/**
 * Provider of user profile pages.
 * Provide page information about current type with determined position
 */
public class ProfilePageAdapter extends FragmentStatePagerAdapter {

    /**
     * Positions index both getItem and TITLES, so they must stay 0 to 3 and follow the title
     * order.
     */
    public static final int POSITION_TAB_ABOUT = 0;
    public static final int POSITION_TAB_PHOTOS = 1;
    public static final int POSITION_TAB_FEED = 2;
    public static final int POSITION_TAB_GIFTS = 3;

    private final String[] TITLES = {"$pageProfile.headerAboutYourself", "$pageProfile.headerPhotos", "$profileFeed.headerFeed", "$profile.gifts"};
    private String mUserId;
    private SparseArray<Fragment> mFragments = new SparseArray<>();

    public ProfilePageAdapter(Fragment fragment, String userId) {
        super(fragment.getChildFragmentManager());
        mUserId = userId;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case POSITION_TAB_PHOTOS:
                return AlbumsWithPhotoListFragment.newInstance(mUserId);
            case POSITION_TAB_FEED:
                return FeedListFragmentFactory.getOwnFeedFragment(mUserId);
            case POSITION_TAB_GIFTS:
                return ProfileGiftsFragment.newInstance(mUserId);
            default:
                // Position 0 and any unlisted position show the About page; the user's own profile
                // gets the self variant, which takes no id.
                if (AccountUtils.isCurrentUserId(mUserId)) {
                    return ProfileAboutSelfFragment.newInstance();
                } else {
                    return ProfileAboutFragment.newInstance(mUserId);
                }
        }
    }

    @Override
    public int getCount() {
        // The count is the title array length, 4, so adding a tab needs both a title and a getItem
        // case.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Localization.getString(TITLES[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The base class may hand back a restored fragment instead of calling getItem, so the map
        // records whatever it returns.
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing before the base destroy keeps getFragment from returning a page being torn
        // down; positions not shown give null.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
