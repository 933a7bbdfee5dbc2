/*
 * Supplies a fixed number of list pages to a view pager through the host fragment's child fragment
 * manager; each page is a PlacesListFragment created for its position. Pages the pager has
 * instantiated are tracked by position, added on instantiate and removed on destroy, so
 * getFragment returns null for pages that are not alive. It also builds the sliding tab strip's
 * custom tabs. Position 0 shows a localized "nearest" label and every other position shows the
 * bound city name, both upper-cased.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gs.kama.myfriends.app.ui.view.pager.PagerSlidingTabStrip;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

public class PlaceFragmentPageAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    private static final int PAGE_FIRST_POSITION = 0;

    /**
     * Live page fragments keyed by position; an entry is valid only between instantiateItem and
     * destroyItem for that page.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();
    private final LayoutInflater mLayoutInflater;
    private int mCount;
    private String mBoundCityName;
    private TextView mTabText;

    /**
     * pageCount is fixed for the adapter's life. boundCityName must be non-null whenever there is
     * more than one page, because it is upper-cased for the titles of later tabs.
     */
    public PlaceFragmentPageAdapter(Fragment fragment, int pageCount, String boundCityName) {
        super(fragment.getChildFragmentManager());
        mLayoutInflater = LayoutInflater.from(fragment.getActivity());
        mCount = pageCount;
        mBoundCityName = boundCityName;
    }

    @Override
    public Fragment getItem(int position) {
        return PlacesListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base may restore a saved fragment instead of calling getItem, so the instance it
        // returns is the one recorded.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        View view = mLayoutInflater.inflate(R.layout.tab_item_place, null);
        mTabText = view.findViewById(R.id.place_tab_title);
        mTabText.setText((position == PAGE_FIRST_POSITION ? Localization.getString("$wish.venuesSearch.navBar.nearest").toUpperCase() : mBoundCityName.toUpperCase()));
        return view;
    }

    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

}
