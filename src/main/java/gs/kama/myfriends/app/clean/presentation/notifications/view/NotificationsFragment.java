/*
 * Hosts a ViewPager whose pages come from NotificationsPageAdapter. onCreate injects and binds the
 * presenter, reads the starting tab and registers for events, and onDestroy undoes those steps.
 * The pager, adapter and tabs only exist after onViewCreated, so each event handler first checks
 * them for null. Every page change goes through selectPage, which hides that page's counter and
 * tells each page whether it is selected. Comet events add items to the matching page and refresh
 * the tab counters, while a page's own read event clears a counter only for the page on screen.
 */
package gs.kama.myfriends.app.clean.presentation.notifications.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.notifications.NotificationsPageAdapter;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.notifications.presenter.INotificationsPresenter;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.event.notifications.NotificationEvent;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.notifications.GuestListFragment;
import gs.kama.myfriends.app.ui.fragment.notifications.NotificationListFragment;
import gs.kama.myfriends.app.model.NavigationItem;

import javax.inject.Inject;

/**
 * The notifications screen: a guests tab and a tab with all other notifications, each with its
 * unread counter. The page on screen is marked read; notifications arriving over the comet
 * connection are added to their page.
 */
public class NotificationsFragment extends PageFragment implements
        CometEventListener.Notification, CometEventListener.CounterChanged {

    /**
     * Argument key for the tab to open first; newInstance writes it and onCreate reads it.
     */
    private static final String KEY_TAB_INDEX = "KEY_TAB_INDEX";

    /**
     * Set by the members injector in onCreate, which is why the field is not private; it is null
     * before injection.
     */
    @Inject
    INotificationsPresenter mPresenter;

    private ViewPager mPager;
    private NotificationsPageAdapter mAdapter;
    /**
     * Index of the tab to show. It is read from the arguments, kept current by selectPage and
     * applied to the pager at the end of onViewCreated. It stays 0 when there are no arguments.
     */
    private int mTabIndex;

    /**
     * The tab travels in the arguments, which the framework restores when the fragment is
     * re-created.
     */
    public static NotificationsFragment newInstance(int tabIndex) {
        Bundle args = new Bundle();
        args.putInt(KEY_TAB_INDEX, tabIndex);
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before bindView, because mPresenter is null until the injector
        // sets it.
        DiManager.getNotificationsComponent().inject(this);
        mPresenter.bindView(this);
        if (getArguments() != null) {
            // When the arguments lack the key, the guests tab opens first.
            mTabIndex = getArguments().getInt(KEY_TAB_INDEX, NotificationsPageAdapter.POSITION_TAB_GUESTS);
        }
        // Registration lasts from onCreate to onDestroy, so events can arrive before onViewCreated
        // has built the adapter.
        getEventBus().register(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mAdapter = new NotificationsPageAdapter(this);
        mPager.setAdapter(mAdapter);
        // The page listener is set on the tabs after they take the pager, and only onPageSelected
        // acts, by going through selectPage.
        getTabs().setViewPager(mPager);
        getTabs().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // This runs after the listener is attached, so a page change caused by this call can reach
        // selectPage.
        mPager.setCurrentItem(mTabIndex);
    }

    /**
     * The selected page is marked read and gets onFragmentSelected; the other page is told it is
     * unselected.
     */
    private void selectPage(int position) {
        // The counter of the chosen page is hidden before the pages are told about the selection.
        mTabIndex = position;
        mAdapter.hideCounter(position);
        // The instanceof check skips pages the adapter has not created yet (null) as well as pages
        // that are not BaseFragment.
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

    @Override
    public void onDestroy() {
        // Undoes onCreate's registration and presenter binding before the superclass tears down.
        getEventBus().unregister(this);
        mPresenter.release();
        super.onDestroy();
    }

    /**
     * A page posts this after loading or adding items; only the page on screen is marked read.
     */
    public void onEventMainThread(NotificationEvent.UpdateMarkReadEvent event) {
        // A page that loads in the background does not clear its counter. For example, an event
        // for page 1 while page 0 is shown, or while the fragment is hidden, is ignored.
        if (mAdapter != null && mPager != null && isVisible() && event.getPageId() == mPager.getCurrentItem()) {
            mAdapter.hideCounter(event.getPageId());
        }
    }

    /**
     * Guest visits go to the guests page, every other notification to the others page.
     */
    @Override
    public void onEventMainThread(CometEvent.Notification event) {
        // Events that arrive before onViewCreated are dropped, not queued.
        if (mAdapter == null) {
            return;
        }
        if (event instanceof CometEvent.GuestNotification) {
            // If the page has not been created, the guest is not added here. The cast relies on
            // the adapter placing a GuestListFragment at this position.
            Fragment fragment = mAdapter.getFragment(NotificationsPageAdapter.POSITION_TAB_GUESTS);
            if (fragment != null) {
                ((GuestListFragment) fragment).addItem(((CometEvent.GuestNotification) event).getGuest());
            }
        } else if (event.getMessage() != null) {
            // A non-guest notification without a message is ignored; the cast relies on a
            // NotificationListFragment at the others position.
            Fragment fragment = mAdapter.getFragment(NotificationsPageAdapter.POSITION_TAB_OTHERS);
            if (fragment != null) {
                ((NotificationListFragment) fragment).addItem(event.getMessage());
            }
        }
    }

    @Override
    public void onEventMainThread(CometEvent.CounterChanged event) {
        if (mAdapter != null && mPager != null) {
            // Every counter change refreshes the tab counters, and the adapter is given the page
            // now on screen.
            mAdapter.updateTabsCounter(mPager.getCurrentItem());
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Notifications Screen";
    }

    @Override
    protected String getTitleKey() {
        // Returns a key in the same $-prefixed form as the other text keys here, not display text.
        return "$menu.notifications";
    }

    @Override
    protected NavigationItem.NavigationItemId getPage() {
        return NavigationItem.NavigationItemId.Notifications;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_notification_primary;
    }

    /**
     * These flags have PageFragment show the tab strip that onViewCreated attaches to the pager,
     * with tabs that are stretched and scrollable.
     */
    @Override
    protected boolean isTabsUsable() {
        return true;
    }

    @Override
    protected boolean isTabsShouldExpand() {
        return true;
    }

    @Override
    protected boolean isTabScrollable() {
        return true;
    }

    @Override
    public PageFragment.ToolbarHomeButtonType getToolbarHomeButtonType() {
        return PageFragment.ToolbarHomeButtonType.MENU;
    }
}
