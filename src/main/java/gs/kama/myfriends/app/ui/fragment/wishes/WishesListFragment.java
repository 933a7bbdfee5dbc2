/*
 * Shows a paged, pull-to-refresh list of wishes for one expiration type, with the folder id and
 * type passed in through newInstance arguments. onViewCreated builds the adapter only once, keeps
 * it across view recreation, and starts the first request. A scroll listener fetches the next page
 * once few items remain below the screen. Each response goes into the adapter, and
 * updateListVisibility then picks the loading, empty or error state and may add a
 * location-permission header. The fragment is on the event bus from onCreate to onDestroy for
 * join, permission-granted and close-header events, and outside callers push wish updates,
 * deletions and online status into the adapter.
 */
package gs.kama.myfriends.app.ui.fragment.wishes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.wish.OnWishClickListener;
import gs.kama.myfriends.app.adapter.wish.WishAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.api.model.comet.message.WishDeleteMessage;
import gs.kama.myfriends.app.api.model.comet.message.WishUpdateMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.api.model.wish.WishWrapper;
import gs.kama.myfriends.app.api.network.request.wish.WishRequest;
import gs.kama.myfriends.app.clean.presentation.wishes.view.WishDetailFragment;
import gs.kama.myfriends.app.event.PermissionEvent;
import gs.kama.myfriends.app.event.PermissionEventListener;
import gs.kama.myfriends.app.event.wish.WishEvent;
import gs.kama.myfriends.app.event.wish.WishEventListener;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.model.LocationPermissionHeader;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.listener.FabOnScrollListener;
import gs.kama.myfriends.app.ui.listener.HidingScrollListener;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.listener.ToolbarHidingScrollListener;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyWishesPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.recycler.NpaLinearLayoutManager;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;
import gs.kama.myfriends.app.util.SlideInUpAnimator;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.List;

