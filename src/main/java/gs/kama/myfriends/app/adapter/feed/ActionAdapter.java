/*
 * Shows a feed of posts in a RecyclerView, backed by a database query built from the owning
 * fragment's user id, hash tag, contest and feed type. Each new query cursor passed to swapCursor
 * is wrapped in a MergeCursor with two synthetic header rows before it and one footer row after
 * it. getItemViewType maps those positions to headers, a footer or post rows, and each holder
 * binds from the shared adapter fields. Post rows appear either as full items through
 * ActionsViewBinder or as grid photos through GridItemViewHolder. Static helpers write likes and
 * comment changes to the database, then notify the feed URIs so the query cursor is delivered
 * again.
 */
package gs.kama.myfriends.app.adapter.feed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blandware.android.atleap.AppContext;
import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.j256.ormlite.dao.Dao;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.BaseCursorRecyclerAdapter;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.Comment;
import gs.kama.myfriends.app.api.model.feed.FeedGoogleAnalyticsWrapper;
import gs.kama.myfriends.app.api.model.feed.LikeEndpoint;
import gs.kama.myfriends.app.api.model.feed.Likeable;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.clean.presentation.feed.interesting.view.GridToListHeaderView;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;
import gs.kama.myfriends.app.ui.fragment.quest.teaser.QuestTeaserHeaderView;
import gs.kama.myfriends.app.ui.view.PostActionsView;
import gs.kama.myfriends.app.ui.view.image.GesturesImageView;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Stable ids come from each row's "_id" column, and every synthetic header or footer row carries
 * its own distinct negative id. Because of this, RecyclerView can tell rows apart while the merged
 * cursor keeps growing on each reload.
 */
public class ActionAdapter extends BaseCursorRecyclerAdapter {

    /**
     * Passed with R.layout.list_item_action to the base adapter in the constructor; they describe
     * the default post row that super.onCreateViewHolder creates in list mode.
     */
    private static final int[] LAYOUT_VIEW_IDS = new int[]{
            R.id.feed_item_layer_list,
            R.id.author_avatar,
            R.id.author_name,
            R.id.post_date,
            R.id.image,
            R.id.big_like_view,
            R.id.description,
            R.id.likes,
            R.id.comments,
            R.id.comments_layout,
            R.id.more,
            R.id.feed_item_button_gift,
            R.id.feed_item_button_message,
            R.id.feed_item_button_subscribe,
            R.id.new_comment_layout,
            R.id.load_more_view,
            R.id.quest_button,
            R.id.feed_item_shadow_top
    };

    /**
     * Each post row bound in list mode counts as one view in updateStat.
     */
    private static final int POST_VIEWS_COUNT = 1;
    /**
     * The synthetic rows use negative ids so getLastItemId can tell them from posts, since it
     * returns null for any negative id.
     */
    private static final long ITEM_ID_BANNER = -2L;
    private static final long ITEM_ID_BUTTONS = -3L;
    private static final long ITEM_ID_FOOTER = -4L;
    private static final long ITEM_ID_HEADER_GRID_TO_LIST = -5L;
    private static final long ITEM_ID_HEADER_TEASERS = -6L;
    /**
     * Distinct values returned by getItemViewType and dispatched on in onCreateViewHolder; the
     * header ids do not need to be in order.
     */
    private static final int VIEW_TYPE_BUTTONS = 1;
    private static final int VIEW_TYPE_DUMMY = 2;
    private static final int VIEW_TYPE_ACTION = 3;
    private static final int VIEW_TYPE_FOOTER = 4;
    private static final int VIEW_TYPE_HEADER_GRID_TO_LIST = 6;
    private static final int VIEW_TYPE_HEADER_TEASERS = 5;

    /**
     * Indexes of the sub-cursors inside the MergeCursor built by swapCursor for non-recommended
     * feeds: banner 0, buttons 1, content 2, footer 3.
     */
    private static final int CURSOR_INDEX_HEADER_BANNER = 0;
    private static final int CURSOR_INDEX_HEADER_BUTTONS = 1;
    private static final int CURSOR_INDEX_CONTENT = 2;
    private static final int CURSOR_INDEX_FOOTER = 3;

    /**
     * Sub-cursor order for the recommended feed: teasers header at 0, grid-to-list header at 1,
     * then content and footer.
     */
    private static final int CURSOR_INDEX_HEADER_GRID_TO_LIST = 1;
    private static final int CURSOR_INDEX_HEADER_TEASERS = 0;
    private static final int CURSOR_INDEX_CONTENT_NON_RECOMMENDED = 2;
    private static final int CURSOR_INDEX_FOOTER_NON_RECOMMENDED = 3;
    private static final int CURSOR_SIZE_RECOMENDED = 4;

    /**
     * Two synthetic rows always come before the posts, in both merge layouts; isEmpty subtracts
     * them, plus the footer, from the item count.
     */
    private static final int NON_ACTION_ITEMS_COUNT_BEFORE_CONTENT = 2;
    private static final int CURSOR_SIZE_NON_RECOMENDED = 4;

    private static final int ZERO = 0;

    /**
     * Copied from the fragment once in the constructor and used for the query filters; they do not
     * change afterwards.
     */
    private final String mUserId;
    private final Action.FeedType mFeedType;
    private final String mHashTag;

    private final int mAvatarSize;
    /**
     * Target pixel size for grid images, set from outside through setImageSize; it also serves as
     * the fallback width and height when a row has none.
     */
    private int mImageSize;

    private boolean mIsGrid;
    private int mGridToListIconResource;

