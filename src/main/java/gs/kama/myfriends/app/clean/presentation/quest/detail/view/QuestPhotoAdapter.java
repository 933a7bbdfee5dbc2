package gs.kama.myfriends.app.clean.presentation.quest.detail.view;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.BaseCursorRecyclerAdapter;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.quest.Contest;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.AvatarStackView;
import gs.kama.myfriends.app.ui.view.HashTagsTextView;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.GlideUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The list is one merged cursor of a header row, the photo rows, a loading row and a footer row.
 * So position 0 is the header, count - 2 is the loading row and count - 1 is the footer.
 */
public class QuestPhotoAdapter extends BaseCursorRecyclerAdapter {

    // uri for adapter
    private static final Uri URI_ADAPTER = DefaultContract.Feed.FEED_FULL_URI;
    // array size for cursors
    private static final int CURSORS_ARRAY_SIZE = 4;
    // height of a collapsed item
    private static final int DEFAULT_HEIGHT = 1;
    // photo id when there is none
    private static final int PHOTO_ID_UNSET = 0;
    // item id when there is no cursor for the position
    private static final int ITEM_ID_UNSET = -1;
    // view type for header
    private static final int VIEW_TYPE_HEADER = 0;
    // view type for item
    private static final int VIEW_TYPE_ITEM = 1;
    // view type for loading photos
    private static final int VIEW_TYPE_LOADING = 2;
    // view type for footer
    private static final int VIEW_TYPE_FOOTER = 3;
    // zero
    private static final int ZERO = 0;
    // position of header cursor in merged cursors
    private static final int HEADER_CURSOR_POSITION = 0;
    // position of data cursor in merged cursors
    private static final int CURRENT_CURSOR_POSITION = 1;
    // position of loading cursor in merged cursors
    private static final int LOADING_CURSOR_POSITION = 2;
    // position of footer cursor in merged cursors
    private static final int FOOTER_CURSOR_POSITION = 3;
    // position of header item
    private static final int HEADER_POSITION = 0;
    // offset of loading item from the end of the list
    private static final int LOADING_TYPE_SIZE = 2;
    // offset of footer item from the end of the list
    private static final int FOOTER_TYPE_SIZE = 1;
    // empty string
    private static final String EMPTY = "";
    // template string
    private static final String PHOTO_TITLE_FORMATTER = "%s #%s";
    // template string
    private static final String TAG_FORMATTER = "#%s";
    // description string identifier
    private static final String DESCRIPTION_FORMATTER = "$%s";
    // current position string
    private static final String CURRENT_POSITION_FORMATTER = "%s";
    // value placeholder in localized string
    private static final String JSON_VALUE = "{value}";
    // tag placeholder in localized string
    private static final String JSON_TAG = "{tag}";
    // view ids bound by the view binder
    private static final int[] LAYOUT_VIEW_IDS = new int[]{R.id.photo};
    // whether the loading item is shown
    private boolean mShowLoading;
    // listener for quest actions
    private final OnQuestActionListener mListener;
    // info about is quest expired or not
    private boolean mIsExpired;
    // photo widget size
    private final int mPhotoSize;
    // info about quest
    private Quest mQuest;
    // quest participants for the rating
    private List<Participant> mParticipants;

    public QuestPhotoAdapter(Context context, Quest quest, boolean isQuestExpired, List<Participant> participants, int photoSize, OnQuestActionListener listener) {
        super(context, URI_ADAPTER, R.layout.list_item_quest_photo, LAYOUT_VIEW_IDS);

        mQuest = quest;
        mIsExpired = isQuestExpired;
        mParticipants = participants;
        mPhotoSize = photoSize;
        mListener = listener;
        setHasStableIds(true);
        // The view binder keeps the context it was built with, so it is rebuilt here and again
        // whenever setContext changes the context.
        updateViewBinder();
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);

