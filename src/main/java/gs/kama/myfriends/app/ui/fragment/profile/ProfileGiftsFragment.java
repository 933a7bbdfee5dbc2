/*
 * Shows the gifts a user has received as a paged list loaded from the network, and switches
 * between loading, content, empty and error states. onCreate builds the adapter from the user id
 * given to newInstance; onViewCreated wires up the list, the present-gift button and the scroll
 * listeners; onActivityCreated sends the first request only if the adapter holds no items. Each
 * request shows the adapter's footer, and both success and failure end in updateListVisibility,
 * which hides it again; the paging scroll listener does not start a request while the footer is
 * showing. Gift events arrive only between onStart and onStop, and a presented gift clears the
 * list and reloads it from the start.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.gifts.GiftUserAdapter;
import gs.kama.myfriends.app.adapter.gifts.OnGiftUserListener;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.gift.GiftUser;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.gift.GiftUserRequest;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.event.gifts.GiftEventListener;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.gifts.GiftCategoriesFragment;
import gs.kama.myfriends.app.ui.listener.FabOnScrollListener;
import gs.kama.myfriends.app.ui.listener.HidingScrollListener;
import gs.kama.myfriends.app.ui.listener.ToolbarHidingScrollListener;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyGiftsDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.recycler.NpaStaggeredGridLayoutManager;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;

public class ProfileGiftsFragment extends BaseFragment
        implements PageFragment.ISnackbarAnchor, View.OnClickListener, RequestListener<GiftUser.List>, OnGiftUserListener,
        GiftEventListener.GiftAnonymous, GiftEventListener.GiftPresented,
        ContentVisibleController.IErrorView {

    /**
     * Bundle key that carries the profile's user id from newInstance to onCreate.
     */
    private static final String EXTRA_KEY_USER_ID = "EXTRA_KEY_USER_ID";

    private String mUserId;

    private GiftUserAdapter mGiftUserAdapter;

    private ContentVisibleController mVisibleController;

    private StaggeredGridLayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;

    private View mGiftButton;

    private FabOnScrollListener mFabOnScrollListener;

    private HidingScrollListener mHidingScrollListener;

    private EmptyDataPersonalizationHelper mEmptyDataHelper;

    public ProfileGiftsFragment() {
    }


    public static ProfileGiftsFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_USER_ID, userId);
        ProfileGiftsFragment fragment = new ProfileGiftsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getEmptyIcon() {
        if (null != mEmptyDataHelper) {
            return mEmptyDataHelper.getEmptyIcon();
        }
        return R.drawable.img_empty_gifts_alone;
    }

    @Override
    public String getEmptyText() {
        if (null != mEmptyDataHelper) {
            return mEmptyDataHelper.getEmptyText();
        }

        return "$gifts.textNoGifts";
    }

    @Override
    public String getEmptyHeader() {
        return "$emptySidebar.headerNoGifts";
    }

    @Override
    public int getHeaderColor() {
        return R.color.theme_gift_primary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless the fragment was built through newInstance, so other
        // construction paths fail here.
        this.mUserId = getArguments().getString(EXTRA_KEY_USER_ID);
        // The adapter is created once per fragment, not per view, so its items survive view
        // recreation and onActivityCreated can show them without a new request.
        this.mGiftUserAdapter = new GiftUserAdapter(getLifecycleActivity(), this.mUserId, getSpiceHelper(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_gifts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View parentView = getPageFragment().getView();
        // The controller gets both the enclosing page fragment's view and this fragment's view, so
        // the page fragment must already have a view at this point.
        this.mVisibleController = new ContentVisibleController(parentView, view, this);

        this.mEmptyDataHelper = new EmptyGiftsDataPersonalizationHelper(this.mUserId);
        this.mEmptyDataHelper.setVisibleController(this.mVisibleController);

        // The span count starts at 1 and is set again by setSpanCount. canProvideGridView returns
        // false, so the list stays one column.
        this.mLayoutManager = new NpaStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        setSpanCount();

        this.mGiftButton = view.findViewById(R.id.gift_present_button);
        this.mGiftButton.setOnClickListener(this);

        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        this.mRecyclerView.setAdapter(this.mGiftUserAdapter);

        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                // Despite its name, this is the first visible position of the first span plus the
                // number of attached children, which roughly marks the end of the visible range.
                // Example: first visible 10 with 5 children gives 15, and with 15 items in total
                // the check below starts the next page.
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPositions(null)[0] + visibleItemCount;

                // Pages only when something is already loaded, the last page was not empty, and no
                // request is pending (footer hidden).
                if (!mGiftUserAdapter.isEmpty() && mGiftUserAdapter.hasItemsToLoad()) {
                    if (firstVisibleItem >= totalItemCount && !mGiftUserAdapter.isShowFooter()) {
                        performGiftUserRequest();
                    }
                }
            }
        });

        this.mFabOnScrollListener = new FabOnScrollListener(mGiftButton);
        this.mHidingScrollListener = new ToolbarHidingScrollListener(this, mRecyclerView);
        this.mRecyclerView.addOnScrollListener(this.mFabOnScrollListener);
        this.mRecyclerView.addOnScrollListener(this.mHidingScrollListener);

        UIUtils.updateRecyclerView(this, this.mRecyclerView, this.mHidingScrollListener);

        if (null != mEmptyDataHelper) {
            this.mEmptyDataHelper.loadProfileIfNeed(getSpiceHelper());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After view recreation the kept adapter may already have items, so only the visibility
        // state needs restoring.
        if (this.mGiftUserAdapter.isEmpty()) {
            performGiftUserRequest();
        } else {
            this.mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
        }
    }

    private void performGiftUserRequest() {
        performGiftUserRequest(false);
    }

    /**
     * When refresh is true the last item id is not sent, so loading restarts from the first page.
     * Otherwise the last loaded item id is passed as the paging cursor.
     */
    private void performGiftUserRequest(boolean refresh) {
        GiftUserRequest request = new GiftUserRequest(this.mUserId);

        if (!refresh && null != this.mGiftUserAdapter.getLastItemId()) {
            request.setFrom(this.mGiftUserAdapter.getLastItemId());
        }

        // The footer is shown and the list notified before the request goes out, so the scroll
        // listener's isShowFooter check blocks a second request until updateListVisibility hides
        // the footer.
        this.mGiftUserAdapter.showFooter();
        this.mGiftUserAdapter.syncNotifyDataSetChanged();
        getSpiceHelper().executeRequest(request, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gift_present_button:
                // Stops here when there is no network. Statistics and navigation happen only when
                // a connection is available.
                if (!checkNetworkAvailableDialog()) {
                    return;
                }

                this.sendStatisticGiftPresentUIEvent(this.mUserId);
                getAnalyticsEventSender().selfStartSendGiftClick(this.mUserId);
                getNavigationManager().addChild(GiftCategoriesFragment.newInstance(this.mUserId));
                break;
            default:
                L.w("Unhandled onClick event for view: " +
                        getResources().getResourceName(view.getId()));
                break;
        }
    }

    @Override
    public void onRequestSuccess(GiftUser.List result) {
        this.mGiftUserAdapter.addItems(result);
        // An empty page means the end of the list, which turns off scroll paging.
        this.mGiftUserAdapter.setHasItemsToLoad(!result.isEmpty());
        updateListVisibility();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Passing the exception lets the controller show its error view; onRetryClick then repeats
        // the request.
        updateListVisibility(spiceException);
    }

    @Override
    public void onGiverClick(Profile profile) {
        if (null == profile) {
            L.w("Profile not found.");
            return;
        }

        // Without an attached activity there is nothing to navigate in, so the click is dropped.
        if (null == getLifecycleActivity()) {
            return;
        }

        getNavigationManager().addChild(
                ProfileFragment.newInstance(profile.getId(),
                        AbstractProfileFragment.ProfileViewSource.gifts));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits gift events to the time the
        // fragment is started.
        getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);
    }

    @Override
    public void onEventMainThread(GiftEvent.GiftAnonymousEvent event) {
        this.mGiftUserAdapter.updateGiftAnonymous(event);
        // Anonymity changes can change which items show, so the empty or content state is
        // recomputed.
        updateListVisibility();
    }

    @Override
    public void onEventMainThread(GiftEvent.GiftPresentedEvent event) {
        // The old items are cleared and the list redrawn before the full reload, so the new first
        // page is not appended after stale items.
        this.mGiftUserAdapter.clearItems();
        this.mGiftUserAdapter.syncNotifyDataSetChanged();
        performGiftUserRequest(true);
    }

    private void setSpanCount() {
        // Two columns when a grid is allowed, otherwise one.
        this.mLayoutManager.setSpanCount(canProvideGridView() ? 2 : 1);
    }

    @Override
    public View getSnackbarAnchor() {
        return this.mGiftButton;
    }

    @Override
    public void onRetryClick() {
        performGiftUserRequest();
    }

    @Override
    public void onFragmentSelected() {
        // Called by the page container when this tab becomes current. It re-applies the
        // toolbar-hiding setup and resets the button through updateFab(false).
        UIUtils.updateRecyclerView(this, this.mRecyclerView, this.mHidingScrollListener);

        if (null != this.mFabOnScrollListener) {
            this.mFabOnScrollListener.updateFab(false);
        }
    }

    @Override
    public void onFragmentUnselected() {
        // Stops any fling so the list does not keep scrolling while the tab is hidden.
        if (null != this.mRecyclerView) {
            this.mRecyclerView.stopScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Once the helper is released and nulled, getEmptyIcon and getEmptyText fall back to their
        // default values.
        if (null != mEmptyDataHelper) {
            mEmptyDataHelper.release();
        }
        mEmptyDataHelper = null;

    }

    protected void updateListVisibility() {
        updateListVisibility(null);
    }

    /**
     * A null exception stands for a successful or event-driven update, so the controller chooses
     * only between empty and content.
     */
    protected void updateListVisibility(SpiceException spiceException) {
        this.mGiftUserAdapter.hideFooter();
        this.mGiftUserAdapter.syncNotifyDataSetChanged();

        if (null != mVisibleController) {
            mVisibleController.setVisibleState(this.mGiftUserAdapter.isEmpty(), spiceException);
        }
    }

    /**
     * Returns false in every case, which keeps the list single-column.
     */
    private boolean canProvideGridView() {
        return false;
    }

    private void sendStatisticGiftPresentUIEvent(String profileId) {
        // Skips the statistic when there is no profile id or when the profile is the current
        // user's own.
        if (null == profileId) {
            return;
        }

        if (AccountUtils.isCurrentUserId(profileId)) {
            return;
        }

        Grafana.sendUIControlStatistic(
                "open_giftshop_anprofile_gifts",
                profileId,
                "tap");
    }
}
