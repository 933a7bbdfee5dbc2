/*
 * Shows a user's albums and photos in a staggered grid and fetches three things through the
 * request helper: a photo count, the album list and pages of photos. onCreate builds the reusable
 * requests from the user id argument, onViewCreated wires the adapter, grid and scroll listeners
 * and subscribes to the event bus, and onActivityCreated starts the adapter and issues the first
 * load. requestData sends the count and album requests together, and performPhotoRequest fetches
 * the first photo page only after the albums arrive. The LoadMore scroll listener then pages
 * onward using the adapter's last photo id as a cursor. Event-bus callbacks reload the list, and a
 * reload is postponed through mNeedReloadPhotoList while the parent fragment is hidden.
 */
package gs.kama.myfriends.app.ui.fragment.albums;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.photo.AlbumWithPhotoAdapter;
import gs.kama.myfriends.app.adapter.photo.OnAlbumClickListener;
import gs.kama.myfriends.app.adapter.photo.OnPhotoClickListener;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.IntegerWrapper;
import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotosCountRequest;
import gs.kama.myfriends.app.api.network.request.photo.PhotosRequest;
import gs.kama.myfriends.app.api.network.service.SortOrder;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.event.feed.ActionEventListener;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.listener.FabOnScrollListener;
import gs.kama.myfriends.app.ui.listener.HidingScrollListener;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.listener.ToolbarHidingScrollListener;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseFragment;
import gs.kama.myfriends.app.ui.photo_choose.analytics_strategy.PostAnalyticsStrategy;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.PostPhotoChosenStrategy;
import gs.kama.myfriends.app.ui.view.decorator.GridDividerDecoration;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.recycler.NpaStaggeredGridLayoutManager;
import gs.kama.myfriends.app.ui.view.recycler.StubLayoutManager;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.RequestFactory;
import gs.kama.myfriends.app.util.SourceInfo;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself serves as the photo-page request listener, the click handler for grid items
 * and the FAB, the event-bus subscriber, and the preview-position and close callback for the photo
 * detail screen.
 */