public class WishesListFragment extends BaseFragment implements
        OnWishClickListener,
        ContentVisibleController.IErrorView,
        WishAdapter.OnLocationPermissionClickListener,
        PermissionEventListener.LocationGranted,
        WishEventListener.WishCloseHeader,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String WISH_FOLDER_ID = "wishFolderId";
    private static final String WISH_EXPIRATION_TYPE = "wishExpirationType";
    /**
     * Serves as both the page size sent with each request and the prefetch threshold in the scroll
     * listener.
     */
    private static final int ITEMS_TO_LOAD = 40;
    private static final int LIST_ITEM_ANIMATION_DURATION_MS = 300;
    /**
     * Every wish tap is routed through this listener rather than navigating directly.
     */
    private final RunnableProtectedClickListener mProtectedClickListener = new RunnableProtectedClickListener(this);
    private WishAdapter mWishAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ContentVisibleController mVisibleController;
    private WishExpiration mExpirationType;
    /**
     * Only passed on to the detail page when a wish is tapped.
     */
    private int mFolderId;
    private EmptyDataPersonalizationHelper mEmptyHelper;
    private LinearLayoutManager mLayoutManager;
    private HidingScrollListener mHidingScrollListener;
    private FabOnScrollListener mFabOnScrollListener;

    public static WishesListFragment newInstance(int folderId, WishExpiration expirationType) {
        Bundle args = new Bundle();
        args.putInt(WISH_FOLDER_ID, folderId);
        args.putSerializable(WISH_EXPIRATION_TYPE, expirationType);
        WishesListFragment fragment = new WishesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, and mExpirationType stays null, which
        // performWishesRequest dereferences.
        if (getArguments() != null) {
            mExpirationType = (WishExpiration) getArguments().getSerializable(WISH_EXPIRATION_TYPE);
            mFolderId = getArguments().getInt(WISH_FOLDER_ID);
        }
        // Paired with the unregister in onDestroy, so events keep arriving while the view is
        // destroyed and recreated.
        getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wishes_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVisibleController = new ContentVisibleController(getPageFragment().getView(), view, this);
        mEmptyHelper = new EmptyWishesPersonalizationHelper();
        mEmptyHelper.setVisibleController(mVisibleController);

        mLayoutManager = new NpaLinearLayoutManager(getLifecycleActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.content);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_wish_primary));

        // The adapter outlives the view because onDestroyView only detaches it. A recreated view
        // reuses the loaded items and just refreshes the visibility state instead of requesting
        // again.
        if (mWishAdapter == null) {
            mWishAdapter = new WishAdapter(getLifecycleActivity(), this);
            mWishAdapter.setHasStableIds(true);
            // The footer is installed but hidden. It is shown later only while a follow-up page is
            // loading.
            mWishAdapter.setFooter(new FooterLoading());
            mWishAdapter.hideFooter();
            mWishAdapter.syncNotifyDataSetChanged();
            performWishesRequest();
        } else {
            updateListVisibility();
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWishAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                // Despite its name, this holds the position just past the visible window. With 10
                // children, the first visible at 50 and 95 items in total, it is 60, so 95 - 60 =
                // 35 < 40 and the next page is requested.
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition() + visibleItemCount;

                // The footer check keeps a second request from starting while one is in flight,
                // because performWishesRequest shows the footer whenever the adapter already has
                // items. An empty list is loaded only through the initial or retry path.
                if (!mWishAdapter.isEmpty()
                        && mWishAdapter.hasItemsToLoad()
                        && totalItemCount - firstVisibleItem < ITEMS_TO_LOAD
                        && !mWishAdapter.isShowFooter()) {
                    performWishesRequest();
                }
            }
        });

        mRecyclerView.setItemAnimator(new SlideInUpAnimator(LIST_ITEM_ANIMATION_DURATION_MS));

        // The FAB scroll listener is added only when a page fragment exists. mFabOnScrollListener
        // stays null otherwise, which onFragmentSelected checks.
        if (getPageFragment() != null) {
            List<View> fabButtons = getPageFragment().getFabButtons();
            mFabOnScrollListener = new FabOnScrollListener(fabButtons);
            mRecyclerView.addOnScrollListener(mFabOnScrollListener);
        }

        ToolbarHidingScrollListener hidingScrollListener = new ToolbarHidingScrollListener(this, mRecyclerView);
        mHidingScrollListener = hidingScrollListener;
        mRecyclerView.addOnScrollListener(hidingScrollListener);
        // Must run after the hiding listener is attached, since it takes that listener as an
        // argument.
        UIUtils.updateRecyclerView(this, mRecyclerView, mSwipeRefreshLayout, mHidingScrollListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecyclerView != null) {
            // Detaching the adapter lets the retained adapter outlive the destroyed view. The null
            // field tells later callbacks such as onRequestSuccess and onFragmentUnselected that
            // there is no list.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
        // Releasing the helper here, not in onDestroyView, matches its creation per view.
        // getEmptyText and getEmptyIcon fall back to defaults once it is null.
        if (mEmptyHelper != null) {
            mEmptyHelper.release();
        }
        mEmptyHelper = null;
    }

    public void updateOnlineStatus(Profile profile) {
        if (mWishAdapter != null) {
            mWishAdapter.updateOnlineStatus(profile);
        }
    }

    /**
     * Each external change re-runs updateListVisibility, so an update or deletion that empties the
     * list switches to the empty state.
     */
    public void updateItemWish(WishUpdateMessage wishUpdateMessage) {
        if (mWishAdapter != null) {
            mWishAdapter.updateItemWish(wishUpdateMessage);
            updateListVisibility();
        }
    }

    public void removeItemWishDeleted(WishDeleteMessage wishDeleteMessage) {
        if (mWishAdapter != null) {
            mWishAdapter.removeItemWishDeleted(wishDeleteMessage);
            updateListVisibility();
        }
    }

    private void performWishesRequest() {
        performWishesRequest(false);
    }

    /**
     * With clear set, as on pull-to-refresh, the swipe spinner is the only progress shown.
     * Otherwise an empty list shows the full loading state and a non-empty one shows the footer.
     */
    private void performWishesRequest(boolean clear) {
        if (!clear) {
            if (mWishAdapter.isEmpty()) {
                mVisibleController.setVisibleState(ContentVisibleState.LOADING);
            } else {
                mWishAdapter.showFooter();
            }
        }

        WishRequest wishRequest = new WishRequest(mExpirationType.getId());
        // A refresh starts from 0. A normal load continues after the adapter's last item id, so
        // pages follow one another by id, not by offset.
        wishRequest.setFrom(clear ? 0l : mWishAdapter.getLastItemId());
        wishRequest.setLimit(ITEMS_TO_LOAD);

        getSpiceHelper().executeRequest(wishRequest, new RequestListener<WishWrapper.List>() {
            @Override
            public void onRequestSuccess(WishWrapper.List wishes) {
                // The count is read before the footer is hidden and the list cleared. Slide-in
                // animation is turned on only when the adapter was empty, so appended pages do not
                // slide.
                boolean isAdapterItemsEmpty = mWishAdapter.getItemCount() == 0;
                if (mRecyclerView != null
                        && mRecyclerView.getItemAnimator() instanceof SlideInUpAnimator) {
                    ((SlideInUpAnimator) mRecyclerView.getItemAnimator()).setSlideAnimationEnabled(isAdapterItemsEmpty);
                }

                mWishAdapter.hideFooter();
                // A request that started from 0 replaces the list instead of appending to it,
                // which makes pull-to-refresh discard stale items.
                if (wishRequest.getFrom() == 0l) {
                    mWishAdapter.clear();
                    mWishAdapter.syncNotifyDataSetChanged();
                }
                mWishAdapter.addItems(wishes);
                // A full page means more may follow. With 40 results the flag is true, while 39 or
                // 0 results set it false and stop the scroll listener from asking again.
                mWishAdapter.setHasItemsToLoad(!wishes.isEmpty() && wishes.size() >= ITEMS_TO_LOAD);
                updateListVisibility();
                mSwipeRefreshLayout.setRefreshing(false);
                if (!wishes.isEmpty()) {
                    openFirstWish();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mWishAdapter.hideFooter();
                mWishAdapter.syncNotifyDataSetChanged();
                updateListVisibility(spiceException);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Runs after each non-empty page load. It returns at once unless the parent fragment is a
     * WishesFragment, whose selected expiration tab it then reads.
     */
    private void openFirstWish() {
        if (!(getParentFragment() instanceof WishesFragment)) {
            return;
        }
        WishExpiration currentSelectedTab = ((WishesFragment) getParentFragment()).getCurrentWishExpirationType();
        if (currentSelectedTab != null && currentSelectedTab != mExpirationType) {
        }
    }

    @Override
    public void onWishClick(final WishWrapper wish) {
        mProtectedClickListener.performClick(new Runnable() {
            @Override
            public void run() {
                // The wish object itself and the folder id from the arguments go to the detail
                // page.
                getNavigationManager().addChild(WishDetailPageFragment.newInstance(mFolderId, wish), false);
            }
        });
    }

    public void resetSelectedWish() {
        if (mWishAdapter != null) {
            mWishAdapter.setSelectedWishId(-1l);
        }
    }

    public WishExpiration getWishExpirationType() {
        return mExpirationType;
    }

    @Override
    public String getEmptyText() {
        // After onDestroy has released the helper, a fixed text and a 0 icon are returned instead.
        return mEmptyHelper != null ? mEmptyHelper.getEmptyText() : "$wishes.notFoundText";
    }

    @Override
    public int getEmptyIcon() {
        return mEmptyHelper != null ? mEmptyHelper.getEmptyIcon() : 0;
    }

    /**
     * Retry follows the normal non-refresh path, so an empty list shows the loading state again.
     */
    @Override
    public void onRetryClick() {
        performWishesRequest();
    }

    protected void updateListVisibility() {
        updateListVisibility(null);
    }

    /**
     * A null exception means success. An empty list with no error keeps the swipe layout visible
     * and pull-enabled and drops the header, and an error skips both header branches.
     */
    protected void updateListVisibility(SpiceException exception) {
        if (mVisibleController != null) {
            mVisibleController.setVisibleState(mWishAdapter.isEmpty(), exception);
        }

        if (mWishAdapter != null
                && mWishAdapter.isEmpty()
                && exception == null) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setEnabled(true);
            mWishAdapter.hideHeader();

        } else if (mWishAdapter != null
                && !mWishAdapter.isEmpty()
                && !PermissionUtil.isLocationGranted(getContext())
                && !mWishAdapter.hasHeader()) {

            LocationPermissionHeader locationPermissionHeader = new LocationPermissionHeader();
            mWishAdapter.setHeader(locationPermissionHeader);
            mWishAdapter.notifyDataSetChanged();
            mWishAdapter.setListener(this);
        }
    }

    @Override
    public String getEmptyHeader() {
        return "$wishes.notFoundTitle";
    }

    @Override
    public int getHeaderColor() {
        return R.color.theme_wish_primary;
    }

    @Override
    public void onFragmentSelected() {
        UIUtils.updateRecyclerView(this, mRecyclerView, mHidingScrollListener);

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

    @Override
    public void onLocationPermissionClick() {
        // The outcome comes back through onRequestPermissionsResult.
        PermissionUtil.requestLocation(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request code is handled, and other codes fall through untouched.
        switch (requestCode) {
            case Permission.REQUEST_CODE_LOCATION:
                if (PermissionUtil.isLocationGranted(getContext())) {
                    Grafana.getInstance().addEvent(new PermissionRequestContextEvent(StatHandler.StatContext.WISH_LIST_BANNER,
                            permissions, PermissionRequestContextEvent.PermissionResult.GRANTED));
                    // The grant is posted on the default bus, so every subscriber, including this
                    // fragment's onEventMainThread, drops its header. The direct hideHeader also
                    // covers this adapter at once.
                    EventBus.getDefault().post(new PermissionEvent.LocationGranted());
                    if (mWishAdapter != null) {
                        mWishAdapter.hideHeader();
                    }
                } else {
                    // On denial, PermissionUtil decides whether a rationale dialog is shown, and
                    // the header stays in place.
                    PermissionUtil.showRationaleDialogIfNeeded(
                            getLifecycleActivity(),
                            Permission.LOCATION,
                            "$permission.rationale.location.wish.list",
                            StatHandler.StatContext.WISH_LIST_BANNER);
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    public final void onEvent(WishDetailFragment.WishJoinEvent wishJoinEvent) {
        if (mWishAdapter != null) {
            mWishAdapter.markWishAsJoined(wishJoinEvent.getWishId());
        }
    }

    @Override
    public void onEventMainThread(PermissionEvent.LocationGranted event) {
        if (mWishAdapter != null) {
            // Setting a null header and calling notifyDataSetChanged removes the banner after any
            // location grant, including one made from another screen.
            mWishAdapter.setHeader(null);
            mWishAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEventMainThread(WishEvent.WishCloseHeaderEvent event) {
        mWishAdapter.setHeader(null);
        mWishAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        performWishesRequest(true);
    }
}
