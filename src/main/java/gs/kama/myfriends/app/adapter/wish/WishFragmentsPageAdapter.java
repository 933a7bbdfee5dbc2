/*
 * Builds one WishesListFragment page per wish expiration, in list order, and gives each a
 * localized tab title. instantiateItem and destroyItem keep mFragments in step with the pages that
 * currently exist. As a result, getFragment returns a live fragment only for a position that is
 * instantiated at that moment.
 */
package gs.kama.myfriends.app.adapter.wish;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.ui.fragment.wishes.WishesListFragment;

import java.util.List;

public class WishFragmentsPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Keyed by page position. An entry is present only between instantiateItem and destroyItem for
     * that page.
     */
    private SparseArray<Fragment> mFragments;
    private final List<WishExpiration> mAllWishExpiration;

    public WishFragmentsPageAdapter(FragmentManager fm, List<WishExpiration> allWishExpiration) {
        super(fm);
        this.mFragments = new SparseArray<>();
        this.mAllWishExpiration = allWishExpiration;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        WishExpiration wishExpiration = mAllWishExpiration.get(position);
        String wishExpirationFilterTabLocalized = wishExpiration.getWishExpirationFilterTabLocalized();
        // The first tab shows the localized code, and every other tab shows the filter-tab text.
        return position == 0 ? wishExpiration.getLocalizedCode() : wishExpirationFilterTabLocalized;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment on every call and passes it both the page index and that page's
        // expiration.
        return WishesListFragment.newInstance(position, mAllWishExpiration.get(position));
    }

    public WishExpiration getWishExpirationByPosition(int position){
        return mAllWishExpiration.get(position);
    }

    @Override
    public int getCount() {
        return mAllWishExpiration.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment it has kept or restored instead of calling getItem,
        // so the fragment it returns is the one recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass destroys the page, so getFragment can't
        // return a fragment that is being torn down.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position that is not currently instantiated.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
