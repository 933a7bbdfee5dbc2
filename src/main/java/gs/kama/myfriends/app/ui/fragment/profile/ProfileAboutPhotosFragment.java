/*
 * Shows a user's feed-album photos as a horizontal strip inside a profile page, backed by a cursor
 * adapter and paged network requests. onCreate builds one PhotosRequest sorted newest first and
 * registers for bus events. onViewCreated builds the adapter and list, and onActivityCreated
 * starts the adapter and the first load. Request callbacks never hand rows to the adapter; they
 * only update the paging flags, the loading footer and the visibility of the whole view. Scrolling
 * to the end calls loadMore, which reuses the same request with a new starting photo id, while bus
 * events call reloadData, which refetches from the newest photo or defers that until the page is
 * shown again.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.photo.OnPhotoClickListener;
import gs.kama.myfriends.app.adapter.photo.PhotoCursorAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.network.request.photo.PhotosRequest;
import gs.kama.myfriends.app.api.network.service.SortOrder;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.event.common.NetworkEvent;
import gs.kama.myfriends.app.event.common.NetworkEventListener;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.event.feed.ActionEventListener;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.albums.PhotoDetailsListFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.recycler.NpaLinearLayoutManager;
import gs.kama.myfriends.app.ui.view.recycler.SpacesItemDecoration;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.RequestFactory;
import gs.kama.myfriends.app.util.UIUtils;

/**
 * Acts as the request listener for its own photo requests, and as the preview-position source and
 * close listener for the photo detail screen it opens.
 */
