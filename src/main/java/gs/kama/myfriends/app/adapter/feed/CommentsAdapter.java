/*
 * Shows the comments of one feed action from a cursor over FEED_WITH_COMMENTS_URI. Adapter
 * position 0 is reserved for a load-more header, and every later position holds a comment row. The
 * header reads the serialized comments blob to work out how many comments remain, and its click
 * asks the load-more listener for more. Comment rows report like, profile and hashtag taps to the
 * OnActionListener, and a tap on a row toggles the shared selected comment id, which recolors
 * every row. A PendingAction set beforehand is handed to the load-more listener once, right after
 * the next cursor swap.
 */
package gs.kama.myfriends.app.adapter.feed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.BaseCursorRecyclerAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.feed.Comment;
import gs.kama.myfriends.app.api.model.feed.Comments;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.ExpandableHashTagsTextView;
import gs.kama.myfriends.app.ui.view.LikeTextView;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DateUtils;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.SerializableUtils;

import java.util.List;

public class CommentsAdapter extends BaseCursorRecyclerAdapter {
    private static final String POST_USER_FORMATTER = "%s,%s";
    private static final int ZERO = 0;
    private static final int POSITION_UNSET = -1;
    private static final int FIRST_POSITION = 0;
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_COMMENT = 1;
    /**
     * Pixel size of the comment avatar, passed to GlideUtils when each author's picture is loaded.
     */
    private final int mCommentAvatarWidth;
    private final OnCommentsLoadMoreListener mCommentsLoadMoreListener;
    private final OnActionListener mActionListener;
    private final long mActionId;
    private final LayoutInflater mLayoutInflater;
    /**
     * While true, the header shows its progress view instead of the load-more text and keeps its
     * full height.
     */
    private boolean mCommentsLoading;
    /**
     * Id of the selected comment, or null. The row whose _id matches gets the selected_comment
     * background.
     */
    private Long mSelectedCommentId;
    private String mSelectedCommentAuthorId;
    /**
     * An action waiting for the next cursor swap; it is cleared as soon as it has been handled.
     */
    private PendingAction mPendingAction;

    public CommentsAdapter(Context context, long actionId, OnActionListener actionListener,
                           OnCommentsLoadMoreListener commentsLoadMoreListener) {
        super(context, DefaultContract.Comment.FEED_WITH_COMMENTS_URI);
        // Stable ids come from getItemId, which uses each comment's _id and NO_ID for the header.
        setHasStableIds(true);

        mActionId = actionId;
        mActionListener = actionListener;
        mCommentsLoadMoreListener = commentsLoadMoreListener;
        mLayoutInflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        mCommentAvatarWidth = res.getDimensionPixelSize(R.dimen.feed_list_item_avatar);
    }

    @Override
    protected String[] getSelectionArgs() {
        String stringActionId = Long.toString(mActionId);
        // Both selection arguments carry the same action id as a string, so action 12 gives {"12",
        // "12"}.
        return new String[]{stringActionId, stringActionId};
    }

