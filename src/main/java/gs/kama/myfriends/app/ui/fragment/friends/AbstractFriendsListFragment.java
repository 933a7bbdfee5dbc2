/*
 * Shows one user's friends list, a page at a time, from a network request, and searches it by name
 * prefix. It keeps two adapters, a full list and a search-results list, with mFiltered deciding
 * which one the RecyclerView shows. onViewCreated builds the views and adapters with scrolling
 * locked, and onActivityCreated starts the adapters and sends the first request. All loads reuse
 * one request object, which is created lazily and then changed by setting its prefix and its
 * "from" cursor. Both request callbacks stop the loading footer, recompute the empty, error or
 * content state, and unlock scrolling 500 ms later. Subclasses supply the request, the empty-state
 * helper and the list type.
 */
package gs.kama.myfriends.app.ui.fragment.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.friends.FilteredFriendsListAdapter;
import gs.kama.myfriends.app.adapter.friends.FriendsListAdapter;
import gs.kama.myfriends.app.adapter.friends.OnFriendClickListener;
import gs.kama.myfriends.app.api.model.SubscriptionType;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.comet.message.SubscriptionChangedMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.network.request.subscription.BaseFriendsRequest;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.event.chat.ChatEventListener;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.listener.FabOnScrollListener;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.recycler.NpaLinearLayoutManager;
import gs.kama.myfriends.app.ui.view.recycler.StubLayoutManager;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.SlideInUpAnimator;

import java.util.List;

