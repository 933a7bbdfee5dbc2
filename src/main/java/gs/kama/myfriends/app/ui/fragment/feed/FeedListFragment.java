/*
 * Shows one feed of posts in a RecyclerView: recommended, friends (SELF), a user's own posts, a
 * quest contest or a hashtag. onCreate reads the feed type from the arguments and picks a matching
 * request and paginator. onViewCreated wires the adapter, swipe-to-refresh, scroll listeners and
 * the event bus, then starts the first request unless the adapter already holds data. Feed results
 * come back through onRequestSuccess and onRequestFailure, which hand a pending action to the
 * adapter; onPendingAction then updates the empty or error state and the scroll position. Likes,
 * comment deletions and follows change the UI before their request finishes and undo the change if
 * it fails.
 */
package gs.kama.myfriends.app.ui.fragment.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.ComplaintsAdapter;
import gs.kama.myfriends.app.adapter.feed.ActionAdapter;
import gs.kama.myfriends.app.adapter.feed.ActionNewPostListener;
import gs.kama.myfriends.app.adapter.feed.OnActionListener;
import gs.kama.myfriends.app.analytics.TrackingHelper;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.FeedType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.FeedScrollEvent;
import gs.kama.myfriends.app.analytics.grafana.events.QuestContextEvent;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.api.model.Complaint;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.comet.message.ActionAddMessage;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.feed.Comment;
import gs.kama.myfriends.app.api.model.feed.Likeable;
import gs.kama.myfriends.app.api.model.feed.PostAction;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.request.action.CommentsDeleteRequest;
import gs.kama.myfriends.app.api.network.request.action.FeedRequest;
import gs.kama.myfriends.app.api.network.request.action.OwnFeedRequest;
import gs.kama.myfriends.app.api.network.request.action.QuestFeedRequest;
import gs.kama.myfriends.app.api.network.request.action.RecommendedFeedRequest;
import gs.kama.myfriends.app.api.network.request.action.SelfFeedRequest;
import gs.kama.myfriends.app.api.network.request.complaint.ComplaintRequest;
import gs.kama.myfriends.app.api.network.request.like.LikeRequest;
import gs.kama.myfriends.app.api.network.request.like.UnlikeRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.request.subscription.FollowRequest;
import gs.kama.myfriends.app.api.network.request.tags.TagsFeedRequest;
import gs.kama.myfriends.app.api.network.service.SortOrder;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.quest.feed.repository.datasource.QuestsRequest;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.presentation.feed.interesting.presenter.IFeedPresenter;
import gs.kama.myfriends.app.clean.presentation.feed.interesting.view.GridToListHeaderView;
import gs.kama.myfriends.app.clean.presentation.quest.detail.view.QuestFragment;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.SnackbarEventListener;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.event.feed.ActionEventListener;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.event.upload.UploadEvent;
import gs.kama.myfriends.app.event.upload.UploadEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.activity.BaseActivity;
import gs.kama.myfriends.app.ui.dialog.SocialShareDialog;
import gs.kama.myfriends.app.ui.dialog.feed.CommentsBottomSheetDialog;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.albums.ActionDetailsListFragment;
import gs.kama.myfriends.app.ui.fragment.albums.PhotoDetailsListFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatFragment;
import gs.kama.myfriends.app.ui.fragment.gifts.GiftCategoriesFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileAboutFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.listener.FabOnScrollListener;
import gs.kama.myfriends.app.ui.listener.HidingScrollListener;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.listener.ToolbarHidingScrollListener;
import gs.kama.myfriends.app.ui.photo_choose.PhotoChooseFragment;
import gs.kama.myfriends.app.ui.photo_choose.analytics_strategy.PostAnalyticsStrategy;
import gs.kama.myfriends.app.ui.photo_choose.choose_strategy.PostPhotoChosenStrategy;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyFriendsFeedPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.recycler.StubLayoutManager;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.SourceInfo;
import gs.kama.myfriends.app.util.UIUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import javax.inject.Inject;

/**
 * The fragment is the listener for its own feed requests, the adapter's item callbacks,
 * swipe-to-refresh, and the upload, delete, avatar and comet events it receives on the main thread
 * through the event bus.
 */