    /**
     * Decides whether position 1 of a non-recommended feed is the new-post buttons header
     * (BUTTONS) or an empty placeholder.
     */
    private ShowMode mShowMode;
    private View.OnClickListener mGridToListClickListener;
    /**
     * Stored until the next non-null swapCursor, which then hands it to mOnActionListener exactly
     * once.
     */
    private PendingAction mPendingAction;
    private final Contest mContest;
    /**
     * Ids of users marked as subscribed locally; they are passed to the view binder on every post
     * bind, so rows show the change before the database reflects it.
     */
    private ArrayList<String> mTempSubscribedUsers = new ArrayList<>();

    /**
     * Recreated whenever the context or grid mode changes, so it always holds the current context
     * and adapter state.
     */
    private SimpleCursorRecyclerAdapter.ViewBinder mViewBinder;
    /**
     * Both flags are read during binding: mShowLoadMore by grid cells and mShowLoading by the
     * footer.
     */
    private boolean mShowLoadMore;
    private boolean mShowLoading;
    /**
     * Latches after the first report of the tenth position, so feedScroll10 is sent at most once
     * per adapter instance.
     */
    private boolean mScrollToTen;
    private PostActionsView.OnPostShareListener mPostShareListener;
    /**
     * Created on the constructing thread, so it handles messages on that thread's looper.
     */
    private GoogleAnalyticsHandler mGoogleAnalyticsHandler;

    private ActionNewPostListener mActionNewPostListener;
    private OnActionListener mOnActionListener;
    private SpiceManagerHelper mSpiceManagerHelper;
    private ViewPager mViewPager;

    /**
     * The fragment supplies the query filters and also acts as the share listener. A null showMode
     * falls back to DEFAULT.
     */
    public ActionAdapter(FeedListFragment fragment, ShowMode showMode) {
        super(fragment.getLifecycleActivity(), DefaultContract.Feed.FEED_FULL_URI, R.layout.list_item_action,
                LAYOUT_VIEW_IDS);
        // Required for getItemId to be used; the synthetic rows keep their ids across reloads
        // because of their fixed negative values.
        setHasStableIds(true);

        if (showMode == null) {
            showMode = ShowMode.DEFAULT;
        }

        mUserId = fragment.getUserId();
        mFeedType = fragment.getFeedType();
        mHashTag = fragment.getHashTag();
        mContest = fragment.getContest();

        mShowMode = showMode;

        mAvatarSize = getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.avatar_preview_feed);
        mPostShareListener = fragment;
        mGoogleAnalyticsHandler = new GoogleAnalyticsHandler();

