/*
 * Drives the base profile screen. It loads a user's profile over the network and shows it as a
 * tabbed pager, or shows a blocked, deleted or offline state instead. The profile id and tab index
 * come from the arguments in onCreate, and the DI component injects the presenter there.
 * onViewCreated builds the visibility controller and the page adapter, and onActivityCreated
 * either reuses the profile already held or starts performProfileRequest. The request result leads
 * to an error view, the blocked layout, or setupProfile and then showProfileViewPager;
 * onProfileLoaded finally switches to full content. The options menu (edit, copy link, block,
 * complain, favorite) is rebuilt from the shared fields mProfile, mUserId, mIsInFavorites and
 * mAddToFavoritesInProgress, while EventBus handlers show snackbars and refresh ban and block
 * state.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blandware.android.atleap.AppContext;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.ComplaintsAdapter;
import gs.kama.myfriends.app.adapter.profile.ProfilePageAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.BlockDetails;
import gs.kama.myfriends.app.api.model.Complaint;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.complaint.ComplaintRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.request.user.BlockDetailsRequest;
import gs.kama.myfriends.app.api.network.request.user.UserBanRequest;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.profile.presenter.IAbstractProfilePresenter;
import gs.kama.myfriends.app.clean.presentation.profile.view.IAbstractProfileView;
import gs.kama.myfriends.app.clean.presentation.settings.personal.ui.PersonalDataSettingsFragment;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.event.common.AppStateChangeEvent;
import gs.kama.myfriends.app.event.common.AppStateChangeEventListener;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.event.purchases.PurchaseEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.activity.DrawerMainActivity;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.GoldPackListFragment;
import gs.kama.myfriends.app.ui.fragment.settings.SettingsFAQFragment;
import gs.kama.myfriends.app.ui.fragment.settings.SettingsHelpFragment;
import gs.kama.myfriends.app.ui.fragment.settings.SupportSettingsFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.PostActionsView;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.ui.view.pager.PagerSlidingTabStrip;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Base profile screen. Subclasses supply the action bar content through showProfileActionBar and
 * the tab strip through getPagerSlidingTabs, and may return null from the latter, in which case
 * the pager runs without a linked strip.
 */
