/*
 * Shows the chats of one folder in a RecyclerView and keeps that list in step with network loads,
 * search, push events and multi-row edit actions. Loads go through one reused request object:
 * requestData runs it with this fragment as listener, and onRequestSuccess or onRequestFailure
 * then recompute the loading, empty or error state. Search swaps the full adapter for a filtered
 * one, and mFiltered picks which adapter row positions refer to. A long press or the edit item
 * starts an action mode over a shared multi-selector; its items collect opponent ids from the
 * selected rows and either hand them to the presenter or run seen and delete requests. The
 * instance is retained, so onDestroyView saves the selection and onViewCreated restores it and
 * restarts the action mode.
 */
package gs.kama.myfriends.app.ui.fragment.chats;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.dao.Dao;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.chats.ChatsAdapter;
import gs.kama.myfriends.app.adapter.chats.ChatsAdapter.PendingAction;
import gs.kama.myfriends.app.adapter.chats.ChatsFoldersAdapter;
import gs.kama.myfriends.app.adapter.chats.FilteredChatsAdapter;
import gs.kama.myfriends.app.adapter.chats.OnChatClickListener;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatDeleteBody;
import gs.kama.myfriends.app.api.model.chats.ChatDeleteResult;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatSeenBody;
import gs.kama.myfriends.app.api.model.chats.ChatSeenResult;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.comet.message.ChatIncomingMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatSeenMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.chats.BaseChatQueryRequest;
import gs.kama.myfriends.app.api.network.request.chats.ChatDeleteRequest;
import gs.kama.myfriends.app.api.network.request.chats.ChatSeenRequest;
import gs.kama.myfriends.app.api.network.request.chats.ChatsFolderRequest;
import gs.kama.myfriends.app.api.network.request.chats.ChatsRequest;
import gs.kama.myfriends.app.api.network.request.chats.UnseenChatsRequest;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.chat.chatslist.presenter.IChatsListPresenter;
import gs.kama.myfriends.app.clean.presentation.chat.chatslist.view.IChatsListView;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyChatsPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.recycler.StubLayoutManager;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.NetworkUtils;
import gs.kama.myfriends.app.util.ObservableMultiSelector;
import gs.kama.myfriends.app.util.SlideInUpAnimator;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Acts as the presenter's view, the listener for the chats request, the click listener for both
 * adapters, the selection listener, the pull-to-refresh listener and the source of empty and error
 * texts for the content controller.
 */
