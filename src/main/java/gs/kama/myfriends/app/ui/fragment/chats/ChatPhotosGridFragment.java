/*
 * Shows a chat's photo messages in a four-column staggered grid, loaded page by page through one
 * reused network request, and falls back to photos in the local database when the first request
 * fails with nothing on screen. The first request asks for about two screens of photos. After
 * that, a scroll listener asks for the page after the last loaded photo id, and the adapter's
 * footer flag and mLastPhotoId keep a page from being requested twice. Tapping a photo opens a
 * full-size list fragment, which calls back here for the thumbnail's screen bounds. A long press
 * or the edit menu starts an action mode in which taps toggle selection, and a confirmed delete
 * removes the chosen messages on the server and locally; selections are copied aside when the view
 * is destroyed and replayed on the next view.
 */
package gs.kama.myfriends.app.ui.fragment.chats;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.chats.ChatAdapter;
import gs.kama.myfriends.app.adapter.chats.ChatPhotosAdapter;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.MessageType;
import gs.kama.myfriends.app.api.model.chats.PhotoChatMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.chats.ChatDeleteMessagesRequest;
import gs.kama.myfriends.app.api.network.request.chats.ChatPhotosRequest;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.view.decorator.GridDividerDecoration;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.ObservableMultiSelector;
import gs.kama.myfriends.app.util.UIUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPhotosGridFragment extends PageFragment implements RequestListener<ChatMessage.List>,
        ContentVisibleController.IErrorView,
        ChatPhotosAdapter.OnPhotoClickListener,
        ObservableMultiSelector.MultiSelectorListener,
        SnackbarEventListener.ChatPhotosDeleted,
        ChatPhotosListFragment.PhotoPreviewHolder {

    public static final String TAG = "ChatPhotosGridFragment";

    private static final String EXTRA_KEY_CHAT_ID = "EXTRA_KEY_CHAT_ID";
    private static final String EXTRA_KEY_PROFILE = "EXTRA_KEY_PROFILE";

    /**
     * Passed to both the adapter and the grid layout manager, so both work with the same number of
     * columns.
     */
    private static final int SPAN_COUNT = 4;

    private RecyclerView mRecyclerView;
    private ChatPhotosAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;

    private ContentVisibleController mVisibleController;

    private long mChatId;
    /**
     * Id of the last photo a load-more request was sent from. loadMore skips a second request for
     * the same id, and a failed page resets it to 0 so that scrolling can retry.
     */
    private long mLastPhotoId;
    /**
     * One request object serves the first page and every later page; only its from id and limit
     * are changed between calls.
     */
    private ChatPhotosRequest mChatPhotosRequest;

    private Profile mProfile;
    /**
     * Non-null while the selection action mode is running; onPhotoClick and onPhotoLongClick use
     * it to choose between opening a photo and toggling selection.
     */
    private ActionMode mActionMode;
    private Menu mMenuEdit;
    /**
     * Position to message id of each selected photo, filled in onDestroyView and replayed in
     * onViewCreated; it lives on the fragment, not on the view, so it outlasts view recreation.
     */
    private final Map<Integer, Long> mSelectedPositions = new HashMap<>();
    private final ObservableMultiSelector mMultiSelector = new ObservableMultiSelector();

    /**
     * Packs the chat id and the profile into the arguments, which onCreate reads back and
     * requires; the profile goes in through putSerializable, so it must be Serializable.
     */
    public static ChatPhotosGridFragment newInstance(long chatId, Profile profile) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_KEY_CHAT_ID, chatId);
        args.putSerializable(EXTRA_KEY_PROFILE, profile);

        final ChatPhotosGridFragment fragment = new ChatPhotosGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and unregistered in onDestroy, so snackbar events keep arriving while
        // the view is torn down and rebuilt.
        getEventBus().register(this);

        final Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Arguments " + ChatPhotosGridFragment.class.getSimpleName() +
                    " can't be empty.");
        }
        // A missing chat id reads as -1.
        mChatId = args.getLong(EXTRA_KEY_CHAT_ID, -1);
        mProfile = (Profile) args.getSerializable(EXTRA_KEY_PROFILE);
        // mProfile must be non-null here, because its id goes into the request.
        mChatPhotosRequest = new ChatPhotosRequest(mChatId, mProfile.getId());

        mAdapter = new ChatPhotosAdapter(getLifecycleActivity(), mMultiSelector);
        mAdapter.setSpanCount(SPAN_COUNT);
        mAdapter.setOnPhotoClickListener(this);
        // The loading footer is attached once and only toggled afterwards: it is hidden now, shown
        // by loadMore and hidden again when a page arrives or fails.
        mAdapter.setFooter(new FooterLoading());
        mAdapter.hideFooter();
        mAdapter.syncNotifyDataSetChanged();
        // Selection changes come back through onSelectionChanged, which refreshes the action mode
        // title and the enabled state of the delete group.
        mMultiSelector.setListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // if app was killed - request photos from web-api again
        if (savedInstanceState == null || mAdapter.isEmpty()) {
            // An empty adapter after a restore also triggers a fresh request, since there would be
            // nothing to show otherwise.
            requestData();
        } else {
            updateListVisibility(mAdapter.isEmpty());
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mActionMode outlives the view, so a non-null value means edit mode was on; a new action
        // mode is started and the saved selections are applied to the selector again.
        if (mActionMode != null) {
            mActionMode = ((AppCompatActivity) getLifecycleActivity()).startSupportActionMode(mEditMode);
            for (Map.Entry<Integer, Long> selectedEntry : mSelectedPositions.entrySet()) {
                mMultiSelector.setSelected(selectedEntry.getKey(), selectedEntry.getValue(), true);
            }
        }

        mVisibleController = new ContentVisibleController(view, this);
        mLayoutManager = new StaggeredGridLayoutManager(SPAN_COUNT,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new GridDividerDecoration());
        // On each scroll, the listener checks whether the end of the grid is on screen and, if so,
        // asks for the next page.
        mRecyclerView.addOnScrollListener(new LoadMore());
        // The drawer stays disabled while this page is shown; onDestroyView enables it again.
        getNavigationManager().setDrawerEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_chats_photos, menu);
        menu.findItem(R.id.menu_item_chats_switch).setTitle(
                Localization.getString("$chats.menu.toSingleView"));
        menu.findItem(R.id.menu_item_chats_edit).setTitle(
                Localization.getString("$controls.change"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_chats_edit:
                startActionMode();
                return true;
            case R.id.menu_item_chats_switch:
                switchToListView();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecyclerView != null) {
            // The adapter is created in onCreate and reused by the next view, so it is detached
            // from the old RecyclerView here.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        // saving selected positions and ids for recreating action bar
        mSelectedPositions.clear();
        // Item ids are looked up now, while the adapter still holds the items, and stored with
        // their positions.
        for (int positionSelected : mMultiSelector.getSelectedPositions()) {
            long selectedItemId = mAdapter.getItemId(positionSelected);
            mSelectedPositions.put(positionSelected, selectedItemId);
        }
        getNavigationManager().setDrawerEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
    }

    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        return ToolbarHomeButtonType.CLOSE;
    }

    @Override
    public void onRequestSuccess(ChatMessage.List result) {
        // Only photo messages are kept, and other message types in the response are dropped; the
        // list is sized to the whole response as an upper bound.
        List<PhotoChatMessage> photos = new ArrayList<>(result.size());
        for (ChatMessage msg : result) {
            if (msg instanceof PhotoChatMessage) {
                photos.add((PhotoChatMessage) msg);
            }
        }
        mAdapter.addAll(photos);
        // Only an empty page stops further loading, because the check is on the raw result. For
        // example, a page of 30 messages with no photos in it adds nothing, but loading still goes
        // on.
        mAdapter.setHasItemsToLoad(!result.isEmpty());
        mAdapter.hideFooter();
        mAdapter.syncNotifyDataSetChanged();
        updateListVisibility(mAdapter.isEmpty());
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // When nothing is shown yet, cached photos from the database are shown instead. Otherwise
        // the loaded items stay, the error is shown and mLastPhotoId is reset, so the next scroll
        // can request the same page again.
        if (mAdapter.isEmpty()) {
            mAdapter.addAll(getPhotosFromDb());
        } else {
            showRequestError(spiceException);
            mLastPhotoId = 0;
            mAdapter.hideFooter();
            mAdapter.syncNotifyDataSetChanged();
        }
        updateListVisibility(mAdapter.isEmpty(), spiceException);
    }

    // ================================
    //			LOCAL METHODS
    // ================================

    private List<PhotoChatMessage> getPhotosFromDb() {
        try {
            DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(AppContext.getContext());
            final Dao<PhotoChatMessage, Long> chatMessageDao = helper.getDao(PhotoChatMessage.class);

            final QueryBuilder<PhotoChatMessage, Long> queryBuilder = chatMessageDao.queryBuilder();

            // Matches photos of this chat in both the message_type and filter columns, newest
            // first, with message_id ordering photos that have the same creation date.
            queryBuilder.where().eq("chat_id", mChatId).and()
                    .eq("message_type", MessageType.PHOTO).and()
                    .eq("filter", MessageType.PHOTO);

            queryBuilder.orderBy("creation_date", false);
            queryBuilder.orderBy("message_id", false);
            return queryBuilder.query();
        } catch (SQLException e) {
            L.e("Error loading photos from db.", e);
            return null;
        }
    }

    private void switchToListView() {
        // Opens the list view on the first attached child, through the same path as a tap, using
        // the message id stored in the image view's tag.
        View selectedPhoto = mLayoutManager.getChildAt(0);
        if (selectedPhoto == null) //empty album
            return;
        selectedPhoto = selectedPhoto.findViewById(R.id.image);
        onPhotoClick(selectedPhoto, 0, (long) selectedPhoto.getTag(R.id.TAG_MESSAGE_ID));
    }

    /**
     * Perform to load chat's messages with 'photo' type.
     */
    private void requestData() {
        // Asks for two screens of thumbnails, counted from the screen and the item size rather
        // than from SPAN_COUNT. For example, a 1080 by 1920 screen with 120 px items gives 9
        // columns and 16 rows, so 9 * 16 * 2 = 288 photos.
        final int photosCount = getColumnsCount() * getRowsCount() * 2;
        // A null from id asks for the first page; loadMore later sets it to the last loaded photo
        // id.
        mChatPhotosRequest.setFrom(null);
        mChatPhotosRequest.setLimit(photosCount);
        mVisibleController.setVisibleState(ContentVisibleState.LOADING);
        getSpiceHelper().executeRequest(mChatPhotosRequest, this);
    }

    private void loadMore() {
        final long lastPhotoId = mAdapter.getLastPhotoId();
        // 0 means the adapter has no last photo id to page from.
        if (lastPhotoId == 0) {
            L.w("Cannot get last photo id for loading more!");
            return;
        }
        // An id equal to that of the previous load means a request from that point was already
        // sent, so nothing happens until new photos move the last id.
        if (lastPhotoId == mLastPhotoId) {
            return;
        }
        mLastPhotoId = lastPhotoId;
        mChatPhotosRequest.setFrom(lastPhotoId);
        // While the footer is shown, the scroll listener holds back until this page returns.
        mAdapter.showFooter();
        mAdapter.syncNotifyDataSetChanged();
        getSpiceHelper().executeRequest(mChatPhotosRequest, this);
    }

    private int getColumnsCount() {
        Point screenSize = UIUtils.getScreenSize(getLifecycleActivity());
        int minWidth = getResources().getDimensionPixelSize(R.dimen.list_item_photo);
        // Integer division drops a partial column, and a screen narrower than one item gives 0,
        // which would make the request limit 0.
        return screenSize.x / minWidth;
    }

    private int getRowsCount() {
        Point screenSize = UIUtils.getScreenSize(getLifecycleActivity());
        int minHeight = getResources().getDimensionPixelSize(R.dimen.list_item_photo);
        return screenSize.y / minHeight;
    }

    private void startActionMode() {
        // Action mode starts only when there is something to select.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            mActionMode =
                    ((AppCompatActivity) getLifecycleActivity()).startSupportActionMode(mEditMode);
        }
    }

    @Override
    public void onRetryClick() {
        requestData();
    }

    protected void updateListVisibility(boolean isEmpty) {
        updateListVisibility(isEmpty, null);
    }

    protected void updateListVisibility(boolean isEmpty, SpiceException spiceException) {
        if (mVisibleController != null) {
            mVisibleController.setVisibleState(isEmpty, spiceException);
        }
    }

    @Override
    public void onSelectionChanged() {
        updateTitle();
    }

    @Override
    public void onPhotoClick(View image, int selectedPosition, long messageId) {
        if (mActionMode == null) {
            final ChatPhotosListFragment fragment = ChatPhotosListFragment.newInstance(
                    mProfile, mChatId, messageId);
            fragment.setPhotoExtras(image);
            fragment.setPhotoPreviewHolder(this);
            getNavigationManager().addChild(fragment, false);
        } else {
            // In edit mode a tap toggles the photo's selection instead of opening it.
            mMultiSelector.tapSelection(selectedPosition, messageId);
        }
    }

    @Override
    public void onPhotoLongClick(View image, int selectedPosition, long messageId) {
        // A long press during edit mode is ignored. Otherwise it starts edit mode and selects the
        // pressed photo at once.
        if (mActionMode != null) {
            return;
        }
        startActionMode();
        mMultiSelector.tapSelection(selectedPosition, messageId);
    }

    // ================================
    //			PHOTO HOLDER
    // ================================

    @Override
    public ChatPhotosListFragment.PhotoPreviewHolder.PreviewPositionAndSize
    getPreviewPositionAndSize(final long messageId) {
        // The list fragment calls this to find where the thumbnail for messageId sits on screen.
        // It returns null when the grid view is gone or that item is not laid out, for example
        // when it is scrolled out of view.
        if (mRecyclerView == null) {
            return null;
        }
        final int messagePosition = mAdapter.getMessagePositionById(messageId);
        final StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
        final View itemView = layoutManager.findViewByPosition(messagePosition);
        if (itemView == null) {
            return null;
        }
        final View imageContainer = itemView.findViewById(R.id.image);
        if (imageContainer == null) {
            return null;
        }
        // Result is the image's on-screen position and its width and height, each held as a Point.
        final int[] imagePosition = UIUtils.getViewPosition(imageContainer);
        return new ChatPhotosListFragment.PhotoPreviewHolder.
                PreviewPositionAndSize(new Point(imagePosition[0], imagePosition[1]),
                new Point(imageContainer.getWidth(), imageContainer.getHeight()));
    }

    private class LoadMore extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)
                    recyclerView.getLayoutManager();
            // Child count plus the first visible position reaching the item count means the last
            // item is on screen; only the first column's first position is used. For example, 12
            // children starting at position 40 of 52 items gives 52 >= 52, which triggers a load.
            final int visibleItemCount = recyclerView.getChildCount();
            final int totalItemCount = layoutManager.getItemCount();
            final int firstVisibleItemPositions = layoutManager.
                    findFirstVisibleItemPositions(null)[0];

            if (!mAdapter.isEmpty() && mAdapter.hasItemsToLoad() &&
                    ((visibleItemCount + firstVisibleItemPositions) >= totalItemCount) &&
                    !mAdapter.isShowFooter()) {
                loadMore();
            }
        }
    }


    // ================================
    //			EDIT MENU
    // ================================

    private ActionMode.Callback mEditMode = new ModalMultiSelectorCallback(mMultiSelector) {

        // Inflates the delete menu and keeps it in mMenuEdit so updateTitle can enable it, then
        // tints the activity's action mode bar.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getLifecycleActivity().getMenuInflater().inflate(R.menu.menu_chats_photos_edit, menu);
            mMenuEdit = menu;
            mMenuEdit.findItem(R.id.menu_item_chats_delete).setTitle(
                    Localization.getString("$chat.removeConversation"));
            getLifecycleActivity().findViewById(R.id.action_mode_bar).setBackgroundColor(
                    getResources().getColor(R.color.theme_chat_photos_primary));
            updateTitle();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_item_chats_delete:
                    showDeletePhotoDialog();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // However edit mode ends, the selection is cleared and every item is redrawn so that
            // no selection marks remain.
            super.onDestroyActionMode(mode);
            mActionMode = null;
            mMultiSelector.clearSelections();
            mAdapter.notifyDataSetChanged();
            updateTitle();
        }
    };

    /**
     * The title is the localized selected-count string with {count} replaced, for example by 3
     * when three photos are chosen. With none chosen, the title is empty and the delete group is
     * disabled.
     */
    private void updateTitle() {
        final List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
        final int selectedCount = selectedPositions.size();

        if (mActionMode != null) {
            String subTitle = "";
            if (selectedCount > 0) {
                subTitle = Localization.getString("$chatList.selectedCount")
                        .replace("{count}", String.valueOf(selectedCount));
            }
            mActionMode.setTitle(subTitle);
        }

        if (mMenuEdit != null) {
            mMenuEdit.setGroupEnabled(R.id.menu_group_chats_edit, selectedCount > 0);
        }
    }

    private void showDeletePhotoDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.setMessage(Localization.getString("$chat.confirmDeleteMessage"));
        builder.setPositiveButton(Localization.getString("$controls.ok"),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePhotos();
            }
        });
        builder.setNegativeButton(Localization.getString("$controls.cancel"),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void deletePhotos() {
        // Positions are turned into message ids before the request, because positions shift once
        // items are removed.
        final List<Long> messages = new ArrayList<>(mMultiSelector.getSelectedPositions().size());
        for (int selectedPosition : mMultiSelector.getSelectedPositions()) {
            final PhotoChatMessage photo = mAdapter.getItem(selectedPosition);
            if (photo == null) {
                continue;
            }
            messages.add(photo.getMessageId());
        }
        final ChatDeleteMessagesRequest request = new ChatDeleteMessagesRequest(
                mProfile.getId(), messages);
        // The selection and the action mode are cleared only after the server confirms; a failure
        // shows an error and leaves the selection as it was.
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                mMultiSelector.clearSelections();
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                // Local removal goes through ChatAdapter.deleteMessages, and the grid items and
                // the two events follow only when it reports at least one deletion.
                final int deletedCount = ChatAdapter.deleteMessages(getLifecycleActivity(), messages);
                if (deletedCount > 0) {
                    for (long messageId : messages) {
                        mAdapter.removeItem(messageId);
                    }
                    mAdapter.notifyDataSetChanged();
                    getEventBus().post(new SnackbarEvent.ChatPhotosDeletedEvent("$chats.photosDeleted"));
                    getEventBus().post(new ChatEvent.ChatMessageDeleted());
                }

                // Once every photo is gone, the page closes itself.
                if (mAdapter.isEmpty()) {
                    getNavigationManager().popBackStack();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        }, true);
    }

    @Override
    public void onEventMainThread(SnackbarEvent.ChatPhotosDeletedEvent snackbarEvent) {
        // Shows, as a snackbar, the event that deletePhotos posts after a successful delete.
        showSnackbarEvent(snackbarEvent);
    }

    // ================================
    //			EMPTY VIEW
    // ================================

    @Override
    public String getEmptyHeader() {
        // Returns a localization key, not the text itself.
        return "$pageAlbumn.notFoundHeader";
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_feed;
    }

    @Override
    public String getEmptyText() {
        return "$pageAlbumn.notFoundText";
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Chat Photos Screen";
    }

    @Override
    public int getHeaderColor() {
        return android.R.color.white;
    }

    @Override
    protected int getStatusBarColorId() {
        return android.R.color.black;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_chat_photos_primary;
    }
}
