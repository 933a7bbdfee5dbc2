/*
 * Hosts one followers or followings list as a child fragment and forwards search text,
 * online-status changes and subscription changes to it. onCreate picks the child from the
 * ARG_LIST_TYPE argument and commits it under a tag equal to that type's number. Every later
 * lookup rebuilds the same tag from mFriendsListType to find the child again. Search text is
 * debounced through QueryHandler before the child filters, and the event bus registration made in
 * onCreate is undone in onDestroy.
 */
package gs.kama.myfriends.app.ui.fragment.friends;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.ui.fragment.PageFragment;

import java.util.ArrayList;
import java.util.List;

public class FriendsFragment extends AbstractSearchUserFragment
        implements CometEventListener.OnlineChanged, CometEventListener.SubscriptionChanged {

    /**
     * Values for ARG_LIST_TYPE; they also become the child fragment tag, "0" or "1".
     */
    public static final int TYPE_FOLLOWERS = 0;
    public static final int TYPE_FOLLOWINGS = 1;

    private static final String ARG_USER_ID = "ARG_USER_ID";
    private static final String ARG_LIST_TYPE = "ARG_LIST_TYPE";

    /**
     * Set once in onCreate. It stays 0 (TYPE_FOLLOWERS) when there are no arguments, and becomes
     * -1 when arguments exist without the type key.
     */
    private int mFriendsListType;
    private QueryHandler mQueryHandler;

    private View mSearchButton;

    /**
     * Creates the fragment with no arguments, so onCreate returns before adding any child list.
     */
    public static FriendsFragment newInstance() {
        return new FriendsFragment();
    }

    public static FriendsFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_LIST_TYPE, type);

        FriendsFragment fragment = new FriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static FriendsFragment newInstance(String userId, int type) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putInt(ARG_LIST_TYPE, type);

        FriendsFragment fragment = new FriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the argument check, so events arrive even when no child list exists;
        // each handler then finds no child and does nothing.
        getEventBus().register(this);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        String userId = args.getString(ARG_USER_ID);
        mFriendsListType = args.getInt(ARG_LIST_TYPE, -1);

        setHomeAsUpIndicator(PageFragment.ToolbarHomeButtonType.BACK);

        AbstractFriendsListFragment listFragment;
        // Any type other than TYPE_FOLLOWERS, including -1 when the key is absent, builds the
        // followings list.
        if (mFriendsListType == TYPE_FOLLOWERS) {
            listFragment = FollowersListFragment.newInstance(userId);
        } else {
            listFragment = FollowingsListFragment.newInstance(userId);
        }

        // The tag is the list type as a string; for example, type 1 gives tag "1".
        // menuItemActionCollapse, both event handlers and QueryHandler find the child by this tag,
        // so it must stay in step with mFriendsListType.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content, listFragment, String.valueOf(mFriendsListType))
                .commit();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The handler is created here, so queryTextChange must not run before onViewCreated.
        mQueryHandler = new QueryHandler();
        mSearchButton = view.findViewById(R.id.search_nickname_button);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getNavigationManager().addChild(SearchNicknameFragment.newInstance());
            }
        });
    }

    @Override
    protected void queryTextChange(String query) {
        // Every text change passes through the handler, which delays non-empty queries by 500 ms.
        mQueryHandler.query(query);
    }

    @Override
    protected void menuItemActionCollapse() {
        AbstractFriendsListFragment fragment = (AbstractFriendsListFragment) getChildFragmentManager()
                .findFragmentByTag(String.valueOf(mFriendsListType));
        // The search adapter is reset only when the child is resumed and visible; otherwise
        // collapse just restores the back indicator.
        if (fragment != null && fragment.isResumed() && fragment.isVisible()) {
            fragment.resetSearchAdapter();
        }

        setHomeAsUpIndicator(PageFragment.ToolbarHomeButtonType.BACK);
    }

    @Override
    protected void menuItemActionExpand() {
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps bus events from reaching a fragment being torn down. Clearing
        // the handler drops any pending filter message, so handleMessage never runs after destroy.
        getEventBus().unregister(this);
        if (mQueryHandler != null) {
            mQueryHandler.removeCallbacksAndMessages(null);
            mQueryHandler = null;
        }

        super.onDestroy();
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Friends Screen";
    }

    @Override
    protected NavigationItem.NavigationItemId getPage() {
        return NavigationItem.NavigationItemId.Friends;
    }

    @Override
    protected String getTitleKey() {
        // Uses the same type value as onCreate: TYPE_FOLLOWERS gives the followers key and
        // anything else the followings key, matching the child that was built.
        return mFriendsListType == TYPE_FOLLOWERS
                ? "$profile.followers"
                : "$profile.followings";
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_friends_primary;
    }

    @Override
    public PageFragment.ToolbarHomeButtonType getToolbarHomeButtonType() {
        return PageFragment.ToolbarHomeButtonType.BACK;
    }

    @Override
    public void onEventMainThread(CometEvent.OnlineChanged event) {
        // Online changes go to the child's updateOnlineStatus; nothing happens if no child was
        // committed under the tag.
        AbstractFriendsListFragment fragment = (AbstractFriendsListFragment) getChildFragmentManager()
                .findFragmentByTag(String.valueOf(mFriendsListType));
        if (fragment != null) {
            fragment.updateOnlineStatus(event.getMessage().getProfile());
        }
    }

    @Override
    public void onEventMainThread(CometEvent.SubscriptionChanged event) {
        // Subscription messages go to the child's subscriptionChanged; the list subclasses decide
        // by relationship kind in their follow and unfollow overrides whether rows change.
        AbstractFriendsListFragment fragment = (AbstractFriendsListFragment) getChildFragmentManager()
                .findFragmentByTag(String.valueOf(mFriendsListType));
        if (fragment != null) {
            fragment.subscriptionChanged(event.getMessage());
        }
    }

    @Override
    public List<View> getFabButtons() {
        // A new list on each call, holding only the search button, which is null before
        // onViewCreated.
        List<View> list = new ArrayList<>();
        list.add(mSearchButton);
        return list;
    }

    /**
     * Debounces search text. Each query call cancels any pending message, so typing "a", "ab",
     * "abc" within 500 ms produces one filter call with "abc", 500 ms after the last change. An
     * empty query is sent at once, so clearing the field reaches the child without the delay.
     */
    private class QueryHandler extends Handler {

        private static final long QUERY_DELAY = 500;
        private static final int DEFAULT_MESSAGE = 0;

        /**
         * Latest query text; handleMessage reads it when the message fires instead of carrying it
         * in the message, so the newest text is always used.
         */
        private String mQuery;

        public void query(String query) {
            mQuery = query;
            removeCallbacksAndMessages(null);
            if (TextUtils.isEmpty(query)) {
                sendEmptyMessage(DEFAULT_MESSAGE);
            } else {
                sendEmptyMessageDelayed(DEFAULT_MESSAGE, QUERY_DELAY);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            AbstractFriendsListFragment fragment = (AbstractFriendsListFragment) getChildFragmentManager()
                    .findFragmentByTag(String.valueOf(mFriendsListType));
            // Filtering is skipped while the child is absent, paused or hidden, and the query is
            // not retried later.
            if (fragment == null || !fragment.isResumed() || !fragment.isVisible()) {
                return;
            }

            fragment.filter(mQuery);
        }
    }
}