public class FeedListFragment extends BaseFragment
        implements ISharePostSocialNetwork,
                   RequestListener<ActionWrapper.List>,
                   OnActionListener, SwipeRefreshLayout.OnRefreshListener,
                   ActionEventListener.DeferredActionSendSuccess,
                   UploadEventListener.PhotoUploadSuccess,
                   UploadEventListener.PhotoUploadError,
                   ActionEventListener.ActionDeleted,
                   ProfileEventListener.AvatarUpdated,
                   ActionNewPostListener,
                   ContentVisibleController.IErrorView,
                   CometEventListener.ActionAdd {

    public static final String TAG = "FeedListFragment";

    /**
     * Argument keys read in onCreate. The user id is used by OWN feeds, the contest by QUEST feeds
     * and the hashtag by HASH_TAG feeds. The quest action id names a post to scroll to once a
     * contest feed has loaded.
     */
    public static final String EXTRA_KEY_USER_ID = "EXTRA_KEY_USER_ID";
    public static final String EXTRA_KEY_FEED_TYPE = "EXTRA_KEY_FEED_TYPE";
    public static final String EXTRA_KEY_HASH_TAG = "EXTRA_KEY_HASH_TAG";
    public static final String EXTRA_KEY_CONTEST = "EXTRA_KEY_CONTEST";
    public static final String EXTRA_KEY_QUEST_ACTION_ID = "EXTRA_KEY_QUEST_ACTION_ID";

    /**
     * A span count of one means list mode. The item decorator and the view-time tracking both
     * check for it before doing any work.
     */
    private static final int SPAN_COUNT_DEFAULT = 1;

    /**
     * Added in pixels to the end offset of the refresh spinner in updateToolbar, so the spinner
     * comes to rest below the toolbar and tabs.
     */
    private static final int DEFAULT_CIRCLE_TARGET = 64;
    /**
     * Used as the pixel offset for scrollToPositionWithOffset, and compared with the first
     * completely visible position so swipe-to-refresh is enabled only at the very top.
     */
    private static final int ZERO_OFFCET = 0;

    /**
     * The placeholder in the localized upload message; it is replaced with "#" plus the contest
     * tag.
     */
    private static final String REPLACE_PARAM_HASHTAG = "{hashtag}";
    private static final String SYMBOL_HASHTAG = "#";

    /**
     * After a post is deleted from a hashtag or contest feed, an adapter count equal to this value
     * is taken to mean no posts are left, and the screen is popped.
     */
    private static final int ITEMS_COUNT_IN_EMPTY_FEED = 4;

    /**
     * Banner that appears when a comet event reports a new friend post. Clicking it refreshes the
     * feed, and onRefresh hides it again.
     */
    private View mLoadNewPosts;
    private ContentVisibleController mVisibleController;
    /**
     * Makes the first shouldShowGridItemInMenu call that finds the header row hide the grid menu
     * item; the flag is cleared after that call.
     */
    private boolean mIsFirstLaunch = true;

    /**
     * Injected in onCreate and released and set to null in onDestroy, which is why later callbacks
     * check it for null.
     */
    @Inject IFeedPresenter mPresenter;

    /**
     * Adds equal padding around grid cells and leaves list rows and the two header rows untouched.
     */
    private class FeedItemDecorator extends RecyclerView.ItemDecoration {

        /**
         * Half the grid item padding on each side, so two neighbouring cells add up to the full
         * value. For example, an 8 px dimen gives 4 px per side and 8 px between cells.
         */
        private int mPadding;

        /**
         * Adapter positions 0 and 1 are the teaser header and the grid-to-list header. Both span
         * the full width and get no padding.
         */
        private static final int POSITION_HEADER_TEASERS = 0;
        private static final int POSITION_HEADER_GRID_TO_LIST = 1;

        private static final int SIZE_DIVIDER = 2;

        public FeedItemDecorator() {
            mPadding = getResources()
                    .getDimensionPixelOffset(R.dimen.post_grid_item_padding) / SIZE_DIVIDER;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            GridLayoutManager layoutManager =
                    (GridLayoutManager) parent.getLayoutManager();

            // In list mode (one span) nothing is added, so rows touch each other.
            if (layoutManager.getSpanCount() == SPAN_COUNT_DEFAULT) {
                return;
            }

            // For a view that is being removed, getChildAdapterPosition can return NO_POSITION
            // (-1). That value matches neither header, so such a view still gets the padding.
            final int itemPosition = parent.getChildAdapterPosition(view);

            if (itemPosition == POSITION_HEADER_TEASERS || itemPosition == POSITION_HEADER_GRID_TO_LIST) {
                return;
            }

            outRect.set(mPadding, mPadding, mPadding, mPadding);
        }
    }

    /**
     * Created in onCreate and kept when the view is destroyed. onDestroyView only detaches it from
     * the RecyclerView; onDestroy stops it.
     */
    private ActionAdapter mActionAdapter;

    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private View mNewPostButton;

    /**
     * Set to true when the last page had at least one item and to false on failure. Both
     * paginators check it before loading another page.
     */
    private boolean mHasMoreItems;

    /**
     * Picked by feed type in onCreate and set to null in onDestroy, so the scroll callback checks
     * it before calling it.
     */
    private IPaginator mPaginator;
    private FabOnScrollListener mFabOnScrollListener;

    private HidingScrollListener mHidingScrollListener;

    private Action.FeedType mFeedType;
    private String mUserId;
    private String mHashTag;
    private FeedRequest mFeedRequest;
    private Contest mContest;
    private EmptyDataPersonalizationHelper mEmptyHelper;
    /**
     * When non-zero in a contest feed, onPendingAction scrolls to this post after the first load;
     * mQuestFeedScrolledToPosition makes that happen only once.
     */
    private long mQuestActionId;
    private boolean mQuestFeedScrolledToPosition;

    /**
     * Wraps this fragment. onLikeClick runs its work through performClickWithResult and returns
     * that call's result.
     */
    private final RunnableProtectedClickListener mProtectedActionListener =
            new RunnableProtectedClickListener(this);

    /***
     * This field for calculating spent time on post
     */
    private HashMap<Long, Long> postWatchedTime;
    /**
     * Keys are action ids and values are the SystemClock.elapsedRealtime() time when that post's
     * image first counted as visible. An entry is removed when it is reported or dropped. An image
     * counts as visible when its visible height is at least 75 % of its measured height; for a 400
     * px image that means 300 px.
     */
    private static final float POST_VISIBLE_MIN_PART = 0.75f;
    /**
     * View times of 500 ms or less are dropped without an event.
     */
    private static final long POST_WATCHED_MIN_TIME_MS = 500L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come before bindView, because mPresenter stays null until the component
        // fills it in.
        DiManager.getFeedListComponent().inject(this);
        mPresenter.bindView(this);

        // The fragment must be created with arguments: b is dereferenced at once. mFeedType must
        // also be present, since a switch on a null enum throws NullPointerException.
        final Bundle b = getArguments();
        mUserId = b.getString(EXTRA_KEY_USER_ID);

        mEmptyHelper = new EmptyFriendsFeedPersonalizationHelper();

        mFeedType = (Action.FeedType) b.getSerializable(FeedListFragment.EXTRA_KEY_FEED_TYPE);
        mHashTag = b.getString(FeedListFragment.EXTRA_KEY_HASH_TAG);
        mContest = (Contest) getArguments().getSerializable(FeedListFragment.EXTRA_KEY_CONTEST);
        mQuestActionId = getArguments().getLong(FeedListFragment.EXTRA_KEY_QUEST_ACTION_ID);

        // Each feed type gets a request and a paginator. RECOMMENDED and SELF use the threshold
        // paginator; OWN, QUEST and HASH_TAG load more only as the last item comes near. Any other
        // type falls back to the friends request.
        switch (mFeedType) {
            case RECOMMENDED:
                mFeedRequest = new RecommendedFeedRequest();
                mPaginator = new RecommendedFeedPaginator();
                break;
            case SELF:
                mFeedRequest = new SelfFeedRequest();
                mPaginator = new FriendsFeedPaginator();
                break;
            case OWN:
                mFeedRequest = new OwnFeedRequest(mUserId);
                mPaginator = new BaseListPaginator();
                break;
            case QUEST:
                // QUEST needs the contest argument; its id selects the feed.
                mFeedRequest = new QuestFeedRequest(mContest.getId());
                mPaginator = new BaseListPaginator();
                break;
            case HASH_TAG:
                mFeedRequest = new TagsFeedRequest(mHashTag);
                mPaginator = new BaseListPaginator();
                break;
            default:
                mFeedRequest = new SelfFeedRequest();
                mPaginator = new FriendsFeedPaginator();
                break;
        }

        ActionAdapter.ShowMode showMode = ActionAdapter.ShowMode.DEFAULT;
        // A user viewing their own feed gets the BUTTONS show mode. Every other case, including
        // another user's OWN feed, uses DEFAULT.
        if (mFeedType == Action.FeedType.OWN && AccountUtils.isCurrentUserId(mUserId)) {
            showMode = ActionAdapter.ShowMode.BUTTONS;
        }

        mActionAdapter = new ActionAdapter(this, showMode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter gets the activity and is started with this fragment. onDestroy stops it
        // again with the same fragment.
        mActionAdapter.setContext(getLifecycleActivity());
        mActionAdapter.start(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment is shown again and the adapter already has items, observers of the
        // feed content URI are notified so they re-read the stored feed.
        if (!hidden && mActionAdapter != null && !mActionAdapter.isEmpty()) {
            DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages on the adapter's analytics handler are dropped before stop, so none of
        // them run after the fragment is gone.
        mActionAdapter.getGoogleAnalyticsHandler().removeCallbacksAndMessages(null);
        mActionAdapter.stop(this);

        super.onDestroy();

        if (mEmptyHelper != null) {
            mEmptyHelper.release();
        }

        mEmptyHelper = null;
        mPaginator = null;

        if (mPresenter != null) {
            mPresenter.release();
        }

        mPresenter = null;

        mGridToListClickListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called, and the
        // presenter would never see the menu.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_feed_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The controller gets the page fragment's view and this fragment's view, plus this
        // fragment as its IErrorView, which supplies the empty texts, the icon and the retry
        // action.
        mVisibleController = new ContentVisibleController(getPageFragment().getView(), view, this);
        mEmptyHelper.setVisibleController(mVisibleController);

        // Starts as a one-column list; setSpanCount changes the column count later.
        mLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT_DEFAULT);

        mPresenter.setFeedType(mFeedType);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.content);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is turned off for contest feeds and inside a profile-about parent. The
        // first scroll listener applies the same rule again on every scroll.
        mSwipeRefreshLayout.setEnabled(checkPermissionSwipeRefresh());

        int primaryColor;

        if (mFeedType == Action.FeedType.OWN) {
            primaryColor = ContextCompat.getColor(getContext(), R.color.theme_profile_primary);
        } else {
            primaryColor = ContextCompat.getColor(getContext(), R.color.activity_main_primary);
        }

        mSwipeRefreshLayout.setColorSchemeColors(primaryColor);

        mActionAdapter.setContext(getLifecycleActivity());
        mActionAdapter.setArguments(getViewPager(), getSpiceHelper(), this, this);
        // Post images are sized to the screen width in pixels.
        mActionAdapter.setImageSize(UIUtils.getScreenSize(getContext()).x);

        mActionAdapter.setGridToListClickListener(mGridToListClickListener);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Disable change animation
        mRecyclerView.setItemAnimator(null);
        // Layout animation is also removed, so reloads and grid-list switches redraw the rows
        // without animating them.
        mRecyclerView.setLayoutAnimation(null);

        mRecyclerView.addItemDecoration(new FeedItemDecorator());

        // On every scroll, refresh stays enabled only while position 0 is fully visible. For
        // example, when position 3 is the first fully visible row, refresh is off. The toolbar
        // layout is recomputed whenever the list is back at the top. The options menu is
        // invalidated so the presenter can re-check the menu items.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int completelyVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();

                final boolean enabled =
                        checkPermissionSwipeRefresh()
                        && completelyVisibleItemPosition == ZERO_OFFCET;

                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(enabled);
                }

                if (enabled) {
                    updateToolbar();
                }

                if (getLifecycleActivity() != null) {
                    getLifecycleActivity().invalidateOptionsMenu();
                }
            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mActionAdapter);

        // This listener both hides the toolbar and triggers paging through
        // mPaginator.loadMoreOnScroll.
        mRecyclerView.addOnScrollListener(getScrollListenerFeedFragment());

        // The map is created for each view; onRefresh clears it because the list positions change
        // after a reload.
        postWatchedTime = new HashMap<>();
        // View-time tracking is added only for the recommended feed, and it measures only in list
        // mode.
        if (mActionAdapter.getFeedType() == Action.FeedType.RECOMMENDED) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (mLayoutManager == null || mLayoutManager.getSpanCount() != SPAN_COUNT_DEFAULT) {
                        return;
                    }
                    // Only the first and last visible rows are checked. A post entering at the
                    // bottom starts its timer as the last row once 75 % of its image shows. It is
                    // reported when, as the first row, it scrolls out past the top.
                    final int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                    final int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();

                    if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                        // The adapter's item id at a position is used as the action id key.
                        long actionId = mActionAdapter.getItemId(firstVisiblePosition);
                        View item = mLayoutManager.findViewByPosition(firstVisiblePosition);
                        if (isImageOffSight(item)) {
                            sendPostWatchedStatistics(actionId);
                        } else {
                            startCountPostWatchedTime(actionId);
                        }
                    }

                    if (lastVisiblePosition != RecyclerView.NO_POSITION) {
                        long actionId = mActionAdapter.getItemId(lastVisiblePosition);
                        View item = mLayoutManager.findViewByPosition(lastVisiblePosition);
                        if (isImageOffSight(item)) {
                            sendPostWatchedStatistics(actionId);
                        } else {
                            startCountPostWatchedTime(actionId);
                        }
                    }
                }
            });
        }

        mNewPostButton = view.findViewById(R.id.new_photo_button);
        // Records an analytics click and a post-click event, then opens the photo chooser with a
        // post strategy. The source info carries the profile's user id.
        mNewPostButton.setOnClickListener(new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View v) {
                getAnalyticsEventSender().uploadImageClick();
                trackGrafanaEvent();
                SourceInfo sourceInfo = new SourceInfo(2, getPageFragment().getClass());
                sourceInfo.putData("user_id", mUserId);

                PhotoChooseFragment.newInstance(
                        new PostPhotoChosenStrategy(getLifecycleActivity(), sourceInfo),
                        new PostAnalyticsStrategy())
                        .show(getFragmentManager(), PhotoChooseFragment.TAG);
            }
        });

        // The new-post button shows only inside a ProfileFragment that is showing the current
        // user's own profile.
        boolean showNewPostButton = getParentFragment() instanceof ProfileFragment
                && AccountUtils.isCurrentUserId(mUserId);

        mNewPostButton.setVisibility(showNewPostButton ? View.VISIBLE : View.GONE);

        if (getPageFragment() != null) {
            // The button joins the page fragment's FAB list, so FabOnScrollListener hides and
            // shows all of them together while scrolling.
            List<View> fabButtons = getPageFragment().getFabButtons();
            if (showNewPostButton) {
                fabButtons.add(mNewPostButton);
            }

            mFabOnScrollListener = new FabOnScrollListener(fabButtons);
            mRecyclerView.addOnScrollListener(mFabOnScrollListener);
        }

        mLoadNewPosts = view.findViewById(R.id.load_new_posts);
        mLoadNewPosts.setVisibility(View.GONE);
        mLoadNewPosts.setOnClickListener(v -> onRefresh());
        // The banner's top margin has to be set after it is found, because it is computed from the
        // toolbar, status bar and tab sizes.
        initNewPostViewMargin();

        setupQuests();
        // onFragmentSelected calls mHidingScrollListener.onShow, so it has to run after
        // getScrollListenerFeedFragment has created that listener.
        onFragmentSelected();
        // Registered here and unregistered in onDestroyView, so event callbacks arrive only while
        // the views exist.
        getEventBus().register(this);

        // A contest feed sends no request here. The adapter gets ACTIONS_LOADED and mHasMoreItems
        // is set to true, so paging can start from what is already there.
        if (mContest != null) {
            mActionAdapter.setPendingAction(ActionAdapter.PendingAction.ACTIONS_LOADED);
            mHasMoreItems = true;
        } else {
            // The adapter outlives the view. If it still has items after the view is recreated,
            // only the visibility is updated and nothing is fetched again.
            if (mActionAdapter.isEmpty()) {
                performFeedRequest(true);
            } else {
                updateListVisibility();
            }
        }
    }

    /**
     * Fetches quests for the teaser only on the recommended feed and only when the metadata
     * enables teasers in the feed. The request has no listener, so its result is not handled here.
     */
    private void setupQuests() {
        if (mFeedType != Action.FeedType.RECOMMENDED) {
            return;
        }

        Metadata metadata = App.getMetadata();

        if (!metadata.getQuest().isTeaserInFeed()) {
            return;
        }

        // Online, quests are always fetched. Offline, they are fetched only when the local quest
        // table is empty.
        final boolean loadQuestsFromServer = !metadata.isOffline() || isQuestEmpty();

        if (loadQuestsFromServer) {
            getSpiceHelper().executeRequest(new QuestsRequest(), null);
        }
    }

    /**
     * A missing database helper or an SQLException is treated as an empty table, so setupQuests
     * still fetches quests.
     */
    private boolean isQuestEmpty() {
        DefaultDatabaseHelper dbHelper = DbUtils.getDbHelper(App.getAppContext());

        if (dbHelper == null) {
            return true;
        }

        try {
            return dbHelper.getDao(Quest.class).countOf() <= 0;
        } catch (SQLException e) {
            L.e("Cannot check quest table empty or not.", e);
        }

        return true;
    }

    /**
     * Only the first timestamp is kept, so repeated scroll callbacks while the post stays visible
     * do not reset its timer.
     */
    private void startCountPostWatchedTime(long actionId) {
        if (!postWatchedTime.containsKey(actionId)) {
            postWatchedTime.put(actionId, SystemClock.elapsedRealtime());
        }
    }

    /**
     * For example, a timer started at 10,000 ms and checked at 10,800 ms gives 800 ms, which is
     * reported. At 10,300 ms the 300 ms is dropped. The entry is removed in both cases, so the
     * next appearance starts a new timer.
     */
    private void sendPostWatchedStatistics(long actionId) {
        if (postWatchedTime.containsKey(actionId)) {
            long viewTime = SystemClock.elapsedRealtime() - postWatchedTime.get(actionId);
            if (viewTime > POST_WATCHED_MIN_TIME_MS) {
                Grafana.getInstance().addPostWatchedTimeEvent(actionId, viewTime);
            }
            postWatchedTime.remove(actionId);
        }
    }

    /**
     * A missing row or a row without an image counts as off sight and ends any timer. Otherwise
     * the image is off sight when under 75 % of it is visible, when its top lies below the bottom
     * edge of the RecyclerView, or when it sits more than its own height above the window top. For
     * example, a 400 px image with 250 px visible is off sight because 250 < 300.
     */
    private boolean isImageOffSight(View item) {
        if (item == null) {
            return true;
        }
        View image = item.findViewById(R.id.image);
        if (image == null) {
            return true;
        }
        int imageHeight = image.getMeasuredHeight();
        Rect localRect = new Rect();
        image.getLocalVisibleRect(localRect);
        int visibleHeight = localRect.height();
        int[] position = new int[2];
        image.getLocationInWindow(position);
        float y = position[1];
        float feedEndAxis = mRecyclerView.getY() + mRecyclerView.getHeight();
        return visibleHeight < imageHeight * POST_VISIBLE_MIN_PART
               || y > feedEndAxis
               || y < -imageHeight;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Puts the new-post button back in place in case a scroll had translated it away before
        // the pause.
        mNewPostButton.setTranslationY(0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The gift listener is registered in onSendGiftClick and removed here, so a gift snackbar
        // is shown only while this fragment is resumed.
        EventBus.getDefault().unregister(mGiftPresentedListener);
    }

    /**
     * Places the banner below the status bar, the toolbar and the tabs, with an extra 16 dp gap.
     */
    private void initNewPostViewMargin() {
        int toolBarHeight = UIUtils.getToolbarHeight(getLifecycleActivity());

        int statusBarHeight = UIUtils.getStatusBarHeight(getLifecycleActivity());
        int tabsHeight = getResources().getDimensionPixelOffset(R.dimen.tabs_height) +
                UIUtils.convertDpToPixels(getLifecycleActivity(), 16f);

        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) mLoadNewPosts.getLayoutParams();
        lp.topMargin = statusBarHeight + toolBarHeight + tabsHeight;
        mLoadNewPosts.setLayoutParams(lp);
    }

    private boolean isParentProfileAboutFragment() {
        return getParentFragment() instanceof AbstractProfileAboutFragment;
    }

    /**
     * Refresh is allowed unless this is a contest feed or the parent is a profile-about fragment.
     */
    private boolean checkPermissionSwipeRefresh() {
        return !(this.mContest != null || isParentProfileAboutFragment());
    }

    /**
     * Looks up the view with id pager in the parent fragment's view. It returns null when there is
     * no parent or no parent view.
     */
    private ViewPager getViewPager() {
        View v = isParentProfileAboutFragment() ?
                 getParentFragment() != null ? getParentFragment().getView() : null :
                 getParentFragment() != null ? getParentFragment().getView() : null;

        return v != null ? (ViewPager) v.findViewById(R.id.pager) : null;
    }

    /**
     * The toolbar container and toolbar are looked up once, when the listener is built. If the
     * parent has no container, the hiding code is skipped.
     */
    private RecyclerView.OnScrollListener getScrollListenerFeedFragment() {
        final int toolbarMinHeight = UIUtils.getToolbarHeight(getLifecycleActivity());

        final View toolbarContainer = getToolbarContainer();
        final View toolbar = toolbarContainer != null ? toolbarContainer.findViewById(R.id.toolBar) : null;

        mHidingScrollListener = new HidingScrollListener(getLifecycleActivity()) {
            @Override
            public void onMoved(int distance) {
                // Every movement also asks the paginator whether another page is due.
                if (mPaginator != null) {
                    mPaginator.loadMoreOnScroll();
                }

                mLoadNewPosts.setTranslationY(-distance);

                if (shouldHideToolbar() && toolbarContainer != null) {
                    toolbarContainer.setTranslationY(-distance);
                    // The toolbar fades with the distance moved. For example, with a 56 px toolbar
                    // a 28 px move gives alpha (56 − 28) / 56 = 0.5.
                    toolbar.setAlpha((float) (mToolbarHeight - distance) / mToolbarHeight);
                }

                if (getView() != null) {
                    View focusedChild = getView().findFocus();
                    // Scrolling hides the keyboard unless the focused view is a MaterialEditText.
                    if (!(focusedChild instanceof MaterialEditText)) {
                        KeyboardUtils.hide(focusedChild);
                    }
                }
            }

            @Override
            public void onShow() {
                // The banner and toolbar animate back to their resting place with a decelerating
                // curve.
                mLoadNewPosts.setTranslationY(0f);

                if (shouldHideToolbar() && toolbarContainer != null) {
                    toolbarContainer.animate()
                            .translationY(0)
                            .setInterpolator(ToolbarHidingScrollListener.DECELERATE_INTERPOLATOR)
                            .start();

                    toolbar.animate()
                            .alpha(1f)
                            .setInterpolator(ToolbarHidingScrollListener.DECELERATE_INTERPOLATOR)
                            .start();
                }
            }

            @Override
            public void onHide() {
                // The banner moves up by the toolbar height so it stays attached under the hidden
                // toolbar.
                mLoadNewPosts.setTranslationY(-toolbarMinHeight);

                if (shouldHideToolbar() && toolbarContainer != null) {
                    toolbarContainer.animate()
                            .translationY(-toolbarMinHeight)
                            .setInterpolator(ToolbarHidingScrollListener.ACCELERATE_INTERPOLATOR)
                            .setListener(null)
                            .start();

                    toolbar.animate()
                            .alpha(0f)
                            .setInterpolator(ToolbarHidingScrollListener.ACCELERATE_INTERPOLATOR)
                            .start();
                }
            }
        };

        return mHidingScrollListener;
    }

    /**
     * Only PageFragment and AbstractProfileAboutFragment parents provide a toolbar container; any
     * other parent gives null.
     */
    private View getToolbarContainer() {
        if (getParentFragment() instanceof PageFragment) {
            return ((PageFragment) getParentFragment()).getToolbarContainer();
        } else if (getParentFragment() instanceof AbstractProfileAboutFragment) {
            return ((AbstractProfileAboutFragment) getParentFragment()).getToolbarContainer();
        } else {
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering comes first so no event callback reaches the views that are cleared below.
        getEventBus().unregister(this);
        mVisibleController = null;

        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout = null;
        mLayoutManager = null;

        if (mRecyclerView != null) {
            // Detaching the adapter and giving the RecyclerView a stub layout manager lets the
            // adapter, which lives on, drop this view. The feed DI component is released at the
            // same time.
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(new StubLayoutManager());
            mRecyclerView = null;
        }

        DiManager.releaseFeedListComponent();
    }

    /**
     * A refresh shows the spinner and clears the from cursor so the feed starts at the newest
     * post. Load-more sets the cursor in BaseListPaginator.loadMore before calling here. Both use
     * descending order.
     */
    private void performFeedRequest(boolean isRefreshing) {
        if (isRefreshing) {
            mSwipeRefreshLayout.setRefreshing(true);
            mFeedRequest.setFrom(null);
        }

        mFeedRequest.setOrder(SortOrder.DESC);

        getSpiceHelper().executeRequest(mFeedRequest, this);
    }

    @Override
    public void onRefresh() {
        // Old view timers are cleared because positions change after a reload. The new-posts
        // banner is hidden because the refresh fetches those posts.
        postWatchedTime.clear();
        mLoadNewPosts.setVisibility(View.GONE);
        performFeedRequest(true);
    }

    @Override
    public void onRequestSuccess(ActionWrapper.List result) {
        // A null refresh layout means the view was destroyed while the request was running, so the
        // result is ignored.
        if (mSwipeRefreshLayout == null) {
            return;
        }

        // An empty page stops further paging.
        mHasMoreItems = result.size() > 0;

        // The spinner tells the two cases apart: refresh sets it on and load-more sets it off.
        // That is why a refresh result becomes ACTIONS_RELOADED, which scrolls to the top in
        // onPendingAction, and a page result becomes ACTIONS_LOADED.
        ActionAdapter.PendingAction pendingAction =
                mSwipeRefreshLayout.isRefreshing() ?
                ActionAdapter.PendingAction.ACTIONS_RELOADED :
                ActionAdapter.PendingAction.ACTIONS_LOADED;

        this.mActionAdapter.setPendingAction(pendingAction);
        this.mActionAdapter.setShowLoadMore(false);
        this.mActionAdapter.setShowLoading(false);

        this.mSwipeRefreshLayout.setRefreshing(false);

        scrollToTheBottomAnalyticsEventSender();
    }

    @Override
    public synchronized void onRequestFailure(SpiceException spiceException) {
        if (mSwipeRefreshLayout == null) {
            return;
        }

        mHasMoreItems = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mActionAdapter.setShowLoading(false);

        // With nothing shown, the controller shows the error state with the exception. With items
        // already shown, the list stays, a load-more row appears, and a toast picks the
        // no-internet text for NoNetworkException or the loading-failed text for any other error.
        if (mActionAdapter.isEmpty()) {
            updateListVisibility(spiceException);
        } else {
            updateListVisibility();
            mActionAdapter.setShowLoadMore(true);
            String errorText = spiceException instanceof NoNetworkException ?
                               "$serviceError.noInternet" : "$popup.loading.failed";
            Toast.makeText(
                    getLifecycleActivity(),
                    Localization.getString(errorText),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void scrollToTheBottomAnalyticsEventSender() {
        // Sends the scroll-to-bottom analytics event after a successful page when the adapter has
        // items and more may follow. Inside a profile-about parent it sends the profile variant
        // with the user id.
        if (mActionAdapter.getItemCount() > 0 && mHasMoreItems) {
            if (isParentProfileAboutFragment()) {
                getAnalyticsEventSender().profileScrollFeedBottom(mUserId);
            } else {
                getAnalyticsEventSender().scrollToTheBottom();
            }
        }
    }

    @Override
    public void onProfileClick(String userId, boolean fromComment) {
        if (getLifecycleActivity() == null) {
            return;
        }

        if (getParentFragment() instanceof ProfileFragment) {
            getAnalyticsEventSender().profileCommentAuthorClick(mUserId);
        }

        // The keyboard is hidden before the profile screen is pushed, and the gift listener is
        // dropped because this feed is no longer in front.
        KeyboardUtils.hide(getView());

        getNavigationManager().addChild(ProfileFragment.newInstance(userId,
                getProfileViewSource(fromComment)));
        EventBus.getDefault().unregister(mGiftPresentedListener);
    }

    /**
     * The source tells the profile screen where it was opened from, split by comment or post.
     * QUEST, HASH_TAG and any other type return null.
     */
    private AbstractProfileFragment.ProfileViewSource getProfileViewSource(boolean fromComment) {
        switch (mFeedType) {
            case RECOMMENDED:
                return fromComment
                        ? AbstractProfileFragment.ProfileViewSource.feed_around_comment
                        : AbstractProfileFragment.ProfileViewSource.feed_around;
            case OWN:
                return fromComment
                        ? AbstractProfileFragment.ProfileViewSource.feed_my_comment
                        : AbstractProfileFragment.ProfileViewSource.feed_my;
            case SELF:
                return fromComment
                        ? AbstractProfileFragment.ProfileViewSource.feed_friends_comment
                        : AbstractProfileFragment.ProfileViewSource.feed_friends;
            default:
                return null;
        }
    }

    /**
     * OWN feeds split by owner: OWN_FEED for the current user and OTHER_PROFILE_FEED for anyone
     * else.
     */
    private StatHandler.StatContext getStatContext() {
        switch (mFeedType) {
            case RECOMMENDED:
                return StatHandler.StatContext.RECOMMENDED_FEED;
            case OWN:
                if (AccountUtils.isCurrentUserId(mUserId)) {
                    return StatHandler.StatContext.OWN_FEED;
                } else {
                    return StatHandler.StatContext.OTHER_PROFILE_FEED;
                }
            case SELF:
                return StatHandler.StatContext.FRIENDS_FEED;
            case HASH_TAG:
                return StatHandler.StatContext.TAG_FEED;
            default:
                return StatHandler.StatContext.UNKNOWN;
        }
    }

    @Override
    public void onActionImageClick(View view, long actionId) {
        if (getLifecycleActivity() == null) {
            return;
        }

        if (isParentProfileAboutFragment()) {
            getAnalyticsEventSender().profileOpenPostClick(mUserId);
        } else {
            getAnalyticsEventSender().openPostClick();
        }

        ActionDetailsListFragment actionDetailsListFragment = null;

        // The details screen is given the same feed context (hashtag, user id or contest id) so it
        // can page through the same posts.
        switch (mFeedType) {
            case HASH_TAG:
                actionDetailsListFragment = ActionDetailsListFragment.newInstance(actionId,
                        mFeedType, mHashTag);
                break;
            case OWN:
                actionDetailsListFragment = ActionDetailsListFragment.newInstance(actionId,
                        mFeedType, mUserId);
                break;
            case QUEST:
                actionDetailsListFragment = ActionDetailsListFragment.newInstance(actionId,
                        mFeedType, mContest.getId());
                break;
            default:
                actionDetailsListFragment = ActionDetailsListFragment.newInstance(actionId,
                        mFeedType);
                break;
        }

        actionDetailsListFragment.setPhotoExtras(view);

        // Keeps this list in sync with the details screen so it can animate back to the right
        // item.
        actionDetailsListFragment.setPhotoPreviewHolder(new PhotoDetailsListFragment
                .PhotoPreviewHolder() {
            @Override
            public void scrollToAction(long actionId) {
                if (!isAdded() || mRecyclerView == null || mActionAdapter == null) {
                    return;
                }

                int position = mActionAdapter.getItemPositionByActionId(actionId);
                if (mLayoutManager != null) {
                    final int from = mLayoutManager.findFirstVisibleItemPosition();
                    final int to = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    // The list scrolls only when the post lies outside the range from the first
                    // visible row to the last completely visible row. For example, with rows 4 to
                    // 7 on screen, position 9 scrolls and position 5 does not.
                    if (position < from || position > to) {
                        mLayoutManager.scrollToPositionWithOffset(position, ZERO_OFFCET);
                    }
                }
            }

            @Override
            public int[] getPreviewPosition(long actionId) {
                if (!isAdded() || mRecyclerView == null || mActionAdapter == null) {
                    return null;
                }

                int position = mActionAdapter.getItemPositionByActionId(actionId);

                // Returns null when the row is not laid out. In grid mode the whole cell is the
                // image; in list mode the image view inside the row is used.
                final View container = mLayoutManager.findViewByPosition(position);

                if (container == null) {
                    return null;
                }

                final View imageContainer;

                if (mActionAdapter.getIsGrid()) {
                    imageContainer = container;
                } else {
                    imageContainer = container.findViewById(R.id.image);
                }

                return UIUtils.getViewPosition(imageContainer);
            }
        });

        // A push animation is used unless the parent is a FeedFragment.
        final boolean usePushAnimation = !(getParentFragment() instanceof FeedFragment);

        // The returned transaction id is stored on the details fragment.
        int id = getNavigationManager().addChild(actionDetailsListFragment,
                false, false, usePushAnimation);

        if (actionDetailsListFragment != null) {
            actionDetailsListFragment.setFragmentManagerTransactionId(id);
        }

        EventBus.getDefault().unregister(mGiftPresentedListener);
    }

    @Override
    public boolean onLikeClick(final Likeable likeable) {
        // The protected listener runs the like and returns its result. Analytics are sent before
        // the null check, so a missing likeable is still counted.
        return mProtectedActionListener.performClickWithResult(new Runnable() {
            @Override
            public void run() {
                if (isParentProfileAboutFragment()) {
                    getAnalyticsEventSender().profileLikedPost(mUserId);
                } else {
                    getAnalyticsEventSender().likedPost();
                }

                if (likeable == null) {
                    L.w("Likeable not found.");
                    return;
                }

                likeClickRequest(likeable);
            }
        });
    }

    private void likeClickRequest(final Likeable likeable) {
        // The request is picked from the state before the toggle: a liked post gets UnlikeRequest,
        // an unliked one gets LikeRequest. The local state then flips right away, and a LikeEvent
        // lets other views update.
        BaseRequest request = likeable.isLiked() ?
                new UnlikeRequest(getStatContext(), likeable) :
                new LikeRequest(getStatContext(), likeable);

        //Update like state and send event to update in grid
        likeable.setLiked(!likeable.isLiked(), true);
        getEventBus().post(new ActionEvent.LikeEvent(likeable));

        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                // Only a true result stores the new like state through ActionAdapter.updateLikes.
                if (result) {
                    ActionAdapter.updateLikes(getLifecycleActivity(), likeable);
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Inverse updated.
                likeable.setLiked(!likeable.isLiked(), true);
                getEventBus().post(new ActionEvent.LikeEvent(likeable));

                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    @Override
    public void onActionCommentsClick(long actionId, boolean changeKeyboardVisibility) {
        // Opens the comments sheet for the post with the current stat context.
        final CommentsBottomSheetDialog commentsFragment =
                CommentsBottomSheetDialog.newInstance(actionId, true,
                                                      changeKeyboardVisibility, getStatContext());

        commentsFragment.show(getChildFragmentManager(), CommentsBottomSheetDialog.TAG);
    }

    @Override
    public void onActionCommentsLongClick(final long actionId, String authorId, final Comment comment) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getLifecycleActivity());

        // The complain item is hidden for the user's own comments. The delete item shows for the
        // comment's author or the post's author. For example, a post author sees both items on
        // someone else's comment.
        final boolean isCommentAuthor = AccountUtils.isCurrentUserId(comment.getAuthor().getId());
        final boolean isActionAuthor = AccountUtils.isCurrentUserId(authorId);

        final View view = getLifecycleActivity().getLayoutInflater()
                .inflate(R.layout.menu_bottom_sheet_comment, null);

        final View complainComment = view.findViewById(R.id.complain_comment);
        complainComment.setOnClickListener(new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View view) {
                bottomSheetDialog.dismiss();
                showComplainDialog(comment.getId());
            }
        });
        complainComment.setVisibility(isCommentAuthor ? View.GONE : View.VISIBLE);

        final View deleteComment = view.findViewById(R.id.delete_comment);
        deleteComment.setOnClickListener(new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View view) {
                bottomSheetDialog.dismiss();
                actionDeleteCommentRequest(actionId, comment.getId());
            }
        });
        deleteComment.setVisibility((isCommentAuthor || isActionAuthor) ? View.VISIBLE : View.GONE);

        bottomSheetDialog.setContentView(view);

        bottomSheetDialog.show();
    }

    @Override
    public void onHashTagClick(String hashTag, Contest contest) {
        // A contest takes precedence over the hashtag: it opens the contest feed and sends a quest
        // analytics event; otherwise the hashtag feed opens.
        if (contest != null) {
            Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_HASH_TAG_CLICKED,
                    contest.getId()));
            getNavigationManager().addChild(FeedFragment.newInstance(contest));
        } else {
            getNavigationManager().addChild(FeedFragment.newInstance(hashTag));
        }
        EventBus.getDefault().unregister(mGiftPresentedListener);
    }

    private void actionDeleteCommentRequest(final long actionId, final long commentId) {
        // The comment is hidden at once. On success it is removed for good and a CommentDeleted
        // event is posted; on failure it is shown again with an error.
        ActionAdapter.setCommentVisibility(getLifecycleActivity(), actionId, commentId, false);
        CommentsDeleteRequest deleteComment = new CommentsDeleteRequest(actionId, commentId);

        getSpiceHelper().executeRequest(deleteComment, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                removedCommentAnalyticsEvent(commentId);
                ActionAdapter.removeComment(getLifecycleActivity(), actionId, commentId);
                getEventBus().post(new ActionEvent.CommentDeleted(actionId, commentId));
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                ActionAdapter.setCommentVisibility(getLifecycleActivity(), actionId, commentId, true);
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    /**
     * Sends one of four analytics events, chosen by the parent (profile-about or not) and by
     * whether the current user wrote the comment. Nothing is sent when the comment is not found in
     * the database.
     */
    private void removedCommentAnalyticsEvent(long commentId) {
        Comment comment = DbUtils.loadFromDb(getContext(), commentId, Comment.class);

        if (comment == null) {
            return;
        }

        boolean isCommentAuthor = AccountUtils.isCurrentUserId(comment.getAuthor().getId());

        if (isParentProfileAboutFragment()) {

            if (isCommentAuthor) {
                getAnalyticsEventSender().profileRemovedOwnComment(mUserId);
            } else {
                getAnalyticsEventSender().profileRemovedForeignComment(mUserId);
            }

        } else {
            if (isCommentAuthor) {
                getAnalyticsEventSender().removedOwnComment();
            } else {
                getAnalyticsEventSender().removedForeignComment();
            }
        }
    }

    @Override
    public void onCommentSelected(Long commentId) {

    }

    @Override
    public void onPendingAction(ActionAdapter.PendingAction pendingAction) {
        if (pendingAction == ActionAdapter.PendingAction.ACTIONS_LOADED) {
            updateListVisibility();
        } else if (pendingAction == ActionAdapter.PendingAction.ACTIONS_RELOADED) {
            updateListVisibility();
            final View toolbarContainer = getToolbarContainer();
            final int toolbarOffset =
                    toolbarContainer != null ? (int) toolbarContainer.getTranslationY() : 0;
            if (mLayoutManager != null) {
                mLayoutManager.scrollToPositionWithOffset(0, toolbarOffset);
            }
        } else if (pendingAction == ActionAdapter.PendingAction.ACTIONS_DELETED) {
            updateListVisibility();
        }

        // In a contest feed with a quest action id, the first load scrolls to that post once. The
        // scroll is posted so it runs after layout. A position of 0 or less, for example the post
        // not being found, skips it and leaves the flag unset so a later load can try again.
        if (pendingAction == ActionAdapter.PendingAction.ACTIONS_LOADED
                && mContest != null && mQuestActionId != 0
                && mActionAdapter != null && mRecyclerView != null && !mQuestFeedScrolledToPosition) {
            final int position = mActionAdapter.getPositionById(mQuestActionId);

            if (position > 0) {
                mRecyclerView.post(() -> {
                    if (mLayoutManager != null) {
                        mLayoutManager.scrollToPositionWithOffset(position, ZERO_OFFCET);
                    }
                });
                mQuestFeedScrolledToPosition = true;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // A page is already loading, so a second request is not started.
        if (mActionAdapter.isShowLoading()) {
            return;
        }

        if (mPaginator != null) {
            mPaginator.loadMore();
        }
    }

    @Override
    public void onContestClick(Contest contest) {
        // Opens the quest screen and records a quest analytics event.
        Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_BUTTON_CLICKED, contest.getId()));
        getNavigationManager().addChild(QuestFragment.newInstance(contest));
        EventBus.getDefault().unregister(mGiftPresentedListener);
    }

    @Override
    public void onNewPostUploadClick() {
        trackGrafanaEvent();
        // The source info records the page fragment class and the feed type for the post chooser.
        int fragmentPath = getPageFragment() instanceof FeedFragment ? 1 : 2;
        SourceInfo sourceInfo = new SourceInfo(fragmentPath, getPageFragment().getClass());
        sourceInfo.putData("feed_type", mFeedType);
        PhotoChooseFragment.newInstance(
                new PostPhotoChosenStrategy(getLifecycleActivity(), sourceInfo),
                new PostAnalyticsStrategy())
                .show(getFragmentManager(), PhotoChooseFragment.TAG);
    }

    private void trackGrafanaEvent() {
        Grafana.getInstance()
               .addEvent(new RequestContextEvent(EventType.ADD_POST_CLICKED, getStatContext()));
    }

    /*
        Event Callbacks
     */

    @Override
    public void onEventMainThread(final UploadEvent.PhotoUploadSuccess event) {
        // On the recommended feed the presenter resolves the quest tied to the upload, and the
        // observer picks the snackbar text. Every feed type then reloads.
        if (mFeedType == Action.FeedType.RECOMMENDED) {
            if (mPresenter != null && event != null) {
                mPresenter.handlePostLoadEvent(event).addObserver(new SingleUpdateObserver<Quest>() {
                    @Override
                    public void mfUpdate(Observable observable, Quest quest) {
                        View snackbarView = getSnackbarView();

                        if (quest != null && quest.getContest() != null
                                && !TextUtils.isEmpty(quest.getContest().getTag())
                                && snackbarView != null) {

                            CharSequence snackbarMessage;

                            // When the event's contest id is not -1 and the quest has a tag, the
                            // hashtag is inserted and made bold. For example, tag "sun" becomes
                            // "#sun", and the span runs from the index of "#" for 4 characters,
                            // the tag length plus one.
                            if (event.getContestId() != -1) {
                                String messageWithHashtag = getLocalizedText("$quest.post.waiting_for_review").
                                        replace(REPLACE_PARAM_HASHTAG, SYMBOL_HASHTAG + quest.getContest().getTag());

                                SpannableStringBuilder messageWithSpan = new SpannableStringBuilder(messageWithHashtag);

                                messageWithSpan.setSpan(new StyleSpan(Typeface.BOLD),
                                        messageWithHashtag.indexOf(SYMBOL_HASHTAG),
                                        messageWithHashtag.indexOf(SYMBOL_HASHTAG) +
                                                quest.getContest().getTag().length() + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                snackbarMessage = messageWithSpan;
                            } else {
                                snackbarMessage = Localization.getString("$postForm.newPostCreated");
                            }

                            Snackbar.make(snackbarView, snackbarMessage, Snackbar.LENGTH_LONG).show();
                        } else if (snackbarView != null) {
                            Snackbar.make(snackbarView,
                                    Localization.getString("$postForm.newPostCreated"),
                                    Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                View snackbarView = getSnackbarView();
                if (snackbarView != null) {
                    Snackbar.make(snackbarView,
                            Localization.getString("$postForm.newPostCreated"),
                            Snackbar.LENGTH_LONG).show();
                }
            }
        }

        performFeedRequest(true);
    }

    @Override
    public void onEventMainThread(UploadEvent.PhotoUploadError event) {
        Snackbar.make(getSnackbarView(), Localization.getString("$activity.uploadErrorDescription"),
                Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onEventMainThread(ActionEvent.DeferredActionSendSuccessEvent event) {
        performFeedRequest(true);
    }

    @Override
    public void onEventMainThread(ActionEvent.ActionDeletedEvent event) {
        // Removes the post and marks the adapter ACTIONS_DELETED. A hashtag or contest feed that
        // drops to the empty-feed count is closed.
        PostAction postAction = event.getPhoto();
        if (postAction == null) {
            L.w("Item not found.");
            return;
        }

        mActionAdapter.removeItemByActionId(getLifecycleActivity(), postAction.getActionId());
        mActionAdapter.setPendingAction(ActionAdapter.PendingAction.ACTIONS_DELETED);

        if ((!TextUtils.isEmpty(mHashTag) || mContest != null)
                && mActionAdapter.getItemCount() == ITEMS_COUNT_IN_EMPTY_FEED) {
            getNavigationManager().popBackStack();
        }
    }

    @Override
    public void onEventMainThread(ProfileEvent.AvatarUpdatedEvent event) {
        // The profile is fetched with the cache off, and feed observers are notified so rows show
        // the new avatar. When the avatar was set from a post, the feed itself also reloads.
        ProfileRequest profileRequest = new ProfileRequest();
        profileRequest.setCacheEnabled(false);
        getSpiceHelper().executeRequest(profileRequest, new RequestListener<ProfileWrapper>() {
            @Override
            public void onRequestSuccess(ProfileWrapper profileWrapper) {
                DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }
        });

        if (event.isAvatarByPost()) {
            performFeedRequest(true);
        }
    }

    @Override
    public void onEventMainThread(CometEvent.ActionAdd event) {
        if (!(getParentFragment() instanceof FeedFragment)) {
            return;
        }

        if (mFeedType != Action.FeedType.SELF) {
            return;
        }

        ActionAddMessage message = event.getMessage();
        if (message == null || message.getAction() == null) {
            return;
        }

        Action action = message.getAction();
        if (mActionAdapter.contains(getContext(), action.getActionId())) {
            return;
        }

        if (AccountUtils.isCurrentUserId(action.getAuthorId())) {
            return;
        }

        mLoadNewPosts.setVisibility(View.VISIBLE);
    }

    /*
        APIs
     */

    public String getUserId() {
        return mUserId;
    }

    public String getHashTag() {
        return mHashTag;
    }

    public Contest getContest() {
        return mContest;
    }

    public Action.FeedType getFeedType() {
        return mFeedType;
    }

    @Override
    public void onFragmentSelected() {
        if (mRecyclerView != null && mActionAdapter != null) {
            final int childCount = mRecyclerView.getChildCount();
            mActionAdapter.updateStat(childCount);

            updateToolbar();

            mHidingScrollListener.onShow();
        }
    }

    @Override
    public void onFragmentUnselected() {
        // Stops any fling so the hidden page does not keep scrolling.
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
    }

    private void updateToolbar() {
        Activity activity = getLifecycleActivity();

        // Skips the work when the activity is missing, finishing or destroyed, or when the views
        // are not created yet.
        if (activity == null || activity.isFinishing() ||
                activity instanceof BaseActivity && ((BaseActivity) activity)
                                                        .isActivityDestroyed()) {
            return;
        }

        if (mRecyclerView == null) {
            L.w("Cannot update feed list, views is not created yet.");
            return;
        }

        mRecyclerView.stopScroll();
        if (mFabOnScrollListener != null) {
            mFabOnScrollListener.updateFab(false);
        }

        // When the toolbar can hide, the list is padded at the top by the status bar, toolbar and
        // tabs so the first row starts below them. For example, 24 + 56 + 48 px gives 128 px of
        // padding and a spinner end of 192 px. Otherwise the spinner starts one toolbar height
        // above the top.
        if (shouldHideToolbar()) {
            final int toolbarHeight = UIUtils.getToolbarHeight(getLifecycleActivity());
            final int tabsHeight = getResources().getDimensionPixelSize(R.dimen.tabs_height);
            final int statusBarHeight =
                    getResources().getDimensionPixelSize(R.dimen.translucent_status_bar_height);
            final View toolbarContainer = getToolbarContainer();
            final int toolbarOffset =
                    toolbarContainer != null ? (int) toolbarContainer.getTranslationY() : 0;

            L.e("scrollToPositionWithOffset(0, " + toolbarOffset + ")");

            mSwipeRefreshLayout.setProgressViewOffset(false,
                    toolbarHeight,
                    statusBarHeight + toolbarHeight + tabsHeight + DEFAULT_CIRCLE_TARGET);

            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                    statusBarHeight + toolbarHeight + tabsHeight,
                    mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());

            // The listener's offset is synced with the toolbar's current translation, negated
            // because a hidden toolbar has a negative translation.
            mHidingScrollListener.setToolbarOffset(-toolbarOffset);
            L.e("setToolbarOffset(-" + toolbarOffset + ")");
        } else {
            int toolbarHeight = UIUtils.getToolbarHeight(getLifecycleActivity());
            mSwipeRefreshLayout.setProgressViewOffset(false, -toolbarHeight, toolbarHeight);
        }
    }

    /**
     * Only plain feeds hide the toolbar; hashtag and contest feeds keep it fixed.
     */
    private boolean shouldHideToolbar() {
        return TextUtils.isEmpty(mHashTag) && mContest == null;
    }

    private void showComplainDialog(final long commentId) {
        new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(Localization.getString("$complain.specifyTheReason"))
                .setAdapter(new ComplaintsAdapter(getLifecycleActivity(), R.layout.list_item_popup),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog row index picks the reason from
                                // Complaint.Reason.values(), so the adapter's row order has to
                                // match the enum's order.
                                complainRequest(commentId, Complaint.Reason.values()[which]);
                            }
                        })
                .show();
    }

    private void complainRequest(long commentId, Complaint.Reason reason) {
        ComplaintRequest complaintRequest =
                new ComplaintRequest(Complaint.Type.comments,
                        String.valueOf(commentId), new Complaint(reason));

        getSpiceHelper().executeRequest(complaintRequest, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                // The analytics event is sent on success even if the view is gone; the snackbar
                // needs the view.
                getAnalyticsEventSender().postCommentComplain();

                if (getView() == null) {
                    return;
                }

                Snackbar.make(getSnackbarView(),
                        Localization.getString("$complaint.accepted"),
                        Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        });
    }

    /**
     * Does nothing before the view exists. Inside a profile-about parent the span count is left
     * alone, but feed observers are still notified.
     */
    public void setSpanCount(final int spanCount) {
        if (mLayoutManager == null) {
            return;
        }

        if (!isParentProfileAboutFragment()) {
            mLayoutManager.setSpanCount(spanCount);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                private static final int POSITION_TEASERS = 0;
                private static final int POSITION_GRID_TO_LIST = 1;
                private static final int SPAN_COUNT_GRID = 3;
                private static final int SPAN_COUNT_LIST = 1;

                @Override
                public int getSpanSize(int position) {
                    // In list mode every row takes one span. In grid mode the two header rows take
                    // 3 spans and posts take 1. For example, with spanCount 3, positions 0 and 1
                    // fill whole rows and later posts sit three to a row.
                    if (spanCount == SPAN_COUNT_LIST) {
                        return SPAN_COUNT_LIST;
                    }

                    // Header rows take the full grid width
                    if (position == POSITION_TEASERS || position == POSITION_GRID_TO_LIST) {
                        return SPAN_COUNT_GRID;
                    }

                    return SPAN_COUNT_LIST;
                }
            });
        }

        DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
    }

    public final void setIsGrid(boolean isGrid) {
        if (mActionAdapter != null) {
            // Removing and re-setting the layout manager and adapter drops every existing view
            // holder, so rows are rebuilt for the new mode.
            mActionAdapter.setIsGrid(isGrid);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mActionAdapter);
        }

        // The recommended feed fetches pages of 40 in grid mode and 20 in list mode.
        if (mFeedRequest instanceof RecommendedFeedRequest) {
            if (isGrid) {
                mFeedRequest.setLimit(40);
            } else {
                mFeedRequest.setLimit(20);
            }
        }
    }

    private static final int INDEX_GRID_TO_LIST = 1;

    public final boolean shouldShowGridItemInMenu() {

        // Index 1 counts the RecyclerView's current child views, not adapter positions, so the
        // header is found only while the first rows are on screen. mRecyclerView must not be null
        // here.
        View headerView = mRecyclerView.getChildAt(INDEX_GRID_TO_LIST);

        boolean shouldShow = true;

        if (headerView != null && headerView instanceof GridToListHeaderView) {
            int buttonPositionY = ((GridToListHeaderView) headerView)
                    .getGridToListButtonYposition();

            int tabHeight = getResources().getDimensionPixelOffset(R.dimen.tabs_height);
            int toolbarHeight = UIUtils.getToolbarHeight(getContext());

            // The menu item is hidden on the first check that finds the header. After that it is
            // hidden while the in-list button sits at y 0 or below the toolbar and tabs. For
            // example, with 56 + 48 = 104 px, a button at y 200 hides the item and one at y 50
            // shows it. Without the header the item is shown.
            if (mIsFirstLaunch) {
                shouldShow = false;
                mIsFirstLaunch = false;
            } else if (buttonPositionY == 0 || buttonPositionY >= (toolbarHeight + tabHeight)) {
                shouldShow = false;
            }
        }

        return shouldShow;
    }

    /**
     * Passed to the adapter in onViewCreated and set to null in onDestroy. The presenter handles
     * the grid/list toggle.
     */
    private View.OnClickListener mGridToListClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.controlGridToListButtonClick();
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (mPresenter != null) {
            // Menu creation and preparation go to the presenter, which is null after onDestroy.
            mPresenter.controlMenuCreation(menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (mPresenter != null) {
            mPresenter.controlMenuInvalidation(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter gets the first chance at the selection; a false result falls through to
        // the default handling.
        if (mPresenter != null && mPresenter.controlMenuSelection(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
        IErrorView
     */

    @Override
    public String getEmptyHeader() {
        return mContest != null ? "$pageFeed.notFoundHeader" : "$pageFeed.notFoundHeader";
    }

    @Override
    public String getEmptyText() {
        // The personalization helper supplies the empty text when present. Otherwise the text
        // depends on whether a contest is set.
        if (mEmptyHelper != null) {
            return mEmptyHelper.getEmptyText();
        }

        return mContest != null ? "$feed.contest.empty.text" : "$pageFeed.notFoundText";
    }

    @Override
    public int getEmptyIcon() {
        // Without the helper the icon resource is 0.
        if (mEmptyHelper != null) {
            return mEmptyHelper.getEmptyIcon();
        }

        return 0;
    }

    @Override
    public int getHeaderColor() {
        return R.color.theme_feed_primary;
    }

    @Override
    public void onRetryClick() {
        performFeedRequest(true);
    }

    /*
        Protected api
     */

    protected void updateListVisibility() {
        updateListVisibility(null);
    }

    /**
     * The splash shows only when the adapter is empty and the parent is not a profile-about
     * fragment. The error, or null, decides which state the controller shows.
     */
    protected void updateListVisibility(SpiceException error) {
        if (mVisibleController != null) {
            final boolean shouldShowSplash = !isParentProfileAboutFragment()
                    && mActionAdapter.isEmpty();
            mVisibleController.setVisibleState(shouldShowSplash, error);
        }
    }

    public final void setFeedIcon(int icon) {
        if (mActionAdapter != null) {
            mActionAdapter.setFeedIcon(icon);
        }

        // The options menu is rebuilt so the presenter can show the new icon.
        getLifecycleActivity().invalidateOptionsMenu();
    }

    public final int getFirstVisibleItemPosition() {
        if (mLayoutManager != null) {
            // Prefers the first fully visible row. Otherwise it takes the first partly visible row
            // plus the span count, which is the next row in grid mode; for example, 6 + 3 = 9. It
            // returns -1 before the view exists.
            int firstPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstPosition != RecyclerView.NO_POSITION) {
                return firstPosition;
            }
            return mLayoutManager.findFirstVisibleItemPosition() + mLayoutManager.getSpanCount();
        }
        return -1;
    }

    public final void scrollToPosition(int pos) {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(pos, ZERO_OFFCET);
        }
    }

    @Override
    public void onSocialShare(PostAction postAction) {
        // Each social network picked in the dialog is passed to SharePostHelper with this post.
        SocialShareDialog dialog = new SocialShareDialog(getLifecycleActivity());
        dialog.setOnSocialClickListener(socialNetworkType ->
                ISharePostSocialNetwork.SharePostHelper.onSocialShare(getLifecycleActivity(),
                        socialNetworkType, postAction));

        dialog.show();
    }

    @Override
    public void onActionComplainComment(long actionId, long commentId) {

    }

    @Override
    public void onActionDeleteComment(long actionId, long commentId) {

    }

    @Override
    public void onStartChatClick(String profileId) {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.FEED_CLICKED_CHAT));

        // Asks first whether a standalone chat can open. On success it pushes the chat and drops
        // the gift listener; on failure it shows the error text.
        ChatFragment.canOpenStandaloneChat(getSpiceHelper(), profileId,
                new ChatFragment.ChatOpenListener() {
                    @Override
                    public void onSuccess(Chat chat) {
                        getNavigationManager().addChild(ChatFragment.newInstance(chat),
                                false, true);
                        EventBus.getDefault().unregister(mGiftPresentedListener);
                    }

                    @Override
                    public void onFailed(String error) {
                        DialogUtils.showMessage(getLifecycleActivity(), error);
                    }
                });
    }

    @Override
    public void onSendGiftClick(String profileId) {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.FEED_CLICKED_GIFT));
        getNavigationManager().addChild(GiftCategoriesFragment.newInstance(profileId));

        // The gift listener is registered at most once. It is removed in onPause, on navigation
        // away, or by itself after it shows a message.
        if (!EventBus.getDefault().isRegistered(mGiftPresentedListener)) {
            EventBus.getDefault().register(mGiftPresentedListener);
        }
    }

    @Override
    public void onSubscribeClick(String profileId, String profileName) {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.FEED_CLICKED_SUBSCRIBE));

        if (mActionAdapter != null) {
            // The profile is marked subscribed at once and unmarked if the request fails. The
            // snackbar appears only for a true result, with the profile name in place of {name}.
            mActionAdapter.markAsSubscribed(profileId);
        }

        FollowRequest request = new FollowRequest(profileId);

        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                getAnalyticsEventSender().profileSubscribed(true);
                TrackingHelper.measureEventFollowFriends();
                String successMessage = Localization.getString("$profile.user.followed");
                if (result) {
                    successMessage = successMessage.replace("{name}", profileName);

                    Snackbar.make(getSnackbarView(), Localization.getString(successMessage),
                            Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);

                if (mActionAdapter != null) {
                    mActionAdapter.markAsUnsubscribed(profileId);
                }
            }
        }, false);
    }

    /**
     * Held in a field so the same instance can be registered and unregistered across calls.
     */
    private SnackbarEventListener.GiftPresented mGiftPresentedListener = new GiftPresentedListener();

    // A public class, since EventBus calls the method by reflection.
    public class GiftPresentedListener implements SnackbarEventListener.GiftPresented {
        /**
         * Removes the sticky event so it is not delivered again, shows the localized message, then
         * unregisters itself.
         */
        @Override
        public void onEventMainThread(SnackbarEvent.GiftPresentedEvent event) {
            EventBus.getDefault().removeStickyEvent(event);

            String errorMessage = Localization.getString(event.getMessageKey());
            Snackbar.make(getSnackbarView(), errorMessage, Snackbar.LENGTH_SHORT).show();
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Loads the next page once the last visible position plus the child count reaches 10, in list
     * or grid mode, and sends a feed-scroll analytics event for each load. For example, with last
     * visible 4 and 6 children, 10 ≥ 10 triggers a load.
     */
    private class RecommendedFeedPaginator extends BaseListPaginator {

        private static final int DIFF_LIST = 10;
        private static final int DIFF_GRID = 10;

        @Override
        public void loadMoreOnScroll() {
            final int childCount = mRecyclerView.getChildCount();

            final int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition() + childCount;

            boolean isGrid = mActionAdapter.getIsGrid();

            if (!mActionAdapter.isEmpty() && mHasMoreItems &&
                    (lastVisiblePosition >= (isGrid ? DIFF_GRID : DIFF_LIST))
                    && !mActionAdapter.isShowLoading()) {

                loadMore();
                FeedType type = mActionAdapter.getIsGrid() ? FeedType.GRID : FeedType.LIST;
                Grafana.getInstance().addEvent(new FeedScrollEvent(type));
            }
        }
    }

    /**
     * Has the same threshold paging and scroll events as the recommended feed.
     */
    private class FriendsFeedPaginator extends RecommendedFeedPaginator {

    }

    private class BaseListPaginator implements IPaginator {

        @Override
        public void loadMoreOnScroll() {
            final int childCount = mRecyclerView.getChildCount();
            final int itemCount = mLayoutManager.getItemCount();

            final int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();

            // Loads when the last visible position plus the child count reaches the item count,
            // which is about one screen before the end. For example, with 30 items, last visible
            // 22 and 8 children, 30 ≥ 30 loads.
            if (!mActionAdapter.isEmpty() && mHasMoreItems
                    && (lastVisiblePosition + childCount >= itemCount)
                    && !mActionAdapter.isShowLoading()) {
                loadMore();
            }
        }

        @Override
        public void loadMore() {
            // The spinner is turned off first so onRequestSuccess tags the result ACTIONS_LOADED
            // and does not scroll to the top. The loading footer then shows, and the cursor is set
            // to the last item's id so the request continues after it.
            mSwipeRefreshLayout.setRefreshing(false);
            mActionAdapter.setShowLoading(true);
            mFeedRequest.setFrom(mActionAdapter.getLastItemId());
            performFeedRequest(false);
        }
    }

    /**
     * Both methods run only while the view exists: loadMoreOnScroll from the hiding scroll
     * listener, and loadMore from onLoadMore or from the scroll check.
     */
    private interface IPaginator {

        void loadMoreOnScroll();

        void loadMore();
    }
}
