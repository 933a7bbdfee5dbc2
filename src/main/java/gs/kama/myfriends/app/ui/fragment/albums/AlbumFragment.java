/*
 * Shows one user's photo album as a grid, loading photos from the server page by page and reacting
 * to event-bus updates. onCreate reads the arguments and builds a photos request for the album,
 * newest first. onViewCreated wires the grid, adapter and new-photo button, and onActivityCreated
 * starts the adapter and issues the first request. Request results update the visibility
 * controller and the mHasMoreItems flag, which the LoadMore scroll listener checks before
 * loadPhotos asks for the next page using the adapter's last photo id. Delete, deferred-send,
 * moved-to-personal and comet events remove an item or force a reload from the first page.
 */
package gs.kama.myfriends.app.ui.fragment.albums;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.photo.OnPhotoClickListener;
import gs.kama.myfriends.app.adapter.photo.PhotoCursorAdapter;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.model.feed.PostAction;
import gs.kama.myfriends.app.api.network.request.photo.PhotosRequest;
import gs.kama.myfriends.app.api.network.service.SortOrder;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.event.feed.ActionEventListener;
import gs.kama.myfriends.app.event.photo.PhotoEvent;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseFragment;
import gs.kama.myfriends.app.ui.photo_choose.analytics_strategy.PostAnalyticsStrategy;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.PostPhotoChosenStrategy;
import gs.kama.myfriends.app.ui.view.decorator.GridDividerDecoration;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyAlbumPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.ui.view.recycler.NpaStaggeredGridLayoutManager;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.RequestFactory;
import gs.kama.myfriends.app.util.SourceInfo;
import gs.kama.myfriends.app.util.UIUtils;