    @Override
    public SimpleCursorRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType maps position 0 to the header type, so exactly one header holder is
        // created per list.
        if (viewType == ITEM_TYPE_HEADER) {
            View view = mLayoutInflater.inflate(R.layout.list_item_comments_more, parent, false);
            return new HeaderViewHolder(view, mCommentsLoadMoreListener);
        } else {
            View view = mLayoutInflater.inflate(R.layout.list_item_comment_simple, parent, false);
            return new CommentViewHolder(view, mActionListener);
        }
    }

    @Override
    public void onBindViewHolder(SimpleCursorRecyclerAdapter.ViewHolder holder, Cursor cursor) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(cursor);
        } else {
            ((CommentViewHolder) holder).bind(cursor);
        }
    }

    @Override
    public long getItemId(int position) {
        // Position 0, or any negative position, belongs to the header and has no id. A comment
        // position with no cursor available also returns NO_ID.
        if (position <= FIRST_POSITION) { // Header position
            return RecyclerView.NO_ID;
        }
        Cursor cursor = getCursorPosition(position);
        if (cursor == null) {
            return RecyclerView.NO_ID;
        }
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    public void setCommentsLoading(boolean commentsLoading) {
        mCommentsLoading = commentsLoading;
        // Only the header depends on the loading flag, so just position 0 is rebound.
        notifyItemChanged(FIRST_POSITION);
    }

    public void setSelectedCommentId(Long selectedCommentId) {
        mSelectedCommentId = selectedCommentId;
        // The listener hears the new id before the rows rebind. A full rebind is needed because
        // both the old and the new selected rows change background.
        mActionListener.onCommentSelected(mSelectedCommentId);
        notifyDataSetChanged();
    }

    public void setSelectedCommentAuthorId(String selectedCommentAuthorId) {
        // Row taps set this after the selection changes, even when the tap cleared the selection,
        // so it then still holds that comment's author.
        this.mSelectedCommentAuthorId = selectedCommentAuthorId;
    }

    public String getSelectedCommentAuthorId() {
        return mSelectedCommentAuthorId;
    }

    public Long getSelectedCommentId() {
        return mSelectedCommentId;
    }

    public void setPendingAction(PendingAction pendingAction) {
        mPendingAction = pendingAction;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // The pending action fires only after the base class has taken the new cursor, so the
        // listener runs with the new data in place. The old cursor is returned to the caller as
        // received.
        Cursor oldCursor = super.swapCursor(cursor);
        firePendingAction();
        return oldCursor;
    }

    private void firePendingAction() {
        if (mPendingAction != null) {
            if (mCommentsLoadMoreListener != null) {
                mCommentsLoadMoreListener.onPendingAction(mPendingAction);
            }
            // Cleared even when there is no listener, so an action is handled at most once and
            // never carried over to a later swap.
            mPendingAction = null;
        }
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() <= 1; // more button
    }

    private Comments getComments(Cursor cursor) {
        // The comments column holds a serialized Comments object. A null blob yields null, which
        // the header treats as zero remaining comments.
        byte[] data = cursor.getBlob(cursor.getColumnIndex("comments"));
        if (data == null) return null;
        return (Comments) SerializableUtils.fromData(data);
    }

    @SuppressWarnings("unchecked")
    private List<Contest> getContests(Cursor cursor) {
        // The contests column holds a serialized list, which is handed to the comment text view
        // through setContests; a null blob yields null.
        byte[] data = cursor.getBlob(cursor.getColumnIndex("contests"));
        if (data == null) return null;
        return (List<Contest>) SerializableUtils.fromData(data);
    }

    @Override
    public int getItemViewType(int position) {
        return position == FIRST_POSITION ? ITEM_TYPE_HEADER : ITEM_TYPE_COMMENT;
    }

    @Override
    protected String[] getProjection() {
        // Every read in the holders looks columns up by name with getColumnIndex, so these names
        // must stay in step with those reads, while their order does not matter.
        return new String[]{
                "_id",
                "storage_id",
                "description",
                "like_count",
                "liked",
                "creation_date",
                "author_id",
                "name",
                "surname",
                "sex",
                "avatarCandidateStorageId",
                "content_type",
                "comments",
                "contests"
        };
    }


    public class HeaderViewHolder extends ViewHolderExt {
        private final int mMoreCommentsViewHeight;
        private final View mLoadMoreTextView;
        private final OnCommentsLoadMoreListener mCommentsLoadMoreListener;
        private final View mProgress;

        public HeaderViewHolder(View itemView, OnCommentsLoadMoreListener commentsLoadMoreListener) {
            super(itemView);
            mCommentsLoadMoreListener = commentsLoadMoreListener;
            mLoadMoreTextView = itemView.findViewById(R.id.more_comments_text_view);
            mLoadMoreTextView.setOnClickListener(mClickListener);
            mProgress = itemView.findViewById(R.id.progress);
            // Full header height, used whenever comments remain or a load is in progress.
            mMoreCommentsViewHeight = CommentsAdapter.this.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.post_comments_more_height);
        }

        private final ProtectedClickListener mClickListener = new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View v) {
                if (v.getId() == R.id.more_comments_text_view) {
                    // Requests more comments for this action, passing the id from
                    // getLastCommentId().
                    mCommentsLoadMoreListener.onCommentsLoadMoreClick(mActionId, getLastCommentId());
                }
            }
        };

        public void bind(Cursor cursor) {
            Comments comments = getComments(cursor);
            // Remaining comments are total minus the loaded comments, which is getItemCount() less
            // the header. For example, a total of 25 with 11 items gives 15. Without comment data
            // the result is 0.
            int moreComments = comments != null ? comments.getTotal() - (getItemCount() - 1) : ZERO;
            mLoadMoreTextView.setVisibility(mCommentsLoading ? View.GONE : View.VISIBLE);
            mProgress.setVisibility(mCommentsLoading ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // When nothing remains and nothing is loading, the header is shrunk to 1 pixel rather
            // than removed, so position 0 stays the header.
            layoutParams.height = moreComments > ZERO || mCommentsLoading ? mMoreCommentsViewHeight : 1;
            itemView.setLayoutParams(layoutParams);
        }

        private Long getLastCommentId() {
            // Position 1 is the first comment after the header. Without a cursor at that position,
            // the id is null.
            Cursor cursor = getCursorPosition(1);
            return cursor != null ? cursor.getLong(cursor.getColumnIndex("_id")) : null;
        }
    }

    protected class CommentViewHolder extends ViewHolderExt implements View.OnClickListener,
            OnHashTagClickListener, OnProfileClickListener {
        private final ImageView mAuthorAvatarImageView;
        private final TextView mAuthorNameTextView;
        private final TextView mTimeTextView;
        private final ExpandableHashTagsTextView mCommentTextView;
        private final LikeTextView mLikesTextView;
        private final View mDivider;
        private final OnActionListener mActionListener;
        private final ViewGroup mRootView;
        private long mCommentId;
        private String mAuthorId;
        private Comment mLikeable;
        private ProtectedClickListener mActionsClickListener = new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View view) {
                int id = view.getId();
                if (id == R.id.root_view) {
                    if (mSelectedCommentId != null && mSelectedCommentId == mCommentId) {
                        setSelectedCommentId(null);
                    } else {
                        setSelectedCommentId(mCommentId);
                    }
                    setSelectedCommentAuthorId(mAuthorId);
                    reset();
                } else if (id == R.id.comment_likes) {
                    sendStatisticLikeCommentUIEvent(mAuthorId, mLikeable);
                    mActionListener.onLikeClick(mLikeable);
                } else if (id == R.id.comment_author_avatar) {
                    sendStatisticOpenProfileCommentUIEvent(mAuthorId);
                    mActionListener.onProfileClick(mAuthorId, true);
                }
            }
        };

        public CommentViewHolder(View itemView, OnActionListener actionListener) {
            super(itemView);
            mActionListener = actionListener;
            mRootView = (ViewGroup) itemView.findViewById(R.id.root_view);
            // Tapping a row toggles the selection: the same id clears it, and any other id selects
            // this comment. The author id is recorded in both cases, and the shared click listener
            // is reset afterwards.
            mRootView.setOnClickListener(view -> {
                if (mSelectedCommentId != null && mSelectedCommentId == mCommentId)
                    setSelectedCommentId(null);
                else setSelectedCommentId(mCommentId);
                setSelectedCommentAuthorId(mAuthorId);
                mActionsClickListener.reset();
            });
            mAuthorAvatarImageView = (ImageView) itemView.findViewById(R.id.comment_author_avatar);
            mAuthorAvatarImageView.setOnClickListener(mActionsClickListener);
            mAuthorNameTextView = (TextView) itemView.findViewById(R.id.author_name);
            mTimeTextView = (TextView) itemView.findViewById(R.id.time);

            mCommentTextView = (ExpandableHashTagsTextView) itemView.findViewById(R.id.comment);
            mCommentTextView.setHashTagClickListener(this);
            mCommentTextView.setProfileClickListener(this);

            mLikesTextView = (LikeTextView) itemView.findViewById(R.id.comment_likes);
            mLikesTextView.setOnClickListener(mActionsClickListener);
            mLikesTextView.setShowLabel(true);

            mDivider = itemView.findViewById(R.id.divider);
        }

        public void bind(Cursor cursor) {
            mAuthorId = cursor.getString(cursor.getColumnIndex("author_id"));
            mCommentId = cursor.getLong(cursor.getColumnIndex("_id"));
            // The null check must come first, because comparing the Long with the long unboxes it
            // and would throw on null.
            mRootView.setBackgroundColor(CommentsAdapter.this.getContext().getResources().getColor(mSelectedCommentId != null
                    && mSelectedCommentId == mCommentId ? R.color.selected_comment : R.color.white));

            String name = cursor.getString(cursor.getColumnIndex("name"));
            final String surname = cursor.getString(cursor.getColumnIndex("surname"));
            Gender gender = Gender.create(cursor.getString(cursor.getColumnIndex("sex")));
            String authorId = cursor.getString(cursor.getColumnIndex("author_id"));
            ProfileWrapper currentUser = ProfileWrapper.current();
            boolean isCurrentUser = AccountUtils.isCurrentUserId(authorId);
            // For the signed-in user, the avatar comes from the current profile rather than the
            // row's storage_id. It falls back to the row value when there is no current profile or
            // profile object.
            long avatarStorageId = isCurrentUser && currentUser != null && currentUser.getProfile() != null ?
                    currentUser.getProfile().getAvatarStorageId() :
                    cursor.getLong(cursor.getColumnIndex("storage_id"));

            GlideUtils.updateProfileAvatar(mAuthorAvatarImageView, mCommentAvatarWidth,
                    gender, avatarStorageId);

            // An empty or null name shows the fixed placeholder text instead of a formatted name.
            if (!TextUtils.isEmpty(name)) {
                mAuthorNameTextView.setText(FormatterUtils.getFormattedName(name, surname));
            } else {
                mAuthorNameTextView.setText("$userName.deleted");
            }

            long creationDate = cursor.getLong(cursor.getColumnIndex("creation_date"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            boolean liked = cursor.getInt(cursor.getColumnIndex("liked")) > 0;
            int likeCount = cursor.getInt(cursor.getColumnIndex("like_count"));

            // A snapshot of this row's like state, handed to the like view and, on a like tap, to
            // the listener.
            mLikeable = new Comment(mCommentId, mActionId, likeCount, liked);

            mTimeTextView.setText(DateUtils.getCommonDateTime(creationDate));
            mCommentTextView.setContests(getContests(cursor));
            mCommentTextView.setTextWithSpans(description);
            mLikesTextView.setLikeable(mLikeable);
            // The divider is hidden when the row's cursor position equals the last adapter index,
            // getItemCount() - 1.
            boolean hideDivider = cursor.getPosition() == getItemCount() - 1;
            mDivider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onHashTagClick(String tag, Contest contest) {
            mActionListener.onHashTagClick(tag, contest);
        }

        @Override
        public void onProfileClick(String userId) {
            mActionListener.onProfileClick(userId, true);
        }

        private void sendStatisticOpenProfileCommentUIEvent(String userId) {
            // Taps on the user's own avatar are not reported.
            if (AccountUtils.isCurrentUserId(userId)) {
                return;
            }

            Grafana.sendUIControlStatistic("open_profile_comment", userId, "tap");
        }

        private void sendStatisticLikeCommentUIEvent(String userId, Comment likeable) {
            if (userId == null || likeable == null) {
                return;
            }
            if (AccountUtils.isCurrentUserId(userId)) {
                return;
            }
            // The value joins the comment id and the author id with a comma, so comment 42 by user
            // u7 gives "42,u7". The action name reflects the state read before onLikeClick is
            // called, so an already liked comment reports do_unlike_comment.
            String value = String.format(POST_USER_FORMATTER, likeable.getId(), userId);
            String action = likeable.isLiked() ? "do_unlike_comment" : "do_like_comment";
            Grafana.sendUIControlStatistic(action, value, "tap");
        }
    }

    /**
     * Passed unchanged to onPendingAction after the next cursor swap; the adapter itself never
     * branches on these values.
     */
    public enum PendingAction {
        LOADED,
        INITIATED,
        NEW_COMMENT
    }
}