public class ChatsListFragment extends BaseFragment implements IChatsListView, RequestListener<Chat.List>,
        OnChatClickListener, ObservableMultiSelector.MultiSelectorListener, SwipeRefreshLayout.OnRefreshListener,
        ContentVisibleController.IErrorView {

    /**
     * Shared zero: default folder id, the empty-selection test, the initial profile click time and
     * the icon returned when no empty icon applies.
     */
    private static final int ZERO = 0;
    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static final String EXTRA_KEY_FOLDER_ID = "EXTRA_KEY_FOLDER_ID";
    /**
     * A profile click is accepted only when more than this many milliseconds have passed since the
     * last accepted one.
     */
    private static final int DEFAULT_CLICK_DELAY_MS = 1000;
    /**
     * Duration handed to the SlideInUpAnimator set on the list.
     */
    private static final long SLIDE_UP_DURATION_MS = 300;

    /**
     * Set to true by both request callbacks and back to false only by onRetryClick. The empty
     * state needs it, so no empty screen shows before the first response arrives.
     */
    private boolean mRequestCompleted;
    /**
     * True when the last page returned any chats. The scroll listener pages only while it is true,
     * and a failure other than no network clears it.
     */
    private boolean mHasMoreItems;
    private long mFolderId;
    private boolean mFiltered;
    /**
     * Message id of the last push message handled, used to drop a repeated event for the same
     * message.
     */
    private long mLastNewMessageId;
    /**
     * Chat highlight saved from the full adapter in onDestroyView and handed to the adapter when
     * it is created.
     */
    private long mSelectedChatId;
    private Menu mMenuEdit;
    private MenuItem mSearchMenuItem;
    private ActionMode mActionMode;
    /**
     * Selected row position mapped to its chat id, filled in onDestroyView and replayed into the
     * selector by onViewCreated while an action mode is still held.
     */
    private Map<Integer, Long> mSelectedPositions = new HashMap<>();
    private EmptyDataPersonalizationHelper mEmptyHelper;
    /**
     * One request object reused for every load; its from cursor and prefix carry the paging
     * position and the search text from one call to the next.
     */
    private BaseChatQueryRequest mChatsRequest;
    private ChatsAdapter mChatsAdapter;
    private FilteredChatsAdapter mFilteredChatsAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ContentVisibleController mVisibleController;
    private DialogFragment mProgressDialog;
    private LinearLayoutManager mLayoutManager;
    /**
     * elapsedRealtime value of the last accepted profile click.
     */
    private long mLastProfileClickTime = ZERO;

    /**
     * Injected in onViewCreated and set to null in onDestroyView, so each caller checks it for
     * null first.
     */
    @Inject
    IChatsListPresenter mPresenter;

    /**
     * Set by the presenter; decides whether the move item shows in the action mode menu.
     */
    private boolean mShowCustomFolders;

    /**
     * Returns the folder the parent ChatsFragment is showing at the moment, which can differ from
     * this fragment's own mFolderId. Falls back to ALL when the parent is not a ChatsFragment.
     */
    private long getCurrentFolderId() {
        if (getParentFragment() instanceof ChatsFragment) {
            return ((ChatsFragment) getParentFragment()).getCurrentFolderId();
        }

        return ChatsFolder.ChatFolderType.ALL.getId();
    }

    /**
     * Shared by both adapters and the action mode callback; it is built at field initialisation so
     * the adapters made in onCreate and mEditMode see the same selection.
     */
    private final ObservableMultiSelector mMultiSelector = new ObservableMultiSelector();

    /**
     * Action mode for multi-row editing. For as long as it lives, the drawer, the search item and
     * pull-to-refresh are disabled, and onDestroyActionMode turns each back on.
     */
    private ActionMode.Callback mEditMode = new ModalMultiSelectorCallback(mMultiSelector) {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // the selector takes taps only in edit mode
            super.onCreateActionMode(mode, menu);
            getNavigationManager().setDrawerEnabled(false);
            if (mSearchMenuItem != null) {
                mSearchMenuItem.setEnabled(false);
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(false);
            }
            // The edit menu is inflated into the mode's own menu and kept in mMenuEdit so
            // updateTitle can enable or disable its group.
            getLifecycleActivity().getMenuInflater().inflate(R.menu.menu_chats_edit, menu);
            mMenuEdit = menu;

            final MenuItem seenItem = mMenuEdit.findItem(R.id.menu_item_chats_seen);
            seenItem.setTitle(Localization.getString("$chat.markSeen"));

            final MenuItem moveMenuItem = mMenuEdit.findItem(R.id.menu_item_chats_move);
            moveMenuItem.setTitle(Localization.getString("$chats.moveToFolderChat"));
            // Move is offered only when the presenter reported custom folders.
            moveMenuItem.setVisible(mShowCustomFolders);

            final MenuItem blockMenuItem = mMenuEdit.findItem(R.id.menu_item_chats_block);
            blockMenuItem.setTitle(Localization.getString("$chats.ignoreFolder"));
            // The ignore item is hidden when the parent is showing the IGNORE folder, since those
            // chats are already there.
            boolean visible = getCurrentFolderId() != ChatsFolder.ChatFolderType.IGNORE.getId();
            Log.e("v", "action mode IGNORE visible?" + visible);
            blockMenuItem.setVisible(visible);

            final MenuItem favoriteMenuItem = mMenuEdit.findItem(R.id.menu_item_chats_add_to_fav);
            favoriteMenuItem.setTitle(Localization.getString("$chats.favoritesFolder"));
            // The favorites item is hidden in the same way when the parent is showing FAVORITES.
            visible = getCurrentFolderId() != ChatsFolder.ChatFolderType.FAVORITES.getId();
            Log.e("v", "action mode FAVORITE visible?" + visible);
            favoriteMenuItem.setVisible(visible);

            final MenuItem deleteItem = mMenuEdit.findItem(R.id.menu_item_chats_delete);
            deleteItem.setTitle(Localization.getString("$chat.removeConversation"));

            // Recolors the action mode bar with the chats color, the same color getHeaderColor
            // returns.
            View view = getLifecycleActivity().findViewById(R.id.action_mode_bar);
            view.setBackgroundColor(getResources().getColor(R.color.activity_chats_primary));
            // On a long press the mode is started before the row is tapped, so the count here can
            // be zero; the title is then null and the edit group is disabled until a row is
            // selected.
            updateTitle();
            if (getParentFragment() instanceof ChatsFragment) {
                ChatsFragment fragment = (ChatsFragment) getParentFragment();

            }
            // Lets the list layout react to the mode change through updateRecyclerView.
            onActionModeStateChanged();

            // Tells other listeners on the bus that edit mode has started; onDestroyActionMode
            // posts the matching false.
            getEventBus().post(new ChatEvent.ActionMode(true));
            return true;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Delete only opens a confirmation dialog. Seen sends a request, and move, block and
            // favorites go to the presenter. The mode is finished later, on a successful result,
            // through stopActionMode.
            switch (item.getItemId()) {
                case R.id.menu_item_chats_delete:
                    onChatsDeleteClick();
                    return true;
                case R.id.menu_item_chats_seen:
                    onChatsSeenClick();
                    break;
                case R.id.menu_item_chats_move:
                    onChatsMoveClick();
                    break;
                case R.id.menu_item_chats_block:
                    onBlockMenuItemClick();
                    break;
                case R.id.menu_item_chats_add_to_fav:
                    onFavoritesMenuItemClick();
                    break;
                default:
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Lets the selector callback leave selection mode first, before this fragment restores
            // its own controls.
            super.onDestroyActionMode(mode);
            if (mSearchMenuItem != null) {
                mSearchMenuItem.setEnabled(true);
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(true);
            }
            getNavigationManager().setDrawerEnabled(true);
            // With mActionMode null, row clicks open chats again and isInActionMode reports false.
            // Selections are cleared and the full adapter is redrawn so the check marks go away.
            mActionMode = null;
            mMultiSelector.clearSelections();
            mChatsAdapter.notifyDataSetChanged();
            updateTitle();

            // The parent rebuilds its action bar once the mode bar is gone.
            if (getParentFragment() instanceof ChatsFragment) {
                ((ChatsFragment) getParentFragment()).updateActionBar();
            }

            onActionModeStateChanged();
            getEventBus().post(new ChatEvent.ActionMode(false));
        }

    };

    /**
     * Gathers the opponent id of every selected row from the adapter now on screen, since the
     * positions belong to it, and passes them to the presenter.
     */
    private void onBlockMenuItemClick() {
        final ArrayList<String> opponentIds = new ArrayList<>();
        for (int pos : mMultiSelector.getSelectedPositions()) {
            opponentIds.add(getCurrentAdapter().getOpponentId(pos));
        }

        if (mPresenter != null) {
            mPresenter.controlBlockButtonClick(opponentIds);
        }
    }

    /**
     * Same gathering as the block action, handed to the presenter's favorites handler.
     */
    private void onFavoritesMenuItemClick() {
        final ArrayList<String> opponentIds = new ArrayList<>();
        for (int pos : mMultiSelector.getSelectedPositions()) {
            opponentIds.add(getCurrentAdapter().getOpponentId(pos));
        }

        if (mPresenter != null) {
            mPresenter.controlFavoritesButtonClick(opponentIds);
        }
    }

    /**
     * The folder id goes into the arguments. Retaining the instance keeps the adapters, the
     * request, the saved selection and the action mode reference across activity recreation, and
     * onViewCreated depends on that.
     */
    public static ChatsListFragment newInstance(long folderId) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_KEY_FOLDER_ID, folderId);
        final ChatsListFragment fragment = new ChatsListFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        fragment.setRetainInstance(true);
        return fragment;
    }


    /**
     * Pages when the bottom of the list is reached. Example: first visible item 15 with 6 children
     * gives 21; with 21 items in total, 21 >= 21 loads more if more items exist and nothing is
     * loading.
     */
    private RecyclerView.OnScrollListener mLoadMoreListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int lastVisibleItem = mLayoutManager.findFirstVisibleItemPosition() + visibleItemCount;

            if (mHasMoreItems && lastVisibleItem >= totalItemCount) {
                if (!isLoading()) {
                    loadMore();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks the request by folder: ALL uses the plain chats request, UNREAD uses the unseen
        // request, and any other id, including the default ZERO when no argument is given, gets a
        // folder request with that id.
        mFolderId = getArguments().getLong(EXTRA_KEY_FOLDER_ID, ZERO);
        if (mFolderId == ChatsFolder.ChatFolderType.ALL.getId()) {
            mChatsRequest = new ChatsRequest();
        } else if (mFolderId == ChatsFolder.ChatFolderType.UNREAD.getId()) {
            mChatsRequest = new UnseenChatsRequest();
        } else {
            mChatsRequest = new ChatsFolderRequest(mFolderId);
        }

        // Selection changes come back through onSelectionChanged.
        mMultiSelector.setListener(this);

        // The adapters are created here and not with the view, so they outlive each view of the
        // retained fragment.
        createAdapters();
    }

    /**
     * Runs after onViewCreated, so the content controller exists. An empty adapter triggers a full
     * load; otherwise the LOADING state set in onViewCreated is replaced by CONTENT at once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mChatsAdapter.start(this);
        mFilteredChatsAdapter.start(this);

        if (getCurrentAdapter().isEmpty()) {
            requestData(true);
        } else {
            mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chats_list, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection comes before bindView and is repeated for every new view, because
        // onDestroyView releases and drops the presenter.
        DiManager.getChatsListComponent().inject(this);

        mPresenter.bindView(this);

        // The controller works with the page fragment's view as well as this fragment's own view.
        mVisibleController = new ContentVisibleController(getPageFragment().getView(), view, this);
        mEmptyHelper = new EmptyChatsPersonalizationHelper();
        mEmptyHelper.setVisibleController(mVisibleController);

        // Cleared so onCreateOptionsMenu reads the search item from the new menu.
        mSearchMenuItem = null;

        // If an action mode was active when the old view was destroyed, it is restarted on the new
        // activity and the saved positions are selected again with their chat ids.
        if (mActionMode != null) {
            getNavigationManager().setDrawerEnabled(false);
            mActionMode = ((AppCompatActivity) getLifecycleActivity()).startSupportActionMode(mEditMode);

            for (Map.Entry<Integer, Long> entry : mSelectedPositions.entrySet()) {
                mMultiSelector.setSelected(entry.getKey(), entry.getValue(), true);
            }
        }

        // Refresh layout
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getColorById(R.color.activity_chats_primary));

        mLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(getCurrentAdapter());
        mRecyclerView.addOnScrollListener(mLoadMoreListener);
        mRecyclerView.setItemAnimator(new SlideInUpAnimator(SLIDE_UP_DURATION_MS));

        // Starts in LOADING; onActivityCreated may switch it to CONTENT when data already exists.
        mVisibleController.setVisibleState(ContentVisibleState.LOADING);

        // When offline, the adapter is given CHATS_LOADED without any request; onPendingAction
        // maps that action to updateListVisibility, which reports the missing network.
        if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
            mChatsAdapter.setPendingAction(PendingAction.CHATS_LOADED);
        }
        updateRecyclerView();
    }


    @Override
    public void showUserFolders(ChatsFolder.List list) {
        // The presenter may call this before the adapters exist, hence the null check.
        if (null != mChatsAdapter) {
            mChatsAdapter.setUserFolders(list);
        }
    }

    @Override
    public void setShowCustomFoldersInMenu(boolean set) {
        mShowCustomFolders = set;
    }

    @Override
    public void invalidateListView() {
        if (null != mChatsAdapter) {
            mChatsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showFoldersChooseDialog(ChatsFolder.List folders, List<String> ids) {
        showMoveDialog(folders, ids);
    }

    /**
     * The folder adapter is given mFolderId. Picking a row sends that folder's id with the
     * opponent ids to the presenter, and dismissing the dialog does nothing.
     */
    private void showMoveDialog(ChatsFolder.List folders, List<String> ids) {
        CharSequence title = Localization.getString("$chats.moveToFolderChat");
        final ChatsFoldersAdapter adapter = new ChatsFoldersAdapter(getLifecycleActivity(), R.layout.list_item_chat_folder, mFolderId);
        adapter.setFolders(folders);
        new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChatsFolder folder = (ChatsFolder) adapter.getItem(which);
                        if (folder != null && mPresenter != null) {
                            mPresenter.controlFolderSelection(folder.getFolderId(), ids);
                        }
                    }
                }).show();


    }

    @Override
    public void showProgress() {
        showProgress(false);
    }

    @Override
    public void showProgress(boolean quiet) {
        // Quiet mode shows no dialog. Otherwise any showing dialog is dismissed first, so at most
        // one is tracked in mProgressDialog.
        if (quiet) {
            return;
        }

        if (mProgressDialog != null && mProgressDialog.getShowsDialog()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = DialogUtils.showProgress(getLifecycleActivity());
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.getShowsDialog()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showChatMovementResult(long folderId, boolean isSuccess) {
        // On success the selection is cleared and the mode is left before the message shows. The
        // message depends on the target folder: ignored, favourites, ALL as removed from folder,
        // or a generic moved text. Failure shows an error built from a new Exception.
        if (isSuccess) {
            mMultiSelector.clearSelections();
            stopActionMode();
            CharSequence message;
            if (folderId == ChatsFolder.ChatFolderType.IGNORE.getId()) {
                message = Localization.getString("$chats.movedToIgnored");
            } else if (folderId == ChatsFolder.ChatFolderType.FAVORITES.getId()) {
                message = Localization.getString("$chats.movedToFavourites");
            } else if (folderId == ChatsFolder.ChatFolderType.ALL.getId()) {
                message = Localization.getString("$chats.removedFromFolder");
            } else {
                message = Localization.getString("$chats.movedToFolder");
            }
            Snackbar.make(getSnackbarView(), message, Snackbar.LENGTH_SHORT).show();
        } else {
            DialogUtils.showError(getLifecycleActivity(), new Exception());
        }
    }

    @Override
    public void showFavoritesRowResult(boolean isSuccess) {
        // True shows the moved-to-favourites text and false the removed-from-folder text.
        String title = isSuccess ? Localization.getString("$chats.movedToFavourites") : Localization.getString("$chats.removedFromFolder");
        Snackbar.make(getSnackbarView(), title, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is cleared first so no entries from an earlier view remain. Each selected
        // position is then stored with its chat id from the current adapter, ready for
        // onViewCreated.
        mSelectedPositions.clear(); // Clear data
        for (int position : mMultiSelector.getSelectedPositions()) {
            long chatId = getCurrentAdapter().getChatId(position);
            mSelectedPositions.put(position, chatId);
        }
        // Keeps the highlighted chat for the next adapter setup.
        mSelectedChatId = mChatsAdapter.getSelectedChatId();

        mVisibleController = null;

        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout = null;
        mLayoutManager = null;

        // The adapters outlive the view, so the old RecyclerView is detached from its adapter and
        // given a stub layout manager before the reference is dropped.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(new StubLayoutManager());
            mRecyclerView = null;
        }

        if (mProgressDialog != null && mProgressDialog.getShowsDialog()) { // Dismiss only when dialog exists
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;

        // The presenter is released with the view; the next onViewCreated injects and binds a new
        // one.
        if (mPresenter != null) {
            mPresenter.release();
        }
        mPresenter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Per-fragment resources are released only here. The adapters are stopped in onDestroy
        // rather than onDestroyView because they live across views.
        DiManager.releaseChatsListFragmentComponent();

        if (mEmptyHelper != null) {
            mEmptyHelper.release();
        }
        mEmptyHelper = null;
        mChatsAdapter.stop(this);
        mFilteredChatsAdapter.stop(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Caches the search item once per view; onViewCreated resets it to null.
        if (mSearchMenuItem == null) {
            mSearchMenuItem = menu.findItem(R.id.menu_item_chats_search);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_chats_edit:
                // Edit mode starts only when the adapter on screen has rows. The item counts as
                // handled either way.
                if (getAdapter() != null && !getAdapter().isEmpty()) {
                    mActionMode = ((AppCompatActivity) getLifecycleActivity()).startSupportActionMode(mEditMode);
                }
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    private void createAdapters() {
        // Both adapters share the selector and report clicks and pending actions to this fragment.
        // The full adapter starts with selection display off and with the saved highlighted chat
        // id.
        mChatsAdapter = new ChatsAdapter(this, mFolderId, mMultiSelector, this);
        mChatsAdapter.setShowSelection(false);
        mChatsAdapter.setSelectedChatId(mSelectedChatId);
        mChatsAdapter.setOnFavoritesButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position comes from the button's tag, and the row is read from the full
                // adapter's cursor at that position.
                int position = (int) v.getTag();
                Cursor cursor = (Cursor) mChatsAdapter.getItem(position);
                Chat chat = convertCursor(cursor);
                if (mPresenter != null) {
                    mPresenter.controlFavoritesRowButtonClick(chat);
                }
            }
        });
        mFilteredChatsAdapter = new FilteredChatsAdapter(this, mFolderId, mMultiSelector, this);
    }

    /**
     * Builds a minimal Chat from the cursor's folder_id and opponent columns; only the folder id
     * and an opponent profile holding the id are filled in.
     */
    private final Chat convertCursor(Cursor cursor) {
        Chat chat = new Chat();
        long folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
        chat.setFolderId(folderId);
        Profile profile = new Profile();
        String opponent = cursor.getString(cursor.getColumnIndex("opponent"));
        profile.setId(opponent);
        chat.setOpponent(profile);
        return chat;
    }

    /**
     * mFiltered is set when queryAdapter swaps adapters and cleared when a no-network failure
     * falls back to the full list.
     */
    private ChatsAdapter getCurrentAdapter() {
        if (mFiltered) {
            return mFilteredChatsAdapter;
        }

        return mChatsAdapter;
    }

    @Override
    public void onChatClick(int position, long chatId) {
        // Outside edit mode a click highlights the chat, redraws its row and opens it. In edit
        // mode it toggles the row's selection, except for rows whose opponent is a moderator,
        // which cannot be selected.
        if (mActionMode == null) {
            mChatsAdapter.setSelectedChatId(chatId);
            mChatsAdapter.notifyItemChanged(position);
            openChat(position, chatId);
        } else {
            if (!Profile.isModeratorById(getContext(), getCurrentAdapter().getOpponentId(position))) {
                mMultiSelector.tapSelection(position, chatId);
                mChatsAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onChatLongClick(int position, long chatId) {
        // A long press on a non-moderator row starts edit mode and selects that row, but only when
        // the adapter on screen has rows.
        if (!Profile.isModeratorById(getContext(), getCurrentAdapter().getOpponentId(position))) {
            final ChatsAdapter adapter = getAdapter();
            if (adapter != null && !adapter.isEmpty()) {
                mActionMode = ((AppCompatActivity) getLifecycleActivity()).startSupportActionMode(mEditMode);
                mMultiSelector.tapSelection(position, chatId);
                mChatsAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onPendingAction(PendingAction pendingAction) {
        // CHAT_LOADED goes straight to CONTENT, while CHATS_LOADED and CHAT_MOVED recompute the
        // empty or error state. Every action also refreshes the parent's menu buttons.
        if (pendingAction == PendingAction.CHAT_LOADED) {
            mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        } else if (pendingAction == PendingAction.CHATS_LOADED) {
            updateListVisibility();
        } else if (pendingAction == PendingAction.CHAT_MOVED) {
            updateListVisibility();
        }

        updateMenuButtons();
    }

    @Override
    public void onProfileClick(String opponentId) {
        // Example: last accepted at 5000 ms, a click at 5800 gives 800, which is not over 1000, so
        // it is ignored; a click at 6100 gives 1100, is accepted and stores 6100.
        final long timeSinceLastClick = SystemClock.elapsedRealtime() - mLastProfileClickTime;
        if (timeSinceLastClick > DEFAULT_CLICK_DELAY_MS) {
            mLastProfileClickTime = SystemClock.elapsedRealtime();
            tryOpenUserProfile(opponentId);
        }
    }

    @Override
    public void onRequestSuccess(Chat.List chats) {
        // The returned list is used here only for its size: an empty page ends paging. The rows
        // themselves reach the adapter some other way.
        mHasMoreItems = !chats.isEmpty();
        mRequestCompleted = true;

        // Slide-in animation is turned off after the first response, so later updates do not
        // slide.
        if (mRecyclerView != null && mRecyclerView.getItemAnimator() instanceof SlideInUpAnimator) {
            ((SlideInUpAnimator) mRecyclerView.getItemAnimator()).setSlideAnimationEnabled(false);
        }

        updateListVisibility();

        final ChatsAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setShowLoading(false);
            adapter.setPendingAction(PendingAction.CHATS_LOADED);
        }

    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Marked complete even when the view is gone, so the next visibility check can show the
        // empty or error state.
        mRequestCompleted = true;

        if (mRecyclerView == null || mChatsAdapter == null) { // Currently view destroyed.
            return;
        }

        // Without network during a search, the list falls back to the full adapter carrying the
        // same query. Outside a search, a toast and the error state are shown. Any other failure
        // clears the full adapter's query and stops paging.
        if (spiceException instanceof NoNetworkException) {
            if (mRecyclerView.getAdapter() instanceof FilteredChatsAdapter) {
                mRecyclerView.setAdapter(mChatsAdapter);
                mFiltered = false;

                mChatsAdapter.setQuery(mFilteredChatsAdapter.getQuery());

            } else {
                Toast.makeText(getLifecycleActivity(), Localization.getString("$serviceError.noInternet"), Toast.LENGTH_LONG).show();
                updateListVisibility(spiceException);
            }
        } else {
            mChatsAdapter.setQuery(null);
            mHasMoreItems = false;
        }

        // With no rows, the failure becomes the visible error state; with rows, the list stays and
        // only the loading footer is removed.
        if (mChatsAdapter.isEmpty()) { // No items to show yet
            mChatsAdapter.setShowLoading(false);
            updateListVisibility(spiceException);
        } else {
            final ChatsAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.setShowLoading(false);
                adapter.setPendingAction(PendingAction.CHATS_LOADED);
            }
        }
    }

    @Override
    public void onSelectionChanged() {
        // Removing the last selection finishes edit mode; otherwise the count in the title is
        // updated.
        if (mMultiSelector.getSelectedPositions().size() == ZERO) {
            stopActionMode();
        } else {
            updateTitle();
        }
    }

    @Override
    public void handleChatMessage(CometEvent.ChatMessage event) {
        ChatIncomingMessage incomingMessage = event.getMessage();
        if (incomingMessage == null) {
            return;
        } else if (mLastNewMessageId == incomingMessage.getChatMessage().getMessageId()) {
            L.w("Duplicate event with message ID. Ignore it.");
            return;
        }
        // The id is stored before the opponent check, so a message without an opponent still
        // counts for the duplicate test.
        mLastNewMessageId = incomingMessage.getChatMessage().getMessageId();

        final String opponentId = incomingMessage.getOpponentId();
        if (opponentId == null) {
            return;
        }

        // A known chat gets the message appended, with the correlation id copied onto it. An
        // unknown opponent means a new chat row, so the list is reloaded from the first page.
        if (mChatsAdapter.getChat(opponentId) != null) {
            ChatMessage chatMessage = incomingMessage.getChatMessage();
            chatMessage.setCorrelationId(incomingMessage.getCorrelationId());
            mChatsAdapter.addChatMessage(opponentId, chatMessage, true);
            mChatsAdapter.setPendingAction(PendingAction.CHATS_LOADED);
        } else {
            requestData(true);
        }
    }


    @Override
    public void handleUserBanned(ChatEvent.ChatsUserBanned event) {
        requestData(true);
    }

    @Override
    public void handleUpdateCounter(ChatEvent.ChatUpdateCounter event) {
        String opponentId = event.getOpponentId();
        // Null or empty opponent ids are ignored.
        if (TextUtils.isEmpty(opponentId)) {
            return;
        }
        mChatsAdapter.markChatAsSeen(opponentId);
    }

    @Override
    public void handleChatMoved(ChatEvent.ChatMoved event) {
        // A moved chat only makes the adapter recompute visibility through the CHAT_MOVED pending
        // action.
        mChatsAdapter.setPendingAction(PendingAction.CHAT_MOVED);
    }

    @Override
    public void handleChatFoldersUpdate(ChatEvent.ChatsFoldersUpdate event) {
        mChatsAdapter.setUserFolders(event.getChatsFolders());
    }

    @Override
    public void handleOnlineChanged(CometEvent.OnlineChanged event) {
        // Each link of the event is checked for null before the profile is handed to the adapter.
        if (event.getMessage() != null && event.getMessage().getProfile() != null && mChatsAdapter != null) {
            mChatsAdapter.updateOnlineStatus(event.getMessage().getProfile());
        }
    }

    private boolean isCurrentFragmentSelected() {
        // True only when the parent ChatsFragment is showing this fragment's folder.
        return getParentFragment() instanceof ChatsFragment && ((ChatsFragment) getParentFragment()).getCurrentFolderId() == mFolderId;
    }

    private void openChat(int position, long chatId) {
        try {
            // Loads the chat row by chat_id through the ORM helper. Unless the opponent is a
            // verifier, the unseen count is moved into showUnseen and zeroed, then saved and
            // announced on CHATS_FULL_URI.
            Dao<Chat, Long> dao = DefaultDatabaseHelper.getInstance(getLifecycleActivity()).getDao(Chat.class);
            Chat chat = dao.queryBuilder().where().eq("chat_id", chatId).queryForFirst();
            if (chat != null) {

                if (!Profile.isVerifierById(getContext(), getCurrentAdapter().getOpponentId(position))) {
                    chat.setShowUnseen(chat.getUnseen());
                    chat.setUnseen(0);
                    dao.update(chat);
                }

                mChatsAdapter.setPendingAction(PendingAction.CHATS_LOADED); // Refresh same data
                DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
            }
            // The click event is posted even when no row was found, with a null chat. A database
            // exception skips it and is only logged.
            getEventBus().post(new ChatEvent.ChatClick(chat, ChatsFolder.ChatFolderType.getValueById(mFolderId)));
        } catch (Exception e) {
            L.w("Error querying for chat", e);
        }
    }


    @Override
    public String getEmptyHeader() {
        // Returns localization keys rather than text, using the search variant while the filtered
        // list is shown.
        return mFiltered
                ? "$pageChat.search.notFoundHeader"
                : "$pageChat.notFoundHeader";
    }

    @Override
    public String getEmptyText() {
        // The personalization helper exists between onViewCreated and onDestroy; while it exists,
        // its text takes priority over the keys.
        if (mEmptyHelper != null) {
            return mEmptyHelper.getEmptyText();
        }

        return mFiltered
                ? "$pageChat.search.notFoundText"
                : "$pageChat.notFoundText";
    }

    @Override
    public int getEmptyIcon() {
        // The search icon takes priority over the helper's icon; ZERO is returned when neither
        // applies.
        if (mFiltered) {
            return R.drawable.img_empty_search;
        }

        if (mEmptyHelper != null) {
            return mEmptyHelper.getEmptyIcon();
        }

        return ZERO;
    }

    @Override
    public void onRetryClick() {
        // Resetting the completion flag keeps the empty state hidden until the retried request
        // answers.
        mRequestCompleted = false;
        requestData(true);
    }


    @Override
    public void onFragmentSelected() {
        updateMenuButtons();
        updateRecyclerView();
        updateListVisibility();

        // Showing the favorites folder always reloads it from the first page, without the pull
        // spinner, so the controller shows LOADING_WITH_CONTENT.
        if (isCurrentFragmentSelected() && mFolderId == ChatsFolder.ChatFolderType.FAVORITES.getId()) {
            requestData(true, false);
        }
    }

    @Override
    public void onFragmentUnselected() {
        L.i("Unselected: " + mRecyclerView);
        // Stops any fling still running when the page is switched away.
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
    }


    /**
     * Update CHATS menu on parent fragment.
     */
    private void updateMenuButtons() {
        if (getParentFragment() instanceof ChatsFragment) {
            ChatsFragment parentFragment = (ChatsFragment) getParentFragment();
            // Acts only when the parent shows this folder and its search view is collapsed; the
            // items are enabled when the full adapter has rows.
            if (parentFragment.getCurrentFolderId() == mFolderId && !parentFragment.isSearchViewExpanded()) {
                parentFragment.setMenuItemsEnabled(mChatsAdapter != null && !mChatsAdapter.isEmpty());
            }
        }
    }

    private void updateRecyclerView() {
        UIUtils.updateRecyclerView(this, mRecyclerView, mSwipeRefreshLayout, null);
    }

    protected void updateListVisibility() {
        SpiceException spiceException = null;
        // Offline turns into a NoNetworkException for the controller; online passes null.
        if (!NetworkUtils.isNetworkAvailable(getContext())) { // Has internet connection?
            spiceException = new NoNetworkException();
        }

        updateListVisibility(spiceException);
    }

    protected void updateListVisibility(SpiceException spiceException) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (mVisibleController != null) {
            ChatsAdapter adapter = getAdapter();
            // Example: a first page that returned nothing gives completed true, hasMore false and
            // an empty adapter, so the empty screen shows. A non-empty last page keeps hasMore
            // true and prevents the empty state.
            boolean isEmptyState = mRequestCompleted && !mHasMoreItems && (adapter == null || adapter.isEmpty());
            mVisibleController.setVisibleState(isEmptyState, spiceException);
        }
    }

    private ChatsAdapter getAdapter() {
        // Returns the adapter actually attached, or null without a view; getCurrentAdapter instead
        // picks by mFiltered.
        return mRecyclerView == null ? null : (ChatsAdapter) mRecyclerView.getAdapter();
    }

    public void filter(String query) {
        if (TextUtils.isEmpty(query)) {
            L.v("Filter chats canceled, empty query.");
        } else {
            L.i("Filter chats list: " + query);
        }

        // The adapter is swapped first. A non-empty query then starts a network search, while an
        // empty one deletes the stored filtered rows. Only a non-empty query notifies the parent.
        queryAdapter(query);

        if (!TextUtils.isEmpty(query)) {
            requestData(query);
        } else {
            forceCleanFilteredResults();
        }

        if (!TextUtils.isEmpty(query) && getParentFragment() instanceof OnFiltered) {
            ((OnFiltered) getParentFragment()).onFiltered();
        }
    }

    private void forceCleanFilteredResults() {
        Context context = getContext();
        if (context != null && mChatsRequest != null) {
            try {
                // Deletes the filtered rows through the request and announces the change on
                // CHATS_FULL_URI; a failure is only logged.
                mChatsRequest.deleteFiltered(DbUtils.getDbHelper(context));
                DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
            } catch (Exception e) {
                L.e("Cannot remove filtered data for chats.", e);
            }
        }
    }

    private void queryAdapter(String query) {
        ChatsAdapter adapterToSet;
        if (TextUtils.isEmpty(query)) {
            adapterToSet = mChatsAdapter;
        } else {
            adapterToSet = mFilteredChatsAdapter;
        }

        // The filtered adapter always gets the query, even an empty one. The full adapter's query,
        // which can be set by the no-network fallback, is cleared only when the new query is
        // empty.
        mFilteredChatsAdapter.setQuery(query);
        if (!TextUtils.isEmpty(mChatsAdapter.getQuery()) && TextUtils.isEmpty(query)) {
            mChatsAdapter.setQuery(null);
        }

        final ChatsAdapter currentAdapter = getAdapter();
        if (currentAdapter != adapterToSet) {
            // On a swap mFiltered follows the adapter's type. When returning to the full list, the
            // adapter being replaced is given CHATS_LOADED.
            mRecyclerView.setAdapter(adapterToSet);

            mFiltered = adapterToSet instanceof FilteredChatsAdapter;
            if (TextUtils.isEmpty(query) && currentAdapter != null) { // Clear previous filter
                currentAdapter.setPendingAction(PendingAction.CHATS_LOADED);
            }
        }

        // Visibility is recomputed here only when a search is cleared; a search gets its state
        // from the request callbacks.
        if (TextUtils.isEmpty(query)) {
            updateListVisibility();
        }
    }

    /**
     * Implemented by a parent that needs to know a non-empty search was run.
     */
    public interface OnFiltered {
        void onFiltered();
    }

    private void onChatsSeenClick() {
        // For each selected row, sends its opponent id together with its last message id.
        final ChatSeenBody body = new ChatSeenBody();
        for (int position : mMultiSelector.getSelectedPositions()) {
            String opponentId = getCurrentAdapter().getOpponentId(position);
            long lastMessageId = getCurrentAdapter().getLastMessageId(position);
            body.addChatSeenMessage(new ChatSeenMessage(opponentId, lastMessageId));
        }

        performChatsSeenRequest(body);
    }

    private void onChatsMoveClick() {
        final ArrayList<String> opponentIds = new ArrayList<>();
        for (int pos : mMultiSelector.getSelectedPositions()) {
            opponentIds.add(getCurrentAdapter().getOpponentId(pos));
        }

        if (mPresenter != null) {
            mPresenter.controlChatsMoveClick(opponentIds);
        }
    }

    private void onChatsDeleteClick() {
        // Collects the selected opponent ids; nothing is sent until the dialog's positive button
        // is pressed.
        final ChatDeleteBody chatDeleteBody = new ChatDeleteBody();
        for (int position : mMultiSelector.getSelectedPositions()) {
            String opponentId = getCurrentAdapter().getOpponentId(position);
            chatDeleteBody.addOpponentId(opponentId);
        }

        showChatsDeleteDialog(chatDeleteBody);
    }

    private void showChatsDeleteDialog(final ChatDeleteBody chatDeleteBody) {
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button has a null listener, so in practice this listener receives
                // only the positive button; any other value is logged.
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        performChatsDeleteRequest(chatDeleteBody);
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        // Do nothing.
                        break;
                    default:
                        L.w("Unhandled click event, which = " + which);
                }
            }
        };

        new AlertDialog.Builder(getLifecycleActivity(), R.style.Theme_App_Dialog_ChatDelete)
                .setTitle(Localization.getString("$chat.removeConversation"))
                .setMessage(Localization.getString("$chats.conversationRemovalConfirm"))
                .setPositiveButton(Localization.getString("$chats.removeConversationsConfirmButton"), clickListener)
                .setNegativeButton(Localization.getString("$common.buttonCancel"), null)
                .show();
    }

    private void requestData(String query) {
        // The prefix stays on the shared request for all later calls until another search replaces
        // it.
        mChatsRequest.setPrefix(query);
        requestData(true);
    }

    private void requestData(boolean update) {
        requestData(update, true);
    }

    private void requestData(boolean update, boolean showRefreshing) {
        // A detached fragment sends no request.
        if (isDetached()) {
            return;
        }

        // A full update resets the paging cursor to null, meaning the first page, and shows either
        // the pull spinner or LOADING_WITH_CONTENT. A page load passes false and keeps the cursor
        // set by loadMore.
        if (update) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(showRefreshing);
            }
            if (!showRefreshing && mVisibleController != null) {
                mVisibleController.setVisibleState(ContentVisibleState.LOADING_WITH_CONTENT);
            }
            mChatsRequest.setFrom(null);
        }

        getSpiceHelper().executeRequest(mChatsRequest, this);
    }

    private void loadMore() {
        // Paging uses the list footer rather than the pull spinner.
        mSwipeRefreshLayout.setRefreshing(false);

        ChatsAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setShowLoading(true);
        }

        // The next page starts from the update time of the last chat in the current adapter.
        // While a filtered list is on screen, this is the filtered adapter.
        mChatsRequest.setFrom(getCurrentAdapter().getLastChatUpdatedAt());
        requestData(false);
    }

    private void performChatsSeenRequest(ChatSeenBody body) {
        final ChatSeenRequest request = new ChatSeenRequest(body);
        getSpiceHelper().executeRequest(request, new RequestListener<ChatSeenResult.List>() {

            @Override
            public void onRequestSuccess(ChatSeenResult.List results) {
                // Success leaves edit mode and marks seen only the recipients the server reported
                // as successful. If none succeeded, the error key is shown instead of the
                // confirmation.
                mMultiSelector.clearSelections();
                stopActionMode();

                ArrayList<String> opponents = new ArrayList<>(results.size());
                for (ChatSeenResult result : results) {
                    if (result != null && result.isSuccess()) {
                        opponents.add(result.getRecipientId());
                    }
                }

                mChatsAdapter.setPendingAction(PendingAction.CHAT_MOVED);
                mChatsAdapter.markChatsAsSeen(opponents);

                String messageKey = opponents.isEmpty() ? "$error.notification.seen" : "$chats.markedAsSeen";
                CharSequence message = Localization.getString(messageKey);

                Snackbar.make(getSnackbarView(), message, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }

        }, true);

        // The counter event is posted as soon as the request is queued, without waiting for its
        // result.
        getEventBus().post(new ChatEvent.ChatUpdateCounter(null));
    }

    private void performChatsDeleteRequest(final ChatDeleteBody chatDeleteBody) {
        final ChatDeleteRequest request = new ChatDeleteRequest(chatDeleteBody);
        getSpiceHelper().executeRequest(request, new RequestListener<ChatDeleteResult.List>() {

            @Override
            public void onRequestSuccess(ChatDeleteResult.List results) {
                // Only chats the server reported as deleted are removed from the adapter and
                // announced on the bus.
                mMultiSelector.clearSelections();
                stopActionMode();

                ArrayList<String> opponents = new ArrayList<>(results.size());
                for (ChatDeleteResult result : results) {
                    if (result != null && result.isSuccess()) {
                        opponents.add(result.getRecipientId());
                    }
                }

                mChatsAdapter.removeChats(opponents);
                mChatsAdapter.setPendingAction(PendingAction.CHATS_LOADED);
                getEventBus().post(new ChatEvent.ChatDeleted(opponents));
                String messageKey = chatDeleteBody.isSingleChatToDelete() ? "$chats.removedDialogs" : "$chats.removedDialogs";
                CharSequence message = Localization.getString(messageKey);

                Snackbar.make(getSnackbarView(), message, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }

        }, true);
    }

    private void tryOpenUserProfile(String profileId) {
        // Without an activity there is nothing to navigate in, so the click is dropped.
        if (getLifecycleActivity() == null) {
            return;
        }
        getNavigationManager().addChild(ProfileFragment.newInstance(profileId, AbstractProfileFragment.ProfileViewSource.chat));
    }


    private void updateTitle() {
        // The title shows the selected count, or nothing when the count is zero, and the edit
        // group is enabled only while at least one row is selected.
        int selectedCount = mMultiSelector.getSelectedPositions().size();
        if (mActionMode != null) {
            String selectedTitle = selectedCount > 0 ? String.valueOf(selectedCount) : null;
            mActionMode.setTitle(selectedTitle);
        }

        if (mMenuEdit != null) {
            boolean isMenuEnabled = selectedCount > 0;
            mMenuEdit.setGroupEnabled(R.id.menu_group_chats_edit, isMenuEnabled);
        }
    }


    public boolean isInActionMode() {
        return mActionMode != null;
    }

    public void stopActionMode() {
        // Finishing the mode runs onDestroyActionMode, which clears the selection and restores the
        // controls.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Counts as loading in the LOADING state, while the full adapter shows its footer, or while
     * the pull spinner runs. It reads view fields, so it is only valid while the view exists, as
     * it is in the scroll listener.
     */
    private boolean isLoading() {
        return mVisibleController.getVisibleState() == ContentVisibleState.LOADING
                || mChatsAdapter.isShowLoading()
                || mSwipeRefreshLayout.isRefreshing();
    }

    public void setSelectedChatId(int selectedChatId) {
        // Ignored until the adapters are created in onCreate.
        if (mChatsAdapter != null) {
            mChatsAdapter.setSelectedChatId(selectedChatId);
        }
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    public long getFolderId() {
        return mFolderId;
    }

    /**
     * Also called from the action mode callback; without a view there is nothing to lay out again.
     */
    public void onActionModeStateChanged() {
        if (mRecyclerView == null) {
            return;
        }

        updateRecyclerView();
    }

    @Override
    public ArrayList<String> getOpponentsIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (mChatsAdapter != null) {
            // Walks the first getChatsMessagesCount rows of the full adapter and skips rows
            // without an opponent; it returns an empty list when the adapter is missing.
            int messagesCount = mChatsAdapter.getChatsMessagesCount();
            if (messagesCount > 0) {
                for (int i = 0; i < messagesCount; i++) {
                    String opponentId = mChatsAdapter.getOpponentId(i);
                    if (opponentId != null) {
                        ids.add(opponentId);
                    }
                }
            }
        }

        return ids;
    }

    @Override
    public void updateOnlineStatus(String packageName, String activity, String profileJson) {
        // Passed straight to the full adapter, which must exist already.
        mChatsAdapter.updateOnlineStatus(packageName, activity, profileJson);
    }

    @Override
    public int getHeaderColor() {
        // Same color resource used for the action mode bar and the refresh spinner.
        return R.color.activity_chats_primary;
    }

}