public class ProfileAboutPhotosFragment extends BaseFragment implements OnPhotoClickListener, ActionEventListener.DeferredActionSendSuccess,
        NetworkEventListener.NetworkChangeEventListener, ProfileEventListener.AvatarUpdated, RequestListener<Photo.List>,
        PhotoDetailsListFragment.PhotoPreviewHolder, PhotoDetailsListFragment.OnPhotoCloseListener {

    public static final String EXTRA_KEY_USER_ID = "EXTRA_KEY_USER_ID";

    private RecyclerView mRecyclerView;

    private ContentVisibleController mVisibleController;

    private String mUserId;
    private PhotoCursorAdapter mAdapter;
    /**
     * One request object serves the first page, refreshes and paging; setFrom and setLimit change
     * it in place before each execution.
     */
    private PhotosRequest mPhotosRequest;

    private final RunnableProtectedClickListener mProtectedClickListener = new RunnableProtectedClickListener();

    /**
     * Last photo id that paging was started from, kept so the same page is not requested twice.
     */
    private long mLastPhotoId;
    /**
     * False until the first response arrives, so scrolling cannot page before then; a non-empty
     * page sets it true, an empty page or any failure sets it false.
     */
    private boolean mHasMoreItems;
    /**
     * Set when a reload is wanted while the page is hidden; onHiddenChanged consumes it.
     */
    private boolean isNeedReloadPhotoList;
    /**
     * Remembers that a load failed for lack of network, so the next connected event triggers one
     * reload.
     */
    private boolean mNoNetworkExceptionReached;

    public static ProfileAboutPhotosFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_USER_ID, userId);
        ProfileAboutPhotosFragment fragment = new ProfileAboutPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle built by newInstance.
        mUserId = getArguments().getString(EXTRA_KEY_USER_ID);
        mPhotosRequest = RequestFactory.getPhotosRequest(mUserId, -1L);
        mPhotosRequest.setOrder(SortOrder.DESC);
        getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_about_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVisibleController = new ContentVisibleController(view);
        long albumId = Album.AlbumType.FEED_PHOTO.getId();
        // A recreated view builds a new adapter, so the old one is stopped first to keep its start
        // and stop calls paired.
        if (mAdapter != null) {
            mAdapter.stop(this);
        }
        mAdapter = new PhotoCursorAdapter(this, mUserId, albumId, R.layout.list_item_photo_profile, this);
        LinearLayoutManager layoutManager = new NpaLinearLayoutManager(getLifecycleActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getLifecycleActivity(), 2));
        mRecyclerView.setAdapter(mAdapter);
        // The scroll listener shares this layout manager to read visible positions.
        mRecyclerView.addOnScrollListener(new LoadMore(layoutManager));
        // Hides or shows the whole fragment view whenever the adapter's data changes.
        mAdapter.registerAdapterDataObserver(mRecyclerChangeListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is started with this fragment here and stopped when replaced in onViewCreated
        // or in onDestroy, so start and stop come in pairs.
        mAdapter.start(this);
        requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        // A reload requested while hidden runs here, once, as a full refetch.
        if (isNeedReloadPhotoList) {
            isNeedReloadPhotoList = false;
            requestData(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (mAdapter != null) {
            // The observer is tied to this view; the adapter can outlive it until onDestroy.
            mAdapter.unregisterAdapterDataObserver(mRecyclerChangeListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.stop(this);
        }
        getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestSuccess(Photo.List photos) {
        // An empty page is read as the end of the list.
        mHasMoreItems = !photos.isEmpty();
        mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        mAdapter.setShowLoading(false);
        // The view is hidden only when this page and the adapter are both empty: a first load
        // returning nothing gives GONE, while an empty later page with 9 photos already shown
        // keeps it visible and only stops paging.
        boolean isEmptyData = photos.isEmpty() && mAdapter.isEmpty();
        setupVisiblePhotoFragment(isEmptyData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // Only this failure type arms the reconnect reload; other failures just stop paging.
        if (e instanceof NoNetworkException) {
            mNoNetworkExceptionReached = true;
        }
        mHasMoreItems = false;
        setupVisibleGallery();
        mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        mAdapter.setShowLoading(false);
        showRequestError(e);
    }

    private void setupVisiblePhotoFragment(int visibility) {
        if (getView() == null) {
            return;
        }
        getView().setVisibility(visibility);
    }

    @Override
    public void onPhotoClick(final View view, final long photoId) {
        mProtectedClickListener.performClick(new Runnable() {
            @Override
            public void run() {
                sendStatisticProfileGalleryPhotoClickUIEvent(photoId, mUserId);
                // Statistics context depends on whether the gallery belongs to the signed-in user.
                StatHandler.StatContext statContext =
                        AccountUtils.isCurrentUserId(mAdapter.getUserId())
                                ? StatHandler.StatContext.OWN_GALLERY
                                : StatHandler.StatContext.OTHER_PROFILE_GALLERY;
                PhotoDetailsListFragment photoDetailsListFragment =
                        PhotoDetailsListFragment.newInstance(mAdapter.getUserId(),
                                Album.AlbumType.FEED_PHOTO.getId(),
                                photoId,
                                statContext);
                photoDetailsListFragment.setPhotoExtras(view);
                // This fragment answers the detail screen's preview-position and close callbacks.
                photoDetailsListFragment.setPhotoPreviewHolder(ProfileAboutPhotosFragment.this);
                photoDetailsListFragment.setOnPhotoCloseListener(ProfileAboutPhotosFragment.this);
                getNavigationManager().addChild(photoDetailsListFragment, false);
            }
        });
    }

    /**
     * Integer division of screen width by item width: a 1080 px screen with 300 px items gives 3
     * columns.
     */
    private int getColumnsCount() {
        Point screenSize = UIUtils.getScreenSize(getLifecycleActivity());
        int layoutPhotoWidth = getResources().getDimensionPixelSize(R.dimen.list_item_photo_profile);
        return screenSize.x / layoutPhotoWidth;
    }

    private void requestData() {
        requestData(false);
    }

    private void requestData(boolean fromRemote) {
        mVisibleController.setVisibleState(ContentVisibleState.LOADING);
        // A non-empty adapter is only re-queried locally unless a refresh is forced.
        if (fromRemote || mAdapter.isEmpty()) {
            if (fromRemote) {
                // Clearing the starting id makes a refresh fetch from the newest photo again.
                mPhotosRequest.setFrom(null);
            }
            int columnsCount = getColumnsCount();
            // Three screens' worth of photos, so 3 columns give a limit of 9.
            mPhotosRequest.setLimit(columnsCount * 3);
            getSpiceHelper().executeRequest(mPhotosRequest, this);
        } else {
            // Triggers observers of the photos URI so the cursor reloads from the local store
            // without a network call.
            DbUtils.notifyChange(DefaultContract.Photo.PHOTOS_URI);
            mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        }
    }

    /**
     * Fetches the page after the adapter's last photo, using the same request and this fragment as
     * listener.
     */
    private void loadMore() {
        long lastPhotoId = mAdapter.getLastPhotoId();
        // A zero id means the adapter could not supply a last photo, so paging is skipped with a
        // warning.
        if (lastPhotoId == 0) {
            L.w("Cannot get last photo id for loading more!");
            return;
        }
        // Repeated scroll events at the same end would otherwise fire the same page again.
        if (lastPhotoId == mLastPhotoId) {
            return;
        }
        mLastPhotoId = lastPhotoId;
        mAdapter.setShowLoading(true);
        // The starting id stays set on the request until a forced refresh clears it.
        mPhotosRequest.setFrom(lastPhotoId);
        getSpiceHelper().executeRequest(mPhotosRequest, this);
    }

    @Override
    public void onEventMainThread(ActionEvent.DeferredActionSendSuccessEvent event) {
        reloadData();
    }

    @Override
    public void scrollToAction(long actionId) {
    }

    @Override
    public int[] getPreviewPosition(long photoId) {
        // Returns null when the photo's item is not currently laid out, such as when scrolled off
        // screen.
        int itemPosition = mAdapter.getItemPosition(photoId);
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(itemPosition);
        if (view == null) {
            return null;
        }
        return UIUtils.getViewPosition(view);
    }

    @Override
    public void onPhotoClose() {
        // Only a parent of that type gets its toolbar position fixed after the photo closes.
        if (getParentFragment() instanceof AbstractProfileAboutFragment) {
            ((AbstractProfileAboutFragment) getParentFragment()).fixToolbarContainerPosition();
        }
    }

    private class LoadMore extends RecyclerView.OnScrollListener {

        private final LinearLayoutManager mLayoutManager;

        private LoadMore(LinearLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            // Position just past the visible items: first visible 4 with 5 children gives 9, which
            // reaches a total of 9 and triggers paging.
            int pastVisibleItemCount = mLayoutManager.findFirstVisibleItemPosition() + visibleItemCount;
            // Paging starts only with data present, more pages expected, the end reached and no
            // load already showing.
            if (!mAdapter.isEmpty() && mHasMoreItems
                    && pastVisibleItemCount >= totalItemCount
                    && !mAdapter.isShowLoading()) {
                loadMore();
            }
        }
    }

    @Override
    public void onEventMainThread(ProfileEvent.AvatarUpdatedEvent event) {
        // Only avatar changes made through a post affect the photo feed, so others are ignored.
        if (!event.isAvatarByPost()) {
            return;
        }
        reloadData();
    }

    @Override
    public void onEventMainThread(NetworkEvent.NetworkChangeEvent event) {
        // Reloads once after a no-network failure, when a connected event arrives.
        if (event != null && mNoNetworkExceptionReached && event.isConnected()) {
            mNoNetworkExceptionReached = false;
            reloadData();
        }
    }

    /**
     * Does nothing without a parent; otherwise refetches now or, if the page fragment is hidden,
     * marks a reload for onHiddenChanged.
     */
    private void reloadData() {
        if (getParentFragment() == null) {
            return;
        }
        if (getPageFragment().isHidden()) {
            isNeedReloadPhotoList = true;
        } else {
            requestData(true);
        }
    }

    /**
     * Only full data changes are handled; item-range notifications do not reach
     * setupVisibleGallery.
     */
    private final RecyclerView.AdapterDataObserver mRecyclerChangeListener = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            setupVisibleGallery();
        }

    };

    /**
     * Hides the fragment view when the adapter is empty and shows it otherwise; without an adapter
     * or view it does nothing.
     */
    private void setupVisibleGallery() {
        View view = getView();
        if (mAdapter == null || view == null) {
            return;
        }
        if (mAdapter.isEmpty()) {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the tap statistic only for another user's profile, and skips it when the user id is
     * null.
     */
    private void sendStatisticProfileGalleryPhotoClickUIEvent(long photoId, String userId) {
        if (userId == null) return;
        if (AccountUtils.isCurrentUserId(userId)) return; // Own profile
        Grafana.sendUIControlStatistic(
                "open_show_photo_anprofile_about_photos",
                String.valueOf(photoId),
                "tap"
        );
    }

}
