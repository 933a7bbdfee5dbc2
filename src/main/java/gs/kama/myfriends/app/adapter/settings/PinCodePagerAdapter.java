/*
 * Provides the pages of a PIN-code flow: one enter page when resetting, otherwise an enter page
 * followed by a confirm page. instantiateItem and destroyItem keep a map from position to
 * fragment, so getFragment can return the fragment currently attached at a position.
 */
package gs.kama.myfriends.app.adapter.settings;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import gs.kama.myfriends.app.ui.fragment.settings.SettingsPinCodeFragment;

public class PinCodePagerAdapter extends FragmentPagerAdapter {
    public static final int POSITION_ENTER_PIN = 0;
    public static final int POSITION_CONFIRM_PIN = 1;

    private final SparseArray<Fragment> mFragments = new SparseArray<>();
    private final boolean mReset;
    private final int mNumPages;

    public PinCodePagerAdapter(FragmentManager fm, boolean reset) {
        super(fm);
        mReset = reset;
        // A reset shows only the enter page, so POSITION_CONFIRM_PIN is never reached.
        mNumPages = (reset) ? 1 : 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == POSITION_CONFIRM_PIN) {
            // Each call creates a new fragment whose title key is chosen by position; any position
            // other than 1 gets the enter title.
            return SettingsPinCodeFragment.newInstance("$pageSettings.confirmPinCode");
        } else {
            return SettingsPinCodeFragment.newInstance("$pageSettings.enterPinCode");
        }
    }

    @Override
    public int getCount() {
        return mNumPages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter may reuse a fragment the FragmentManager already holds instead of
        // calling getItem, so caching here records whichever instance is actually used.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        mFragments.remove(position);
        super.destroyItem(container, position, obj);
    }

    /**
     * Returns null for a position that has not been instantiated yet or has since been destroyed.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