public abstract class AbstractProfileFragment extends PageFragment
        implements IAbstractProfileView, ContentVisibleController.IErrorView,
        PurchaseEventListener.UpdateSubscription, SnackbarEventListener.WishAdd,
        SnackbarEventListener.WishDelete, SnackbarEventListener.AvatarSentToModeration,
        SnackbarEventListener.Complaint, SnackbarEventListener.FollowUnfollow,
        SnackbarEventListener.UserBannedEvent, SnackbarEventListener.PostCreated,
        SnackbarEventListener.PostDeleted, SnackbarEventListener.PostSubscribed,
        SnackbarEventListener.PhotoMovedToPersonal, AppStateChangeEventListener {

    public static final String EXTRA_KEY_VIEW_SOURCE = "EXTRA_KEY_VIEW_SOURCE";
    public static final String EXTRA_KEY_PROFILE_WRAPPER = "EXTRA_KEY_PROFILE_WRAPPER";
    public static final String EXTRA_KEY_TAB_INDEX = "EXTRA_KEY_TAB_INDEX";
    /**
     * Low 28 bits of an encoded tab index. When the gold-shop flag is set they carry a number of
     * items to buy rather than a tab position.
     */
    public static final int EXTRA_TAB_VALUE_MASK = 0x0FFFFFFF;
    /**
     * Top flag bit of an encoded tab index. For example, 0x10000005 has this bit set, so
     * handleTabIndex records 5 items to buy, opens tab 0 and later shows the gold shop.
     */
    public static final int EXTRA_VIRTUAL_TAB_GOLD_SHOP = 0x10000000;

    /**
     * Shared zero used as the default tab, as the loop start in hiddenChangedPagerFragment and as
     * the lower clamp in getNecessaryPurchaseCounter.
     */
    private static final int ZERO = 0;

    /**
     * Wait after the profile content is shown before the gold shop fragment is pushed by
     * onProfileLoaded.
     */
    private static final int POPUP_FRAGMENT_SHOW_DELAY_MS = 500;

    /**
     * First placeholder takes the API base URL and the second takes mUserId; for a user id "42"
     * the link ends in "/users/42".
     */
    private static final String USER_LINK_FORMATTER = "%s/users/%s";

    /**
     * Pattern applied to the block end date when getEmptyText builds the own-profile block
     * message.
     */
    private static final String BLOCK_DATE_FORMAT = "dd MMM hh:mm";
    /**
     * Placeholder inside the localized cancel-date string that is replaced by the formatted end
     * date.
     */
    private static final String BLOCK_DATE_REPLACE = "{date}";
    /**
     * Joins the block reason and the cancel-date line with an HTML line break.
     */
    private static final String BLOCK_SUBTITLE_FORMAT = "%s<br>%s";
    /**
     * A block of this type is shown with the text key of the COMMERCE type, so the two share one
     * message.
     */
    private static final String BLOCK_TYPE_FRAUD = "FRAUD";
    private static final String BLOCK_TYPE_COMMERCE = "COMMERCE";

    private static final String EMPTY_TEXT = "";

    private static final int DEFAULT_TAB_ID = ZERO;
    /**
     * Separator placed between the parent path and the user id in getPathFragment.
     */
    private static final String PATH_FRAGMENT_SPLITTER = "_";

    /**
     * Duration and start delay of the animation that moves the snackbar anchor back to
     * translationY 0 after a gift snackbar is dismissed.
     */
    private static final int FAB_ANIMATION_DURATION = 400;
    private static final int FAB_ANIMATION_DELAY = 2000;
    private static final String ANIMATION_TRANSLATION_Y = "translationY";

    /**
     * Posts the delayed gold-shop opening from onProfileLoaded.
     */
    private final Handler mHandler = new Handler();

    /**
     * Injected in onCreate and bound to this view right after; released and set to null in
     * onDestroy, which is why the favorite click checks it for null.
     */
    @Inject
    IAbstractProfilePresenter mPresenter;

    /**
     * Created in onViewCreated with mUserId, but attached to mPager only in showProfileViewPager.
     * Until then getTabFragment can return null.
     */
    protected ProfilePageAdapter mAdapter;

    protected ViewPager mPager;
    /**
     * Set by getUserIdFromBundle. When the arguments hold no id it falls back to the current
     * user's id, and it stays empty if there is no current profile either.
     */
    protected String mUserId;
    private ProfileViewSource mProfileViewSource;
    /**
     * Last profile received. It is set by the request callback and reloaded from the database on a
     * UserBannedEvent, and it may be null before the first load or be blocked or deleted.
     */
    protected ProfileWrapper mProfile;
    private ContentVisibleController mVisibleController;
    /**
     * Tab selected when the pager is attached; onPageSelected keeps it current, so a later attach
     * restores the last tab viewed.
     */
    private int mTabIndex;

    /**
     * Set while a ProfileRequest is running so that retry clicks, block-detail failures and
     * onActivityCreated do not start a second one.
     */
    private boolean mProfileRequestInProgress;

    /**
     * Filled by requestBlockDetails and read by getEmptyText to build the own-profile block
     * message with its end date.
     */
    private BlockDetails mBlockDetails;

    private View mBlockedLayout;
    /**
     * Items the user wanted to buy, decoded from the tab index; getNecessaryPurchaseCounter
     * subtracts the balance from it.
     */
    private int mNeedBuyTicketItemsCnt;
    /**
     * Set when the tab index carries the gold-shop flag and cleared by the first onProfileLoaded,
     * so the shop opens at most once per flag.
     */
    private boolean mIsNeedShowGoldShopOnLoad;

    /**
     * True between the presenter's showProgress and hideProgress; while true, favorite menu clicks
     * do not reach the presenter.
     */
    private boolean mAddToFavoritesInProgress;
    /**
     * Chooses the filled or outlined star and the add or remove title when the menu is built; set
     * by the presenter and cleared after a successful ban.
     */
    private boolean mIsInFavorites;

    @Override
    public int getHeaderColor() {
        return R.color.theme_profile_primary;
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.user_unavailable;
    }

    protected abstract void showProfileActionBar(ProfileWrapper profileWrapper);

    protected abstract PagerSlidingTabStrip getPagerSlidingTabs();

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_profile_primary_dark;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_profile_primary;
    }

    /**
     * Opens the default tab, because no tab index is stored and getUserIdFromBundle reads 0 as the
     * default.
     */
    public static AbstractProfileFragment newInstance(String userId, ProfileViewSource profileViewSource) {
        AbstractProfileFragment fragment = getProfileFragmentInstance();
        fragment.setArguments(getBundleArgs(userId, profileViewSource));
        return fragment;
    }

    /**
     * tabIndex may be a plain tab position or a value with EXTRA_VIRTUAL_TAB_GOLD_SHOP set;
     * handleTabIndex decodes it in onCreate.
     */
    public static AbstractProfileFragment newInstance(String userId, ProfileViewSource profileViewSource, int tabIndex) {
        Bundle bundle = getBundleArgs(userId, profileViewSource);
        bundle.putInt(EXTRA_KEY_TAB_INDEX, tabIndex);

        AbstractProfileFragment fragment = getProfileFragmentInstance();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every factory call goes through here, so both newInstance overloads return a
     * ProfileFragment.
     */
    protected static AbstractProfileFragment getProfileFragmentInstance() {
        return new ProfileFragment();
    }

    /**
     * The user id key written here is the one read back by onCreate and getPathFragment.
     */
    protected static Bundle getBundleArgs(String userId, ProfileViewSource profileViewSource) {
        Bundle args = new Bundle();
        args.putString("EXTRA_KEY_USER_ID", userId);
        args.putSerializable(EXTRA_KEY_VIEW_SOURCE, profileViewSource);

        return args;
    }

    /**
     * Adds the user id to the parent's path so that each profile gets its own path; for id "42"
     * the result is the parent path followed by "_42". Without an id the parent path is returned
     * unchanged.
     */
    @Override
    public String getPathFragment() {
        String userId = getArguments().getString("EXTRA_KEY_USER_ID");
        if (!TextUtils.isEmpty(userId)) {
            return super.getPathFragment() + PATH_FRAGMENT_SPLITTER + userId;
        }
        return super.getPathFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life, because onDestroy unregisters it; the snackbar,
        // purchase and app-state handlers below depend on this.
        getEventBus().register(this);
        getNavigationManager().setDrawerEnabled(true);

        // Besides mUserId this also decodes the tab index into mTabIndex and the gold-shop fields,
        // all before any view exists.
        getUserIdFromBundle(getArguments(), "EXTRA_KEY_USER_ID");

        mProfileViewSource = (ProfileViewSource) getArguments().getSerializable(EXTRA_KEY_VIEW_SOURCE);

        // Injection must come before bindView, since mPresenter is null until the component fills
        // it.
        DiManager.getAbstractProfileComponent().inject(this);
        mPresenter.bindView(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller manages the loading, content, empty and error states of the root view,
        // with this fragment as its error view for retry and empty texts.
        mVisibleController = new ContentVisibleController(view, this);

        this.updateToolbarColor(getToolbarBarColorId());

        mPager = view.findViewById(R.id.pager);

        // Built before the pager is attached, so tab lookups made before showProfileViewPager can
        // ask the adapter for a fragment.
        mAdapter = new ProfilePageAdapter(this, mUserId);

        mBlockedLayout = view.findViewById(R.id.blocked_layout);
        // Stays hidden unless showProfileBlocked runs for the current user's own profile;
        // setupProfile hides it again.
        mBlockedLayout.setVisibility(View.GONE);
        //support initialization
        view.findViewById(R.id.empty).setOnClickListener(mOnClickListener);
        // The empty view, the help buttons and logout all share one listener. The empty view has
        // no case in it, so its click ends in the warning branch.
        view.findViewById(R.id.button_faq).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button_help).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button_support).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button_logout).setOnClickListener(mOnClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.setHasOptionsMenu(true);

        // A profile is already held only if this fragment instance loaded one before, for example
        // when the view is rebuilt. A blocked or deleted one is fetched again so its state is
        // fresh.
        if (mProfile != null && !ProfileWrapper.isBlocked(mProfile) && !ProfileWrapper.isDeletingOrDeleted(mProfile)) {
            this.setupProfile(mProfile, false);
        } else {
            performProfileRequest();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gift listener is registered only between onResume and onPause, so gift snackbars are
        // shown only while this screen is in the foreground.
        EventBus.getDefault().register(mGiftPresentedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(mGiftPresentedListener);
    }

    /**
     * Reads the profile id from the given key and the encoded tab index from EXTRA_KEY_TAB_INDEX,
     * storing both results in fields rather than returning them.
     */
    private void getUserIdFromBundle(Bundle arguments, String key) {
        mUserId = arguments.getString(key);

        if (TextUtils.isEmpty(mUserId)) {
            L.w("You need provide userId for profile fragment.");

            // An empty id falls back to the logged-in user's profile, so the screen shows one's
            // own profile.
            ProfileWrapper currentProfile = ProfileWrapper.current();
            if (currentProfile != null) {
                mUserId = currentProfile.getProfile().getId();
            }
        }

        int tabIndex = arguments.getInt(EXTRA_KEY_TAB_INDEX, DEFAULT_TAB_ID);

        mTabIndex = handleTabIndex(tabIndex);
    }

    /**
     * Returns the tab to open. For 0x10000003 the flag bit is set, so mNeedBuyTicketItemsCnt
     * becomes 3, the shop is scheduled and tab 0 is returned; a plain value such as 2 is returned
     * as is.
     */
    private int handleTabIndex(int tabIndex) {
        int tabForSelecting = tabIndex;

        if ((tabIndex & EXTRA_VIRTUAL_TAB_GOLD_SHOP) != 0) {
            mNeedBuyTicketItemsCnt = (tabForSelecting & EXTRA_TAB_VALUE_MASK);
            mIsNeedShowGoldShopOnLoad = true;
            tabForSelecting = DEFAULT_TAB_ID;
        }
        return tabForSelecting;
    }

    /**
     * When the fragment becomes visible again, shows either the blocked state or the loaded profile
     * (without recreating the pager), then forwards the hidden state to the tab fragments.
     *
     * @param hidden whether this fragment is hidden after the call
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The profile is only re-shown on becoming visible; setupProfile gets true so the pager
        // and its adapter are not set up again.
        if (!hidden && mProfile != null) {
            if (ProfileWrapper.isBlocked(mProfile)) {
                showProfileBlocked(mProfile);
            } else {
                setupProfile(mProfile, true);
            }
        }

        hiddenChangedPagerFragment(hidden);
    }

    /**
     * Passes the hidden state to each tab fragment in order. The loop stops at the first position
     * with no fragment, so later tabs are not notified in that pass.
     */
    private void hiddenChangedPagerFragment(boolean hidden) {
        for (int i = ZERO; i < mAdapter.getCount(); i++) {
            Fragment fragment = getTabFragment(i);
            if (fragment == null) {
                return;
            }
            fragment.onHiddenChanged(hidden);
        }
    }

    /**
     * Returns null while the about tab fragment has not been created; otherwise it is cast to
     * AbstractProfileAboutFragment.
     */
    private AbstractProfileAboutFragment getProfileAboutSelfFragment() {
        Fragment fragment = getTabFragment(ProfilePageAdapter.POSITION_TAB_ABOUT);
        if (fragment == null) {
            return null;
        }

        return (AbstractProfileAboutFragment) fragment;
    }

    @Override
    public void showProgress() {
        // Only the favorite toggle uses this progress state. The menu is rebuilt so the new flag
        // takes effect.
        mAddToFavoritesInProgress = true;
        getLifecycleActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public String provideProfileId() {
        return mUserId;
    }

    @Override
    public void hideProgress() {
        mAddToFavoritesInProgress = false;
        getLifecycleActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void setFavoriteButtonState(Boolean isFavorite) {
        // A null state makes a generic error dialog appear. True also clears the local banned
        // flag, so the block item reads as a block action on the next menu rebuild.
        if (isFavorite != null) {
            mIsInFavorites = isFavorite;
            if (mProfile != null && mIsInFavorites) {
                mProfile.setBannedByCurrent(false);
            }
            getLifecycleActivity().invalidateOptionsMenu();
        } else {
            DialogUtils.showError(getContext(), null);
        }
    }

    /**
     * isAdded is unboxed, so callers must pass a non-null value.
     */
    @Override
    public void showFavoritesMovementResult(Boolean isAdded) {
        String msg = isAdded ? Localization.getString("$chats.movedToFavourites")
                : Localization.getString("$chats.removedFromFolder");
        Snackbar.make(getSnackbarView(), msg,
                Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // No profile actions appear while loading or for a blocked profile; the menu is rebuilt
        // through invalidateOptionsMenu whenever these states change.
        if (!(mVisibleController.getVisibleState() == ContentVisibleState.LOADING || ProfileWrapper.isBlocked(mProfile))) {
            createProfileMenu(menu, inflater);
        }
    }

    /**
     * Inflates the profile menu and sets each item's title, visibility and click handler from the
     * current profile and favorite state. Every handler returns false, so default menu handling
     * still runs after it.
     */
    private void createProfileMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_profile, menu);

        MenuItem sendMessageProvider = menu.findItem(R.id.pick_action_provider);
        sendMessageProvider.setTitle(getLocalizedText("$chat.menu"));

        /**
         * Send statistic events
         */
        if (sendMessageProvider != null) {
            // Only sends a statistic; the action itself is left to the item's own action provider
            // or default handling.
            sendMessageProvider.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    sendStatisticSettingsMenuUIEvent(mUserId);
                    return false;
                }
            });
        }

        MenuItem editProfile = menu.findItem(R.id.menu_item_profile_edit);
        if (editProfile != null) {
            // Edit is shown only when a profile is loaded and its id equals the current user's id;
            // otherwise it is hidden.
            if (mProfile == null || ProfileWrapper.current() == null || ProfileWrapper.current().getId() == null
                    || !ProfileWrapper.current().getId().equals(mProfile.getId())) {
                editProfile.setVisible(false);
            } else {
                editProfile.setVisible(true);
                editProfile.setTitle(getLocalizedText("$profileHeader.edit"));
                editProfile.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        PersonalDataSettingsFragment personalDataSettingsFragment = PersonalDataSettingsFragment.newInstance();
                        getNavigationManager().addChild(personalDataSettingsFragment);
                        return false;
                    }
                });
            }
        }

        /**
         * Copying link to clipboard
         */
        MenuItem copyLinkMenuItem = menu.findItem(R.id.menu_item_profile_copy_link);
        if (copyLinkMenuItem != null) {
            copyLinkMenuItem.setTitle(getLocalizedText("$profileHeader.copyLink"));
            copyLinkMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    sendStatisticLinkToClipboardUIEvent(mUserId);
                    copyLinkToClipboard();
                    return false;
                }
            });
        }

        MenuItem blockMenuItem = menu.findItem(R.id.menu_item_profile_block);
        if (blockMenuItem != null) {
            // The title shows unlock when the loaded profile is already banned by the current user
            // and block otherwise; performBanRequest uses the same flag to choose the direction.
            String menuTitle = "$profileHeader.buttonBlock";

            if (mProfile != null && mProfile.isBannedByCurrent()) {
                menuTitle = "$profileHeader.buttonUnlock";
            }

            // Hidden on one's own profile and, after that, also for a moderator's profile, so the
            // moderator check overrides the first.
            blockMenuItem.setVisible(!AccountUtils.isCurrentUserId(mUserId));
            if (mProfile != null && mProfile.getProfile().isModerator()) {
                blockMenuItem.setVisible(false);
            }
            blockMenuItem.setTitle(getLocalizedText(menuTitle));

            blockMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    sendStatisticBanRequestUIEvent(mUserId);
                    performBanRequest();
                    return false;
                }
            });
        }

        MenuItem complainMenuItem = menu.findItem(R.id.menu_item_profile_complain);
        if (complainMenuItem != null) {
            complainMenuItem.setVisible(!AccountUtils.isCurrentUserId(mUserId));
            complainMenuItem.setTitle(getLocalizedText("$profileHeader.buttonToComplain"));
            complainMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    sendStatisticComplainUIEvent(mUserId);
                    dialogComplainProfile();
                    return false;
                }
            });
        }

        MenuItem addToFavoriteMenuItem = menu.findItem(R.id.menu_item_profile_add_to_fav);
        if (addToFavoriteMenuItem != null) {

            // Same visibility rules as the block item: hidden on one's own profile and on a
            // moderator's profile.
            addToFavoriteMenuItem.setVisible(!AccountUtils.isCurrentUserId(mUserId));
            if (mProfile != null && mProfile.getProfile().isModerator()) {
                addToFavoriteMenuItem.setVisible(false);
            }

            // The filled star is tinted yellow and paired with the remove title; otherwise the
            // outlined star goes with the add title.
            if (mIsInFavorites) {
                Drawable favoriteIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_star_36dp);
                favoriteIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.activity_chats_favorite_yellow), PorterDuff.Mode.SRC_ATOP);

                addToFavoriteMenuItem.setIcon(favoriteIcon);
                addToFavoriteMenuItem.setTitle(getLocalizedText("$chat.remove_from_favorite"));
            } else {
                addToFavoriteMenuItem.setIcon(R.drawable.ic_star_border_36dp);
                addToFavoriteMenuItem.setTitle(getLocalizedText("$chat.move_to_favorite"));
            }

            addToFavoriteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The statistic records the intended action (the opposite of the current
                    // state) even if the click is then ignored because a toggle is in progress.
                    sendStatisticAddToFavorUIEvent(!mIsInFavorites, mUserId);
                    if (mPresenter != null && !mAddToFavoritesInProgress) {
                        mPresenter.controlFavoriteButtonPressed();
                    }
                    return false;
                }
            });
        }
    }

    private void copyLinkToClipboard() {
        // Builds the public profile link from the API base URL and mUserId, copies it as plain
        // text and confirms it with a snackbar.
        String linkToShare = String.format(USER_LINK_FORMATTER, Config.Api.BASE_URL, mUserId);
        ClipboardManager clipboard = (ClipboardManager) getLifecycleActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("$menu.profile", linkToShare);
        clipboard.setPrimaryClip(clip);
        showSnackbarEvent(new SnackbarEvent.SnackbarShowEvent("$share.copied.to.clipboard"));
    }

    @Override
    public boolean onBackPressed() {
        // The about tab gets the first chance to consume back, for example to close something of
        // its own.
        AbstractProfileAboutFragment profileAboutFragment = getProfileAboutSelfFragment();
        if (profileAboutFragment != null) {
            if (profileAboutFragment.onBackPressed()) {
                return true;
            }
        }
        // On one's own blocked profile, back from the about tab closes the whole activity instead
        // of leaving a blocked user on the screen below.
        if (AccountUtils.isCurrentUserId(mUserId) && mPager.getCurrentItem() == ProfilePageAdapter.POSITION_TAB_ABOUT && AccountUtils.isCurrentUserId(mUserId)) {
            if (ProfileWrapper.isBlocked(mProfile)) {
                getLifecycleActivity().finish();
                return true;
            }
        }
        return false;
    }

    protected Fragment getTabFragment(int position) {
        return mAdapter.getFragment(position);
    }

    protected ProfileViewSource getProfileViewSource() {
        return mProfileViewSource;
    }

    /**
     * Loads the profile for mUserId unless a load is already running. The result picks one of
     * three views: deleted profiles get the unavailable error, blocked ones get the blocked
     * layout, and all others get the full profile.
     */
    protected void performProfileRequest() {

        if (mProfileRequestInProgress) {
            return;
        }

        mProfileRequestInProgress = true;

        getSpiceHelper().executeRequest(new ProfileRequest(mUserId), new RequestListener<ProfileWrapper>() {
            @Override
            public void onRequestSuccess(ProfileWrapper profileWrapper) {
                if (profileWrapper != null) {
                    getAnalyticsEventSender().friendView(mProfileViewSource, profileWrapper);
                }
                // The flag is cleared before the profile is routed, so showProfileBlocked's
                // block-detail failure path can start a new request.
                mProfileRequestInProgress = false;
                mProfile = profileWrapper;

                if (ProfileWrapper.isDeletingOrDeleted(profileWrapper)) {
                    // A null exception lets showProfileLoadingError show the user-unavailable
                    // state instead of a network error.
                    showProfileLoadingError(null);

                } else if (ProfileWrapper.isBlocked(profileWrapper)) {
                    showProfileBlocked(profileWrapper);
                } else {
                    setupProfile(profileWrapper, false);
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mProfileRequestInProgress = false;

                showProfileLoadingError(spiceException);
            }
        });
    }

    /**
     * Clears the toolbar menu and sets the title to a no-internet or deleted-user text by
     * connectivity. Tabs are hidden only when online, and the controller gets a NoNetworkException
     * when offline and the given exception (null for a deleted user) otherwise.
     */
    private void showProfileLoadingError(SpiceException spiceException) {

        getToolbar().getMenu().clear();

        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getLifecycleActivity());
        if (getActionBar() != null && getActionBar().getCustomView() != null) {
            TextView tvTitle = ((TextView) getActionBar().getCustomView()
                    .findViewById(R.id.title));
            if (tvTitle != null) {
                String message = !isNetworkAvailable ? Localization.getString("$serviceError.noInternet")
                        : Localization.getString("$userName.deleted");
                if (isNetworkAvailable) {
                    if (getTabs() != null) {
                        getTabs()
                                .setVisibility(View.GONE);
                    }
                }
                tvTitle.setText(message);
            }
        }
        if (!isNetworkAvailable) {
            updateListVisibility(new NoNetworkException());
        } else {
            updateListVisibility(spiceException);
        }
    }

    /**
     * For one's own profile this locks the user on the blocked layout: drawer off, a close button
     * that logs out, and block details fetched. For another user it fills the action bar with
     * name, status and premium icon. A missing title or status view returns early, before
     * updateListVisibility.
     */
    private void showProfileBlocked(final ProfileWrapper profile) {
        getLifecycleActivity().supportInvalidateOptionsMenu();

        getTabs().setVisibility(View.GONE);

        if (AccountUtils.isCurrentUserId(mUserId)) {
            getNavigationManager().setDrawerEnabled(false);
            setHomeAsUpIndicator(ToolbarHomeButtonType.CLOSE);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, because the profile may have been reloaded as
                    // unblocked since this listener was set.
                    if (AccountUtils.isCurrentUserId(mUserId) && ProfileWrapper.isBlocked(mProfile)) {
                        AccountUtils.logout(getLifecycleActivity());
                    }
                }
            });

            mBlockedLayout.setVisibility(View.VISIBLE);
            requestBlockDetails();
        } else {
            View customView = getActionBar().getCustomView();
            if (customView != null) {
                android.widget.TextView tvTitle = (android.widget.TextView) customView.findViewById(R.id.title);
                if (tvTitle == null) {
                    return;
                }
                View statusUser = customView.findViewById(R.id.user_status_icon);
                if (statusUser == null) {
                    return;
                }

                showStatusUser(statusUser);
                tvTitle.setText(profile.getProfile().getName());

                if (profile.isVipAccount()) {
                    customView.findViewById(R.id.icon_premium).setVisibility(View.VISIBLE);
                }
            }
        }
        updateListVisibility(null);
    }

    private void requestBlockDetails() {
        // On success the details are stored before onEmpty, so getEmptyText, which reads
        // mBlockDetails, can include the block reason and end date.
        getSpiceHelper().executeRequest(new BlockDetailsRequest(), new RequestListener<BlockDetails>() {
            @Override
            public void onRequestSuccess(BlockDetails blockDetails) {
                mBlockDetails = blockDetails;
                mVisibleController.onEmpty();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A userIsNotBlocked error means the block has ended, so the profile is loaded
                // again and normally leads to setupProfile; other failures are ignored.
                if (ExceptionFinder.getErrorByMessage(spiceException, "userIsNotBlocked") != null) {
                    performProfileRequest();
                }
            }
        });
    }

    @Override
    public void onRetryClick() {
        performProfileRequest();
    }

    @Override
    public String getEmptyHeader() {
        // Blocked profiles get one header for one's own account and another for someone else; all
        // other cases use the unavailable header.
        if (ProfileWrapper.isBlocked(mProfile)) {
            return AccountUtils.isCurrentUserId(mProfile.getId())
                    ? "$PageUserBlocked.name"
                    : "$PageProfileBlocked.name";
        }
        return "$pageProfile.userUnavailable";
    }

    @Override
    public String getEmptyText() {
        if (ProfileWrapper.isBlocked(mProfile)) {
            // Own profile with a known end date: type "FRAUD" reads the text key
            // "$PageUserBlocked.textReason.COMMERCE", and the result is that text, a line break,
            // and the cancel-date text with {date} replaced by the end date. Other blocked cases
            // get the generic blocked text.
            if (AccountUtils.isCurrentUserId(mProfile.getId()) && mBlockDetails != null && mBlockDetails.getFinished() != null) {

                String blockReason = mBlockDetails.getType();
                blockReason = BLOCK_TYPE_FRAUD.equalsIgnoreCase(blockReason)
                        ? BLOCK_TYPE_COMMERCE : blockReason;
                String description = Localization.getString("$PageUserBlocked.textReason." + blockReason);
                if (mBlockDetails != null && mBlockDetails.getFinished() != null) {
                    return String.format(BLOCK_SUBTITLE_FORMAT, description,
                            Localization.getString("$PageUserBlocked.cancelDate")
                                    .replace(BLOCK_DATE_REPLACE, mBlockDetails.getFinished().toString(BLOCK_DATE_FORMAT)));
                } else {
                    return EMPTY_TEXT;
                }
            } else {
                return Localization.getString("$PageUserBlocked.text");
            }
        }

        return EMPTY_TEXT;
    }

    /**
     * Passing true with a null exception gives the non-error state; a non-null one gives the error
     * view for that exception.
     */
    protected void updateListVisibility(SpiceException spiceException) {
        if (mVisibleController != null) {
            mVisibleController.setVisibleState(true, spiceException);
        }
    }

    /**
     * Shows a loaded, unblocked profile. For one's own profile it undoes what showProfileBlocked
     * set (drawer, menu button, blocked layout). goneFragment true only refreshes the action bar
     * and keeps the existing pager.
     */
    private void setupProfile(ProfileWrapper profile, boolean goneFragment) {

        // The menu is invalidated only while attached, since the activity may be gone when a
        // request returns late.
        if (isAdded()) {
            getLifecycleActivity().invalidateOptionsMenu();
        }

        getTabs().setVisibility(View.VISIBLE);

        if (AccountUtils.isCurrentUserId(mUserId)) {
            getNavigationManager().setDrawerEnabled(true);
            setHomeAsUpIndicator(ToolbarHomeButtonType.MENU);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getLifecycleActivity() instanceof DrawerMainActivity) {
                        ((DrawerMainActivity) getLifecycleActivity()).openDrawer(Gravity.LEFT);
                    }
                }
            });

            mBlockedLayout.setVisibility(View.GONE);
        }

        showProfileActionBar(profile);

        if (!goneFragment) {
            showProfileViewPager();
        }
    }

    /**
     * Attaches the adapter, selects mTabIndex and links the tab strip. The content stays in
     * LOADING_WITH_CONTENT until onProfileLoaded switches it to CONTENT.
     */
    private void showProfileViewPager() {
        mPager.setAdapter(mAdapter);
        // Keeps every tab alive off-screen; with four tabs the limit is three, so the adapter can
        // return a fragment for each position.
        mPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
        mPager.setCurrentItem(mTabIndex);
        // Sent here because onPageSelected is not fired for the first tab set programmatically
        // before the listener exists.
        sendStatisticTabScreenEvent(mTabIndex, mUserId);

        PagerSlidingTabStrip slidingTabs = getPagerSlidingTabs();
        // Without a tab strip no page-change listener is set, so tab statistics, selection
        // callbacks and mTabIndex updates do not happen.
        if (slidingTabs == null) {
            return;
        }
        slidingTabs.setViewPager(mPager);

        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                sendStatisticTabScreenEvent(position, mUserId);
                sendStatisticTabUIEvent(position, mUserId);

                getAnalyticsEventSender().profileMainTabClick(mUserId, position);

                // Each BaseFragment tab is told whether it is now selected, so only the visible
                // tab acts as active.
                for (int j = 0; j < mAdapter.getCount(); j++) {
                    Fragment fragment = mAdapter.getFragment(j);
                    if (fragment instanceof BaseFragment) {
                        if (position == j) {
                            ((BaseFragment) fragment).onFragmentSelected();
                        } else {
                            ((BaseFragment) fragment).onFragmentUnselected();
                        }
                    }
                }
                if (getView() != null) {
                    // Hides the keyboard if a field on the previous tab kept focus.
                    KeyboardUtils.hide(getView().findFocus());
                }
                // Remembered so that showProfileViewPager reopens this tab if the pager is
                // attached again.
                mTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mVisibleController.setVisibleState(ContentVisibleState.LOADING_WITH_CONTENT);
    }

    /**
     * Shows the full content. If the tab index asked for the gold shop, it opens 500 ms later with
     * the number of items still missing; the flag is cleared first, so later calls do not reopen
     * it.
     */
    public void onProfileLoaded() {
        mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        if (mIsNeedShowGoldShopOnLoad) {
            mIsNeedShowGoldShopOnLoad = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGoldShop(getNecessaryPurchaseCounter());
                }
            }, POPUP_FRAGMENT_SHOW_DELAY_MS);
        }

    }

    private int getNecessaryPurchaseCounter() {
        if (mProfile != null) {
            // For a wanted count of 10 and a balance of 3 this returns 7; a balance of 12 gives
            // -2, which is clamped to 0. Without a profile it is 0.
            int itemCountToBuy = mNeedBuyTicketItemsCnt - mProfile.getBalance().intValue();
            return itemCountToBuy > ZERO ? itemCountToBuy : ZERO;
        }
        return ZERO;
    }

    private void showGoldShop(int necessaryPurchaseCounter) {
        GoldPackListFragment goldPackFragment = GoldPackListFragment.newInstance(necessaryPurchaseCounter);
        getNavigationManager().addChild(goldPackFragment);
    }

    private void dialogComplainProfile() {
        if (!checkNetworkAvailableDialog()) {
            return;
        }

        new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(getLocalizedText("$complain.specifyTheReason"))
                .setAdapter(new ComplaintsAdapter(getLifecycleActivity(), R.layout.list_item_popup),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped row index picks Complaint.Reason.values()[which], so
                                // the adapter's row order must match the enum's declaration order.
                                performComplainRequest(Complaint.Reason.values()[which]);
                            }
                        })
                .show();
    }

    private void performComplainRequest(Complaint.Reason reason) {
        // Nothing is sent before a profile is loaded, because the complaint targets mProfile's id.
        if (mProfile == null) {
            return;
        }

        // Success and failure both post a Complaint snackbar event on the bus; a failure also
        // shows the request error.
        ComplaintRequest request = new ComplaintRequest(Complaint.Type.profiles, mProfile.getId(),
                new Complaint(reason));
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                getEventBus().post(new SnackbarEvent.Complaint("$complaint.accepted"));
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                getEventBus().post(new SnackbarEvent.Complaint("$complaint.failed"));
                showRequestError(spiceException);
            }
        });
    }

    /**
     * Toggles the current user's ban on this profile: the direction is the opposite of
     * isBannedByCurrent. Nothing is sent when offline or before a profile is loaded.
     */
    private void performBanRequest() {
        if (!checkNetworkAvailableDialog()) {
            return;
        }

        if (mProfile == null) {
            return;
        }

        final boolean ban = !mProfile.isBannedByCurrent();
        UserBanRequest request = new UserBanRequest(mProfile.getId(), ban);
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                String event;
                // A true result updates both the stored profile and mProfile; a false result
                // leaves them and only selects the failure text.
                if (result) {
                    PostActionsView.updateProfileInDb(mProfile.getId(), ban);
                    mProfile.setBannedByCurrent(ban);

                    event = ban ? "$complaint.userBanned" : "$complaint.userUnbanned";
                } else {
                    event = ban ? "$complaint.userBanFailed" : "$complaint.userUnbanFailed";
                }
                if (result) {
                    getEventBus().post(new ChatEvent.ChatsUserBanned(mProfile.getId(), ban));
                }
                // Posted for both results. This fragment's own UserBannedEvent handler shows it
                // and reloads mProfile from the database when it receives the event.
                getEventBus().post(new SnackbarEvent.UserBannedEvent(event, mProfile.getId()));

                // A successful ban also drops the favorite state; the block analytics event is
                // sent for every ban reply, even a false one.
                if (ban) {
                    if (result) {
                        mIsInFavorites = false;
                    }
                    getAnalyticsEventSender().profileBlockClick();
                }
                if (isAdded()) {
                    getLifecycleActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                String eventMessage = ban ? "$complaint.userBanFailed" : "$complaint.userUnbanFailed";
                getEventBus().post(new SnackbarEvent.Complaint(eventMessage));
                showRequestError(spiceException);
            }
        });
    }

    /**
     * Shows the online-state background on the given view. It returns without changes when there
     * is no profile or the state is INVISIBLE, so it never hides a view it showed earlier.
     */
    protected void showStatusUser(View statusUser) {
        if (statusUser != null) {
            if (mProfile == null || mProfile.getProfile() == null ||
                    mProfile.getProfile().getOnlineState() == Profile.OnlineState.INVISIBLE) {
                return;
            }
            statusUser.setBackgroundResource(mProfile.getProfile().getBackgroundOnlineState());
            statusUser.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isTabScrollable() {
        return true;
    }

    /**
     * Requires mPager, which exists only after onViewCreated; isOnTabAbout below checks for null
     * instead.
     */
    public int getTabSelected() {
        return mPager.getCurrentItem();
    }

    public boolean isOnTabAbout() {
        return mPager != null && mPager.getCurrentItem() == ProfilePageAdapter.POSITION_TAB_ABOUT;
    }

    @Override
    protected NavigationItem.NavigationItemId getPage() {
        return NavigationItem.NavigationItemId.Profile;
    }

    @Override
    public void onEventMainThread(IabHelperEvent.BuySubscriptionEvent event) {
        // A new subscription can change what the action bar shows, so it is rebuilt from the
        // current profile.
        showProfileActionBar(mProfile);
    }

    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        // One's own profile opens the drawer from the home button; any other profile shows a back
        // arrow.
        if (AccountUtils.isCurrentUserId(mUserId)) {
            return ToolbarHomeButtonType.MENU;
        }
        return ToolbarHomeButtonType.BACK;
    }

    @Override
    public boolean isTabsUsable() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The bus is unregistered first so that no handler runs during teardown. The presenter is
        // released and cleared after the DI component is released.
        getEventBus().unregister(this);
        super.onDestroy();
        DiManager.releaseAbstractProfileComponent();

        if (mPresenter != null) {
            mPresenter.release();
        }
        mPresenter = null;
    }

    /**
     * Handles the support buttons on this screen: FAQ, help and support open child screens, and
     * logout ends the session.
     */
    private View.OnClickListener mOnClickListener = new ProtectedClickListener() {
        @Override
        public void onClickPerformed(View v) {
            switch (v.getId()) {
                case R.id.button_faq:
                    getNavigationManager().addChild(SettingsFAQFragment.newInstance(null));
                    break;
                case R.id.button_help:
                    getNavigationManager().addChild(SettingsHelpFragment.newInstance());
                    break;
                case R.id.button_logout:
                    AccountUtils.logout(getLifecycleActivity());
                    break;
                case R.id.button_support:
                    getNavigationManager().addChild(SupportSettingsFragment.newInstance());
                    break;
                default:
                    L.w("Unhandled onClick event for view: " + v.getResources().getResourceName(v.getId()));
                    break;
            }
        }
    };

    @Override
    protected View getSnackbarAnchor() {

        // Prefers the anchor offered by the current tab when it implements ISnackbarAnchor, so
        // snackbars line up with that tab's own views.
        if (mPager != null && mAdapter != null) {
            Fragment tabFragment = mAdapter.getFragment(getTabSelected());
            if (tabFragment != null && tabFragment instanceof ISnackbarAnchor) {
                return ((ISnackbarAnchor) tabFragment).getSnackbarAnchor();
            }
        }
        return getSnackbarView();
    }

    @Override
    public List<View> getFabButtons() {
        // Only the about tab provides floating buttons; other tabs get a new empty list.
        Fragment tabFragment = mAdapter.getFragment(getTabSelected());
        if (tabFragment != null && tabFragment instanceof AbstractProfileAboutFragment) {
            return ((AbstractProfileAboutFragment) tabFragment).getFabButtons();
        }
        return new ArrayList<>();
    }

    @Override
    public void onEventMainThread(SnackbarEvent.WishAddEvent event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.WishDeleteEvent event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.AvatarSentToModerationEvent event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.Complaint event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.FollowUnfollowEvent event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.UserBannedEvent event) {
        showSnackbarEvent(event);

        // The profile is reloaded from the database after a ban change, so the block title and
        // favorite items use the stored flag.
        mProfile = DbUtils.loadFromDb(
                AppContext.getContext(), mUserId, ProfileWrapper.class);
        // The menu is rebuilt only when visible; onHiddenChanged calls setupProfile, which
        // rebuilds it on return.
        if (!isHidden()) {
            //set invalidate ban
            getLifecycleActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onEventMainThread(SnackbarEvent.PostCreatedEvent event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.PostDeletedEvent event) {
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.PostSubscribedEvent event) {
        // Post-subscription and personal-photo snackbars are dropped while this fragment is
        // hidden.
        if (isHidden()) {
            return;
        }
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.PhotoMarkedAsPersonalEvent event) {
        if (isHidden()) {
            return;
        }
        showSnackbarEvent(event);
    }

    @Override
    public void onEventMainThread(AppStateChangeEvent event) {
        // On return to the foreground, a user viewing their own blocked profile gets fresh block
        // details; the "not blocked" failure then reloads the profile.
        if (event.isForeground() && ProfileWrapper.isBlocked(mProfile) && AccountUtils.isCurrentUserId(mProfile.getId())) {
            requestBlockDetails();
        }
    }

    /**
     * Screen statistics are sent only for another user's profile with a known id; a position not
     * in the switch sends nothing.
     */
    private void sendStatisticTabScreenEvent(int position, String userId) {
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }

        String tabPageName = null;
        switch (position) {
            case ProfilePageAdapter.POSITION_TAB_ABOUT:
                tabPageName = "anprofile_about";
                break;
            case ProfilePageAdapter.POSITION_TAB_PHOTOS:
                tabPageName = "anprofile_photo";
                break;
            case ProfilePageAdapter.POSITION_TAB_FEED:
                tabPageName = "anprofile_feed";
                break;
            case ProfilePageAdapter.POSITION_TAB_GIFTS:
                tabPageName = "anprofile_gifts";
                break;
        }

        if (tabPageName != null) {
            Grafana.sendScreenStatistic(tabPageName);
        }
    }

    private void sendStatisticTabUIEvent(int position, String userId) {
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }

        String operation = null;
        switch (position) {
            case ProfilePageAdapter.POSITION_TAB_ABOUT:
                operation = "tab_anprofile_about";
                break;
            case ProfilePageAdapter.POSITION_TAB_PHOTOS:
                operation = "tab_anprofile_photo";
                break;
            case ProfilePageAdapter.POSITION_TAB_FEED:
                operation = "tab_anprofile_feed";
                break;
            case ProfilePageAdapter.POSITION_TAB_GIFTS:
                operation = "tab_anprofile_gifts";
                break;
        }

        if (operation != null) {
            Grafana.sendUIControlStatistic(operation, userId, "tap");
        }
    }

    private void sendStatisticSettingsMenuUIEvent(String userId) {
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }

        // Unlike the other menu statistics, this one is sent without the user id.
        Grafana.sendUIControlStatistic("open_menu_anprofile",
                "tap");
    }

    private void sendStatisticAddToFavorUIEvent(boolean isAdd, String userId) {
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }

        Grafana.sendUIControlStatistic(isAdd ? "do_favorite_anprofile" : "do_unfavorite_anprofile",
                userId, "tap");
    }

    private void sendStatisticLinkToClipboardUIEvent(String userId) {
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }

        Grafana.sendUIControlStatistic("do_get_link_menu_anprofile",
                userId, "tap");
    }

    private void sendStatisticBanRequestUIEvent(String userId) {
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }

        Grafana.sendUIControlStatistic("do_block_menu_anprofile",
                userId, "tap");
    }

    private void sendStatisticComplainUIEvent(String userId) {
        if (userId == null) {
            return;
        }
        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }

        Grafana.sendUIControlStatistic("open_menu_report_menu_anprofile",
                userId, "tap");
    }

    /**
     * Registered in onResume and unregistered in onPause on the default EventBus.
     */
    private SnackbarEventListener.GiftPresented mGiftPresentedListener = new GiftPresentedListener();

    // A public class, since EventBus calls the method by reflection.
    public class GiftPresentedListener implements SnackbarEventListener.GiftPresented {
        @Override
        public void onEventMainThread(SnackbarEvent.GiftPresentedEvent event) {
            // The sticky event is removed so the same gift message is not delivered again after a
            // later registration.
            EventBus.getDefault().removeStickyEvent(event);
            final String message = Localization.getString(event.getMessageKey());

            final Snackbar snakbar = Snackbar.make(getSnackbarAnchor(), message, Snackbar.LENGTH_SHORT);
            snakbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar snackbar, int dismissEvent) {
                    super.onDismissed(snackbar, dismissEvent);
                    snakbar.removeCallback(this);
                    View animatedView = getSnackbarAnchor();
                    if (animatedView instanceof ViewGroup) {
                        animatedView = ((ViewGroup) animatedView).getChildAt(0);
                    }
                    if (animatedView != null) {
                        final View finalAnimatedView = animatedView;
                        animatedView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator fabAnimation = ObjectAnimator.ofFloat(finalAnimatedView, ANIMATION_TRANSLATION_Y, finalAnimatedView.getTranslationY(), 0);
                                fabAnimation.setDuration(FAB_ANIMATION_DURATION)
                                        .start();
                            }
                        }, FAB_ANIMATION_DELAY);
                    }
                }
            });
            snakbar.show();
        }
    }

    /**
     * Where the profile was opened from; read from the arguments and passed to the friend-view
     * analytics event after each successful load.
     */
    public enum ProfileViewSource {
        chat,
        friends,
        feed_around,
        feed_around_comment,
        feed_friends,
        feed_friends_comment,
        feed_my,
        feed_my_comment,
        gifts,
        link,
        menu,
        notifications,
        search_nick,
        search,
        wishes,
        quest
    }
}
