package gs.kama.myfriends.app.adapter.notifications;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gs.kama.myfriends.app.ui.view.pager.PagerSlidingTabStrip;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.CounterType;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.common.Counters;
import gs.kama.myfriends.app.ui.fragment.notifications.AbstractNotificationsListFragment;
import gs.kama.myfriends.app.ui.fragment.notifications.GuestListFragment;
import gs.kama.myfriends.app.ui.fragment.notifications.NotificationListFragment;

/**
 * Two-tab pager with guests at 0 and other notifications at 1. Each tab uses a custom view holding
 * a counter badge.
 */
public class NotificationsPageAdapter extends FragmentStatePagerAdapter
        implements PagerSlidingTabStrip.CustomTabProvider {
    /**
     * These positions must agree with getItem, getPageTitle, getCustomTabView and a count of 2.
     */
    public static final int POSITION_TAB_GUESTS = 0;
    public static final int POSITION_TAB_OTHERS = 1;

    private TextView mGuestCounterText;
    private TextView mOtherCounterText;
    /**
     * Holds only the fragments currently instantiated: added in instantiateItem and removed in
     * destroyItem. getFragment therefore returns null for any other page.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();
    private final LayoutInflater mLayoutInflater;

    public NotificationsPageAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
        mLayoutInflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case POSITION_TAB_OTHERS:
                return NotificationListFragment.newInstance();
            case POSITION_TAB_GUESTS:
                return GuestListFragment.newInstance();
            default:
                // Not reached while getCount returns 2.
                return null;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case POSITION_TAB_GUESTS:
                return Localization.getString("$notifications.tab.guests");
            case POSITION_TAB_OTHERS:
                return Localization.getString("$notifications.tab.other");
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        super.instantiateItem(container, position);
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	public Fragment getFragment(int position) {
		return mFragments.get(position);
	}

    /**
     * Refreshes only the tab that is not current. For example, on the guests tab (0) only the
     * others counter is refreshed. Both counter views must already exist from getCustomTabView.
     */
    public void updateTabsCounter(int currentTab) {
        if (currentTab == POSITION_TAB_GUESTS) {
            updateCounter(mOtherCounterText, Counters.getOthersNotificationCount());
        } else {
            updateCounter(mGuestCounterText, Counters.get(CounterType.GUESTS));
        }
    }

    /**
     * Marks the page's fragment watched if it is instantiated, then zeroes that page's badge. Any
     * page other than guests counts as others.
     */
    public void hideCounter(int page) {
        if (getFragment(page) != null) {
            ((AbstractNotificationsListFragment) getFragment(page)).setWatched();
        }

    	if (page == POSITION_TAB_GUESTS) {
            updateCounter(mGuestCounterText, 0);
    	}
    	else {
            updateCounter(mOtherCounterText, 0);
    	}
    	
    }

    /**
     * Reads the count back from the badge text. A missing view or empty text gives 0, and a hidden
     * badge still holds its number, for example "0".
     */
    public int getTabCounter(int page) {
        if (page == POSITION_TAB_GUESTS && mGuestCounterText != null) {
            String value = mGuestCounterText.getText().toString();
            if (!TextUtils.isEmpty(value)) {
                return Integer.valueOf(value);
            }

        }
        if (page == POSITION_TAB_OTHERS && mOtherCounterText != null) {
            String value = mOtherCounterText.getText().toString();
            if (!TextUtils.isEmpty(value)) {
                return Integer.valueOf(value);
            }
        }
        return 0;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {

        // Inflated without a parent. The counter fields keep the most recently created view for
        // each position.
        View mTabView = mLayoutInflater.inflate(R.layout.tab_item_notification, null);

        if (position == POSITION_TAB_GUESTS) {
            mGuestCounterText = (TextView) mTabView.findViewById(R.id.counter);
            updateCounter(mGuestCounterText, Counters.get(CounterType.GUESTS));
        } else if (position == POSITION_TAB_OTHERS) {
            mOtherCounterText = (TextView) mTabView.findViewById(R.id.counter);
            updateCounter(mOtherCounterText, Counters.getOthersNotificationCount());
        }
        return mTabView;
    }

    /**
     * Counts of 0 or less hide the badge. The text is still written so getTabCounter can read it
     * back.
     */
    private void updateCounter(TextView counterView, int count) {
        counterView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        counterView.setText(Integer.toString(count));
    }
}