        // Must run after mAvatarSize and the other fields are set, because the binder gets a
        // reference to this adapter.
        updateViewBinder();
    }

    public PostActionsView.OnPostShareListener getPostShareListener() {
        return mPostShareListener;
    }
    /**
     * Builds a new ActionsViewBinder bound to the current context and this adapter, then installs
     * it on the base adapter.
     */
    private void updateViewBinder() {
        mViewBinder = new ActionsViewBinder(getContext(), this);
        setViewBinder(mViewBinder);
    }

    /**
     * The binder keeps a context, so it is rebuilt here to follow the new one.
     */
    @Override
    public void setContext(Context context) {
        super.setContext(context);
        updateViewBinder();
    }

    /**
     * Must be called before any binding that needs these objects. Without the view pager,
     * updateStat only logs a warning, and the buttons header and grid cells call the listeners
     * directly.
     */
    public void setArguments(ViewPager viewPager, SpiceManagerHelper spiceManagerHelper,
                             OnActionListener onActionListener,
                             ActionNewPostListener actionNewPostListener) {
        mSpiceManagerHelper = spiceManagerHelper;
        mOnActionListener = onActionListener;
        mActionNewPostListener = actionNewPostListener;
        mViewPager = viewPager;
    }

    /**
     * Adds one placeholder for each filter that is present. getSelectionArgs has to test the same
     * conditions in the same order, so the arguments line up with the "?" marks.
     */
    @Override
    protected String getSelection() {
        String selection = "type=?";

        if (!TextUtils.isEmpty(mUserId)) {
            selection += " AND owner=?";
        }

        if (!TextUtils.isEmpty(mHashTag)) {
            selection += " AND hash_tag=?";
        }

        if (mContest != null) {
            selection += " AND quest=?";
        }
        return selection;
    }

    /**
     * Builds the values in the same order as getSelection. For example, a user feed with a hash
     * tag but no contest gives {type, userId, hashTag} for "type=? AND owner=? AND hash_tag=?".
     */
    @Override
    protected String[] getSelectionArgs() {
        List<String> argsSelection = new LinkedList<String>();
        // The type placeholder is always present, so a null feed type still supplies an argument:
        // an empty string.
        argsSelection.add(mFeedType != null ? mFeedType.name() : "");

        if (!TextUtils.isEmpty(mUserId)) {
            argsSelection.add(mUserId);
        }

        if (!TextUtils.isEmpty(mHashTag)) {
            argsSelection.add(mHashTag);
        }

        if (mContest != null) {
            argsSelection.add(Long.toString(mContest.getId()));
        }

        return argsSelection.toArray(new String[argsSelection.size()]);
    }

    /**
     * The recommended feed keeps the order in which wrappers were added (oldest first). Other
     * feeds show the highest post id first.
     */
    @Override
    protected String getSortOrder() {
        return isFeedRecommended() ? "feed_wrapper.added ASC"
                : "feed._id DESC";
    }

    private boolean isFeedRecommended() {
        return mFeedType == Action.FeedType.RECOMMENDED;
    }

    /**
     * Among these, grid cells read "_id", "profile_id", "payload_id", "storage_id", "width" and
     * "height"; the remaining columns are there for the list-mode binder.
     */
    @Override
    protected String[] getProjection() {
        return new String[] {
                "feed._id",
                "name",
                "surname",
                "sex",
                "connectionType",
                "onlineState",
                "avatarStorageId",
                "role",
                "banned_by_current",
                "subscription_profile_info",
                "feed.profile_id",
                "payload_id",
                "date",
                "liked",
                "like_count",
                "comments",
                "contests",
                "feed._id AS payload_id",
                "storage_id",
                "comment",
                "width",
                "height",
                "albums",
                "subscribed",
                "followed"};
    }

    /**
     * Reads "_id" from the cursor row at the given position; the headers and footer return their
     * negative synthetic ids. When no cursor is available for the position, it returns NO_ID.
     */
    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursorPosition(position);
        if (cursor == null) {
            return RecyclerView.NO_ID;
        }
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    /**
     * Linear scan through getItemId over every item. It returns 0 when the id is not found, and 0
     * is also the first header's position.
     */
    public int getItemPositionByActionId(long actionId) {
        for (int i = 0; i < getItemCount(); ++i) {
            if (actionId == getItemId(i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Positions follow the merged-cursor layout from swapCursor: 0 and 1 are the two synthetic
     * headers, the last item is the footer, and everything between is a post. For example, 5 posts
     * give 8 items, with posts at positions 2–6 and the footer at 7.
     */
    @Override
    public int getItemViewType(int position) {
        // The teaser header only appears in the recommended feed for zone-1 profiles; otherwise
        // row 0, the banner row in other feeds, is a one-pixel placeholder.
        if (position == 0) {
            return isFeedRecommended() && isZone1() ? VIEW_TYPE_HEADER_TEASERS : VIEW_TYPE_DUMMY;
        } else if (position == 1) {
            // In the recommended feed, position 1 is always the grid/list toggle header, whatever
            // mShowMode is.
            if (isFeedRecommended()) {
                return VIEW_TYPE_HEADER_GRID_TO_LIST;
            }
            switch (mShowMode) {
                case BUTTONS:
                    return VIEW_TYPE_BUTTONS;
                default:
                    return VIEW_TYPE_DUMMY;
            }
        } else if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }

        return VIEW_TYPE_ACTION;
    }

    /**
     * Reads the current profile's zone twice and treats a missing zone as not zone 1.
     */
    private final boolean isZone1() {
        return ProfileWrapper.current().getZone() != null
                && ProfileWrapper.current().getZone().isZone1();
    }

    /**
     * Header and footer views are created here, not by the base adapter. Only post rows depend on
     * mIsGrid: a photo cell in grid mode, or the base layout built from LAYOUT_VIEW_IDS in list
     * mode.
     */
    @Override
    public SimpleCursorRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER_TEASERS) {
            final QuestTeaserHeaderView headerView = new QuestTeaserHeaderView(parent.getContext());
            return new TeasersViewHolder(headerView);

        } else if (viewType == VIEW_TYPE_HEADER_GRID_TO_LIST) {
            final GridToListHeaderView headerView = new GridToListHeaderView(parent.getContext());
            return new GridToListViewHolder(headerView);

        } else if (viewType == VIEW_TYPE_BUTTONS) {
            final View view = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.list_item_new_post, parent, false);

            return new ButtonsViewHolder(view);

        } else if (viewType == VIEW_TYPE_DUMMY) {
            final FrameLayout frame = new FrameLayout(getContext());
            frame.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 1));
            return new DummyViewHolder(frame);

        } else if (viewType == VIEW_TYPE_FOOTER) {
            final View view = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.list_item_loading, parent, false);

            return new FooterViewHolder(view);

        } else {
            // mIsGrid is read at creation time, so setIsGrid calls notifyDataSetChanged so that
            // views are created again in the new mode.
            if (mIsGrid) {
                final View view = LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.list_item_photo, parent, false);

                return new GridItemViewHolder(view);
            } else {
                return super.onCreateViewHolder(parent, viewType);
            }
        }
    }

    /**
     * Headers and the footer return early, before any cursor columns are read, because their rows
     * only hold "_id".
     */
    @Override
    public void onBindViewHolder(SimpleCursorRecyclerAdapter.ViewHolder viewHolder, Cursor cursor) {
        // The one-pixel placeholder has no content to bind.
        if (viewHolder instanceof DummyViewHolder) {
            // Do nothing
            return;
        }

        if (viewHolder instanceof GridToListViewHolder) {
            final GridToListViewHolder gridToListHeaderViewHolder = (GridToListViewHolder) viewHolder;
            gridToListHeaderViewHolder.bind();
            return;
        }

        if (viewHolder instanceof ButtonsViewHolder) {
            final ButtonsViewHolder buttonsViewHolder = (ButtonsViewHolder) viewHolder;
            buttonsViewHolder.bind();
            return;
        }

        if (viewHolder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            footerViewHolder.bind();
            return;
        }

        // Copies the local subscription marks into the binder before any post row is bound, so
        // every rebind sees the latest marks.
        if (mViewBinder instanceof ActionsViewBinder) {
            ((ActionsViewBinder) mViewBinder).setTempSubscribeUsers(mTempSubscribedUsers);
        }

        // Grid cells are bound from the adapter's current cursor, and the base binder is skipped
        // entirely.
        if (viewHolder instanceof GridItemViewHolder) {
            final GridItemViewHolder gridItemViewHolder = (GridItemViewHolder) viewHolder;
            gridItemViewHolder.bind(getCursor());
            return;
        }

        super.onBindViewHolder(viewHolder, cursor);

        // Analytics and view stats are only recorded for full list-mode rows, one view per bind.
        if (!mIsGrid) {
            updateGoogleAnalytics(cursor);
            updateStat(POST_VIEWS_COUNT);
        }
    }

    /**
     * Queues the action id for GoogleAnalyticsHandler, which reports each post as seen only the
     * first time that id arrives. It also sends the scroll event once, when the bound cursor
     * reaches position 10.
     */
    private void updateGoogleAnalytics(Cursor cursor) {
        // Only the recommended and SELF feeds report post views.
        if (isFeedRecommended() || mFeedType == Action.FeedType.SELF) {
            mGoogleAnalyticsHandler.sendMessage(
                    Message.obtain(mGoogleAnalyticsHandler,
                            0,
                            cursor.getLong(cursor.getColumnIndex("_id"))));
        }
        // Position 10 refers to the cursor that was passed in, header rows included, not to the
        // count of posts.
        if (!mScrollToTen && cursor.getPosition() == 10) {
            mScrollToTen = true;
            GoogleAnalyticsEventSender
                    .getInstance()
                    .feedScroll10(mFeedType);
        }
    }

    /**
     * Adds itemsLoaded to a per-feed counter. It needs the view pager from setArguments to tell
     * which tab is showing.
     */
    public void updateStat(int itemsLoaded) {
        // Called before setArguments, this just logs a warning and counts nothing.
        if (mViewPager == null) {
            L.w("Viewpager is null");
            return;
        }
        int tabPosition = mViewPager.getCurrentItem();
        L.w("tabPosition=" + tabPosition + ", mFeedType=" + mFeedType);
        // The recommended and SELF feeds count only while their own tab (0 and 1 respectively) is
        // the current pager page. OWN counts as own or other profile depending on the user id.
        // HASH_TAG always counts, and any other type is ignored.
        switch (mFeedType) {
            case RECOMMENDED:
                if (tabPosition == 0) {
                    StatHandler.increaseCounter(StatHandler.StatContext.RECOMMENDED_FEED, itemsLoaded);
                }
                break;
            case SELF:
                if (tabPosition == 1) {
                    StatHandler.increaseCounter(StatHandler.StatContext.FRIENDS_FEED, itemsLoaded);
                }
                break;
            case OWN:
                StatHandler.increaseCounter(AccountUtils.isCurrentUserId(mUserId) ?
                        StatHandler.StatContext.OWN_FEED : StatHandler.StatContext.OTHER_PROFILE_FEED, itemsLoaded);
                break;
            case HASH_TAG:
                StatHandler.increaseCounter(StatHandler.StatContext.TAG_FEED, itemsLoaded);
                break;
        }
    }

    /**
     * Wraps every new query cursor with single-row "_id" cursors, giving two headers before it and
     * one footer after it, and swaps in the merged result. After that it fires any pending action,
     * once the new rows are in place.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        // A null cursor is neither wrapped nor passed to the base adapter; the current cursor
        // stays, and null is returned.
        if (cursor == null) {
            return cursor;
        }
        Cursor newCursor = null;
        if (isFeedRecommended()) {
            // Each recommended reload drops the local subscription marks, and it does so without a
            // notify, since the swap itself rebinds the rows.
            clearAllMarks();
            final MatrixCursor headerFooterBannerCursor, headerGridToListCursor, headerTeasersCursor;
            headerFooterBannerCursor = new MatrixCursor(new String[]{"_id"});
            headerFooterBannerCursor.addRow(new Long[]{ITEM_ID_FOOTER});

            headerGridToListCursor = new MatrixCursor(new String[]{"_id"});
            headerGridToListCursor.addRow(new Long[]{ITEM_ID_HEADER_GRID_TO_LIST});

            headerTeasersCursor = new MatrixCursor(new String[]{"_id"});
            headerTeasersCursor.addRow(new Long[]{ITEM_ID_HEADER_TEASERS});

            // The order here has to match getItemViewType: teasers at position 0, grid toggle at
            // 1, and the footer last.
            final Cursor[] cursorsFromFeed = {
                    headerTeasersCursor,
                    headerGridToListCursor,
                    cursor,
                    headerFooterBannerCursor
            };

            final MergeCursor mergeCursorWithHeader = new MergeCursor(cursorsFromFeed);
            newCursor = super.swapCursor(mergeCursorWithHeader);

        } else {
            // Creating cursor from mock header and footer item
            final MatrixCursor headerBannerCursor, headerGridButtonsCursor, footerBannerCursor;
            headerBannerCursor = new MatrixCursor(new String[]{"_id"});
            headerBannerCursor.addRow(new Long[]{ITEM_ID_BANNER});

            headerGridButtonsCursor = new MatrixCursor(new String[]{"_id"});
            headerGridButtonsCursor.addRow(new Long[]{ITEM_ID_BUTTONS});

            footerBannerCursor = new MatrixCursor(new String[]{"_id"});
            footerBannerCursor.addRow(new Long[]{ITEM_ID_FOOTER});

            // Same shape as the recommended layout: banner row at 0 (bound as a placeholder),
            // buttons row at 1, and the footer last.
            final Cursor[] cursorsFromFeed = {
                    headerBannerCursor,
                    headerGridButtonsCursor,
                    cursor,
                    footerBannerCursor
            };

            final MergeCursor mergeCursorWithHeader = new MergeCursor(cursorsFromFeed);
            newCursor = super.swapCursor(mergeCursorWithHeader);

        }

        // Runs after the swap so the listener sees the reloaded data.
        firePendingAction();

        return newCursor;
    }

    /**
     * Subtracts the two header rows and the footer. For example, 3 items (no posts) gives 0 and
     * counts as empty, while 4 items gives 1 and does not.
     */
    @Override
    public boolean isEmpty() {
        // The footer row is also not a post.
        int itemCount = getItemCount() - NON_ACTION_ITEMS_COUNT_BEFORE_CONTENT - 1;
        return itemCount <= 0;
    }

    /**
     * Delivers the stored action at most once. It is cleared even when no listener is set, so in
     * that case the action is dropped.
     */
    private void firePendingAction() {
        if (mPendingAction != null) {
            if (mOnActionListener != null) {
                mOnActionListener.onPendingAction(mPendingAction);
            }
            mPendingAction = null;
        }
    }

    public Action.FeedType getFeedType() {
        return mFeedType;
    }

    public String getHashTag() {
        return mHashTag;
    }

    public void setPendingAction(PendingAction pendingAction) {
        mPendingAction = pendingAction;
    }

    /**
     * Checks the database for the action, not the rows currently in the adapter.
     */
    public boolean contains(Context context, long actionId) {
        final Action action = DbUtils.loadFromDb(context, actionId, Action.class);
        return action != null;
    }

    /**
     * Returns the "_id" of the last post, which is the row just before the footer, or null if
     * there is none.
     */
    public Long getLastItemId() {
        if (isEmpty()) {
            return null;
        }

        // For example, 5 posts give 8 items, so position 6 is the last post.
        int lastItemPosition = getItemCount() - 2;

        if (lastItemPosition < 0) {
            return null;
        }

        Cursor cursor = getCursorPosition(lastItemPosition);

        if (cursor == null) {
            return null;
        }

        final long itemId = cursor.getLong(cursor.getColumnIndex("_id"));

        // A negative id means a synthetic row landed at that position, so null is returned instead
        // of a fake id.
        return itemId < 0 ? null : itemId;
    }

    /**
     * Writes the new like state and count to the row chosen by the like endpoint. Endpoints other
     * than POSTS and COMMENTS return without writing anything.
     */
    public static void updateLikes(Context context, Likeable likeable) {
        if (likeable == null) {
            return;
        }

        Uri uri = null;

        if (likeable.getLikeEndpoint() == LikeEndpoint.POSTS) {
            uri = DefaultContract.Feed.getFeedUri(likeable.getId());
        }

        if (likeable.getLikeEndpoint() == LikeEndpoint.COMMENTS) {
            uri = DefaultContract.Comment.getCommentUri(likeable.getId());
        }

        if (uri == null) {
            return;
        }

        final ContentValues values;
        values = new ContentValues();
        values.put("liked", likeable.isLiked());
        values.put("like_count", likeable.getLikeCount());

        // result holds the number of rows updated; the comment copy and the notifications below
        // only run when the row existed.
        int result = context.getContentResolver().update(uri, values, null, null);

        // Updating last comments if needed
        if (result > 0
                && likeable.getLikeEndpoint() == LikeEndpoint.COMMENTS) {
            // A COMMENTS likeable is treated as a Comment, so the copy of it held in the parent
            // action's last-comments list can get the same like values. Actions with an id of 0 or
            // lower are skipped.
            Comment comment = (Comment) likeable;
            long actionId = comment.getActionId();

            if (actionId > 0) {
                Action action = DbUtils.loadFromDb(context, actionId, Action.class);
                if (action != null && action.getComments() != null) {
                    action.getComments().updateLikes(comment);
                    try {
                        action.save(DbUtils.getDbHelper(context));

                    } catch (Exception e) {
                        L.e("Cannot update last comments in action.", e);
                    }
                }
            }
        }

        // Notifying both URIs reloads the feed cursor and any feed-with-comments views, so the new
        // like count appears on screen.
        if (result > 0) {
            DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
            DbUtils.notifyChange(DefaultContract.Comment.FEED_WITH_COMMENTS_URI);
        }
    }

    /**
     * Ignores duplicates. When a user is added it calls notifyDataSetChanged, so visible rows
     * rebind with the new mark.
     */
    public final void markAsSubscribed(String userId) {
        if (mTempSubscribedUsers == null || mTempSubscribedUsers.contains(userId)) {
            return;
        }
        mTempSubscribedUsers.add(userId);
        notifyDataSetChanged();
    }

    /**
     * Rebinds only when the id was actually in the list.
     */
    public final void markAsUnsubscribed(String userId) {
        if (mTempSubscribedUsers != null && mTempSubscribedUsers.remove(userId)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify; swapCursor calls it right before the swap for the recommended feed, and the
     * swap triggers the rebind.
     */
    public final void clearAllMarks() {
        if (mTempSubscribedUsers != null) {
            mTempSubscribedUsers.clear();
        }
    }

    /**
     * An id of 0 is ignored. The post is loaded before anything is deleted, because its photo id
     * is needed to remove the photo row first.
     */
    public void removeItemByActionId(Context context, long actionId) {
        if (actionId == 0) {
            return;
        }

        Action post = DbUtils.loadFromDb(context, actionId, Action.class);
        int result;

        // Remove previous post photo
        if (post != null) {
            // Only the database lookup uses the passed context; both deletes go through the
            // adapter's own context.
            String[] whereArgs = new String[]{Long.toString(post.getPhotoId())};
            result = getContext().getContentResolver().delete(
                    DefaultContract.Photo.PHOTOS_URI,
                    "photo_id = ?",
                    whereArgs);

            if (result > 0) {
                DbUtils.notifyChange(DefaultContract.Photo.PHOTOS_URI);
            }
        }

        // Remove feed post
        String[] whereArgs = new String[]{Long.toString(actionId)};
        // Deletes the wrapper rows linking the action to feeds; the notify then leads the feed
        // query to deliver a new cursor without the post.
        result = getContext().getContentResolver().delete(
                DefaultContract.FeedWrapper.FEED_WRAPPER_URI,
                "action_id = ?",
                whereArgs);

        if (result > 0) {
            DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
        }
    }

    /**
     * Returns false only for a null comment or an action id of 0. Save failures are logged, but it
     * still returns true and notifies. The comment is added to the action's stored last comments
     * and also saved as its own row.
     */
    public static boolean addComment(Context context, Comment comment) {
        if (comment == null) {
            return false;
        }
        long actionId = comment.getActionId();

        if (actionId == 0) {
            return false;
        }
        final DefaultDatabaseHelper dbHelper = DbUtils.getDbHelper(context);

        // Updating last comments
        Action action = DbUtils.loadFromDb(context, actionId, Action.class);
        if (action != null && action.getComments() != null) {
            action.getComments().addComment(comment);
            try {
                action.save(dbHelper);

            } catch (Exception e) {
                L.e("Cannot update last comments in action.", e);
            }
        }

        // Saving comment to db
        try {
            comment.save(dbHelper);

        } catch (Exception e) {
            L.e("Cannot insert new comment.", e);
        }

        // All three URIs are notified, so comment lists, feed-with-comments views and the feed
        // itself reload.
        DbUtils.notifyChange(DefaultContract.Comment.COMMENTS_URI);
        DbUtils.notifyChange(DefaultContract.Comment.FEED_WITH_COMMENTS_URI);
        DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
        return true;
    }

    /**
     * Removes the comment from the action's last-comments copy and deletes its row by "_id". The
     * notifications are sent even when nothing was deleted.
     */
    public static void removeComment(Context context, long actionId, long cid) {
        // Deleting from last comments
        Action action = DbUtils.loadFromDb(context, actionId, Action.class);
        if (action != null && action.getComments() != null) {
            action.getComments().removeComment(cid);
            try {
                action.save(DbUtils.getDbHelper(context));

            } catch (Exception e) {
                L.e("Cannot update last comments in action.", e);
            }
        }

        // Deleting from db
        String[] whereArgs = {Long.toString(cid)};

        context.getContentResolver().delete(
                DefaultContract.Comment.COMMENTS_URI,
                "_id = ?",
                whereArgs);

        DbUtils.notifyChange(DefaultContract.Comment.COMMENTS_URI);
        DbUtils.notifyChange(DefaultContract.Comment.FEED_WITH_COMMENTS_URI);
        DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
    }

    /**
     * Applies the visibility to both the action's last-comments copy and the comment row, then
     * notifies the same three URIs as removeComment.
     */
    public static void setCommentVisibility(Context context, long actionId, long cid, boolean visible) {
        // Changing visibility on last comments
        Action action = DbUtils.loadFromDb(context, actionId, Action.class);
        if (action != null && action.getComments() != null) {
            action.getComments().setCommentVisibility(cid, visible);
            try {
                action.save(DbUtils.getDbHelper(context));

            } catch (Exception e) {
                L.e("Cannot update last comments in action.", e);
            }
        }

        // Changing db row
        ContentValues contentValues = new ContentValues();
        // The stored column is "hidden", so it holds the inverse of visible.
        contentValues.put("hidden", !visible);

        String[] whereArgs = {Long.toString(cid)};

        context.getContentResolver().update(
                DefaultContract.Comment.COMMENTS_URI,
                contentValues,
                "_id = ?",
                whereArgs);
        DbUtils.notifyChange(DefaultContract.Comment.COMMENTS_URI);
        DbUtils.notifyChange(DefaultContract.Comment.FEED_WITH_COMMENTS_URI);
        DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
    }

    public boolean isShowLoadMore() {
        return mShowLoadMore;
    }

    /**
     * Notifying the feed URI makes the query cursor be delivered again, so grid cells rebind with
     * the new flag.
     */
    public void setShowLoadMore(boolean showLoadMore) {
        mShowLoadMore = showLoadMore;
        DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
    }

    public boolean isShowLoading() {
        return mShowLoading;
    }

    /**
     * Notifying the feed URI makes the footer rebind through FooterViewHolder.bind with the new
     * height and visibility.
     */
    public void setShowLoading(boolean showLoading) {
        mShowLoading = showLoading;
        DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
    }

    public void setImageSize(int imageSize) {
        mImageSize = imageSize;
    }

    /**
     * The binder is rebuilt and all items notified, so post rows get the holder type for the new
     * mode.
     */
    public final void setIsGrid(boolean isGrid) {
        mIsGrid = isGrid;
        updateViewBinder();
        notifyDataSetChanged();
    }

    public final boolean getIsGrid() {
        return mIsGrid;
    }

    public int getImageSize() {
        return mImageSize;
    }

    public int getAvatarSize() {
        return mAvatarSize;
    }

    public SpiceManagerHelper getSpiceManagerHelper() {
        return mSpiceManagerHelper;
    }

    public OnActionListener getOnActionListener() {
        return mOnActionListener;
    }

    /**
     * Position 1 is where the grid/list toggle header sits in the recommended feed, so only that
     * item is rebound.
     */
    public final void setFeedIcon(int feedIconResourceId) {
        mGridToListIconResource = feedIconResourceId;
        notifyItemChanged(1);
    }

    public final void setGridToListClickListener(View.OnClickListener onClickListener) {
        mGridToListClickListener = onClickListener;
    }

    /**
     * BUTTONS shows the new-post header at position 1 in non-recommended feeds; DEFAULT shows a
     * placeholder there.
     */
    public enum ShowMode {
        DEFAULT,
        BUTTONS
    }

    /**
     * Handed to OnActionListener.onPendingAction after the next cursor swap.
     */
    public enum PendingAction {
        ACTIONS_DELETED,
        ACTIONS_LOADED,
        ACTIONS_RELOADED
    }

    /**
     * Header holder for the quest teasers view.
     */
    class TeasersViewHolder extends BaseCursorRecyclerAdapter.ViewHolderExt {

        public TeasersViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Toggle header used at position 1 of the recommended feed.
     */
    class GridToListViewHolder extends BaseCursorRecyclerAdapter.ViewHolderExt {
        public GridToListViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Reads the click listener and icon from the adapter at bind time, so setFeedIcon followed
         * by notifyItemChanged(1) shows the new icon.
         */
        public final void bind() {
            final GridToListHeaderView headerView = (GridToListHeaderView) itemView;
            headerView.setLayoutChangeButtonClickListener(mGridToListClickListener);
            headerView.setIcon(mGridToListIconResource);
        }
    }

    /**
     * Header with the current user's avatar and the new post controls.
     */
    private class ButtonsViewHolder extends BaseCursorRecyclerAdapter.ViewHolderExt {

        /**
         * Values are resolved once per holder, so bind only formats text and loads the avatar.
         */
        private final int mDateColor;
        private final ImageView mAuthorAvatarImageView;
        private final TextView mAuthorNameTextView;
        private final int mAvatarWidth;

        public ButtonsViewHolder(View itemView) {
            super(itemView);

            mAuthorAvatarImageView = (ImageView) itemView.findViewById(R.id.author_avatar);
            mAuthorNameTextView = (TextView) itemView.findViewById(R.id.author_name);
            mDateColor = itemView.getResources().getColor(R.color.feed_time);
            mAvatarWidth = itemView.getResources().getDimensionPixelSize(R.dimen.avatar_preview_medium);

        }

        /**
         * Skips the avatar when there is no current profile. The name line shows the "new post"
         * label, and below it the "now" label in the feed time color at 14dp.
         */
        public void bind() {
            final ProfileWrapper wrapper = ProfileWrapper.current();

            if (wrapper != null) {
                GlideUtils.updateProfileAvatar(mAuthorAvatarImageView, mAvatarWidth, wrapper.getProfile());
            }

            // Spans cover the whole "now" string; they are applied before it is appended, so the
            // "new post" line keeps the TextView's default style.
            final Spannable dateText = new SpannableString(Localization.getString("$feed.now"));
            dateText.setSpan(new ForegroundColorSpan(mDateColor), 0, dateText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateText.setSpan(new AbsoluteSizeSpan(14, true), 0, dateText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            final SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(Localization.getString("$feed.newPost"));
            builder.append("\n");
            builder.append(dateText);

            mAuthorNameTextView.setText(builder);

            // The listener is set again on every bind and calls mActionNewPostListener directly,
            // so setArguments must have supplied it.
            itemView.findViewById(R.id.gallery_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActionNewPostListener.onNewPostUploadClick();
                        }
                    });
        }
    }

    /**
     * Holder for an empty one-pixel placeholder item.
     */
    private class DummyViewHolder extends BaseCursorRecyclerAdapter.ViewHolderExt {

        public DummyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The footer row collapses to one pixel and GONE unless loading is on; in that case it takes
     * the loading-view height.
     */
    public class FooterViewHolder extends BaseCursorRecyclerAdapter.ViewHolderExt {
        private final int mLoadingViewHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.loading_view_height);

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The height is set in the layout params as well as the visibility, so the row's space
         * matches its state.
         */
        public void bind() {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = isShowLoading() ? mLoadingViewHeight : 1;
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(isShowLoading() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Grid photo cell. It tags the image view with the row's ids, loads a scaled image, and on the
     * row before the footer can show a load-more button.
     */
    class GridItemViewHolder extends BaseCursorRecyclerAdapter.ViewHolderExt {
        private static final String EMPTY = "";
        private GesturesImageView mImageView;
        private TextView mLoadMoreButton;

        private RequestOptions mActionsViewGlideOptions = new RequestOptions()
                .placeholder(R.drawable.ic_placeholder_feed);

        public GridItemViewHolder(View itemView) {
            super(itemView);
            mImageView = (GesturesImageView) itemView.findViewById(R.id.image);
            mImageView.setBackgroundColor(Color.TRANSPARENT);
            mLoadMoreButton = (TextView) itemView.findViewById(R.id.feed_item_grid_load_more);
        }

        /**
         * Zero width or height falls back to the image size, so loadImage always has dimensions to
         * work from.
         */
        public final void bind(final Cursor cursor) {
            if (mImageView == null) {
                return;
            }

            final long actionId = getActionId(cursor);
            final long storageId = getStorageId(cursor);

            final long width = cursor.getLong(cursor.getColumnIndex("width"));
            final long height = cursor.getLong(cursor.getColumnIndex("height"));

            // Fall back to the image size when the dimensions are unknown
            final long newWidth = width == 0 ? getImageSize() : width;
            final long newHeight = height == 0 ? getImageSize() : height;

            // The row's ids are stored as view tags so code holding only the view can find the
            // post.
            mImageView.setTag(R.id.TAG_ACTION_ID, actionId);
            mImageView.setTag(R.id.TAG_STORAGE_ID, storageId);
            mImageView.setTag(R.id.TAG_USER_ID, getProfileId(cursor));
            mImageView.setTag(R.id.TAG_PAYLOAD_ID, getPayloadId(cursor));

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageClicked(actionId, storageId);
                }
            });
            // Double taps behave the same as single taps.
            mImageView.setOnDoubleClickListener(view -> imageClicked(actionId, storageId));

            // The load-more button only appears when the flag is on and the cursor sits just
            // before the footer. For example, with 8 items that is position 6.
            final boolean showLoadMoreButton = isShowLoadMore()
                    && cursor.getPosition() == getItemCount() - 2;

            mLoadMoreButton.setVisibility(showLoadMoreButton ? View.VISIBLE : View.GONE);
            mLoadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOnActionListener().onLoadMore();
                }
            });

            // INVISIBLE rather than GONE keeps the image's space, so the cell stays the same size
            // while the button shows.
            mImageView.setVisibility(showLoadMoreButton ? View.INVISIBLE : View.VISIBLE);

            loadImage(mImageView, storageId, newWidth, newHeight);
        }

        /**
         * If the last load failed, a tap retries it as a square at the image size; otherwise the
         * tap opens the post through the action listener.
         */
        private final void imageClicked(long actionId, long storageId) {
            final Object imageFailed = mImageView.getTag(R.id.TAG_IMAGE_FAILED);
            // A missing tag means no load has finished yet, and counts as not failed.
            final boolean failed = imageFailed == null ? false : (Boolean) imageFailed;

            if (failed) {
                loadImage(mImageView, storageId, getImageSize(), getImageSize());
            } else {
                getOnActionListener().onActionImageClick(mImageView, actionId);
            }
        }

        /**
         * Getting profile id
         *
         * @return Profile id
         */
        private String getProfileId(Cursor cursor) {
            if (cursor == null) {
                return EMPTY;
            }

            return cursor.getString(cursor.getColumnIndex("profile_id"));
        }

        /**
         * Getting item payload id
         *
         * @return Payload id
         */
        private long getPayloadId(Cursor cursor) {
            if (cursor == null) {
                return 0;
            }

            return cursor.getLong(cursor.getColumnIndex("payload_id"));
        }

        /**
         * Getting action id
         *
         * @return Action id
         */
        private long getActionId(Cursor cursor) {
            if (cursor == null) {
                return 0;
            }
            return cursor.getLong(cursor.getColumnIndex("_id"));
        }

        /**
         * Getting storage id
         *
         * @return Storage id
         */
        private long getStorageId(Cursor cursor) {
            if (cursor == null) {
                return 0;
            }
            return cursor.getLong(cursor.getColumnIndex("storage_id"));
        }

        /**
         * Requests the image at its larger side and sizes the view to the row's aspect ratio
         * scaled to the image size. For example, with an image size of 360 and a 1080x1350 photo,
         * the height is round(360*1350/1080) = 450.
         */
        private void loadImage(final ImageView imageView, long storageId, long width, long height) {
            final int imageSize = Math.max((int) width, (int) height);

            Uri uri = MetadataUtils.getImageUrl(imageSize, storageId);
            final String imageViewUri = (String) imageView.getTag(R.id.TAG_URI);
            final int imageViewSize = imageView.getTag(R.id.TAG_VIEW_SIZE) == null ? 0
                    : (Integer) imageView.getTag(R.id.TAG_VIEW_SIZE);

            // When the view already shows the same URL at the same requested size, the request is
            // skipped so rebinds don't reload or flicker.
            if (imageViewUri != null && imageViewUri.equalsIgnoreCase(uri.toString())
                    && imageViewSize == imageSize) {
                return;
            }
            final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Height is the image size times height divided by width; in the retry case width
            // equals height, so the cell is square.
            layoutParams.height = Math.round((float) getImageSize() * (float) height / (float) width);
            imageView.setLayoutParams(layoutParams);
            // CENTER_INSIDE keeps the placeholder unscaled while loading; a successful load
            // switches to CENTER_CROP.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            Glide
                    .with(imageView.getContext())
                    .load(uri)
                    .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                    .apply(mActionsViewGlideOptions)
                    .listener(new RequestListener<Drawable>() {
                        // Shows the reload placeholder and marks the view as failed, so the next
                        // tap retries. Returning false lets Glide go on with its own failure
                        // handling.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.ic_placeholder_reload_feed);
                            imageView.setTag(R.id.TAG_IMAGE_FAILED, true);
                            return false;
                        }

                        // Clears the failed mark so taps open the post again.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setTag(R.id.TAG_IMAGE_FAILED, false);
                            return false;
                        }
                    })
                    .into(imageView);
            // Tags are written after the request starts, so the next bind of the same URL and size
            // is skipped by the check above.
            imageView.setTag(R.id.TAG_URI, uri.toString());
            imageView.setTag(R.id.TAG_VIEW_SIZE, imageSize);
        }
    }


    public GoogleAnalyticsHandler getGoogleAnalyticsHandler() {
        return mGoogleAnalyticsHandler;
    }

    /**
     * Scans the adapter's current cursor from the first row and returns the position of the first
     * row whose "_id" matches. If there is none or an error occurs, it returns 0.
     */
    public int getPositionById(long actionId) {
        Cursor cursor = getCursor();
        if (cursor == null) {
            return 0;
        }

        try {
            // Moves the shared cursor and leaves it on the matched or last row.
            cursor.moveToFirst();

            do {
                long aid = cursor.getLong(cursor.getColumnIndex("_id"));

                if (aid == actionId) {
                    return cursor.getPosition();
                }
            } while (cursor.moveToNext());

        } catch (Exception e) {
            L.e("Error getting action id.", e);
        }

        return 0;
    }

    /**
     * Receives action ids from updateGoogleAnalytics and keeps a table of ids already seen, so
     * postSeen is sent at most once for each id stored in the database.
     */
    public static class GoogleAnalyticsHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Synchronizing the count and insert keeps one id from being counted twice in parallel
            // on this handler.
            synchronized (this) {
                Long id = (Long) msg.obj;
                try {
                    Dao dao = DefaultDatabaseHelper.getInstance(AppContext.getContext())
                            .getDao(FeedGoogleAnalyticsWrapper.class);

                    long count = dao
                            .queryBuilder()
                            .where()
                            .eq("_id", id)
                            .countOf();
                    // A count of zero means the id has not been reported yet; it is recorded
                    // first, then the event is sent. SQL errors skip both steps.
                    if (count == 0) {
                        dao.createOrUpdate(new FeedGoogleAnalyticsWrapper(id));

                        GoogleAnalyticsEventSender
                                .getInstance()
                                .postSeen();
                    }
                } catch (SQLException e) {
                }
            }
        }
    }
}
