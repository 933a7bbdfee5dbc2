/*
 * Shows the chats of one folder in a RecyclerView, read from the chats content URI through a
 * ChatCursorLoader that runs two queries: chats with unseen messages and chats without. swapCursor
 * appends one loading-footer row after the chats, and then fires any pending action once.
 * ChatViewHolder turns each row into the avatar or selection check, role and folder badges,
 * last-message preview, unread counter, highlighted name, and online and verification indicators.
 * A search text filters rows locally through runQuery and FilteredNameSelector. The write methods
 * change the local database through ORMLite DAOs or the ContentResolver, then notify the chats URI
 * so the loader reloads.
 */
package gs.kama.myfriends.app.adapter.chats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.BaseCursorRecyclerAdapter;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.chats.MessageType;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.api.provider.cursor.FilteredCursorFactory;
import gs.kama.myfriends.app.calls.SystemMessageType;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsListFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.TypefaceSpan;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DateUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.TextFormatUtils;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Positions 0 to n-1 are chat rows and position n is the footer, so getItemCount is always one
 * more than the number of chats; getChatsMessagesCount, getItemViewType and getLastChatUpdatedAt
 * all subtract that extra item.
 */
public class ChatsAdapter extends BaseCursorRecyclerAdapter implements FilterQueryProvider {

    /**
     * One-shot event stored by setPendingAction and handed to OnChatClickListener.onPendingAction
     * after the next non-null cursor swap, then cleared, so each action is delivered at most once
     * and only once fresh data is in place.
     */
    public enum PendingAction {
        CHATS_LOADED,
        CHAT_LOADED,
        CHAT_MOVED
    }

    /**
     * Counts the single footer row that swapCursor appends after the chats.
     */
    private static final int FOOTER_ITEMS_NUMBER = 1;
    /**
     * Item count minus this value is the position of the last chat row: one for the footer, plus
     * one to turn a count into a zero-based index.
     */
    private static final int FOOTER_ITEMS_COUNT_SIZE = 2;

    private static final int ZERO = 0;

    /**
     * VIEW_TYPE_CHAT and VIEW_TYPE_FOOTER are the codes getItemViewType returns and
     * onCreateViewHolder switches on.
     */
    private static final int VIEW_TYPE_CHAT = 3;
    private static final int VIEW_TYPE_FOOTER = 4;
    /**
     * Stored as the footer row's chat_id, so getItemId returns it as the footer's stable id and
     * getChatId returns it for the footer position.
     */
    private static final long ITEM_ID_FOOTER = -2;

    /**
     * Custom folders keyed by folder id, replaced by setUserFolders and read in bind to show the
     * first symbol of a chat's folder name.
     */
    private final Map<Long, ChatsFolder> mUserFolders = new HashMap<>();

    private final int mAvatarSize;
    private final int mSelectedBackgroundColor;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * A Handler built without a Looper argument posts to the thread that constructs the adapter,
     * so the posted notify calls run there after the current call returns.
     */
    private final Handler mHandler = new Handler();

    private final OnChatClickListener mOnChatClickListener;
    private final MultiSelector mMultiSelector;
    private final Fragment mFragment;
    /**
     * Decides the selection, its arguments, and which new messages addChatMessage accepts; it may
     * be ALL, UNREAD or a concrete folder id.
     */
    private final long mFolderId;
    /**
     * Current search text, kept as null instead of empty; runQuery filters rows by it and bind
     * highlights matching name prefixes.
     */
    private String mQuery;
    /**
     * mShowSelection and mSelectedChatId together decide whether a row's selected indicator is
     * visible.
     */
    private boolean mShowSelection;
    private long mSelectedChatId;
    /**
     * Read by FooterViewHolder.bind to show or collapse the loading footer.
     */
    private boolean mShowLoading;
    private PendingAction mPendingAction;
    private View.OnClickListener mFavoriteButtonClickListener;