        updateViewBinder();
    }

    public void updateQuest(Quest quest, boolean isQuestExpired, List<Participant> participants) {
        mQuest = quest;
        mParticipants = participants;
        mIsExpired = isQuestExpired;

        // Quest, participants and the expired flag are read only while binding the header and
        // footer, so every row is rebound to pick them up.
        notifyDataSetChanged();
    }

    private void updateViewBinder() {
        final QuestPhotoViewBinder viewBinder = new QuestPhotoViewBinder(getContext(), mPhotoSize, mListener);

        setViewBinder(viewBinder);
    }

    @Override
    protected String[] getSelectionArgs() {
        final List<String> args = new LinkedList<>();
        // feed type
        args.add(Action.FeedType.QUEST.name());
        // quest id
        if (mQuest != null) args.add(Long.toString(mQuest.getPrimaryId()));

        // Argument order must match the "type=? AND quest=?" placeholders: feed type first, quest
        // id second.
        return args.toArray(new String[args.size()]);
    }

    @Override
    protected String[] getProjection() {
        // QuestPhotoViewBinder looks up the "_id" and "storage_id" columns by name, so renaming
        // these breaks photo binding and clicks.
        return new String[]{
                // feed photo identifier
                "feed._id",
                // photo storage id
                "storage_id",
                // image width
                "width",
                // image height
                "height",
        };
    }

    @Override
    protected String getSelection() {
        return "type=? AND quest=?";
    }

    @Override
    protected String getSortOrder() {
        // Newest photos come first, so the last photo row holds the smallest id loaded so far.
        return "feed._id DESC";
    }

    @Override
    public long getItemId(int position) {
        final Cursor cursor = getCursorPosition(position);
        // cursor for item is null
        if (cursor == null) return ITEM_ID_UNSET;

        return cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first and so wins at position 0. With only the fixed rows (count
        // 3), the positions map to 0 header, 1 loading and 2 footer.
        if (position == HEADER_POSITION) {
            return VIEW_TYPE_HEADER;
        } else if (position == getItemCount() - LOADING_TYPE_SIZE) {
            return VIEW_TYPE_LOADING;
        } else if (position == getItemCount() - FOOTER_TYPE_SIZE) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public SimpleCursorRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_quest_detail_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_quest_detail_footer, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_loading, parent, false);
            return new LoadingViewHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public boolean isEmpty() {
        // header, loading and footer items are not photos
        return (getItemCount() - 1 - 1 - 1) > 0 ? false : true;
    }

    @SuppressWarnings("all")
    @Override
    public void onBindViewHolder(SimpleCursorRecyclerAdapter.ViewHolder holder, Cursor cursor) {
        // Header, footer and loading rows span every column. The cast assumes the list uses a
        // StaggeredGridLayoutManager.
        if (holder instanceof HeaderViewHolder || holder instanceof FooterViewHolder) {
            // set full span
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            // check quest
            if (mQuest != null) {
                // check if view hold is header view
                if (holder instanceof HeaderViewHolder) {
                    final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                    headerHolder.bind(mQuest);
                }
                if (holder instanceof FooterViewHolder) {
                    final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    footerViewHolder.bind();
                }
            }
        } else if (holder instanceof LoadingViewHolder) {
            // set full span
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.bind();
        } else {
            // Photo rows go to the base binder, which hands R.id.photo to QuestPhotoViewBinder.
            super.onBindViewHolder(holder, cursor);
        }
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Every cursor handed in is wrapped with the three fixed rows, in the order the position
        // checks expect: header, data, loading, footer. MergeCursor skips a null entry, so a null
        // data cursor still yields the three fixed rows.
        final MatrixCursor headerCursor = new MatrixCursor(new String[]{BaseColumns._ID});
        // The fixed rows take ids at the extremes of the long range so that, with stable ids, they
        // stay distinct from feed row ids lying in between.
        headerCursor.addRow(new Long[]{Long.MIN_VALUE});

        final MatrixCursor loadingCursor = new MatrixCursor(new String[]{BaseColumns._ID});
        loadingCursor.addRow(new Long[]{Long.MAX_VALUE - 1});

        final MatrixCursor footerCursor = new MatrixCursor(new String[]{BaseColumns._ID});
        footerCursor.addRow(new Long[]{Long.MAX_VALUE});

        Cursor[] cursors = new Cursor[CURSORS_ARRAY_SIZE];
        cursors[HEADER_CURSOR_POSITION] = headerCursor;
        cursors[CURRENT_CURSOR_POSITION] = cursor;
        cursors[LOADING_CURSOR_POSITION] = loadingCursor;
        cursors[FOOTER_CURSOR_POSITION] = footerCursor;

        return super.swapCursor(new MergeCursor(cursors));
    }

    /**
     * Notify adapter data updated
     */
    public void notifyAdapterDataUpdated() {
        // Signals a change on the feed URI so the loader queries again; the adapter itself is not
        // touched here.
        DbUtils.notifyChange(URI_ADAPTER);
    }

    public boolean isShowLoading() {
        return mShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        mShowLoading = showLoading;
        // The loading row is always part of the list; this flag only changes its height and
        // visibility, so rows are rebound to apply it.
        notifyDataSetChanged();
    }

    public long getLastPhotoId() {
        final int itemCount = getItemCount();
        // Before any cursor has been swapped in, the count is 0.
        if (itemCount == ZERO) return PHOTO_ID_UNSET;
        // skip the loading and footer items at the end to reach the last photo
        final int pos = itemCount - LOADING_TYPE_SIZE - 1;
        // with no photo rows, the position falls on the header
        if (pos <= HEADER_POSITION) return PHOTO_ID_UNSET;

        final Cursor cursor = getCursorPosition(pos);
        if (cursor == null) return PHOTO_ID_UNSET;

        return cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
    }

    private class FooterViewHolder extends ViewHolderExt {
        // footer text with hashtags
        private final HashTagsTextView description;

        public FooterViewHolder(View itemView) {
            super(itemView);

            description = itemView.findViewById(R.id.description);
            // Reads mQuest.getContest() at creation, so a footer holder needs mQuest to be set
            // before it is created.
            if (mQuest.getContest() != null) description.setContests(Collections.singletonList(mQuest.getContest()));
        }

        /**
         * Bind data to view holder.
         */
        public void bind() {
            // key for localization
            final String quest_footer_text = "$quest.footerText";
            // get value from localization api
            String text = Localization.getString(quest_footer_text);
            // replacing json tag and adding event tag
            final Contest contest = mQuest.getContest();
            text = text.replace(JSON_TAG, contest != null ? String.format(TAG_FORMATTER, contest.getTag()) : EMPTY);
            // "{tag}" in the localized text becomes "#" plus the contest tag; for example, tag
            // "sun" becomes "#sun".
            description.setText(text);

            // checking is quest expired?
            if (mIsExpired) {
                // An expired quest collapses the footer to 1 px instead of removing it, so the
                // fixed row count and positions stay the same.
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                lp.height = DEFAULT_HEIGHT;
                itemView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Holder for all quest info button
     */
    private class HeaderViewHolder extends ViewHolderExt {
        /**
         * Listeners are fields, so each holder creates them once rather than on every bind.
         */
        private final View.OnClickListener subscribeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onQuestSubscribe();
            }
        };
        private final View.OnClickListener avatarLayoutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRatingClick();
            }
        };
        private final View.OnClickListener positionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no place yet -- create post
                if (TextUtils.isEmpty(currentPositionIndicator.getText())) {
                    mListener.onNewPostClick();
                }
            }
        };

        private final TextView bestTitle;
        // tag view
        private final TextView tag;
        // default quest description
        private final TextView description;

        private final FrameLayout mPositionLayout;
        // current position description
        private final TextView currentPositionText;
        // place indicator
        private final TextView currentPositionIndicator;
        // current user avatar
        private final ImageView currentAvatar;
        // text for button
        private final TextView subscribe;
        // hold avatars in list
        private final AvatarStackView avatarLayout;
        // photos title
        private final TextView photoTitle;
        // shown when there is no rating
        private final TextView ratingWarning;
        // current avatar size
        private final int currentAvatarSize;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            bestTitle = itemView.findViewById(R.id.best_title);
            tag = itemView.findViewById(R.id.tag);
            description = itemView.findViewById(R.id.description);

            mPositionLayout = itemView.findViewById(R.id.position_layout);
            currentPositionText = itemView.findViewById(R.id.currentPosition);
            currentPositionIndicator = itemView.findViewById(R.id.position);
            currentPositionIndicator.setOnClickListener(positionListener);

            currentAvatar = itemView.findViewById(R.id.avatar);
            photoTitle = itemView.findViewById(R.id.photo_title);
            // subscribe button
            subscribe = itemView.findViewById(R.id.subscribe);
            subscribe.setOnClickListener(subscribeListener);

            avatarLayout = itemView.findViewById(R.id.avatar_layout);
            ratingWarning = itemView.findViewById(R.id.rating_warning);

            // Pixel size is read once per holder and reused for every avatar load.
            currentAvatarSize = itemView.getResources().getDimensionPixelSize(R.dimen.quest_current_avatar_size);
        }

        public void bind(final Quest quest) {
            // Without a contest there is nothing to color or tag, so the header keeps its previous
            // content.
            if (quest == null || quest.getContest() == null) return;
            final Contest contest = quest.getContest();

            // title with big font
            bestTitle.setTextColor(contest.getMainColorInt());
            // quests tag
            tag.setText(String.format(TAG_FORMATTER, contest.getTag()));
            tag.setTextColor(contest.getMainColorInt());

            // quest description
            description.setText(Localization.getString(String.format(DESCRIPTION_FORMATTER, contest.getDescription())));
            // bind subscribed state
            subscribe.setTextColor(ContextCompat.getColor(getContext(), quest.isSubscribed() ? R.color.quest_subscribed : R.color.quest_subscribe));
            // The text is set as a "$"-prefixed key, the same form the Localization lookups use.
            subscribe.setText(quest.isSubscribed() ? "$quest.subscribed" : "$quest.subscribe");
            // quest is expired
            if (mIsExpired) {
                // Expired quests hide the subscribe button.
                subscribe.setVisibility(View.GONE);
            }

            photoTitle.setTextColor(contest.getMainColorInt());
            // localized view title
            final String photoTitleFormatedString = Localization.getString("$quest.photoTitle");
            // title followed by the quest tag
            photoTitle.setText(String.format(PHOTO_TITLE_FORMATTER, photoTitleFormatedString, contest.getTag()));

            // bind user position
            currentPositionText.setText(getPositionDescription());
            // current position indicator offset from texts left side
            int currentPositionOffset = 0;
            // user have a place
            if (quest.isParticipant()) {
                // set offset indent
                currentPositionOffset = itemView.getResources().getDimensionPixelOffset(R.dimen.quest_indicator_position_offset);

                // set place indicator background and color
                final Drawable drawable = itemView.getResources().getDrawable(R.drawable.shape_rating_circle);
                // SRC_IN paints the shape in the contest color while keeping its alpha.
                drawable.setColorFilter(contest.getMainColorInt(), PorterDuff.Mode.SRC_IN);
                currentPositionIndicator.setBackground(drawable);
                // set indicator number
                currentPositionIndicator.setText(String.format(CURRENT_POSITION_FORMATTER, quest.getCurrentPlace()));
                currentPositionIndicator.setVisibility(View.VISIBLE);
            } else if (!mIsExpired) {
                // user don't have place, but quest is still not expired
                // set offset indent
                currentPositionOffset = itemView.getResources().getDimensionPixelOffset(R.dimen.quest_indicator_no_position_offset);

                currentPositionIndicator.setBackgroundResource(R.drawable.ic_plus);
                currentPositionIndicator.setText(EMPTY);
                currentPositionIndicator.setVisibility(View.VISIBLE);
            } else {
                mPositionLayout.setVisibility(View.INVISIBLE);
            }

            // set indent
            if (currentPositionOffset > 0) {
                // Only margin-capable layout params can take a start margin.
                if (currentPositionIndicator.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) currentPositionIndicator.getLayoutParams()).setMarginStart(currentPositionOffset);
                    currentPositionIndicator.requestLayout();
                }

                final ViewGroup.LayoutParams layoutParams = currentPositionIndicator.getLayoutParams();
                final ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(currentPositionIndicator.getLayoutParams());
                // margin start indent
                MarginLayoutParamsCompat.setMarginStart(marginLayoutParams, currentPositionOffset);
            }
            // get current user
            final ProfileWrapper currentUser = ProfileWrapper.current();
            // bind current user avatar
            bindAvatar(currentUser != null ? currentUser.getProfile() : null);

            // A null or empty participant list shows the "no rating" text instead of the avatar
            // stack.
            if (mParticipants != null && !mParticipants.isEmpty()) {
                ratingWarning.setVisibility(View.GONE);
                // users avatars with place
                avatarLayout.setVisibility(View.VISIBLE);
                avatarLayout.setUsers(mParticipants);
                avatarLayout.setOnClickListener(avatarLayoutListener);
            } else {
                // hide avatar layout
                avatarLayout.setVisibility(View.GONE);
                // show "no rating" text
                ratingWarning.setVisibility(View.VISIBLE);
                ratingWarning.setText("$quest.not_user_no_rating");
            }
        }

        /**
         * Create and returns position description for top
         *
         * @return place string
         */
        private String getPositionDescription() {
            // check quest
            if (mQuest == null) return EMPTY;
            // user place
            final long position = mQuest.getCurrentPlace();
            // if user has a place in list
            if (mQuest.isParticipant()) {
                // key for localization
                final String quest_current_position = "$quest.currentPosition";
                // get value from localization api
                String text = Localization.getString(quest_current_position);
                // replacing json value and adding event position
                text = text.replace(JSON_VALUE, Long.toString(position));

                return text;
            } else {
                // user has no place but there are participants
                if (!mQuest.isParticipant() && mParticipants != null && !mParticipants.isEmpty()) {
                    // A non-participant gets the advice text only when someone else already has a
                    // place.
                    return Localization.getString("$quest.top_advice");
                }
            }

            // Empty for a missing quest, or for a non-participant when there are no participants.
            return EMPTY;
        }

        /**
         * Current user avatar binding
         *
         * @param profile user profile
         */
        private void bindAvatar(final Profile profile) {
            if (profile == null) {
                // Without a profile, a HINT-gender placeholder is loaded with 0 for both size and
                // storage id.
                GlideUtils.updateProfileAvatar(currentAvatar, PHOTO_ID_UNSET, Gender.HINT, PHOTO_ID_UNSET);
                return;
            }
            // get profile key
            final String id = profile.getId();

            // tag avatar with user id
            currentAvatar.setTag(R.id.TAG_USER_ID, id);
            // Tapping one's own avatar behaves like the indicator: it opens a new post only while
            // there is no place.
            currentAvatar.setOnClickListener(positionListener);
            // default gender
            Gender gender = Gender.MALE;
            // set start id
            long avatarStorageId = PHOTO_ID_UNSET;

            // A profile with an empty name counts as deleted and keeps the default MALE gender and
            // no storage id.
            if (!isDeleted(profile)) {
                if (AccountUtils.isCurrentUserId(id)) {
                    // current user avatar
                    final ProfileWrapper currentUser = ProfileWrapper.current();
                    // For the current user the storage id comes from the live current profile,
                    // while gender stays at the MALE default.
                    avatarStorageId = currentUser != null ? currentUser.getProfile().getAvatarStorageId() : PHOTO_ID_UNSET;
                } else {
                    gender = profile.getGender();
                    avatarStorageId = profile.getAvatarStorageId();
                }
            }
            // update user profile avatar
            GlideUtils.updateProfileAvatar(currentAvatar, currentAvatarSize, gender, avatarStorageId);
        }

        private boolean isDeleted(final Profile profile) {
            return TextUtils.isEmpty(profile.getName());
        }
    }

    /**
     * Loading view holder.
     */
    public class LoadingViewHolder extends ViewHolderExt {
        // loading view height
        private final int mLoadingViewHeight;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            mLoadingViewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.loading_view_height);
        }


        /**
         * Bind data to view holder.
         */
        public void bind() {
            final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // When hidden, the loading row is 1 px tall and GONE, so it stays an item without
            // taking visible space.
            layoutParams.height = isShowLoading() ? mLoadingViewHeight : DEFAULT_HEIGHT;
            itemView.setLayoutParams(layoutParams);

            itemView.setVisibility(isShowLoading() ? View.VISIBLE : View.GONE);
        }
    }
}
