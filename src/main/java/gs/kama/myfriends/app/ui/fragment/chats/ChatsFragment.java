/*
 * Hosts the chats screen: a toolbar spinner picks a folder page in a non-swipeable pager of
 * ChatsListFragment pages, and a collapsible search action filters the page being shown. The
 * fragment registers on the event bus in onCreate and unregisters in onDestroy; chat, comet and
 * snackbar events turn into a debounced tab-counter refresh, presenter calls or snackbars. The
 * injected presenter sends folder lists and total counts back through the view methods. Search
 * text passes through QueryHandler, which delays non-empty queries before filtering the current
 * page, and search state is saved when the view is destroyed and reapplied when the menu is next
 * built. When created with a profile id, it finds that chat in the local database, fetching it
 * over the network if absent, and opens it as a child screen.
 */
package gs.kama.myfriends.app.ui.fragment.chats;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.dao.Dao;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.chats.ChatNavigationAdapter;
import gs.kama.myfriends.app.adapter.chats.ChatsPageAdapter;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.network.request.chats.ChatRequest;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.rateus.repository.RateUsRepository;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.rateus.FirstGiftRateUsInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.presenter.IChatsFragmentPresenter;
import gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.view.IChatsView;
import gs.kama.myfriends.app.clean.presentation.rateus.presenter.RateUsPresenter;
import gs.kama.myfriends.app.clean.presentation.rateus.ui.RateUsDialogHelper;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.event.chat.ChatEventListener;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.activity.DrawerMainActivity;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.view.pager.ExViewPager;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.Navigation;
import gs.kama.myfriends.app.util.NavigationManager;
import gs.kama.myfriends.app.util.NetworkUtils;
import gs.kama.myfriends.app.util.UIUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChatsFragment extends PageFragment implements IChatsView,
        ChatsListFragment.OnFiltered, ChatEventListener.ChatClick,
        ChatEventListener.ChatDeleted, ChatEventListener.ChatsUserBanned, ChatEventListener.ChatMoved,
        ChatEventListener.ChatsFoldersUpdate, ChatEventListener.ChatUpdateCounter,
        CometEventListener.ChatMessage, CometEventListener.CounterChanged,
        SnackbarEventListener.Complaint, SnackbarEventListener.UserBannedEvent,
        AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener {

    public static final String TAG = "ChatsFragment";

    /**
     * Saved by onSaveInstanceState from the pager's current item and read back in onViewCreated to
     * reselect the same page.
     */
    private static final String KEY_TAB_POSITION = "KEY_TAB_POSITION";

    /**
     * Padding handed to UIUtils.fixSpinnerWidth both after the first layout and on every spinner
     * selection.
     */
    private static final int DEFAULT_SPINNER_PADDING = 50;

    /**
     * The drop-down is two thirds of the screen width; for example a 1080 px wide screen gives
     * (int)(1080 * 0.666666667) = 720 px.
     */
    private static final float SPINNER_WIDTH_MULTIPLIER = 0.666666667f;

    /**
     * Counter-changing events arriving closer together than this collapse into a single adapter
     * refresh.
     */
    private static final int UPDATE_COUNTERS_DELAY_MS = 500;
    /**
     * Argument key written by newInstance(String) and read in onCreate into mProfileId2Open.
     */
    private static final String KEY_PROFILE_ID = "opponentId";
    /**
     * Returned by getCurrentFolderId when the current page is not a ChatsListFragment.
     */
    private static final int FOLDER_ID_UNSET = -1;
    private static final int FIRST_POSITION = 0;
    private static final int ZERO = 0;
    private static final String EMPTY = "";

    /**
     * Null until onCreate injects it and set back to null in onDestroy, which is why the event
     * handlers check it first.
     */
    @Inject
    IChatsFragmentPresenter mPresenter;

    /**
     * The layout may lack this view, so every use is null-checked.
     */
    private View mDimView;

    private View mSearchShadow;

    private Toolbar mToolbar;

    private ExViewPager mViewPager;
    private ChatsPageAdapter mAdapter;

    private ChatNavigationAdapter mChatNavigationAdapter;

    private AppCompatSpinner mSpinner;

    /**
     * Measured by postFixSpinnerWidth on the first layout with a nonzero width; it stays 0 until
     * then, and onItemSelected passes it on as is.
     */
    private int mSpinnerDefaultWidth;

    /**
     * Replaced on every onCreateOptionsMenu and set to null in onViewCreated so a new view does
     * not use the old menu's item.
     */
    private MenuItem mSearchMenu;
    private SearchExpandListener mSearchExpandListener;

    private QueryHandler mQueryHandler;
    /**
     * Bound to the looper of the thread that creates the fragment; it only runs the debounced
     * counter refresh.
     */
    private final Handler mHandler = new Handler();

    /**
     * Edit items shown or hidden together as search collapses or expands; null entries are
     * skipped.
     */
    private final List<MenuItem> mEditMenuItems = new ArrayList<>();

    /**
     * Profile whose chat should open; cleared once the chat has been found so it is not opened
     * again.
     */
    private String mProfileId2Open;

    /**
     * Applied to the edit and search items each time the menu is built; setMenuItemsEnabled
     * changes it and rebuilds the menu.
     */
    private boolean mMenuEnabled;

    /**
     * Snapshot taken by saveSearchMenu when the view is destroyed and consumed, then cleared, by
     * restoreSearchMenu.
     */
    private boolean mRestoreMenuExpanded;
    private CharSequence mRestoreMenuText;

    /**
     * Kept only while the rate-us dialog was actually shown; otherwise reset so a later unhide
     * checks again.
     */
    private RateUsDialogHelper mRateUsHelper;

    public static ChatsFragment newInstance() {
        return new ChatsFragment();
    }

    /**
     * @param profileId Profile id to open chat with
     *
     * @return {@link ChatsFragment} instance
     */
    public static ChatsFragment newInstance(String profileId) {
        // A null or empty id gives an instance with no arguments, so onCreate finds no key and no
        // chat is opened.
        if (TextUtils.isEmpty(profileId)) {
            return newInstance();
        }

        Bundle arguments = new Bundle();
        arguments.putString(KEY_PROFILE_ID, profileId);

        ChatsFragment fragment = new ChatsFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected String getTitleKey() {
        // No title key; the toolbar instead hosts the folder spinner added in onViewCreated.
        return EMPTY;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.activity_chats_primary;
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.activity_chats_primary_dark;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come first because mPresenter is null until the component fills it; the
        // component is released in onDestroy.
        DiManager.getChatsFragmentComponent().inject(this);
        mPresenter.bindView(this);
        // Presenter callbacks that arrive before the adapters exist (the navigation adapter is
        // created below, the page adapter in onViewCreated) are skipped by the null checks in
        // showUserFolders and updateTotalFoldersCount.
        mPresenter.controlViewCreated();

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(KEY_PROFILE_ID)) {
            mProfileId2Open = arguments.getString(KEY_PROFILE_ID);
        }

        setHasOptionsMenu(true);
        mChatNavigationAdapter = new ChatNavigationAdapter(getLifecycleActivity(), R.layout.spinner_item_chat, R.layout.spinner_dropdown_item);

        // Paired with unregister in onDestroy, so events keep arriving between onDestroyView and
        // onDestroy.
        getEventBus().register(this);

    }

    @Override
    public void showUserFolders(ChatsFolder.List list) {
        // Both adapters get the same list because onItemSelected uses the spinner position
        // directly as the pager page index.
        if (mChatNavigationAdapter != null) {
            mChatNavigationAdapter.setUserFolders(list);
        }
        if (mAdapter != null) {
            mAdapter.setUserFolders(list);
        }
    }

    @Override
    public void updateTotalFoldersCount(int count) {
        if (mChatNavigationAdapter != null) {
            mChatNavigationAdapter.setTotalChatsCount(count);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chats, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the page index saved in onSaveInstanceState, defaulting to the first folder.
        int position = FIRST_POSITION;
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(KEY_TAB_POSITION, FIRST_POSITION);
        }

        // Drops the item from any earlier view; onCreateOptionsMenu sets it again.
        mSearchMenu = null;

        mSearchShadow = view.findViewById(R.id.shadow_search);
        mSearchShadow.setVisibility(View.GONE);

        mDimView = view.findViewById(R.id.dim_view);
        if (mDimView != null) {
            mDimView.setVisibility(View.GONE);
        }

        mToolbar = getToolbar();

        // Tabs are hidden; folders are switched through the toolbar spinner instead.
        getTabs().setVisibility(View.GONE);

        mAdapter = new ChatsPageAdapter(this);
        // The handler holds only a soft reference to this adapter.
        mQueryHandler = new QueryHandler(mAdapter);

        mViewPager = (ExViewPager)view.findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        // Swiping is off, so the page only changes when the spinner selection changes.
        mViewPager.setTouchPagingEnabled(false);
        // Integer.MAX_VALUE means no page is destroyed for being off-screen.
        mViewPager.setOffscreenPageLimit(Integer.MAX_VALUE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any pager scroll ends the selection action mode on every page.
                stopActionMode();
            }

            @Override
            public void onPageSelected(int position) {
                // do nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getLifecycleActivity());
        // Inflated against the toolbar for its layout params but attached only by the addView call
        // below.
        mSpinner = (AppCompatSpinner) inflater.inflate(R.layout.toolbar_spinner, getToolbar(), false);
        mSpinner.setOnItemSelectedListener(this);
        mSpinner.setAdapter(mChatNavigationAdapter);
        mSpinner.setDropDownWidth((int) (getResources().getDisplayMetrics().widthPixels * SPINNER_WIDTH_MULTIPLIER));
        // Selecting the restored position lets onItemSelected move the pager and notify the pages.
        mSpinner.setSelection(position);

        FragmentActivity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity != null) {
            Drawable popupBackground = UIUtils.getDrawable(lifecycleActivity, R.drawable.btn_white);
            mSpinner.setPopupBackgroundDrawable(popupBackground);
        }


        Drawable background = mSpinner.getBackground();
        if (background != null) {
            // SRC_ATOP tints the spinner background, including its arrow, white against the
            // colored toolbar.
            background.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            mSpinner.setBackground(background);
        }

        getToolbar().addView(mSpinner);

        // The width fix has to wait until the spinner has been laid out inside the toolbar.
        postFixSpinnerWidth(position);

        // Runs once the pager and adapters exist, because opening a chat goes through the event
        // handler that adds a child screen.
        openChatWithProfileId();

        // Update collapse button size
        mToolbar.post(() -> updateCollapseButton());
    }

    /**
     * Keeps a global layout listener until the spinner has a nonzero visible width; layouts with
     * width 0 are ignored. It then removes itself, stores that width as mSpinnerDefaultWidth for
     * later onItemSelected calls, and fixes the width for the given position.
     */
    private void postFixSpinnerWidth(int position) {
        if (mSpinner != null) {
            mSpinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect frame = new Rect();
                    if(mSpinner != null) {
                        mSpinner.getGlobalVisibleRect(frame);

                        if (frame.width() > 0) {
                            mSpinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mSpinnerDefaultWidth = frame.width();
                            UIUtils.fixSpinnerWidth(getLifecycleActivity(), mSpinner, position, DEFAULT_SPINNER_PADDING, mSpinnerDefaultWidth);
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes the first local chat whose opponent column equals mProfileId2Open. If none exists,
     * loadChat fetches it and on success calls this method again, so the id stays set meanwhile.
     * If found, the unread count moves into showUnseen, unseen is set to 0 and saved, observers of
     * the chats URI are notified, and a delayed ChatClick opens it. Any database exception is only
     * logged, leaving the id in place.
     */
    private void openChatWithProfileId() {
        if (TextUtils.isEmpty(mProfileId2Open)) {
            return;
        }

        try {
            Dao<Chat, ?> dao = DefaultDatabaseHelper.getInstance(getLifecycleActivity()).getDao(Chat.class);

            Chat chat = dao.queryBuilder()
                    .where()
                    .eq("opponent", mProfileId2Open)
                    .queryForFirst();

            if(chat == null){
                loadChat(mProfileId2Open);
                return;
            }
            else {
                // For example unseen 3 becomes showUnseen 3 and unseen 0.
                chat.setShowUnseen(chat.getUnseen());
                chat.setUnseen(0);
                dao.update(chat);

                DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
            }

            View view = getView();
            if (view != null) {
                // Posted after the navigation manager's minimum transaction delay instead of
                // running at once; nothing is posted if the view is already gone.
                view.postDelayed(() -> onEventMainThread(new ChatEvent.ChatClick(chat)),
                        NavigationManager.TRANSACTION_MINIMUM_DELAY_MS);
            }

            // Cleared even when no view was available to post the click on.
            mProfileId2Open = null;
        } catch (Exception error) {
            L.w("Error querying for chat", error);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Resets the fragment's search state before the old menu items are replaced by the new
        // ones.
        resetSearchMenu();

        menu.clear();
        inflater.inflate(R.menu.menu_chats, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_item_chats_edit);
        menuItem.setTitle(Localization.getString("$controls.change"));
        menuItem.setEnabled(mMenuEnabled);
        mEditMenuItems.add(menuItem);

        mSearchMenu = menu.findItem(R.id.menu_item_chats_search);
        mSearchMenu.setTitle(Localization.getString("$chatList.searchPlaceholder"));
        mSearchMenu.setEnabled(mMenuEnabled);

        // One listener is kept across menu rebuilds so its expanded flag survives them.
        if (mSearchExpandListener == null) {
            mSearchExpandListener = new SearchExpandListener();
        }
        MenuItemCompat.setOnActionExpandListener(mSearchMenu, mSearchExpandListener);

        SearchView searchView = (SearchView)mSearchMenu.getActionView();
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(mOnSearchListener);
        searchView.setOnSearchClickListener(view -> mSearchMenu.collapseActionView());
        // The keyboard shows a search action and never switches to the full-screen extract editor.
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchView.setQueryHint(getLocalizedText("$common.searchByName"));

        // Reapplies the expansion and query saved when the previous view was destroyed.
        restoreSearchMenu();
    }

    /**
     * Calls the collapse callback directly to restore edit items, drawer and insets; the menu item
     * itself is not collapsed here.
     */
    private void resetSearchMenu() {
        if (mSearchMenu != null && mSearchExpandListener != null
                && mSearchExpandListener.isExpanded()) {
            mSearchExpandListener.onMenuItemActionCollapse(mSearchMenu);
        }
    }

    public MenuItem getSearchMenuItem() {
        return mSearchMenu;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the action view is still expanded on resume, the expand callback runs again to
        // reapply hidden edit items, the locked drawer, the shadow and zero insets.
        if (mSearchMenu != null && mSearchExpandListener != null && mSearchMenu.isActionViewExpanded()) {
            mSearchExpandListener.onMenuItemActionExpand(mSearchMenu);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only the first unhide without a helper builds one; if showIfNeed reports nothing shown,
        // the helper is dropped so the next unhide checks again.
        if (!hidden && mRateUsHelper == null) {
            mRateUsHelper =  new RateUsDialogHelper(
                    getLifecycleActivity(),
                    new RateUsPresenter(new FirstGiftRateUsInteractor(new RateUsRepository()))
            );
            if (!mRateUsHelper.showIfNeed()) {
                mRateUsHelper = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on to every non-null child fragment, including the folder pages.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The pager index always matches the spinner selection, because onItemSelected sets the
        // pager from it.
        outState.putInt(KEY_TAB_POSITION, mViewPager.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Search state is captured here, before the menu goes away with the view, for
        // restoreSearchMenu to use.
        saveSearchMenu();
    }

    @Override
    public void onDestroy() {
        DiManager.releaseChatsFragmentComponent();

        if (mQueryHandler != null) {
            // Drops pending search messages so no filter runs after the fragment is destroyed.
            mQueryHandler.removeCallbacksAndMessages(null);
        }
        getEventBus().unregister(this);

        if (mPresenter != null) {
            mPresenter.release();
        }

        mPresenter = null;
        mChatNavigationAdapter = null;
        // With mAdapter null, a counter refresh still queued on mHandler does nothing.
        mAdapter = null;

        if (mRateUsHelper != null) {
            mRateUsHelper.release();
        }

        mRateUsHelper = null;

        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // While search is expanded, back acts as a tap on the toolbar collapse button and is
        // consumed; otherwise false lets the caller handle it.
        if (mSearchMenu != null && mSearchMenu.isActionViewExpanded()) {
            ImageButton collapseButton = getCollapseButton();
            if (collapseButton != null) {
                collapseButton.performClick();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spinner position is the page index; false switches pages without a scroll animation.
        mViewPager.setCurrentItem(position, false);
        if (mChatNavigationAdapter != null) {
            mChatNavigationAdapter.setSelectedItemIndex(position);
        }
        notifyFragmentSelectionChanged(position);
        // Recomputes the width for the newly selected item using the width measured after the
        // first layout.
        UIUtils.fixSpinnerWidth(
                getLifecycleActivity(), adapterView, position, DEFAULT_SPINNER_PADDING, mSpinnerDefaultWidth);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // do nothing
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Dialogues Screen";
    }

    @Override
    protected NavigationItem.NavigationItemId getPage() {
        return NavigationItem.NavigationItemId.Dialogs;
    }

    @Override
    protected boolean isTabScrollable() {
        return true;
    }

    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        return ToolbarHomeButtonType.MENU;
    }

    @Override
    public boolean isTabsUsable() {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }

        notifyFragmentSelectionChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onFiltered() {
        // Once results arrive while search is expanded, the dim overlay is hidden.
        if (mSearchExpandListener != null && mSearchExpandListener.isExpanded()) {
            if (mDimView != null) {
                mDimView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The page at selectedPageIndex gets onFragmentSelected and every other existing page gets
     * onFragmentUnselected; pages the adapter returns as null are skipped.
     */
    private void notifyFragmentSelectionChanged(int selectedPageIndex) {
        if (mAdapter == null) {
            return;
        }

        for (int i = 0; i < mAdapter.getCount(); i++) {
            ChatsListFragment fragment = getChatsListFragment(i);
            if (fragment != null) {
                if (selectedPageIndex == i) {
                    fragment.onFragmentSelected();
                } else {
                    fragment.onFragmentUnselected();
                }
            }
        }
    }

    public ChatsListFragment getCurrentChatsListFragment() {
        // The cast assumes every pager page is a ChatsListFragment.
        return  (ChatsListFragment) mAdapter.getFragment(mViewPager.getCurrentItem());
    }

    private ChatsListFragment getChatsListFragment(int pageIndex) {
        return  (ChatsListFragment) mAdapter.getFragment((pageIndex));
    }

    public boolean isSearchViewExpanded() {
        return mSearchExpandListener != null && mSearchExpandListener.isExpanded();
    }

    public long getCurrentFolderId() {
        long folderId = FOLDER_ID_UNSET;

        int position = mViewPager.getCurrentItem();

        // A null or non-list fragment fails instanceof, so -1 is returned.
        Fragment fragment = mAdapter.getFragment(position);
        if (fragment instanceof ChatsListFragment) {
            ChatsListFragment listFragment = (ChatsListFragment) fragment;
            folderId = listFragment.getFolderId();
        }

        return folderId;
    }

    private void saveSearchMenu() {
        // Reset first, so without a menu nothing is restored later.
        mRestoreMenuExpanded = false;
        mRestoreMenuText = null;

        if (mSearchMenu == null) {
            return;
        }

        mRestoreMenuExpanded = mSearchMenu.isActionViewExpanded();

        SearchView searchView = (SearchView) mSearchMenu.getActionView();
        if (searchView != null) {
            mRestoreMenuText = searchView.getQuery();
        }
    }

    /**
     * The query listener is detached while the item expands and the text is set, so restoring does
     * not start a new filter; false in setQuery means no submit. The snapshot is cleared whether
     * or not it was applied.
     */
    private void restoreSearchMenu() {
        if (mRestoreMenuExpanded) {
            SearchView searchView = (SearchView) mSearchMenu.getActionView();
            searchView.setOnQueryTextListener(null);
            mSearchMenu.expandActionView();
            searchView.setQuery(mRestoreMenuText, false);
            searchView.setOnQueryTextListener(mOnSearchListener);
        }

        mRestoreMenuExpanded = false;
        mRestoreMenuText = null;
    }

    /**
     * Ends the selection action mode on every page that exists.
     */
    public void stopActionMode() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ChatsListFragment fragment = getChatsListFragment(i);
            if (fragment != null) {
                fragment.stopActionMode();
            }
        }
    }

    /**
     * Tells every page that search has expanded or collapsed.
     */
    private void notifySearchViewUpdated() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ChatsListFragment fragment = getChatsListFragment(i);
            if (fragment != null) {
                fragment.onActionModeStateChanged();
            }
        }
    }

    /**
     * Without a network the request is not sent and the chat stays unopened. On success the local
     * lookup runs again instead of using the returned chat; a failure shows an error dialog.
     */
    private void loadChat (String profileId) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }

        getSpiceHelper().executeRequest(new ChatRequest(profileId), new RequestListener<Chat>() {
            @Override
            public void onRequestSuccess(Chat result) {
                openChatWithProfileId();
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                DialogUtils.showError(ChatsFragment.this.getContext(), e);
            }
        });
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatClick chatClick) {
        // Events without a chat are ignored.
        Chat chat = chatClick.getChat();
        if (chat == null) {
            return;
        }

        ChatsFolder.ChatFolderType currentFolderType = chatClick.getFolderType();


        Navigation navigationManager = getNavigationManager();
        // Opens the chat as a child screen, passing the folder type carried by the event.
        navigationManager.addChild(ChatFragment.newInstance(chat, currentFolderType), false);
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatDeleted chatDeleted) {
        updateTabsCounters();
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatsUserBanned event) {
        if (mPresenter != null) {
            mPresenter.controlUpdateChatsCounters();
        }
    }

    /**
     * Moving a chat changes counts in two folders, so both the tab counters and the presenter's
     * totals are refreshed.
     */
    @Override
    public void onEventMainThread(ChatEvent.ChatMoved chatMoved) {
        updateTabsCounters();
        if (mPresenter != null) {
            mPresenter.controlUpdateChatsCounters();
        }
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatsFoldersUpdate event) {
        ChatsFolder.List chatsFolders = event.getChatsFolders();
        // A null list is ignored; otherwise both adapters get the new folders before counters are
        // refreshed.
        if (chatsFolders == null) {
            return;
        }

        mAdapter.setUserFolders(chatsFolders);
        mChatNavigationAdapter.setUserFolders(chatsFolders);
        updateTabsCounters();
    }

    @Override
    public void onEventMainThread(ChatEvent.ChatUpdateCounter chatUpdateCounter) {
        updateTabsCounters();
    }

    @Override
    public void onEventMainThread(CometEvent.ChatMessage event) {
        updateTabsCounters();
        if (mPresenter != null) {
            mPresenter.controlUpdateChatsCounters();
        }
    }

    @Override
    public void onEventMainThread(CometEvent.CounterChanged counterChanged) {
        updateTabsCounters();
    }

    @Override
    public void onEventMainThread(SnackbarEvent.Complaint complaint) {
        showSnackbarEvent(complaint);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.UserBannedEvent userBanned) {
        showSnackbarEvent(userBanned);
    }

    /**
     * Removes any pending refresh and reposts it; for example events at 0, 200 and 400 ms produce
     * a single refresh at 900 ms.
     */
    private void updateTabsCounters() {
        mHandler.removeCallbacks(mUpdateCountersRunnable);
        mHandler.postDelayed(mUpdateCountersRunnable, UPDATE_COUNTERS_DELAY_MS);
    }

    /**
     * Only acts inside DrawerMainActivity; disabling locks the start drawer closed and hides its
     * indicator.
     */
    private void setDrawerEnabled(boolean enabled) {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        if (!(lifecycleActivity instanceof DrawerMainActivity)) {
            return;
        }

        DrawerMainActivity activity = (DrawerMainActivity) lifecycleActivity;
        activity.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.START);
        activity.setDrawerIndicatorEnabled(enabled);
    }

    private void setEditMenuVisibility(boolean visible) {
        for (MenuItem menuItem : mEditMenuItems) {
            if (menuItem != null) {
                menuItem.setVisible(visible);
            }
        }
    }

    /**
     * Stores the flag and rebuilds the menu so onCreateOptionsMenu applies it to the edit and
     * search items.
     */
    public void setMenuItemsEnabled(boolean enabled) {
        mMenuEnabled = enabled;

        FragmentActivity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity != null) {
            lifecycleActivity.invalidateOptionsMenu();
        }
    }

    /**
     * Tracks search expansion itself rather than asking the menu item. Both callbacks return false
     * without changing anything when the fragment is not added, which blocks the expand or
     * collapse; otherwise they toggle edit items, drawer, shadow and insets, then notify every
     * page.
     */
    private class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {

        private boolean mExpanded;

        @Override
        public boolean onMenuItemActionExpand(MenuItem menuItem) {
            if (!isAdded()) {
                return false;
            }

            mExpanded = true;

            setEditMenuVisibility(false);
            setDrawerEnabled(false);

            mSearchShadow.setVisibility(View.VISIBLE);

            // Zero insets let the search view start at the toolbar edge; collapse restores the
            // start inset from resources.
            mToolbar.setContentInsetsAbsolute(ZERO, ZERO);
            // Posted so the collapse button is adjusted after the toolbar lays out the expanded
            // view.
            mToolbar.post(() -> updateCollapseButton());

            notifySearchViewUpdated();

            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
            if (!isAdded()) {
                return false;
            }

            mExpanded = false;

            setEditMenuVisibility(true);
            setDrawerEnabled(true);

            mSearchShadow.setVisibility(View.GONE);

            if (mDimView != null) {
                mDimView.setVisibility(View.GONE);
            }

            mToolbar.setContentInsetsAbsolute(getResources().getDimensionPixelSize(R.dimen.toolbar_content_inset), ZERO);

            notifySearchViewUpdated();

            return true;
        }

        public boolean isExpanded() {
            return mExpanded;
        }
    }

    private final Runnable mUpdateCountersRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing once onDestroy has cleared the adapter.
            if (mAdapter != null) {
                mAdapter.updateTabsCounters();
            }
        }
    };

    private final SearchView.OnQueryTextListener mOnSearchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (mQueryHandler != null) {
                // Each change is sent with the page shown at the time of typing.
                mQueryHandler.query(mViewPager.getCurrentItem(), newText);
            }

            return false;
        }
    };

    /**
     * Static with a soft reference to the adapter, so pending messages do not keep the fragment
     * alive. Only the latest page and query are kept; each new query replaces them.
     */
    private static class QueryHandler extends Handler {

        private static final int MESSAGE_SEARCH = 1;

        private static final long QUERY_DELAY = 500;

        private final SoftReference<ChatsPageAdapter> mAdapterReference;

        private int mPage;
        private String mQuery;

        private QueryHandler(ChatsPageAdapter adapter) {
            mAdapterReference = new SoftReference<>(adapter);
        }

        /**
         * Clears pending messages before scheduling. An empty query filters at once so clearing
         * the text restores the list; a non-empty one waits 500 ms, so typing "a", "ab", "abc"
         * within that time filters once with "abc".
         */
        public void query(int page, String query) {
            mPage = page;
            mQuery = query;

            removeCallbacksAndMessages(null);
            if (TextUtils.isEmpty(query)) {
                sendEmptyMessage(MESSAGE_SEARCH);
            } else {
                sendEmptyMessageDelayed(MESSAGE_SEARCH, QUERY_DELAY);
            }
        }

        @Override
        public void handleMessage(Message message) {
            // The soft reference may have been cleared, in which case the query is dropped.
            ChatsPageAdapter adapter = mAdapterReference.get();
            if (adapter == null) {
                return;
            }

            ChatsListFragment fragment = (ChatsListFragment) adapter.getFragment(mPage);
            // Skipped if the page is missing, not resumed or not visible; the query is not retried
            // afterwards.
            if (fragment == null || !fragment.isResumed() || !fragment.isVisible()) {
                return;
            }

            switch (message.what) {
                case MESSAGE_SEARCH: {
                    fragment.filter(mQuery);
                }
                break;

                default: {
                    L.w("Unknown message: " + message.what);
                } break;
            }
        }
    }
}