    public ChatsAdapter(ChatsListFragment fragment,
                        long folderId,
                        MultiSelector multiSelector,
                        OnChatClickListener onChatClickListener) {
        super(fragment.getLifecycleActivity(), DefaultContract.Chat.CHATS_FULL_URI);
        // Ids come from chat_id in getItemId, so RecyclerView keeps each chat's identity across
        // cursor swaps and reordering.
        setHasStableIds(true);
        mFragment = fragment;
        mContext = fragment.getLifecycleActivity();
        mLayoutInflater = LayoutInflater.from(mContext);
        mOnChatClickListener = onChatClickListener;
        mMultiSelector = multiSelector;
        mFolderId = folderId;
        mAvatarSize = mContext.getResources().getDimensionPixelSize(R.dimen.avatar_preview_feed);
        mSelectedBackgroundColor = mContext.getResources().getColor(R.color.background_list_item_chat_selected);

        // Registers this adapter so the base adapter's filter calls runQuery for each search
        // constraint.
        setFilterQueryProvider(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both selections bind the one array from getSelectionArgs, so each must have exactly as
        // many placeholders as that array has entries.
        return new ChatCursorLoader(mContext, mUri, getProjection(), getSelection(),  getSelectionSeen(), getSelectionArgs(),
                getSortOrder(), getSortOrderSeen());
    }

    @Override
    protected String[] getProjection() {
        // Mixes chat columns with joined profile columns (name, sex, onlineState and others) and
        // last-message columns; bind and the position getters look columns up by these exact
        // names.
        return new String[]{
                "chat._id",
                "chat.chat_id",
                "name",
                "surname",
                "sex",
                "avatarStorageId",
                "onlineState",
                "connectionType",
                "role",
                "verificationStatus",
                "opponent",
                "folder_id",
                "unseen",
                "banned",
                "banned_by_current",
                "updated_at",
                "message_id",
                "creation_date",
                "message",
                "message_type",
                "from_user_id"
        };
    }

    @Override
    protected String getSelection() {
        String selection;
        // Unseen chats only (unseen > 0). ALL matches every folder but the ignore folder, UNREAD
        // matches all folders, and any other id matches only that folder. Example for custom
        // folder 7: args "7", "0", "0".
        if (mFolderId == ChatsFolder.ChatFolderType.ALL.getId()) {
            selection = "chat.folder_id != ? AND chat.filtered = ? AND chat.unseen > ?";

        } else if (mFolderId == ChatsFolder.ChatFolderType.UNREAD.getId()) {
            selection = "chat.filtered = ? AND chat.unseen > ?";
        } else {
            selection = "chat.folder_id = ? AND chat.filtered = ? AND chat.unseen > ?";
        }
        return selection;
    }

    /**
     * Same folder rules as getSelection, but for chats with no unseen messages. UNREAD matches no
     * rows here.
     */
    protected String getSelectionSeen() {
        String selection;
        if (mFolderId == ChatsFolder.ChatFolderType.ALL.getId()) {
            selection = "chat.folder_id != ? AND chat.filtered = ? AND chat.unseen = ?";

        } else if (mFolderId == ChatsFolder.ChatFolderType.UNREAD.getId()) {
            // The always-false "1 = 0" keeps the same two placeholders as the UNREAD unseen
            // selection, so the shared arguments still bind while this query returns no rows; the
            // unread view lists only chats with unseen messages.
            selection = "chat.filtered = ? AND chat.unseen = ? AND 1 = 0";
        } else {
            selection = "chat.folder_id = ? AND chat.filtered = ? AND chat.unseen = ?";
        }
        return selection;
    }

    @Override
    protected String[] getSelectionArgs() {
        // Arguments follow placeholder order: a folder value (the IGNORE id for ALL, nothing for
        // UNREAD, the adapter's own id otherwise), the filtered flag, then "0", which both
        // selections use as the unseen threshold. ALL gives three arguments and UNREAD gives two.
        List<String> defaultArgs = new LinkedList<>();
        if (mFolderId == ChatsFolder.ChatFolderType.ALL.getId()) {
            defaultArgs.add(String.valueOf(ChatsFolder.ChatFolderType.IGNORE.getId()));

        } else if (mFolderId != ChatsFolder.ChatFolderType.UNREAD.getId()) {
            defaultArgs.add(String.valueOf(mFolderId));
        }

        defaultArgs.add(isFiltered() ? "1" : "0");
        defaultArgs.add("0");

        return defaultArgs.toArray(new String[defaultArgs.size()]);
    }

    /**
     * Seen chats sort only by last update, without the role-first ordering that getSortOrder uses
     * for unseen chats.
     */
    private String getSortOrderSeen() {
        return "chat.updated_at DESC";
    }

    @Override
    protected String getSortOrder() {
        // Unseen chats with higher profile role values come first, and within a role the most
        // recently updated come first.
        return "profile.role DESC, chat.updated_at DESC";
    }

    /**
     * Returns false here, so "0" is bound to chat.filtered; a subclass may override it to list
     * filtered chats.
     */
    protected boolean isFiltered() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the chat count is the footer. Example: 3 chats give 4 items, and
        // position 3 is the footer.
        return (position == getChatsMessagesCount()) ? VIEW_TYPE_FOOTER : VIEW_TYPE_CHAT;
    }

