/*
 * Shows the wishes screen: a pager of wish lists with one page per expiration filter, an "all"
 * page first, an add button, and a content frame for the details of a tapped wish. The fragment
 * stays registered on the event bus for its whole life. Live comet updates, deletions and
 * online-status changes are pushed into each list page the adapter returns. An update that arrives
 * while the fragment is hidden is held until it is shown again. Tapping a wish puts a
 * WishDetailFragment into the frame; in portrait this hides the pager and add button and switches
 * the toolbar to a close icon. The add button leads to a wish type chooser and then a server check
 * before the add page opens, alongside a one-time tutorial prompt and Grafana statistics.
 */
package gs.kama.myfriends.app.ui.fragment.wishes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.wish.WishFragmentsPageAdapter;
import gs.kama.myfriends.app.adapter.wish.WishTypeAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.comet.message.WishUpdateMessage;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.model.wish.WishWrapper;
import gs.kama.myfriends.app.api.network.request.wish.WishCreationAvailableRequest;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.PlacesSearchFragment;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.view.WishTypeSelectionFragment;
import gs.kama.myfriends.app.clean.presentation.wishes.view.WishDetailFragment;
import gs.kama.myfriends.app.event.NavigationEvent;
import gs.kama.myfriends.app.event.NavigationEventListener;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.event.wish.WishEvent;
import gs.kama.myfriends.app.event.wish.WishEventListener;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.pager.ExViewPager;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.AndroidUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.PrefUtils;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class WishesFragment extends PageFragment
        implements AdapterView.OnItemSelectedListener,
        CometEventListener.OnlineChanged,
        CometEventListener.WishUpdate,
        CometEventListener.WishDelete,
        SnackbarEventListener.WishAdd,
        WishEventListener.WishClick,
        NavigationEventListener.ItemSelected,
        WishTypeAdapter.OnWishTypeChooseListener {

    /**
     * Bundle key under which onSaveInstanceState stores the current pager index.
     */
    private static final String KEY_TAB_POSITION = "KEY_TAB_POSITION";
    /**
     * Extra padding handed to UIUtils.fixSpinnerWidth whenever the spinner selection changes.
     */
    private static final int ITEM_ADDITIONAL_PADDING = 50;

    private ExViewPager mViewPager;
    private WishFragmentsPageAdapter mAdapter;

    /**
     * Index of the page built from the first expiration entry, the "all" filter, which receives
     * every in-place wish update.
     */
    private static final int FIRST_POSITION = 0;
    /**
     * Delay before the tutorial prompt is attempted over the add button.
     */
    private static final int WISH_ADD_FAB_DELAY_MS = 500;
    private static final int OFFSCREEN_PAGE_LIMIT = 3;

    /**
     * Page indexes matched to statistic names in sendStatisticChooseWishPeriodUIEvent; they rely
     * on pages keeping the order built by getAllWishExpiration.
     */
    private static final int WISH_EXPIRATION_ALL_DAYS = 0;
    private static final int WISH_EXPIRATION_TODAY = 1;
    private static final int WISH_EXPIRATION_TOMORROW = 2;
    private static final int WISH_EXPIRATION_WEEK = 3;

    private static final int ZERO = 0;

    /**
     * Built lazily on first use and then reused for every adapter rebuild.
     */
    private List<WishExpiration> mAllWishExpiration;
    private FloatingActionButton wishAddFab;
    /**
     * Non-null only while the tutorial prompt is open; it is cleared when the prompt closes or is
     * dismissed, and it blocks a second prompt.
     */
    private MaterialTapTargetPrompt mPrompt;
    /**
     * Latest wish update received while hidden; a newer one overwrites it, and onHiddenChanged
     * consumes it.
     */
    private CometEvent.WishUpdate mWishUpdateEvent;
    /**
     * Kept so that setupViewPager can detach the listener from the previous setup before adding a
     * new one.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public static WishesFragment newInstance() {

        return new WishesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; onUpdateWishesList checks for a pager and adapter for that reason.
        getEventBus().register(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_wishes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        wishAddFab = (FloatingActionButton) view.findViewById(R.id.wish_add_fab);
        wishAddFab.setOnClickListener(new ProtectedClickListener() {

            @Override
            public void onClickPerformed(View view) {
                getAnalyticsEventSender().createWishClick();
                sendStatisticWishCreateUIEvent();
                // The chooser reports the picked type back through onWishTypeChosen, which
                // continues the add flow.
                WishTypeSelectionFragment wishTypeSelectionFragment = WishTypeSelectionFragment.newInstance();
                wishTypeSelectionFragment.setListener(WishesFragment.this);
                wishTypeSelectionFragment.show(getFragmentManager(), WishTypeSelectionFragment.TAG);
            }
        });

        // Must run after wishAddFab is assigned, because the tutorial disables that button until
        // the prompt is done.
        requestTutorialShow();

        mViewPager = (ExViewPager) view.findViewById(R.id.pager);
        mViewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        // Builds the adapter, page listener and tabs; it is called again for every full list
        // rebuild.
        setupViewPager();

        sendStatisticShowWishesScreen();
    }

    private void requestTutorialShow() {
        // Once this flag is stored the tutorial never starts again.
        if (PrefUtils.getBooleanValue(getLifecycleActivity(), "pref_tutorial_wish_add")) {
            return;
        }
        // The add button stays disabled while the tutorial is pending. The prompt's state listener
        // turns it back on, and so does the delayed hint when it finds the fragment detached or
        // not resumed.
        wishAddFab.setEnabled(false);
        // By the time the hint runs the fragment may have been paused or detached, so
        // showAddWishButtonHint rechecks its state before showing anything.
        wishAddFab.postDelayed(new Runnable() {

            @Override
            public void run() {
                showAddWishButtonHint(wishAddFab);
            }
        }, WISH_ADD_FAB_DELAY_MS);
    }

    private void showAddWishButtonHint(final View view) {
        if (getLifecycleActivity() == null) {
            view.setEnabled(true);
            return;
        }
        // A prompt is already open, so a second one is not built.
        if (mPrompt != null) {
            return;
        }
        if (view == null) {
            return;
        }
        // When the fragment is not resumed the tutorial is skipped for now, but the button is
        // enabled again so it stays usable.
        if (!isResumed()) {
            view.setEnabled(true);
            return;
        }
        // The flag is stored before the prompt appears, so even a prompt that is dismissed without
        // interaction is not shown again.
        PrefUtils.setBooleanValue(getLifecycleActivity(), "pref_tutorial_wish_add", true);
        mPrompt = new MaterialTapTargetPrompt.Builder(getLifecycleActivity(), R.color.theme_wish_primary)
                .setTarget(view)
                .setBackgroundColour(ContextCompat.getColor(getContext(), R.color.theme_wish_primary))
                .setFocalPadding(R.dimen.tutorial_profile_avatar_text_padding)
                .setTextGravity(Gravity.LEFT)
                .setTextPadding(R.dimen.tutorial_profile_avatar_text_padding)
                .setPrimaryText(getLocalizedText("$tutorial.wish.add.primary"))
                .setSecondaryText(getLocalizedText("$tutorial.wish.add.secondary"))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {

                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        // Re-enable the button once the prompt has closed
                        if (state == 6 || state == 4) {
                            view.setEnabled(true);
                            mPrompt = null;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected page index under KEY_TAB_POSITION.
        outState.putInt(KEY_TAB_POSITION, mViewPager.getCurrentItem());
    }

    private void resetWishSelected(boolean isTabSelectedOnly) {
        // Acts only in landscape and once an adapter exists. With isTabSelectedOnly, position
        // holds the current tab and that page keeps its selection; otherwise position stays -1,
        // which matches no index, so every page is reset.
        if (AndroidUtils.isLandscape() && mAdapter != null) {
            int position = -1;
            if (isTabSelectedOnly) {
                position = mViewPager.getCurrentItem();
            }
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (position != i) {
                    WishesListFragment fragment = (WishesListFragment) mAdapter.getFragment(i);
                    if (fragment != null) {
                        fragment.resetSelectedWish();
                    }
                }
            }
        }
    }

    private boolean isExistWishDetailFragment() {

        return getWishDetailFragment() != null;
    }

    private Fragment getWishDetailFragment() {

        return getChildFragmentManager().findFragmentById(getFrameWishContent());
    }

    private int getFrameWishContent() {

        return R.id.frame_wish_content;
    }

    private void removeWishDetailFragment(Fragment fragment) {

        // In portrait the pager and add button were hidden when the detail opened, so they are
        // shown again and the toolbar goes back to the menu icon.
        if (AndroidUtils.isPortrait()) {
            setVisibilityViewsTablet(View.VISIBLE);
            setHomeAsUpIndicator(ToolbarHomeButtonType.MENU);
        }
        getChildFragmentManager().beginTransaction().remove(fragment).commit();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is used directly as the pager page index.
        mViewPager.setCurrentItem(position);
        UIUtils.fixSpinnerWidth(getLifecycleActivity(), parent, position, ITEM_ADDITIONAL_PADDING);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void checkPermissionAddWishRequest(final WishType type) {
        // The server is asked whether a wish may be created; only on success are the add page and
        // then the place search added as navigation children, and on failure an error dialog shows
        // the exception.
        getSpiceHelper().executeRequest(new WishCreationAvailableRequest(), new RequestListener<Boolean>() {

            @Override
            public void onRequestSuccess(Boolean result) {
                WishAddPageFragment fragment = WishAddPageFragment.newInstance(type, AbstractWishFragment.WishSource.wishes);
                getNavigationManager().addChild(fragment);

                PlacesSearchFragment placesSearchFragment = PlacesSearchFragment.newInstance();
                getNavigationManager().addChild(placesSearchFragment, true, false, false, true);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1000:
                // Request code 1000 with RESULT_OK triggers a full list rebuild; any other request
                // code is passed to the superclass.
                if (resultCode == Activity.RESULT_OK) {
                    onUpdateWishesList(null);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // The prompt targets the add button inside this view, so it is dismissed before the view
        // is torn down.
        closeTutorial();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed only to close an open tutorial; otherwise false lets normal
        // back handling go on.
        if (mPrompt != null) {
            closeTutorial();
            return true;
        }
        return false;
    }

    private void closeTutorial() {
        if (mPrompt != null) {
            mPrompt.dismiss();
            mPrompt = null;
        }
    }

    private void setVisibilityViewsTablet(int visibility) {
        mViewPager.setVisibility(visibility);
        wishAddFab.setVisibility(visibility);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        // A detail whose wish was deleted while the fragment was hidden is removed now; the cast
        // expects the frame to hold a WishDetailFragment or nothing.
        Fragment wishDetailFragment = getWishDetailFragment();
        WishDetailFragment wishDetailFragmentCurrent = (WishDetailFragment) wishDetailFragment;
        if (wishDetailFragmentCurrent != null && wishDetailFragmentCurrent.isWishDeleted()) {
            removeWishDetailFragment(wishDetailFragmentCurrent);
        }
        // A held update triggers a full rebuild rather than an in-place update with the stored
        // event.
        if (mWishUpdateEvent != null) {
            mWishUpdateEvent = null;
            onUpdateWishesList(null);
        }
    }

    private List<WishExpiration> getAllWishExpiration() {
        // The "all" entry goes first, so page 0 is the unfiltered list and page i shows metadata
        // entry i-1; for example, three metadata expirations give four pages.
        if (mAllWishExpiration == null) {
            mAllWishExpiration = new ArrayList<>();
            mAllWishExpiration.add(new WishExpiration("wishes.expirationFilterAll"));
            mAllWishExpiration.addAll(App.getMetadata().getWishExpirations());
        }
        return mAllWishExpiration;
    }

    private void setupViewPager() {
        // A new adapter is created on every call, over the same cached expiration list.
        mAdapter = new WishFragmentsPageAdapter(getChildFragmentManager(), getAllWishExpiration());
        mViewPager.setAdapter(mAdapter);

        // Every setup, rebuilds included, reports the all-days period statistic.
        sendStatisticChooseWishPeriodUIEvent(WISH_EXPIRATION_ALL_DAYS);
        // Removing the old listener first keeps rebuilds from stacking several listeners on the
        // same pager.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                getAnalyticsEventSender().wishExpirationTypeTab(mAdapter.getWishExpirationByPosition(position));

                if (mAdapter == null) {
                    return;
                }
                // The selected page is reported and told it is selected; each other page the
                // adapter returns is told it is unselected.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    WishesListFragment fragment = (WishesListFragment) mAdapter.getFragment(i);
                    if (fragment != null) {
                        if (position == i) {
                            sendStatisticChooseWishPeriodUIEvent(position);
                            fragment.onFragmentSelected();
                        } else {
                            fragment.onFragmentUnselected();
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // isTabsUsable returns true in this class, so the tabs are bound to the pager on every
        // setup.
        if (isTabsUsable()) {
            getTabs().setViewPager(mViewPager);
        }
    }

    /**
     * A null event rebuilds the whole pager; a comet event updates pages in place; other event
     * types are ignored. Nothing happens until both the pager and the adapter exist.
     */
    private void onUpdateWishesList(Object event) {
        if (mViewPager != null && mAdapter != null) {
            if (event == null) {
                // The index is read before the rebuild and restored after it; for example, a user
                // on page 2 is returned to page 2 of the new adapter.
                int position = mViewPager.getCurrentItem();
                mAdapter = null;
                setupViewPager();
                mViewPager.setCurrentItem(position);
            } else if (event instanceof CometEvent.OnlineChanged) {
                CometEvent.OnlineChanged onlineChanged = (CometEvent.OnlineChanged) event;
                final int size = mAdapter.getCount();
                for (int i = ZERO; i < size; i++) {
                    WishesListFragment fragment = (WishesListFragment) mAdapter.getFragment(i);
                    if (fragment != null) {
                        // Each page the adapter returns gets the changed profile, so an online
                        // status shows the same on every tab.
                        fragment.updateOnlineStatus(onlineChanged.getMessage().getProfile());
                    }
                }
            } else if (event instanceof CometEvent.WishDelete) {
                final int size = mAdapter.getCount();
                CometEvent.WishDelete wishDelete = (CometEvent.WishDelete) event;
                for (int i = ZERO; i < size; i++) {
                    WishesListFragment fragment = (WishesListFragment) mAdapter.getFragment(i);
                    if (fragment != null) {
                        fragment.removeItemWishDeleted(wishDelete.getMessage());
                    }
                }
            } else if (event instanceof CometEvent.WishUpdate) {
                CometEvent.WishUpdate updateEvent = (CometEvent.WishUpdate) event;
                WishUpdateMessage message = updateEvent.getMessage();
                // The update goes to the "all" page and to the page whose index equals the wish's
                // expiration type, which assumes those type values line up with page indexes.
                updateFragmentWishFromEvent(FIRST_POSITION, message);
                updateFragmentWishFromEvent(message.get().getWishExpirationType(), message);
            }
        }
    }

    private void updateFragmentWishFromEvent(int positionFragment, WishUpdateMessage message) {
        // When the adapter returns no fragment for that index, the update is skipped.
        WishesListFragment fragment = (WishesListFragment) mAdapter.getFragment(positionFragment);
        if (fragment != null) {
            fragment.updateItemWish(message);
        }
    }

    @Override
    public void onEventMainThread(CometEvent.OnlineChanged event) {
        onUpdateWishesList(event);
    }

    @Override
    public void onEventMainThread(CometEvent.WishUpdate event) {
        if (event == null) {
            return;
        }
        // While hidden the event is only stored. While shown, an update to the current user's own
        // wish rebuilds every list, and updates to other users' wishes are applied in place.
        if (isHidden()) {
            mWishUpdateEvent = event;
        } else {
            WishUpdateMessage message = event.getMessage();
            if (message == null) {
                return;
            }
            if (AccountUtils.isCurrentUserId(message.get().getProfile().getId())) {
                onUpdateWishesList(null);
            } else {
                onUpdateWishesList(event);
            }
        }
    }

    @Override
    public void onEventMainThread(CometEvent.WishDelete event) {
        onUpdateWishesList(event);
    }

    @Override
    public void onEventMainThread(WishEvent.WishClickEvent event) {
        WishWrapper wishWrapper = event.getWishWrapper();
        if (wishWrapper == null) {
            return;
        }

        // Selection is cleared on the other pages; the current tab keeps its selected wish.
        resetWishSelected(true);
        Fragment wishDetailFragment = WishDetailFragment.newInstance(event.getFolderId(), wishWrapper);
        // Replace, not add, so the frame holds at most one detail fragment at a time.
        getChildFragmentManager().beginTransaction().replace(getFrameWishContent(), wishDetailFragment).commit();
        if (AndroidUtils.isPortrait()) {
            setHomeAsUpIndicator(ToolbarHomeButtonType.CLOSE);
        }

        // The isShown check hides the pager and button only if they are still visible, so later
        // taps leave them as they are.
        if (AndroidUtils.isPortrait() && mViewPager.isShown()) {
            setVisibilityViewsTablet(View.GONE);
        }
    }

    @Override
    protected NavigationItem.NavigationItemId getPage() {

        return NavigationItem.NavigationItemId.Wishes;
    }

    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        // A close icon while a detail is open in portrait, and the menu icon in every other case.
        if (AndroidUtils.isPortrait() && isExistWishDetailFragment()) {
            return ToolbarHomeButtonType.CLOSE;
        }
        return ToolbarHomeButtonType.MENU;
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {

        return "Wishes Screen";
    }

    public WishExpiration getCurrentWishExpirationType() {
        // The filter is read from the list page on the current tab; null is returned when the
        // adapter has no fragment for it.
        WishesListFragment fragment = (WishesListFragment) mAdapter.getFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            return fragment.getWishExpirationType();
        }
        return null;
    }

    @Override
    public void onEventMainThread(NavigationEvent.ItemSelected event) {

        // Selecting another navigation item closes any open tutorial prompt.
        closeTutorial();
    }

    @Override
    public void onEventMainThread(SnackbarEvent.WishAddEvent event) {

        showSnackbarEvent(event);
    }

    @Override
    protected View getSnackbarAnchor() {

        // Snackbars shown by this screen are anchored to the add button.
        return wishAddFab;
    }

    @Override
    protected int getStatusBarColorId() {

        return R.color.theme_wish_primary_dark;
    }

    @Override
    protected String getTitleKey() {

        return "$menu.wishes";
    }

    @Override
    public int getToolbarBarColorId() {

        return R.color.theme_wish_primary;
    }

    @Override
    public List<View> getFabButtons() {
        // A new list holding only the add button is returned on each call.
        List<View> list = new ArrayList<>();
        list.add(wishAddFab);
        return list;
    }

    @Override
    protected boolean isTabScrollable() {

        return true;
    }

    @Override
    public boolean isTabsUsable() {

        return true;
    }

    @Override
    public void onWishTypeChosen(WishType type) {
        // The add flow stops when checkNetworkAvailableDialog returns false.
        if (!checkNetworkAvailableDialog()) {
            return;
        }
        getAnalyticsEventSender().chooseWishType();
        checkPermissionAddWishRequest(type);
    }

    // Statistic

    private void sendStatisticShowWishesScreen() {
        // Both screen statistics are sent each time the view is created.
        Grafana.sendScreenStatistic("plans");
        Grafana.sendScreenStatistic("plans_list");
    }

    private void sendStatisticWishCreateUIEvent() {
        Grafana.sendUIControlStatistic("do_open_plantypes", "tap");
    }

    private void sendStatisticChooseWishPeriodUIEvent(int position) {
        // Positions 0 to 3 map to a tap name and any other position sends nothing; for example,
        // position 2 sends "do_tomorrow_menu_plans" and position 4 sends no statistic.
        String eventTapValue = null;

        switch (position) {
            case WISH_EXPIRATION_ALL_DAYS:
                eventTapValue = "do_all_menu_plans";
                break;
            case WISH_EXPIRATION_TODAY:
                eventTapValue = "do_today_menu_plans";
                break;
            case WISH_EXPIRATION_TOMORROW:
                eventTapValue = "do_tomorrow_menu_plans";
                break;
            case WISH_EXPIRATION_WEEK:
                eventTapValue = "do_week_menu_plans";
                break;
        }
        if (eventTapValue != null) {
            Grafana.sendUIControlStatistic(eventTapValue, "tap");
        }
    }

    @Override
    public void updateActionBar() {
        // The home indicator comes from getToolbarHomeButtonType, so it stays a close icon while a
        // detail is open in portrait.
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        updateToolbarVisibility();
        updateToolbarColor(getToolbarBarColorId());
        setHomeAsUpIndicator(getToolbarHomeButtonType());
    }
}