/**
 * Unchecked warnings come from the raw RecyclerView.Adapter, Dao and DeleteBuilder types used
 * below.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractFriendsListFragment extends BaseFragment implements
        RequestListener<SubscribedProfile.List>, OnFriendClickListener, ContentVisibleController.IErrorView,
        ChatEventListener.ChatsUserBanned {

    public static final String TAG = "AbstractFriendsListFragment";
    /**
     * Argument key for the user whose list is shown. If it is absent or empty, getUserId falls
     * back to the current account.
     */
    protected static final String ARG_USER_ID = "ARG_USER_ID";

    private RecyclerView mRecyclerView;
    private FriendsListAdapter mAdapter;
    private FilteredFriendsListAdapter mFilteredAdapter;
    private ContentVisibleController mVisibleController;
    private EmptyDataPersonalizationHelper mEmptyHelper;
    private BaseFriendsRequest mRequest;
    private NpaLinearLayoutManager mLayoutManager;
    /**
     * Cursor of the last page requested by loadMore. It is reset to 0 on every first-page load and
     * lets loadMore skip a page already requested.
     */
    private long mSortValue;
    /**
     * Cleared by a short page or by any failure, and set again by the next successful response.
     * LoadMore reads it.
     */
    private boolean mHasMoreItems = true;
    private boolean mFiltered;
    private String mUserId;
    private FabOnScrollListener mFabOnScrollListener;
    private final RunnableProtectedClickListener mProtectedActionListener = new RunnableProtectedClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getString(ARG_USER_ID);
        }
        getEventBus().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter.setContext(getLifecycleActivity());
        mFilteredAdapter.setContext(getLifecycleActivity());
        mAdapter.start(this);
        mFilteredAdapter.start(this);
        RecyclerView.Adapter adapter = getCurrentAdapter();
        mRecyclerView.setAdapter(adapter);
        requestData(true, true);
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before onViewCreated ever ran.
        if (mAdapter != null) mAdapter.stop(this);
        if (mFilteredAdapter != null) mFilteredAdapter.stop(this);
        getEventBus().unregister(this);
        if (mEmptyHelper != null) mEmptyHelper.release();
        mEmptyHelper = null;
        super.onDestroy();
    }

    protected FriendsListAdapter getAdapter() {
        return mAdapter;
    }

    public String getUserId() {
        String id = mUserId;
        if (TextUtils.isEmpty(id)) {
            id = AccountUtils.getCurrentUserId();
        }
        return id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the unfiltered adapter is given stable ids.
        mAdapter = new FriendsListAdapter(this);
        mFilteredAdapter = new FilteredFriendsListAdapter(this);
        mAdapter.setHasStableIds(true);
        mVisibleController = new ContentVisibleController(
                getPageFragment() != null ? getPageFragment().getView() : null, view, this);
        mEmptyHelper = getPersonalizationHelper();
        mEmptyHelper.setVisibleController(mVisibleController);
        // Starts out in the waiting loading state and with scrolling disabled.
        // unfreezeRecyclerView turns scrolling back on after the first response.
        mVisibleController.setVisibleState(ContentVisibleState.LOADING_WITH_CONTENT);
        mLayoutManager = new NpaLinearLayoutManager(getLifecycleActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLayoutManager.setScrollEnabled(false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new LoadMore(mLayoutManager));
        mRecyclerView.setItemAnimator(new SlideInUpAnimator(300));
        if (getPageFragment() != null) {
            List<View> fabButtons = getPageFragment().getFabButtons();
            mFabOnScrollListener = new FabOnScrollListener(fabButtons);
            mRecyclerView.addOnScrollListener(mFabOnScrollListener);
        }
    }

    /**
     * FilteredFriendsListAdapter is returned as a FriendsListAdapter, so it is a subtype of it.
     */
    private FriendsListAdapter getCurrentAdapter() {
        if (mFiltered) {
            return mFilteredAdapter;
        }
        return mAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVisibleController = null;
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new StubLayoutManager());
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    protected abstract BaseFriendsRequest createRequest(String userId);

    /**
     * Stores the search prefix on the shared request and reloads from the first page.
     */
    private void requestData(String prefix){
        getFriendsRequest().setPrefix(prefix);
        requestData(true, true);
    }

    /**
     * When loadFirst is false and the list already has items, only the visibility is refreshed and
     * nothing is sent. waitBeforeInitialLoading picks LOADING_WITH_CONTENT for the first load and
     * plain LOADING for a retry.
     */
    private void requestData(boolean loadFirst, boolean waitBeforeInitialLoading) {
        if (!loadFirst && !mAdapter.isEmpty()) {
            updateListVisibility();
        } else {
            BaseFriendsRequest request = getFriendsRequest();
            if (loadFirst) {
                request.setFrom(null);
                mSortValue = 0;
            }
            if (mVisibleController != null) {
                mVisibleController.setVisibleState(waitBeforeInitialLoading ? ContentVisibleState.LOADING_WITH_CONTENT: ContentVisibleState.LOADING);
            }
            getSpiceHelper().executeRequest(request, this);
        }
    }

    /**
     * Keyset paging: the sort value of the current adapter's last item becomes the request's
     * "from". For example, if the last item has 1500, the first call stores 1500 and sends the
     * request. Later scroll events that still see 1500 return early, which stops duplicate page
     * requests. A value of 0 means the cursor is unknown, so nothing is sent.
     */
    private void loadMore() {
        FriendsListAdapter adapter = getCurrentAdapter();
        long lastSortValue = adapter.getLastSortValue();
        if (lastSortValue == 0) {
            L.w("Cannot get last sort value for loading more!");
            return;
        }
        if (lastSortValue == mSortValue) {
            return;
        }
        mSortValue = lastSortValue;
        // The loading footer is shown on the unfiltered adapter even when the filtered adapter is
        // current. LoadMore also checks that adapter's footer.
        mAdapter.setShowLoading(true);
        getFriendsRequest().setFrom(lastSortValue);
        getSpiceHelper().executeRequest(getFriendsRequest(), this);
    }

    /**
     * Built once with the user id in effect at the first call. Later prefix and "from" changes all
     * go to this same object.
     */
    private BaseFriendsRequest getFriendsRequest() {
        if (mRequest == null) {
            mRequest = createRequest(getUserId());
        }
        return mRequest;
    }

    @Override
    public String getEmptyHeader() {
        return "$asideFriends.noFriendsInSection";
    }

    @Override
    public void onRequestSuccess(SubscribedProfile.List profiles) {
        // A page shorter than the limit ends paging. With a limit of 20, a response of 20 keeps
        // paging on, while 7 or 0 stop it. mRequest is non-null here because it was created before
        // being sent.
        mHasMoreItems = !profiles.isEmpty() && (profiles.size() >= mRequest.getLimit());
        if (mRecyclerView != null) {
            // After any successful response, the slide-in item animation is switched off for later
            // changes.
            if (mRecyclerView.getItemAnimator() instanceof SlideInUpAnimator) {
                SlideInUpAnimator animator = (SlideInUpAnimator) mRecyclerView.getItemAnimator();
                animator.setSlideAnimationEnabled(false);
            }
        }
        updateListVisibility();
        mAdapter.setShowLoading(false);
        // The pending action comes back through onPendingAction, which recomputes the empty or
        // content state.
        getCurrentAdapter().setPendingAction(FriendsListAdapter.PendingAction.FRIENDS_LOADED);
        unfreezeRecyclerView();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Without network, search cannot run on the server, so the unfiltered list is shown again
        // and given the current search query.
        if (spiceException instanceof NoNetworkException && (mRecyclerView.getAdapter() instanceof FilteredFriendsListAdapter)){
           mRecyclerView.setAdapter(mAdapter);
           mFiltered = false;
           mAdapter.setQuery(mFilteredAdapter.getQuery());
        }
        // Paging stays off after a failure until a later success sets the flag again.
        mHasMoreItems = false;
        mAdapter.setShowLoading(false);
        updateListVisibility(spiceException);
        unfreezeRecyclerView();
    }

    /**
     * Scrolling is re-enabled 500 ms after a response, posted on the RecyclerView. Nothing happens
     * if the view is already gone.
     */
    private void unfreezeRecyclerView() {
        if (mRecyclerView != null && mLayoutManager != null) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLayoutManager.setScrollEnabled(true);
                }
            }, 500);
        }
    }

    @Override
    public void onUserClick(String accountUserId) {
        final String userId = accountUserId;
        mProtectedActionListener.performClick(new Runnable() {
            @Override
            public void run() {
                onFriendClickProtected(userId);
            }
        });
    }

    @Override
    public void onChatClick(String userId) {
        openStandaloneChatWithUser(userId);
    }

    /**
     * The Runnable may run after the fragment has been detached, so it does nothing without an
     * activity.
     */
    private void onFriendClickProtected(String accountUserId) {
        if (getLifecycleActivity() == null) return;
        getAnalyticsEventSender().friendClick();
        getNavigationManager().addChild(ProfileFragment.newInstance(accountUserId, AbstractProfileFragment.ProfileViewSource.friends));
    }

    /**
     * Switches back to the unfiltered list and recomputes the state at once.
     */
    public void resetSearchAdapter() {
        mFiltered = false;
        mRecyclerView.setAdapter(getAdapter());
        updateListVisibility();
    }

    /**
     * The adapter is switched first. An empty query then clears the prefix and deletes the cached
     * search rows. A non-empty query reloads from the first page with that prefix.
     */
    public void filter(String query){
        if (TextUtils.isEmpty(query)) {
            L.v("Filter friends canceled, empty query.");
        } else {
            L.i("Filter friends list: " + query);
        }
        queryAdapter(query);
        if (TextUtils.isEmpty(query)) {
            getFriendsRequest().setPrefix(null);
            deleteFiltered();
        } else {
            requestData(query);
        }
    }

    /**
     * Deletes the SubscribedProfile rows for this owner and list type that are marked as search
     * results, then notifies observers of that table. Any error is only logged.
     */
    private void deleteFiltered() {
        try {
            Dao dao = DbUtils.getDbHelper(getContext()).getDao(SubscribedProfile.class);
            DeleteBuilder delete = dao.deleteBuilder();
            delete.where().eq("owner", getUserId()).and().eq("type", getType()).and().eq("filtered", true);
            dao.delete(delete.prepare());
            DbUtils.notifyChange(SubscribedProfile.class);
        } catch (Exception e) {
            L.e("Error deleting filtered records", e);
        }
    }

    /**
     * An empty query selects the unfiltered adapter, and any other query selects the filtered one.
     * The filtered adapter always receives the query. The unfiltered adapter's query, which the
     * no-network fallback may have set, is cleared only when the new query is empty.
     */
    private void queryAdapter(String query) {
        RecyclerView.Adapter currentAdapter = mRecyclerView.getAdapter();
        FriendsListAdapter newAdapter = TextUtils.isEmpty(query) ? mAdapter : mFilteredAdapter;
        mFilteredAdapter.setQuery(query);

        if (!TextUtils.isEmpty(mAdapter.getQuery()) && TextUtils.isEmpty(query)){
            mAdapter.setQuery(null);
        }

        // The state is recomputed at once only when returning to the unfiltered list. The filtered
        // list waits for its response.
        if (currentAdapter != newAdapter) {
            mRecyclerView.setAdapter(newAdapter);
            mFiltered = newAdapter instanceof FilteredFriendsListAdapter;
            if (!mFiltered && TextUtils.isEmpty(query)) {
                updateListVisibility();
            }
        }
    }

    public void updateOnlineStatus(Profile profile) {
        if (mAdapter != null) {
            mAdapter.updateOnlineStatus(profile);
        }
    }

    /**
     * FOLLOW goes to follow, and every other type goes to unfollow. Both hooks do nothing unless a
     * subclass overrides them.
     */
    public void subscriptionChanged(SubscriptionChangedMessage message) {
        if (message.getSubscriptionType() == SubscriptionType.FOLLOW){
            follow(message);
        } else {
            unfollow(message);
        }
        mAdapter.setPendingAction(FriendsListAdapter.PendingAction.FRIENDS_LOADED);
    }

    protected void follow(SubscriptionChangedMessage message) {}

    protected void unfollow(SubscriptionChangedMessage message) {}

    private void openStandaloneChatWithUser(String userId) {
        // The check runs asynchronously. On success the chat screen is pushed, and on failure the
        // returned message is shown in a dialog.
        ChatFragment.canOpenStandaloneChat(getSpiceHelper(), userId, new ChatFragment.ChatOpenListener() {
              @Override
              public void onSuccess(Chat chat) {
                  getNavigationManager().addChild(ChatFragment.newInstance(chat), false);
              }
              @Override
              public void onFailed(String message) {
                  DialogUtils.showMessage(getLifecycleActivity(), message);
              }
        });
    }

    @Override
    public void onPendingAction(FriendsListAdapter.PendingAction action) {
        if (action == FriendsListAdapter.PendingAction.FRIENDS_LOADED) {
            updateListVisibility();
        }
    }

    @Override
    public void onRetryClick() {
        requestData(true, false);
    }

    protected void updateListVisibility() {
        updateListVisibility(null);
    }

    /**
     * The state comes from whether the current adapter is empty, plus the error if there is one.
     * It does nothing once the view is destroyed.
     */
    protected void updateListVisibility(SpiceException exception) {
        if (mVisibleController != null) {
            mVisibleController.setVisibleState(getCurrentAdapter().isEmpty(), exception);
        }
    }

    @Override
    public String getEmptyText() {
        return mEmptyHelper != null ? mEmptyHelper.getEmptyText() : null;
    }

    @Override
    public int getEmptyIcon() {
        if (getCurrentAdapter() instanceof FilteredFriendsListAdapter) {
            return R.drawable.img_empty_search_cat;
        }
        return mEmptyHelper != null ? mEmptyHelper.getEmptyIcon() : 0;
    }

    @Override
    public void onFragmentSelected() {
        if (mFabOnScrollListener != null) mFabOnScrollListener.updateFab(false);
    }

    @Override
    public void onFragmentUnselected() {
        if (mRecyclerView != null) mRecyclerView.stopScroll();
    }

    protected abstract EmptyDataPersonalizationHelper getPersonalizationHelper();

    public abstract SubscribedProfile.Type getType();

    @Override
    public void onEventMainThread(ChatEvent.ChatsUserBanned event) {
        if (mAdapter != null && !(this instanceof FollowersListFragment) && event.isBanned()) {
            mAdapter.removeIfExists(event.getUserId());
        }
    }

    /**
     * Asks for the next page when scrolling reaches the end of the list. It requires items to be
     * present, more pages to be expected, and no load or footer already in progress.
     */
    private class LoadMore extends RecyclerView.OnScrollListener {

        private final LinearLayoutManager mLayoutManager;

        private LoadMore(LinearLayoutManager manager) {
            mLayoutManager = manager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            // This is one past the last visible index. For example, first 10 and 8 children give
            // 18, and if the total is 18 the end is in view and loadMore runs.
            int lastVisibleItem = firstVisibleItem + visibleItemCount;
            if (!mAdapter.isEmpty() && mHasMoreItems && lastVisibleItem >= totalItemCount &&
                    !mVisibleController.isLoading() && !mAdapter.isShowLoading()) {
                loadMore();
            }
        }
    }

}