    @Override
    public SimpleCursorRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            // The footer is inflated with a fresh inflater from getContext, while chat rows use
            // the cached mLayoutInflater.
            View footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_loading, parent, false);
            return new FooterViewHolder(footerView);
        }

        View view = mLayoutInflater.inflate(R.layout.list_item_chat, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleCursorRecyclerAdapter.ViewHolder viewHolder, Cursor cursor) {
        // The footer shows only the loading state, so the cursor is not read for it.
        if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder) viewHolder).bind();
            return;
        }

        ChatViewHolder chatViewHolder = (ChatViewHolder) viewHolder;
        chatViewHolder.bind(cursor);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // A null cursor returns null without reaching the base adapter, so no footer is added and
        // no pending action fires.
        if (newCursor == null) {
            return null;
        }
        // One-row cursor with only a chat_id column holding ITEM_ID_FOOTER. MergeCursor puts it
        // after the loaded rows, and that is where the extra footer item comes from; no column but
        // chat_id exists in this row.
        MatrixCursor extras = new MatrixCursor(new String[]{"chat_id"});
        extras.addRow(new Long[] { ITEM_ID_FOOTER });

        MergeCursor mergeCursor = new MergeCursor(new Cursor[] { newCursor, extras });

        Cursor oldCursor = super.swapCursor(mergeCursor);

        // Runs after the merged cursor is installed, so the listener sees the new positions.
        firePendingAction();

        return oldCursor;
    }

    @Override
    public boolean isEmpty() {
        // Only chats count, so an adapter holding just the footer is empty.
        return getChatsMessagesCount() <= ZERO;
    }

    private void firePendingAction() {
        if (mPendingAction != null) {
            if (mOnChatClickListener != null) {
                mOnChatClickListener.onPendingAction(mPendingAction);
            }
            // Cleared even when there is no listener, so an old action is never delivered on a
            // later swap.
            mPendingAction = null;
        }
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Runs a fresh query through the base adapter; a non-empty constraint wraps it in a cursor
        // that keeps only rows whose name or surname contains the text, and an empty or null
        // constraint returns the full result.
        Cursor cursor = query();
        L.i("Cursor: " + cursor);

        Cursor filtered;
        if (!TextUtils.isEmpty(constraint)) {
            filtered = FilteredCursorFactory.createUsingSelector(cursor, new FilteredNameSelector(cursor, constraint.toString()));
        } else {
            filtered = cursor;
        }

        return filtered;
    }

    @Override
    public long getItemId(int position) {
        // The footer position yields ITEM_ID_FOOTER through the same chat_id lookup; a position
        // with no cursor gives NO_ID.
        Cursor cursor = getCursorPosition(position);
        if (cursor == null) {
            return RecyclerView.NO_ID;
        }
        int chatIdIndex = cursor.getColumnIndex("chat_id");
        return cursor.getLong(chatIdIndex);
    }

    /**
     * The refresh is queued on mHandler instead of running inside the caller's call.
     */
    private void postNotifyDataSetChanged() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    private void postNotifyItemChanged(final int position) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Case-insensitive substring match on name or surname. Column indices are looked up once from
     * the cursor passed in, so select must get cursors with that same layout. Example: the filter
     * "An" becomes "an" and matches the name "Joanna".
     */
    private static class FilteredNameSelector implements FilteredCursorFactory.Selector {

        private final int nameIndex;
        private final int surnameIndex;
        private final String mFilter;

        private FilteredNameSelector(Cursor cursor, String query) {
            // Lowercased and trimmed once, to compare against each row's value after the same
            // treatment.
            mFilter = query.toLowerCase().trim();
            nameIndex = cursor.getColumnIndex("name");
            surnameIndex = cursor.getColumnIndex("surname");
        }

        @Override
        public boolean select(Cursor cursor) {
            String name = getString(cursor, nameIndex);
            String surname = getString(cursor, surnameIndex);
            return contains(name, mFilter) || contains(surname, mFilter);
        }

        private String getString(Cursor cursor, int colId) {
            // Null or empty values pass through as they are, and contains rejects them, so a row
            // with no name can still match on its surname.
            String value = cursor.getString(colId);
            if (!TextUtils.isEmpty(value)) {
                value = value.toLowerCase().trim();
            }
            return value;
        }

        private boolean contains(String value, String filter) {
            return !TextUtils.isEmpty(value) && value.contains(filter);
        }
    }

    /**
     * A null list leaves the map as it is. Otherwise every entry is replaced, and a later folder
     * with the same id overwrites an earlier one. All rows redraw so their folder letters update.
     */
    public void setUserFolders(List<ChatsFolder> userFolders) {
        if (userFolders == null) {
            return;
        }
        mUserFolders.clear();
        for (ChatsFolder folder : userFolders) {
            mUserFolders.put(folder.getFolderId(), folder);
        }
        postNotifyDataSetChanged();
    }

    public void setPendingAction(PendingAction pendingAction) {
        mPendingAction = pendingAction;
    }

    public boolean isShowLoading() {
        return mShowLoading;
    }

    public void setShowLoading(boolean shouldShow) {
        mShowLoading = shouldShow;
        // Only the footer position is refreshed, because only the footer depends on this flag.
        postNotifyItemChanged(getChatsMessagesCount());
    }

    public int getChatsMessagesCount() {
        // Example: 6 items mean 5 chats.
        return getItemCount() - FOOTER_ITEMS_NUMBER;
    }

    public class FooterViewHolder extends BaseCursorRecyclerAdapter.ViewHolderExt {

        private final int mLoadingViewHeight;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLoadingViewHeight = ChatsAdapter.this.getContext().getResources().getDimensionPixelSize(R.dimen.loading_view_height);
        }

        public void bind() {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // When hidden, the footer is GONE and also gets a height of 1 pixel instead of the
            // loading height.
            params.height = isShowLoading() ? mLoadingViewHeight : 1;
            itemView.setLayoutParams(params);
            itemView.setVisibility(isShowLoading() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every row's favorite button gets this same listener, and bind stores the row position in the
     * button's tag so the listener can tell which row was tapped.
     */
    public final void setOnFavoritesButtonClickListener(View.OnClickListener listener) {
        mFavoriteButtonClickListener = listener;
    }

    private class ChatViewHolder extends SimpleCursorRecyclerAdapter.ViewHolder {
        /**
         * Resource id 0 makes setBackgroundResource clear the background and setImageResource
         * clear the image.
         */
        private static final int NO_RES_ID = 0;
        /**
         * Shared by the row's root view and its avatar, and dispatched by view id; mPosition,
         * mChatId and mUserId are the values from this holder's last bind.
         */
        private final ProtectedClickListener mOnClickListener = new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View v) {
                switch (v.getId()) {
                    case R.id.root_view : {
                        // The row is redrawn before the click is reported, so its selection state
                        // can change on screen.
                        postNotifyItemChanged(mPosition);
                        mOnChatClickListener.onChatClick(mPosition, mChatId);
                    } break;

                    case R.id.message_author_avatar: {
                        // While multi-select is active, an avatar tap acts like a row tap;
                        // otherwise it opens the opponent's profile.
                        if (mMultiSelector.isSelectable()) {
                            postNotifyItemChanged(mPosition);
                            mOnChatClickListener.onChatClick(mPosition, mChatId);

                        } else {
                            mOnChatClickListener.onProfileClick(mUserId);
                        }
                    } break;

                    default : {
                        String resName = v.getResources().getResourceName(v.getId());
                        L.w("Unhandled onClick event for view: " + resName);
                    }
                }
            }
        };

        private final View mTopView;
        private final ImageView mAuthorAvatarImageView;
        private final View mOnlineIndicatorView;
        private final TextView mFavoriteTextView;
        private final View mRoleBage;
        private final TextView mAuthorNameTextView;
        private final TextView mTimeTextView;
        private final TextView mCounterTextView;
        private final TextView mMessageTextView;
        private final View mSelectedIndicator;
        private final AppCompatImageView mFavoriteButton;
        private final AppCompatImageView mVerificationStatusBadge;
        private int mPosition;
        private long mChatId;
        private final int mCounterPadding;
        private final int mCounterAdditionalPadding;
        private String mUserId;

        public ChatViewHolder(View view) {
            super(view);
            view.findViewById(R.id.root_view).setOnClickListener(mOnClickListener);
            view.findViewById(R.id.root_view).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnChatClickListener.onChatLongClick(mPosition, mChatId);
                    // Returning false means the long press is not consumed here.
                    return false;
                }
            });
            mTopView = view.findViewById(R.id.top_view);
            mAuthorAvatarImageView = (ImageView) view.findViewById(R.id.message_author_avatar);
            mAuthorAvatarImageView.setOnClickListener(mOnClickListener);
            mOnlineIndicatorView = view.findViewById(R.id.online_indicator);
            mFavoriteTextView = (TextView) view.findViewById(R.id.favorite);
            mRoleBage = view.findViewById(R.id.role);
            mAuthorNameTextView = (TextView) view.findViewById(R.id.author_name);
            mTimeTextView = (TextView) view.findViewById(R.id.time);
            mCounterTextView = (TextView) view.findViewById(R.id.counter);
            mMessageTextView = (TextView) view.findViewById(R.id.message);
            mSelectedIndicator = view.findViewById(R.id.selected_indicator);
            mFavoriteButton = (AppCompatImageView) view.findViewById(R.id.list_item_chat_btn_add_to_fav);
            mVerificationStatusBadge = (AppCompatImageView) view.findViewById(R.id.author_verification_badge);

            mCounterPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.chat_item_counter_padding_horizontal);
            // The extra half dp is added on the left for unread counts of 20 or more.
            mCounterAdditionalPadding = UIUtils.convertDpToPixels(mContext, 0.5f);
        }

        public void bind(Cursor cursor) {
            // A closed cursor is not read, and the holder keeps its previous content.
            if (cursor.isClosed()) {
                return;
            }

            // Taken from the cursor, which the base adapter has moved to this row; it feeds
            // selection lookups, click callbacks and the favorite button tag.
            mPosition = cursor.getPosition();
            int chatIdColumnIndex = cursor.getColumnIndex("chat_id");
            mChatId = cursor.getLong(chatIdColumnIndex);

            int unreadIndex = cursor.getColumnIndex("unseen");
            final int unreadCount = cursor.getInt(unreadIndex);

            int folderIdColumnIndex = cursor.getColumnIndex("folder_id");
            final long folderId = cursor.getLong(folderIdColumnIndex);

            int createDateColumnIndex = cursor.getColumnIndex("creation_date");
            long createDateMillis = cursor.getLong(createDateColumnIndex);
            // When the last message has no creation date, the chat's update time is used; if that
            // is also 0, the time view is hidden further down.
            if (createDateMillis == 0) {
                int updateDateColumnIndex = cursor.getColumnIndex("updated_at");
                createDateMillis = cursor.getLong(updateDateColumnIndex);
            }

            // the remotely configured verifier profile always gets the verifier badge
            Profile.RoleType role = null;
            int indexOfRole = cursor.getColumnIndex("role");
            role = Profile.RoleType.create(cursor.getString(indexOfRole));

            int opponentColIndex = cursor.getColumnIndex("opponent");
            String opponentId = cursor.getString(opponentColIndex);

            String verifierId = FirebaseRemoteConfig.getInstance().getString("verifier_profile_id");
            if (verifierId.equals(opponentId)) {
                role = Profile.RoleType.VERIFIER;
            }

            boolean showFavorite = false;
            int favoriteColor;
            // Moderator roles get a role badge in place of the favorite button; for other roles
            // the badge is INVISIBLE, so it keeps its space in the layout.
            if (Profile.RoleType.isModerator(role)) {
                mFavoriteButton.setVisibility(View.GONE);
                mRoleBage.setVisibility(View.VISIBLE);
                mRoleBage.setBackgroundResource(Profile.RoleType.getBageByRole(role));
            } else {
                mFavoriteButton.setVisibility(View.VISIBLE);
                mRoleBage.setVisibility(View.INVISIBLE);
            }
            // Chats in Favorites get a filled star in yellow and all other chats an outline star.
            // A chat in a custom folder known from setUserFolders also shows that folder's
            // localized name's first symbol; ALL and IGNORE never show one.
            if (folderId == ChatsFolder.ChatFolderType.FAVORITES.getId()) {
                mFavoriteButton.setImageResource(R.drawable.ic_star_36dp);
                favoriteColor = ContextCompat.getColor(mFavoriteButton.getContext(), R.color.activity_chats_favorite_yellow);
            } else {
                mFavoriteButton.setImageResource(R.drawable.ic_star_border_36dp);
                favoriteColor = ContextCompat.getColor(mFavoriteButton.getContext(), R.color.text_chat_item_time);
                if ((folderId != ChatsFolder.ChatFolderType.ALL.getId()) && (folderId != ChatsFolder.ChatFolderType.IGNORE.getId())) {
                    ChatsFolder folder = mUserFolders.get(folderId);
                    if (folder != null) {
                        showFavorite = true;
                        mFavoriteTextView.setText(TextFormatUtils.getFirstSymbol(Localization.getString(folder.getFolderName())));
                    }
                }
            }
            mFavoriteButton.setColorFilter(favoriteColor, PorterDuff.Mode.SRC_ATOP);
            // The shared favorites listener reads this tag to find the row's position.
            mFavoriteButton.setTag(Integer.valueOf(mPosition));
            mFavoriteButton.setOnClickListener(mFavoriteButtonClickListener);

            mFavoriteTextView.setVisibility(showFavorite ? View.VISIBLE : View.GONE);

            int userIdColullmnIndex = cursor.getColumnIndex("opponent");
            mUserId = cursor.getString(userIdColullmnIndex);

            // author
            int nameColumnIndex = cursor.getColumnIndex("name");
            int surnameColumnIndex = cursor.getColumnIndex("surname");
            final String name = cursor.getString(nameColumnIndex);
            final String surname = cursor.getString(surnameColumnIndex);

            // A selected row gets the selected background and a check icon in place of the avatar;
            // moderator rows never show as selected.
            if (mMultiSelector.isSelected(mPosition, mChatId) && !Profile.RoleType.isModerator(role)) {
                mTopView.setBackgroundColor(mSelectedBackgroundColor);
                mAuthorAvatarImageView.setImageResource(R.drawable.ic_check_blue);
            } else {
                mTopView.setBackgroundResource(android.R.color.transparent);

                // A row with no name shows a default male avatar with storage id 0, because the
                // profile columns are not read for it.
                Gender gender = Gender.MALE;
                long avatarStorageId = 0;
                if (!TextUtils.isEmpty(name)) {
                    int sexColumnIndex = cursor.getColumnIndex("sex");
                    gender = Gender.create(cursor.getString(sexColumnIndex));
                    int avatarStorageIdColumnIndex = cursor.getColumnIndex("avatarStorageId");
                    avatarStorageId = cursor.getLong(avatarStorageIdColumnIndex);
                }

                GlideUtils.updateProfileAvatar(mAuthorAvatarImageView, mAvatarSize, gender, avatarStorageId);
            }

            final boolean isChatSelected = (mSelectedChatId == mChatId);
            // Visible only while selection display is on and this row's chat id equals
            // mSelectedChatId.
            mSelectedIndicator.setVisibility(mShowSelection && isChatSelected ? View.VISIBLE : View.GONE);

            final int timeVisibility = createDateMillis > 0 ? View.VISIBLE : View.GONE;
            mTimeTextView.setVisibility(timeVisibility);
            mTimeTextView.setText(DateUtils.getChatsDateTime(createDateMillis));

            String messageContent = "";
            final String messageType = cursor.getString(cursor.getColumnIndex("message_type"));
            final String fromUserId = cursor.getString(cursor.getColumnIndex("from_user_id"));

            // Picks the outgoing or incoming wording of the media, wish and gift previews.
            final boolean isOutgoing = AccountUtils.isCurrentUserId(fromUserId);

            // If either message_type or from_user_id is empty, the preview stays empty and the
            // message view is hidden below; inside the block messageType is never empty, so
            // MessageType.create is always the one used.
            if (!TextUtils.isEmpty(messageType) && !TextUtils.isEmpty(fromUserId)) {
                final MessageType type = TextUtils.isEmpty(messageType) ? MessageType.COMMON : MessageType.create(messageType);
                switch (type) {
                    case GIPHY: {
                        // GIPHY, PHOTO, UNKNOWN, WISH and GIFT show fixed "$"-prefixed keys
                        // instead of stored text; every other type shows the message column.
                        messageContent = isOutgoing ? "$chats.gifOut" : "$chats.gifIn";
                    } break;

                    case PHOTO : {
                        messageContent = isOutgoing ? "$chats.photoOut" : "$chats.photoIn";
                    } break;

                    case UNKNOWN : {
                        messageContent = "$chats.unsupportedMessageType";
                    } break;

                    case WISH : {
                        if (isOutgoing) {
                            // The outgoing wish text is the female form only when the current
                            // profile, its inner profile and its gender are all non-null and the
                            // gender is FEMALE; otherwise it is the male form.
                            final ProfileWrapper profile = ProfileWrapper.current();
                            if (profile != null && profile.getProfile() != null
                                    && profile.getProfile().getGender() != null
                                    && profile.getProfile().getGender().equals(Gender.FEMALE)) {
                                messageContent = "$wishes.iLikeWish.female";
                            } else {
                                messageContent = "$wishes.iLikeWish.male";
                            }
                        } else {
                            messageContent = "$wishes.iMIntrested";
                        }

                    } break;

                    case GIFT: {
                        if (isOutgoing) {
                            messageContent = "$gifts.dialogYouGaveGift";
                        } else {
                            messageContent = "$gifts.dialogYouHavePresented";
                        }
                    } break;

                    default : {
                        int messageColumnIndex = cursor.getColumnIndex("message");
                        messageContent = cursor.getString(messageColumnIndex);
                    }
                }
            }

            // Text recognised as a system message is reformatted for its direction before display.
            mMessageTextView.setText(getHandledBySystemMessageText(messageContent, isOutgoing));
            mMessageTextView.setVisibility(TextUtils.isEmpty(messageContent) ? View.GONE : View.VISIBLE);

            mCounterTextView.setText(String.valueOf(unreadCount));
            mCounterTextView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            // Counts of 20 or more get the half-dp extra on the left; smaller counts leave the
            // padding unchanged.
            if (unreadCount >= 20) {
                mCounterTextView.setPadding(mCounterAdditionalPadding + mCounterPadding, 0, mCounterPadding, 0);
            }

            // A chat with no name shows the localized deleted-user label, parsed as HTML and bold
            // when unread, and hides the online indicator.
            if (TextUtils.isEmpty(name)) {
                String deletedText = Localization.getString("$userName.deleted");

                SpannableString spannableString = new SpannableString(Html.fromHtml(deletedText));
                spannableString.setSpan(new StyleSpan(unreadCount > 0 ? Typeface.BOLD : Typeface.NORMAL),
                        0, spannableString.length(), 0);

                mAuthorNameTextView.setText(spannableString);
                mOnlineIndicatorView.setVisibility(View.GONE);
            } else {
                String author = FormatterUtils.getFormattedName(name, surname);

                final SpannableString spannableString = new SpannableString(author);

                // For each word of the displayed name, and for each word of the query, a name word
                // that starts with the query word gets its first query-word-length characters
                // coloured and given a custom typeface.
                if (!TextUtils.isEmpty(mQuery)) {
                    int startIndex = 0;
                    String [] nameArray = author.toLowerCase().split("\\s");
                    for (String oneOfNameArray : nameArray) {
                        String [] filterArray = mQuery.toLowerCase().split("\\s");
                        for (String oneOfFilterArray : filterArray) {
                            if (oneOfNameArray.startsWith(oneOfFilterArray)) {
                                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(118, 89, 185)), startIndex, startIndex + oneOfFilterArray.length(), 0);
                                spannableString.setSpan(
                                        new TypefaceSpan(mContext, 6),
                                        startIndex,
                                        startIndex + oneOfFilterArray.length(),
                                        0);
                            }
                        }
                        // Moves past the word plus one separator. Example: "Anna Smith" with query
                        // "sm" puts "smith" at 5, so characters 5 to 7 are highlighted. Offsets
                        // line up only when words are separated by single whitespace characters.
                        startIndex += oneOfNameArray.length() + 1;
                    }
                }

                // The whole name is bold when there are unread messages, through this span and
                // through setTypeface.
                spannableString.setSpan(new StyleSpan(unreadCount > 0 ? Typeface.BOLD : Typeface.NORMAL),
                        0, spannableString.length(), 0);

                mAuthorNameTextView.setText(spannableString);
                mAuthorNameTextView.setTypeface(null, unreadCount > 0 ? Typeface.BOLD : Typeface.NORMAL);

                int indexOfConnectionType = cursor.getColumnIndex("connectionType");
                String connectionType = cursor.getString(indexOfConnectionType);

                // A missing connection type counts as WEB; only ANDROID and IOS get the phone icon
                // at the end of the name.
                Profile.ConnectionType type = Profile.ConnectionType.WEB;
                if (!TextUtils.isEmpty(connectionType)) {
                    type = Profile.ConnectionType.create(connectionType);
                }

                int iconRes = (type == Profile.ConnectionType.ANDROID || type == Profile.ConnectionType.IOS) ? R.drawable.ic_phone_grey_24dp : 0;
                mAuthorNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);

                int indexOfOnlineState = cursor.getColumnIndex("onlineState");
                final Profile.OnlineState onlineState = Profile.OnlineState.create(cursor.getString(indexOfOnlineState));

                // Any state other than ONLINE, OFFLINE or IDLE keeps NO_RES_ID, so the indicator
                // stays visible but has no background.
                int indicatorRes = NO_RES_ID;
                switch (onlineState) {
                    case ONLINE : {
                        indicatorRes = R.drawable.shape_friends_online_indicator_green;
                    } break;

                    case OFFLINE : {
                        indicatorRes = R.drawable.shape_friends_online_indicator_red;
                    } break;

                    case IDLE : {
                        indicatorRes = R.drawable.shape_friends_online_indicator_orange;
                    } break;
                }

                mOnlineIndicatorView.setVisibility(View.VISIBLE);
                mOnlineIndicatorView.setBackgroundResource(indicatorRes);

                int indexOfVerificationStatus = cursor.getColumnIndex("verificationStatus");
                String verificationStatus = cursor.getString(indexOfVerificationStatus);

                final Profile.VerificationStatus status = Profile.VerificationStatus.create(verificationStatus);
                // When a badge is due, REQUESTED gets the grey waiting icon and VERIFIED the blue
                // check; any other status that shows a badge gets no image.
                if (Profile.VerificationStatus.shouldShowBadge(status)) {
                    mVerificationStatusBadge.setVisibility(View.VISIBLE);

                    int verificationStatusDrawable = NO_RES_ID;
                    if (status.equals(Profile.VerificationStatus.REQUESTED)) {
                        verificationStatusDrawable = R.drawable.ic_user_verify_wait_grey;
                    } else if (status.equals(Profile.VerificationStatus.VERIFIED)) {
                        verificationStatusDrawable = R.drawable.ic_user_verify_ok_blue;
                    }

                    mVerificationStatusBadge.setImageResource(verificationStatusDrawable);
                } else {
                    mVerificationStatusBadge.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Replaces the text with its formatted, direction-specific form only when
         * SystemMessageType recognises it; otherwise, including empty text, the text is returned
         * unchanged.
         */
        private String getHandledBySystemMessageText(String message, boolean isOutgoing) {
            SystemMessageType messageType = SystemMessageType.getSystemMessageType(message);
            if (messageType != SystemMessageType.UNKNOWN) {
                message = SystemMessageType.getFormattedMessage(message, isOutgoing);
            }

            return message;
        }
    }

    /**
     * Returns 0 when there is no cursor for the position, and ITEM_ID_FOOTER at the footer
     * position.
     */
    public long getChatId(int position) {
        Cursor cursor = getCursorPosition(position);
        if (cursor == null) {
            return 0;
        }

        int indexOfChatId = cursor.getColumnIndex("chat_id");
        return cursor.getLong(indexOfChatId);
    }

    public String getOpponentId(int position) {
        Cursor cursor = getCursorPosition(position);
        if (cursor == null) {
            return null;
        }

        int indexOfOpponent = cursor.getColumnIndex("opponent");
        return cursor.getString(indexOfOpponent);
    }

    /**
     * Returns -1 when there is no cursor for the position.
     */
    public long getLastMessageId(int position) {
        Cursor cursor = getCursorPosition(position);
        if (cursor == null) {
            return -1;
        }

        int indexOfMessageId = cursor.getColumnIndex("message_id");
        return cursor.getLong(indexOfMessageId);
    }

    /**
     * Deletes messages sent by or to any listed opponent, then the chats with those opponents,
     * then notifies the chats URI. Any exception is logged and the remaining steps are skipped.
     */
    public void removeChats(List<String> opponentsList) {
        try {
            DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(mContext);
            Dao<Chat, Long> chatDao = helper.getDao(Chat.class);
            Dao<ChatMessage, Long> messageDao = helper.getDao(ChatMessage.class);

            DeleteBuilder<ChatMessage, Long> messageDeleteBuilder = messageDao.deleteBuilder();
            messageDeleteBuilder.where().in("from_user_id", opponentsList)
                    .or().in("to_user_id", opponentsList);
            messageDeleteBuilder.delete();

            DeleteBuilder<Chat, Long> deleteBuilder = chatDao.deleteBuilder();
            deleteBuilder.where().in("opponent", opponentsList);
            deleteBuilder.delete();

            DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
        } catch (Exception e) {
            L.e("Error marking chat as read", e);
        }
    }

    public void markChatAsSeen(String opponentId) {
        try {
            DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(mContext);
            Dao<Chat, Long> chatDao = helper.getDao(Chat.class);
            UpdateBuilder<Chat, Long> updateBuilder = chatDao.updateBuilder();
            // Sets unseen to 0 on every chat whose opponent matches, then notifies so the loader
            // moves the chat into the seen query.
            updateBuilder.updateColumnValue("unseen", 0);
            updateBuilder.where().eq("opponent", opponentId);
            updateBuilder.update();
            DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
        } catch (Exception e) {
            L.e("Error marking chat as read", e);
        }
    }

    public void markChatsAsSeen(List<String> opponentsList) {
        try {
            DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(mContext);
            Dao<Chat, Long> chatDao = helper.getDao(Chat.class);
            UpdateBuilder<Chat, Long> updateBuilder = chatDao.updateBuilder();
            updateBuilder.updateColumnValue("unseen", 0);
            // Same as markChatAsSeen, but for every chat whose opponent is in the list.
            updateBuilder.where().in("opponent", opponentsList);
            updateBuilder.update();
            DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
        } catch (Exception e) {
            L.e("Error marking chat as read", e);
        }
    }

    public Long getLastChatUpdatedAt() {
        // With no chats, null is returned instead of reading the footer row.
        if (isEmpty()) {
            return null;
        }

        // Example: 4 chats plus the footer make 5 items, so 5 - 2 reads position 3, the last chat.
        final int cursorPosition = getItemCount() - FOOTER_ITEMS_COUNT_SIZE;
        Cursor cursor = getCursorPosition(cursorPosition);
        if (cursor == null) {
            return null;
        }

        int indexOfUpdatedAt = cursor.getColumnIndex("updated_at");
        return cursor.getLong(indexOfUpdatedAt);
    }

    public Chat getChat(String opponentId) {
        try {
            DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(mContext);
            Dao<Chat, Long> chatDao = helper.getDao(Chat.class);
            // Returns the first chat with this opponent, or null when none matches or the query
            // fails.
            return chatDao.queryBuilder().where().eq("opponent", opponentId).queryForFirst();
        } catch (Exception e) {
            L.e("Error querying for chat", e);
        }

        return null;
    }

    public void setQuery(String query) {
        L.i("setQuery: " + query);
        // Empty text becomes null, so "" and null count as equal and an unchanged query does not
        // refilter.
        if (TextUtils.isEmpty(query)) {
            query = null;
        }

        if (TextUtils.equals(query, mQuery)) {
            return;
        }

        L.i("Chat query change to: " + query);
        mQuery = query;
        updateFiltering();
    }

    protected void updateFiltering() {
        L.i("Chat list apply local filter: " + mQuery);

        // Filtering runs only when the base adapter provides a filter; clearing the query also
        // restarts the loader through the fragment, so the full list reloads.
        if (getFilter() != null) {
            getFilter().filter(mQuery);
            if (TextUtils.isEmpty(mQuery)) {
                restart(mFragment);
            }
        }
    }

    public String getQuery() {
        return mQuery;
    }


    /**
     * Saves a new message into the opponent's chat and refreshes that chat's update time, then
     * notifies the chats URI. It returns early when an argument is null, when no chat exists for
     * the opponent, or when the chat is outside this adapter's folder.
     */
    public void addChatMessage(String opponentId, ChatMessage message, boolean incrementUnseen) {
        if (opponentId == null || message == null) {
            return;
        }

        try {
            DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(mContext);

            Dao<Chat, Long> chatDao = helper.getDao(Chat.class);
            QueryBuilder<Chat, Long> queryBuilder = chatDao.queryBuilder();
            queryBuilder.where().eq("opponent", opponentId);
            Chat chat = chatDao.queryForFirst(queryBuilder.prepare());
            if (chat == null) {
                return;
            }

            final long folderId = chat.getFolderId();
            // Accepted when the adapter shows ALL or the chat's folder equals the adapter's
            // folder. Example: an adapter for folder 7 drops a message for a chat in folder 9.
            if ((folderId != mFolderId) && (mFolderId != ChatsFolder.ChatFolderType.ALL.getId())) {
                // Folder for new message is different
                return;
            }

            Dao<ChatMessage, Long> messageDao = helper.getDao(ChatMessage.class);
            ChatMessage correlatedMessage = null;
            final String correlationId = message.getCorrelationId();
            // A message with a correlation id that is already stored counts as existing, so it is
            // neither saved again nor counted as unseen.
            if (!TextUtils.isEmpty(correlationId)) {
                QueryBuilder<ChatMessage, Long> messageQueryBuilder = messageDao.queryBuilder();
                messageQueryBuilder.where().eq("correlation_id", correlationId);
                correlatedMessage = messageQueryBuilder.queryForFirst();
            }

            final boolean messageAlreadyExists = correlatedMessage != null;
            if (!messageAlreadyExists) {
                message.setChatId(chat.getChatId());
                ChatMessage.save(helper, message);

                // Unseen grows only when the caller asks for it, the message is new, and the
                // sender is not the current user.
                if (incrementUnseen && !AccountUtils.isCurrentUserId(message.getFromUserId())) {
                    chat.incrementUnseen();
                }
            }

            // The update time is set even for an already stored message, and the chat moves in the
            // updated_at order; the message needs a creation date to get here.
            chat.setUpdatedAt(message.getCreationDate().getMillis());
            chatDao.update(chat);
            DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
        } catch (Exception e) {
            L.e("Error adding new chat message", e);
        }
    }

    public void updateOnlineStatus(Profile profile) {
        if (profile == null) {
            return;
        }

        // Passes the enum names through, so the profile's online state and connection type must be
        // non-null.
        updateOnlineStatus(profile.getId(), profile.getOnlineState().name(), profile.getConnectionType().name());
    }

    public void updateOnlineStatus(String profileId, String onlineState, String connectionType) {
        if (profileId == null || onlineState == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("onlineState", onlineState);
        // An empty connection type is left out, so the stored value is kept.
        if (!TextUtils.isEmpty(connectionType)) {
            values.put("connectionType", connectionType);
        }

        int rowsChanged = mContext.getContentResolver().update(
                DefaultContract.Profile.getProfileUri(profileId), values, null, null);
        // The chats URI is notified only when a profile row changed, because the chat list shows
        // the joined profile columns.
        if (rowsChanged > 0) {
            DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
        }
    }

    public void setShowSelection(boolean show) {
        mShowSelection = show;
    }

    public void setSelectedChatId(long chatId) {
        mSelectedChatId = chatId;
    }

    public long getSelectedChatId() {
        return mSelectedChatId;
    }
}