public class AlbumFragment extends PageFragment implements ActionEventListener.ActionDeleted,
        RequestListener<Photo.List>, OnPhotoClickListener, ActionEventListener.DeferredActionSendSuccess,
        ContentVisibleController.IErrorView, PhotoDetailsListFragment.PhotoPreviewHolder,
        CometEventListener.ActionDelete, SnackbarEventListener.PhotoMovedToPersonal {

    /**
     * Album argument key
     */
    public final static String EXTRA_KEY_ALBUM = "EXTRA_KEY_ALBUM";
    /**
     * Boolean argument; when true, tapping a photo posts its id on the event bus and closes this
     * screen instead of opening photo details.
     */
    public final static String EXTRA_KEY_SELECT_MODE = "EXTRA_KEY_SELECT_MODE";

    private String mUserId;

    private EmptyDataPersonalizationHelper mEmptyDataHelper;
    private ContentVisibleController mVisibleController;

    private Album mAlbum;
    private boolean mIsSelectMode;
    /**
     * Id used for requests and the adapter; it falls back to the personal-photos album id when no
     * album argument was given.
     */
    private long mAlbumId;
    /**
     * Set after each response: true only when the last page came back full, so the scroll listener
     * may ask for more.
     */
    private boolean mHasMoreItems;

    private PhotoCursorAdapter mAdapter;
    private PhotosRequest mPhotosRequest;
    private RecyclerView mRecyclerView;
    /**
     * Cursor of the most recent load-more request, kept so the same page is not requested twice; 0
     * means no page has been requested since the last reset.
     */
    private long mLastPhotoId;

    public static AlbumFragment newInstance(String userId){
        // Passing a null album makes onCreate use the personal-photos album id.
        return newInstance(userId, null, false);
    }

    public static AlbumFragment newInstance(String userId, Album album, boolean isSelectMode) {
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_KEY_USER_ID", userId);
        arguments.putSerializable(EXTRA_KEY_ALBUM, album);
        arguments.putBoolean(EXTRA_KEY_SELECT_MODE, isSelectMode);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events can arrive while the view
        // is destroyed; the handlers go through mAdapter and the null-checked visibility
        // controller.
        getEventBus().register(this);
        final Bundle extras = getArguments();
        if (extras == null) {
            // Arguments are required, so any creation path other than newInstance fails fast here.
            throw new IllegalArgumentException("Arguments " + AlbumFragment.class.getSimpleName() + " can't be empty.");
        }

        mUserId = extras.getString("EXTRA_KEY_USER_ID", null);
        mAlbum = (Album) extras.getSerializable(EXTRA_KEY_ALBUM);
        mEmptyDataHelper = new EmptyAlbumPersonalizationHelper();
        mIsSelectMode = extras.getBoolean(EXTRA_KEY_SELECT_MODE, false);

        setActionBarCustomViewTitle(R.layout.actionbar_title_album);

        // Example: with no album argument, mAlbumId becomes the personal-photo type id, and the
        // request and adapter both use that id.
        mAlbumId = mAlbum != null ? mAlbum.getId() : Album.AlbumType.PERSONAL_PHOTO.getId();
        mPhotosRequest = RequestFactory.getPhotosRequest(mUserId, mAlbumId);
        // Descending order puts the newest photos first, so the adapter's last photo id is the
        // oldest loaded and serves as the cursor for the next page.
        mPhotosRequest.setOrder(SortOrder.DESC);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View newPhotoButton = view.findViewById(R.id.new_photo_button);
        newPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grafana.getInstance().addEvent(new RequestContextEvent(
                        EventType.ADD_POST_CLICKED,
                        StatHandler.StatContext.OWN_GALLERY
                ));
                SourceInfo sourceInfo = new SourceInfo(0, AlbumFragment.class);
                sourceInfo.putData("user_id", mUserId);
                PhotoChooseFragment.newInstance(
                        new PostPhotoChosenStrategy(getLifecycleActivity(), sourceInfo, mAlbum),
                        new PostAnalyticsStrategy()
                ).show(getFragmentManager(), PhotoChooseFragment.TAG);
            }
        });
        // The add button stays visible only when the album belongs to the signed-in user and the
        // screen was not opened for selecting a photo.
        if(!AccountUtils.isCurrentUserId(mUserId) || mIsSelectMode) {
            newPhotoButton.setVisibility(View.GONE);
        }

        mVisibleController = new ContentVisibleController(view, this);
        mEmptyDataHelper.setVisibleController(mVisibleController);
        mAdapter = new PhotoCursorAdapter(this, mUserId, mAlbumId, R.layout.list_item_photo, this);
        // The span count comes from the screen width divided by the photo item size; see
        // getColumnsCount.
        NpaStaggeredGridLayoutManager gridLayoutManager = new NpaStaggeredGridLayoutManager(getColumnsCount(), StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setTag(getTag());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GridDividerDecoration());
        mRecyclerView.addOnScrollListener(new LoadMore());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // The adapter must be started before requestData, because requestData checks whether the
        // adapter already holds photos to decide if a network call is needed.
        mAdapter.start(this);
        requestData();
        setupAlbumData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mRecyclerView != null) {
            // Detaching the adapter lets the grid view be released while the fragment lives on;
            // getPreviewPosition and onRequestFailure check mRecyclerView for null because of
            // this.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    @Override
    public void onDestroy() {
        // The bus is unregistered before the adapter is stopped, so no event handler touches the
        // adapter after it stops.
        getEventBus().unregister(this);
        mAdapter.stop(this);
        super.onDestroy();

        if(mEmptyDataHelper != null){
            mEmptyDataHelper.release();
        }
        mEmptyDataHelper = null;
    }

    /**
     * Will show album name in the action bar
     */
    private void setupAlbumData() {
        // The title is only set when an action bar with a custom view exists; otherwise it is
        // silently skipped.
        if (getActionBar() == null) {
            return;
        }
        View view = getActionBar().getCustomView();
        if (view == null) {
            return;
        }

        TextView albumName = (TextView) view.findViewById(R.id.description);
        albumName.setText(getAlbumNameLocalized(mAlbum));
    }

    private String getDefaultAlbumName() {
        return Album.AlbumType.PERSONAL_PHOTO.getLocaleKey();
    }

    private String getAlbumNameLocalized(Album album) {
        if (album == null) {
            return getDefaultAlbumName();
        }
        String name = album.getName();
        // An album whose name matches the system personal-photo name in any letter case shows the
        // personal-photo locale key instead of its raw name.
        return name.equalsIgnoreCase("system.personal.photo") ? getDefaultAlbumName() : name;
    }

    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        return ToolbarHomeButtonType.BACK;
    }

    @Override
    public int[] getPreviewPosition(long photoId) {
        // Returns the on-screen position of a photo's grid cell, for the details screen's preview.
        // It is null when the view is gone or the cell is scrolled off and has no view.
        if(mRecyclerView != null && mAdapter != null) {
            int itemPosition = mAdapter.getItemPosition(photoId);
            View itemView = ((StaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).findViewByPosition(itemPosition);
            if(itemView == null){
                return null;
            }
            return UIUtils.getViewPosition(itemView);
        }
        return null;
    }

    @Override
    public void onPhotoClick(View view, long photoId) {
        // In select mode the chosen id goes back over the bus and this screen is popped, so the
        // caller never sees the details screen.
        if(mIsSelectMode){
            getEventBus().post(new PhotoEvent.SelectPhotoFromAlbumEvent(photoId));
            getNavigationManager().popBackStack();
        }else{
            // Statistics context depends on whether the album owner is the signed-in user.
            final StatHandler.StatContext context = AccountUtils.isCurrentUserId(mAdapter.getUserId())
                    ? StatHandler.StatContext.OWN_GALLERY
                    : StatHandler.StatContext.OTHER_PROFILE_GALLERY;
            final PhotoDetailsListFragment fragment = PhotoDetailsListFragment.newInstance(
                    mAdapter.getUserId(), mAdapter.getAlbumId(), photoId, context);
            fragment.setPhotoExtras(view);
            fragment.setPhotoPreviewHolder(this);
            getNavigationManager().addChild(fragment, false);
        }
    }

    @Override
    public void onRequestSuccess(Photo.List photos) {
        // The empty state is shown only when this page and the adapter both hold nothing, so an
        // empty later page keeps the existing grid visible.
        updateListVisibility(photos.isEmpty() && mAdapter.isEmpty());
        // Example: with a limit of 30, a page of 30 photos leaves more to load, while a page of 12
        // or an empty page ends paging.
        mHasMoreItems = !photos.isEmpty() && photos.size() >= mPhotosRequest.getLimit();
        mAdapter.setShowLoading(false);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // With no network, the adapter is reattached if the view lost it, so any cached photos
        // stay visible. Other errors are reported to the user.
        if(spiceException instanceof NoNetworkException) {
            if(mRecyclerView != null && mRecyclerView.getAdapter() != mAdapter){
                mRecyclerView.setAdapter(mAdapter);
            }
        } else {
            showRequestError(spiceException);
        }
        mHasMoreItems = false;
        // Resetting the cursor lets the next scroll retry the same page after a failure.
        mLastPhotoId = 0;
        updateListVisibility(mAdapter.isEmpty(), spiceException);
        mAdapter.setShowLoading(false);
    }

    @Override
    public void onEventMainThread(ActionEvent.ActionDeletedEvent event) {
        PostAction action = event.getPhoto();
        if(action == null) {
            L.w("Item not found.");
            return;
        }
        mAdapter.removeItemByPhotoId(action.getPhotoId());
        int itemsCount = mAdapter.getItemCount();
        // anyLeft is true only when more than two items remain after removal. Example: 3 items
        // gives 1 > 0, true; 2 items gives 0 > 0, false, and the empty state is shown.
        boolean anyLeft = itemsCount - 1 - 1 > 0;
        updateListVisibility(!anyLeft);
    }

    private void requestData() {
        requestData(false);
    }

    private void requestData(boolean forceRefresh) {
        // Without a forced refresh, photos already in the adapter are reused and only the
        // visibility state is updated.
        if(!forceRefresh && !mAdapter.isEmpty()) {
            updateListVisibility(mAdapter.isEmpty());
            return;
        }
        if(forceRefresh) {
            // A forced refresh clears the paging cursor on both the request and the fragment, so
            // loading restarts from the newest photo.
            mPhotosRequest.setFrom(null);
            mLastPhotoId = 0;
        }
        // The first page covers two screens of cells. Example: a 1080×1920 screen with 360-pixel
        // items gives 3 columns × 5 rows × 2 = 30 photos.
        int photoLimit = getColumnsCount() * getRowsCount() * 2;
        mPhotosRequest.setLimit(photoLimit);
        mVisibleController.setVisibleState(ContentVisibleState.LOADING);
        getSpiceHelper().executeRequest(mPhotosRequest, this);
    }

    private int getColumnsCount() {
        Point sizes = UIUtils.getScreenSize(getLifecycleActivity());
        int itemSize = getResources().getDimensionPixelSize(R.dimen.list_item_photo);
        // Integer division drops partial cells; a screen narrower than one item gives 0 columns.
        return sizes.x / itemSize;
    }

    private int getRowsCount() {
        Point sizes = UIUtils.getScreenSize(getLifecycleActivity());
        int itemSize = getResources().getDimensionPixelSize(R.dimen.list_item_photo);
        return sizes.y / itemSize;
    }

    private void loadPhotos() {
        // The adapter's last photo id is the cursor for the next page; 0 means there is nothing to
        // page from.
        long from = mAdapter.getLastPhotoId();
        if(from == 0) {
            L.w("Cannot get last photo id for loading more!");
            return;
        }
        // Scroll events fire repeatedly, so a cursor equal to the last request is skipped to avoid
        // duplicate page loads.
        if(from == mLastPhotoId) {
            return;
        }
        mLastPhotoId  = from;
        mAdapter.setShowLoading(true);
        mPhotosRequest.setFrom(from);
        getSpiceHelper().executeRequest(mPhotosRequest, this);
    }

    @Override
    public String getEmptyText() {
        // Fallback key used once onDestroy has released the helper.
        return mEmptyDataHelper != null ? mEmptyDataHelper.getEmptyText() : "$pageAlbumn.notFoundText";
    }

    @Override
    public int getEmptyIcon() {
        return mEmptyDataHelper != null ? mEmptyDataHelper.getEmptyIcon() : 0;
    }

    @Override
    public String getEmptyHeader() {
        return "$pageAlbumn.notFoundHeader";
    }

    @Override
    public int getHeaderColor() {
        return R.color.album_error_header;
    }

    @Override
    public void onRetryClick() {
        // Retry always reloads from the first page.
        requestData(true);
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Album Photos Screen";
    }

    /**
     * Updates the content visibility state
     * @param isEmpty
     */
    protected void updateListVisibility(boolean isEmpty) {
        // Delegates with no exception, so the controller chooses between content and empty state
        // only.
        updateListVisibility(isEmpty, null);
    }

    protected void updateListVisibility(boolean isEmpty, SpiceException spiceException) {
        // The controller only exists after onViewCreated, so calls before then are ignored.
        if (mVisibleController != null) {
            mVisibleController.setVisibleState(isEmpty, spiceException);
        }
    }

    @Override
    public void onEventMainThread(ActionEvent.DeferredActionSendSuccessEvent event) {
        // A deferred action finished sending, so the album is reloaded from the start to show it.
        requestData(true);
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_profile_primary_dark;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_profile_primary;
    }

    @Override
    public void scrollToAction(long actionId) {

    }

    @Override
    public void onEventMainThread(SnackbarEvent.PhotoMarkedAsPersonalEvent event) {
        // Photo moved to the personal album changes album contents, so the list is reloaded from
        // the start.
        requestData(true);
    }

    @Override
    public void onEventMainThread(CometEvent.ActionDelete event) {
        // A server-pushed deletion reloads the list from the start, unlike the local delete event,
        // which removes one item.
        requestData(true);
    }

    /**
     * Triggers loadPhotos when the user scrolls near the end of the loaded photos.
     */
    private class LoadMore extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            final int visibleItemCount = recyclerView.getChildCount();
            final int totalItemCount = layoutManager.getItemCount();
            final int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
            // Example: 30 items, first visible position 24 in the first column and 6 attached
            // children gives 24 + 6 >= 30, so the next page loads unless a load is already showing
            // or paging has ended.
            if (!mAdapter.isEmpty() && mHasMoreItems && visibleItemCount + firstVisibleItems[0] >= totalItemCount && !mAdapter.isShowLoading()) {
                loadPhotos();
            }
        }
    }
}