public class AlbumsWithPhotoListFragment extends BaseFragment
        implements PageFragment.ISnackbarAnchor, RequestListener<Photo.List>
        , OnPhotoClickListener, OnAlbumClickListener, View.OnClickListener
        , ActionEventListener.DeferredActionSendSuccess, ProfileEventListener.AvatarUpdated
        , ActionEventListener.ActionDeleted, PhotoDetailsListFragment.PhotoPreviewHolder
        , PhotoDetailsListFragment.OnPhotoCloseListener, CometEventListener.ActionDelete
        , SnackbarEventListener.PhotoMovedToPersonal {

    public static final String TAG = "AlbumsWithPhotoListFragment";
    /**
     * Filled with album id and user id in sendStatisticAlbumOpenUIEvent, e.g. album 42 for user
     * "7" gives "42,7".
     */
    private static final String ALBUM_STATISTIC_FORMATTER = "%s,%s";

    private PhotosRequest mPhotosRequest;
    private BaseRequest mAlbumsRequest;
    private PhotosCountRequest mPhotoCountRequest;
    private RecyclerView mRecyclerView;
    private ContentVisibleController mVisibleController;
    private HidingScrollListener mHidingScrollListener;
    private AlbumWithPhotoAdapter mAlbumWithPhotoAdapter;
    /**
     * True only when the last photo page came back full, and cleared on any failure; LoadMore asks
     * for another page only while it is true.
     */
    private boolean mHasMoreItems;
    /**
     * Cursor of the most recently requested "load more" page, used by loadPhotos to avoid
     * requesting the same page twice; reset to 0 on a full reload.
     */
    private long mLastPhotoId;
    private NpaStaggeredGridLayoutManager mLayoutManager;
    private FabOnScrollListener mFabOnScrollListener;
    private View mNewPostButton;
    private String mUserId;
    /**
     * Set when a reload event arrives while the parent fragment is hidden, and consumed once in
     * onHiddenChanged when it becomes visible.
     */
    private boolean mNeedReloadPhotoList;

    private final RunnableProtectedClickListener mProtectedClickListener = new RunnableProtectedClickListener();

    /**
     * A failed count still sets 0 on the adapter, so the adapter receives a count on both paths.
     */
    private RequestListener<IntegerWrapper> mTotalPhotoCountRequestListener
            = new RequestListener<IntegerWrapper>() {
        @Override
        public void onRequestSuccess(IntegerWrapper integerWrapper) {
            L.i("Photo count received: " + integerWrapper);
            mAlbumWithPhotoAdapter.setTotalPhotoCount(integerWrapper.getValue());
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            L.e("Get photo count failed.", spiceException);
            mAlbumWithPhotoAdapter.setTotalPhotoCount(0);
        }
    };

    /**
     * Stores the user id under the same key that onCreate reads back.
     */
    public static Fragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_USER_ID", userId);
        Fragment fragment = new AlbumsWithPhotoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to null when the argument is absent, and all three requests are then built with
        // that null id.
        mUserId = getArguments().getString("EXTRA_KEY_USER_ID", null);
        mAlbumsRequest = RequestFactory.getAlbumsRequest(mUserId);
        // One photo request object is reused for every page, and later calls change only its from
        // cursor and limit.
        mPhotosRequest = RequestFactory.getPhotosRequest(mUserId, -1L);
        mPhotosRequest.setOrder(SortOrder.DESC);
        // The total count is requested for the feed-photo album type only.
        mPhotoCountRequest = RequestFactory.getPhotosCountRequest(mUserId
                , Album.AlbumType.FEED_PHOTO.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_albums_with_photo_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires getPageFragment() to already have a view at this point. The controller switches
        // the screen between loading and content states.
        mVisibleController = new ContentVisibleController(getPageFragment().getView()
                , view, null);

        // This fragment is passed as both the photo and the album click listener.
        mAlbumWithPhotoAdapter = new AlbumWithPhotoAdapter(getLifecycleActivity(), mUserId, this, this);

        mNewPostButton = view.findViewById(R.id.new_photo_button);
        mNewPostButton.setOnClickListener(this);

        // Column count is the screen width divided by the photo item size, e.g. 1080 px / 360 px =
        // 3 columns.
        mLayoutManager = new NpaStaggeredGridLayoutManager(getColumnsCount()
                , StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setTag(AlbumsWithPhotoListFragment.this.getClass().getSimpleName());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mAlbumWithPhotoAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new GridDividerDecoration());

        mHidingScrollListener = new ToolbarHidingScrollListener(this, mRecyclerView);

        // LoadMore is added before the toolbar-hiding listener, so it is called first on each
        // scroll.
        mRecyclerView.addOnScrollListener(new LoadMore());
        mRecyclerView.addOnScrollListener(mHidingScrollListener);

        // The floating "new post" button is only for the user's own gallery. For other users it is
        // hidden and no FAB listener is created, which leaves mFabOnScrollListener null, as
        // onFragmentSelected checks.
        if (!AccountUtils.isCurrentUserId(mUserId)) {
            mNewPostButton.setVisibility(View.GONE);
        } else {
            mFabOnScrollListener = new FabOnScrollListener(mNewPostButton);
            mRecyclerView.addOnScrollListener(mFabOnScrollListener);
        }
        // Paired with unregister in onDestroyView, so event callbacks arrive only while the view
        // exists.
        getEventBus().register(this);

        UIUtils.updateRecyclerView(this
                , mRecyclerView, mHidingScrollListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onViewCreated, because requestData uses the controller and adapter
        // created there. The adapter is stopped again in onDestroy.
        mAlbumWithPhotoAdapter.start(this);
        requestData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View-bound references are dropped here. The stub layout manager replaces the real one,
        // so the recycler no longer holds it.
        mVisibleController = null;
        mLayoutManager = null;
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(new StubLayoutManager());
            mRecyclerView = null;
        }
        getEventBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Balances start(this) from onActivityCreated before the fragment itself is destroyed.
        mAlbumWithPhotoAdapter.stop(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_photo_button: {
                // Logs the click, then opens the photo chooser as a dialog with post strategies;
                // the source info carries the profile's user id.
                getAnalyticsEventSender().profileUploadImageClick(mUserId);
                Grafana.getInstance().addEvent(new RequestContextEvent(
                        EventType.ADD_POST_CLICKED, StatHandler.StatContext.OWN_GALLERY));
                SourceInfo sourceInfo = new SourceInfo(1
                        , getPageFragment().getClass());

                sourceInfo.putData("user_id", mUserId);

                PhotoChooseFragment.newInstance(new PostPhotoChosenStrategy(
                                getLifecycleActivity(), sourceInfo), new PostAnalyticsStrategy())
                        .show(getFragmentManager(), PhotoChooseFragment.TAG);
                break;
            }
            default: {
                L.w("Unhandled onClick event for view: "
                        + getResources().getResourceName(view.getId()));
                break;
            }
        }
    }

    @Override
    public void onAlbumClick(final Album album) {
        mProtectedClickListener.performClick(new Runnable() {
            @Override
            public void run() {
                // Only sent for another user's profile; see the checks in
                // sendStatisticAlbumOpenUIEvent.
                sendStatisticAlbumOpenUIEvent(album, mUserId);

                getNavigationManager().addChild(AlbumFragment.newInstance(mUserId,
                        album, false));
            }
        });
    }

    @Override
    public void onPhotoClick(final View view, final long photoId) {
        mProtectedClickListener.performClick(new Runnable() {
            @Override
            public void run() {
                sendStatisticPhotoChooseUIEvent(photoId, mUserId);

                // The detail screen is told whether this is the viewer's own gallery or someone
                // else's.
                final StatHandler.StatContext statContext = AccountUtils.isCurrentUserId(mUserId) ?
                        StatHandler.StatContext.OWN_GALLERY :
                        StatHandler.StatContext.OTHER_PROFILE_GALLERY;

                PhotoDetailsListFragment photoFragment = PhotoDetailsListFragment.newInstance(
                        mUserId, Album.AlbumType.FEED_PHOTO.getId().longValue(), photoId, statContext);
                // The clicked view is handed over, and this fragment is registered for preview
                // positions and close callbacks.
                photoFragment.setPhotoExtras(view);
                photoFragment.setPhotoPreviewHolder(AlbumsWithPhotoListFragment.this);
                photoFragment.setOnPhotoCloseListener(AlbumsWithPhotoListFragment.this);
                getNavigationManager().addChild(photoFragment, false);
            }
        });
    }

    /**
     * Returns the on-screen position of the grid cell for a photo. It returns null when the
     * fragment is detached, the view is destroyed, or the cell is not currently laid out because
     * findViewByPosition found no view.
     */
    @Override
    public int[] getPreviewPosition(long photoId) {
        if (!isAdded() || mRecyclerView == null || mAlbumWithPhotoAdapter == null) {
            return null;
        }

        int itemPosition = mAlbumWithPhotoAdapter.getItemPosition(photoId);
        StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(itemPosition);
        if (view == null) {
            return null;
        }
        return UIUtils.getViewPosition(view);
    }

    @Override
    public void onEventMainThread(ActionEvent.DeferredActionSendSuccessEvent event) {
        reloadData();
    }

    @Override
    public void onEventMainThread(ActionEvent.ActionDeletedEvent event) {
        // A delete event without a photo is ignored instead of reloading.
        if (event.getPhoto() == null) {
            L.w("Item not found.");
            return;
        }
        reloadData();
    }

    @Override
    public void onEventMainThread(CometEvent.ActionDelete event) {
        reloadData();
    }

    @Override
    public void onEventMainThread(ProfileEvent.AvatarUpdatedEvent event) {
        reloadData();
    }

    @Override
    public void onEventMainThread(SnackbarEvent.PhotoMarkedAsPersonalEvent event) {
        requestData(true);
    }

    /**
     * Without a parent fragment the reload is dropped. With a hidden parent it is deferred until
     * onHiddenChanged shows this fragment.
     */
    private void reloadData() {
        if (getParentFragment() == null) {
            return;
        }

        if (getParentFragment().isHidden()) {
            mNeedReloadPhotoList = true;
        } else {
            requestData(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        // The flag is cleared before reloading, so a pending reload runs only once.
        if (mNeedReloadPhotoList) {
            mNeedReloadPhotoList = false;
            requestData(true);
        }
    }

    @Override
    public void scrollToAction(long actionId) {
        // skip
    }

    @Override
    public void onFragmentSelected() {
        // Re-syncs the list with the toolbar-hiding listener when this page becomes the selected
        // one.
        UIUtils.updateRecyclerView(this
                , mRecyclerView, mHidingScrollListener);
        if (mFabOnScrollListener != null) {
            mFabOnScrollListener.updateFab(false);
        }
    }

    @Override
    public void onFragmentUnselected() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
    }

    private void requestData() {
        requestData(false);
    }

    /**
     * Shows the loading state first. On reload, or when the adapter is empty, it sends the count
     * and album requests, and photos follow once albums succeed. Otherwise the existing content is
     * shown again without any network call.
     */
    private void requestData(final boolean reload) {
        mVisibleController.setVisibleState(ContentVisibleState.LOADING);

        if (reload || mAlbumWithPhotoAdapter.isEmpty()) {
            getSpiceHelper().executeRequest(mPhotoCountRequest, mTotalPhotoCountRequestListener);
            getSpiceHelper().executeRequest(mAlbumsRequest, new RequestListener<Album.List>() {
                @Override
                public void onRequestSuccess(Album.List albums) {
                    // Feed-photo and non-personal-feed albums are left out of the album list
                    // handed to the adapter.
                    Album.List filteredList = new Album.List();
                    for (Album album : albums) {
                        if (album.getType() != Album.AlbumType.FEED_PHOTO
                                && album.getType() != Album.AlbumType.NON_PERSONAL_FEED) {
                            filteredList.add(album);
                        }
                    }
                    mAlbumWithPhotoAdapter.setAlbums(filteredList);
                    // Photos are requested only after albums succeed, so a failed album request
                    // never fetches photos.
                    performPhotoRequest(reload);
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    L.e("Get albums failed.", spiceException);
                    requestFailureAction(spiceException);
                }
            });
        } else {
            mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        }
    }

    private void performPhotoRequest(boolean reload) {
        // Page size covers two screens of cells, e.g. 3 columns × 5 rows × 2 = 30.
        // onRequestSuccess compares the result against this limit to decide whether more pages
        // exist.
        int loadCount = getColumnsCount() * getRowsCount() * 2;

        if (reload) {
            // A reload restarts from the newest photo and clears the paging cursor, so the next
            // loadPhotos is not mistaken for a repeat.
            mPhotosRequest.setFrom(null);
            mLastPhotoId = 0;
        }
        mPhotosRequest.setLimit(loadCount);
        getSpiceHelper().executeRequest(mPhotosRequest, this);
    }

    private int getColumnsCount() {
        Point size = UIUtils.getScreenSize(getLifecycleActivity());
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.list_item_photo);
        return size.x / dimensionPixelSize;
    }

    private int getRowsCount() {
        Point size = UIUtils.getScreenSize(getLifecycleActivity());
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.list_item_photo);
        return size.y / dimensionPixelSize;
    }

    /**
     * Pages onward from the adapter's last photo id. An id of 0 means no cursor is available. An
     * id equal to mLastPhotoId means that page was already requested, which stops repeated scroll
     * callbacks from sending duplicate requests.
     */
    private void loadPhotos() {
        final long lastPhotoId = mAlbumWithPhotoAdapter.getLastPhotoId();
        L.i("lastPhotoId - " + lastPhotoId);
        if (lastPhotoId == 0) {
            L.w("Cannot get last photo id for loading more!");
            return;
        } else if (lastPhotoId == mLastPhotoId) {
            return;
        }
        mLastPhotoId = lastPhotoId;
        // The loading footer also blocks LoadMore until the response or a failure clears it.
        mAlbumWithPhotoAdapter.setShowLoading(true);

        mPhotosRequest.setFrom(lastPhotoId);
        getSpiceHelper().executeRequest(mPhotosRequest, this);
    }

    @Override
    public void onRequestSuccess(Photo.List photos) {
        // Responses that arrive after detach or view destruction are ignored.
        if (!isAdded() || mVisibleController == null) {
            return;
        }

        L.i("Photos received: " + photos);

        mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        mAlbumWithPhotoAdapter.setShowLoading(false);
        mAlbumWithPhotoAdapter.notifyAdapterDataUpdated();
        // More pages are assumed only when the page was full, e.g. limit 30 with 30 received gives
        // true, while 12 received gives false.
        mHasMoreItems = !photos.isEmpty() && photos.size() >= mPhotosRequest.getLimit();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Clears the footer before handling the failure shared with the album request.
        mAlbumWithPhotoAdapter.setShowLoading(false);
        requestFailureAction(spiceException);
    }

    private void requestFailureAction(SpiceException spiceException) {
        // With no network no error is shown, and the same adapter is set again if the recycler
        // still holds one. Other errors are shown. In every failure paging stops and the content
        // state is restored.
        if (spiceException instanceof NoNetworkException) {
            if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof AlbumWithPhotoAdapter) {
                mRecyclerView.setAdapter(mAlbumWithPhotoAdapter);
            }
        } else {
            showRequestError(spiceException);
        }
        mHasMoreItems = false;
        if (mVisibleController != null) {
            mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        }
    }

    @Override
    public View getSnackbarAnchor() {
        // Snackbars are anchored to the new-post button.
        return mNewPostButton;
    }

    public List<View> getFabButtons() {
        List<View> fabButtons = new ArrayList<>();
        fabButtons.add(mNewPostButton);
        return fabButtons;
    }

    @Override
    public void onPhotoClose() {
        final View toolbarContainer = UIUtils.getToolbarContainer(this);
        if (toolbarContainer == null) {
            return;
        }

        toolbarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int toolbarOffset = -mHidingScrollListener.getToolbarOffset();
                float translationY = toolbarContainer.getTranslationY();
                L.i("toolbarOffset: " + toolbarOffset + ", translationY: " + translationY);

                if (translationY != 0 || toolbarOffset == translationY) {
                    return;
                }

                toolbarContainer.setTranslationY(toolbarOffset);
                toolbarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Requests the next page when the end of the list comes into view, i.e. visible children plus
     * first visible position reach the item count. For example, 10 visible from position 25 with
     * 35 items triggers a load. Only the first span's position is used.
     */
    private class LoadMore extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null)[0];

            if (mAlbumWithPhotoAdapter.isEmpty()) {
                return;
            }

            // Skipped while a page is loading or after the last short or failed page.
            if (mHasMoreItems && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                if (!mAlbumWithPhotoAdapter.isShowLoading()) {
                    loadPhotos();
                }
            }
        }
    }

    /**
     * Records a photo tap only when viewing another user's profile with a known user id.
     */
    private void sendStatisticPhotoChooseUIEvent(long photoId, String userId) {
        if (userId == null) {
            return;
        }

        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }

        Grafana.sendUIControlStatistic(
                "open_show_photo_anprofile_photo"
                , String.valueOf(photoId)
                , "tap");
    }

    /**
     * Records an album open only for another user's profile, a known user id and a non-null album,
     * with "albumId,userId" as the value.
     */
    private void sendStatisticAlbumOpenUIEvent(Album album, String userId) {
        if (userId == null) {
            return;
        }

        if (AccountUtils.isCurrentUserId(userId)) {
            return;
        }

        if (album == null) {
            return;
        }

        Grafana.sendUIControlStatistic(
                "open_album_screen_anprofile"
                , String.format(ALBUM_STATISTIC_FORMATTER, String.valueOf(album.getId()), userId)
                , "tap");
    }
}
