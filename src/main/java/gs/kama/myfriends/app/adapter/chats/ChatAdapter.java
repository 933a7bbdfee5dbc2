/*
 * Shows one chat's messages from a database cursor, oldest first, and writes message changes back
 * through ORMLite DAOs. Each write is followed by a content-URI notification, which makes the
 * loader reload the list. Every incoming cursor gets a one-row footer for the typing indicator, so
 * positions and item counts always include that extra last row. getItemViewType maps each row to
 * one of twenty view types, using the date-header flag, the message type, the system message kind
 * and whether the current user sent it; onCreateViewHolder and onBindViewHolder then dispatch to
 * the matching inner holder. After each load the adapter finds the unseen incoming messages and
 * shows an unread separator on the oldest of them. An action set by the caller is handed to the
 * listener once, right after the next cursor is swapped in.
 */
package gs.kama.myfriends.app.adapter.chats;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.BaseCursorRecyclerAdapter;
import gs.kama.myfriends.app.adapter.feed.OnMessagesLoadMoreListener;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.ChatPhotoPayload;
import gs.kama.myfriends.app.api.model.GiftPayload;
import gs.kama.myfriends.app.api.model.GiphyPayload;
import gs.kama.myfriends.app.api.model.IntegerWrapper;
import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.MessageType;
import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.model.wish.WishTypeResourceData;
import gs.kama.myfriends.app.api.network.request.photo.PhotosCountRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.calls.SystemMessageType;
import gs.kama.myfriends.app.event.chat.ChatEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.PhotoProgressBar;
import gs.kama.myfriends.app.ui.view.drawable.TypingDrawable;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.BitmapLoadUtils;
import gs.kama.myfriends.app.util.DateUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.FileUtils;
import gs.kama.myfriends.app.util.FormatterUtils;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.RequestFactory;
import gs.kama.myfriends.app.util.SerializableUtils;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Item ids come from the message_id column, and setHasStableIds relies on them. The footer row
 * uses ITEM_ID_FOOTER for both _id and message_id. Adapter positions are cursor positions of the
 * merged cursor, so the footer is always the final position.
 */
public class ChatAdapter extends BaseCursorRecyclerAdapter {

    public static final String SYSTEM_MESSAGE_TYPE_FORMATTER = "/system@%s";

    private static final String UNKNOWN_NAME = "?";
    public static final String TAG = "ChatAdapter";
    /**
     * Joins the formatted time and the localized state label with one space, e.g. time "12:30" and
     * label "X" give "12:30 X". getMessageStateStr uses it only for the last outgoing row.
     */
    private static final String MESSAGE_STATE_FORMATTER = "%s %s";

    /**
     * Both values are in dp and are converted to pixels in the constructor. Outgoing wish bubbles
     * use the larger value as bottom padding; all other wish padding uses WISH_PADDING.
     */
    public static final float WISH_PADDING_BOTTOM = 32.0f;
    public static final float WISH_PADDING = 12.0f;

    /**
     * Separates the wish-type line from the expiration line in the wish text.
     */
    private static final String NEW_LINE_SPLITTER = "\n";
    /**
     * A storage id of 0 means "no avatar". getAvatarId falls through from the own profile to
     * avatarCandidateStorageId and then avatarStorageId while the value is still 0.
     */
    private static final int AVATAR_ID_UNSET = 0;

    /**
     * The system call row types continue the numbering after VIEW_TYPE_TYPING (13) and run up to
     * 19. Each direction has its own layout and holder class.
     */
    private static final int VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_STATISTIC = 19;
    private static final int VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_STATISTIC = 18;
    private static final int VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_PERMISSION_APPROVE = 16;
    private static final int VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_PERMISSION_APPROVE = 17;
    private static final int VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_PERMISSION_REQUEST = 14;
    private static final int VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_PERMISSION_REQUEST = 15;

    /**
     * Value of the is_header column that marks a date row instead of a message row.
     */
    private static final int IS_HEADER_FLAG = 1;
    private static final int ZERO = 0;

    private static final int ITEM_FIRST_POSITION = 0;
    private static final int HEADER_COLUMN_INDEX = 1;
    private static final int RES_ID_UNSET = 0;
    /**
     * Multiplies chat_message_padding when computing the free image width, covering the padding on
     * both sides of the bubble.
     */
    private static final int TWICE = 2;

    /**
     * Core view types. Each message kind has an incoming and an outgoing value, chosen by whether
     * from_user_id is the current user.
     */
    private static final int VIEW_TYPE_UNKNOWN_INCOMING = 0;
    private static final int VIEW_TYPE_UNKNOWN_OUTCOMING = 1;
    private static final int VIEW_TYPE_MESSAGE_INCOMING = 2;
    private static final int VIEW_TYPE_MESSAGE_OUTCOMING = 3;
    private static final int VIEW_TYPE_WISH_INCOMING = 4;
    private static final int VIEW_TYPE_WISH_OUTCOMING = 5;
    private static final int VIEW_TYPE_GIFT_INCOMING = 6;
    private static final int VIEW_TYPE_GIFT_OUTCOMING = 7;
    private static final int VIEW_TYPE_PHOTO_INCOMING = 8;
    private static final int VIEW_TYPE_PHOTO_OUTCOMING = 9;
    private static final int VIEW_TYPE_GIPHY_INCOMING = 10;
    private static final int VIEW_TYPE_GIPHY_OUTCOMING = 11;
    /**
     * Date rows come from the is_header column. VIEW_TYPE_TYPING is used only for the synthetic
     * footer row.
     */
    private static final int VIEW_TYPE_DATE = 12;
    private static final int VIEW_TYPE_TYPING = 13;

    /**
     * getColumnIndex returns this value when a column is missing. This happens on the footer row,
     * which has only _id and message_id.
     */
    private static final int COLUMN_INDEX_UNSET = -1;
    /**
     * Returned by getItemId when no cursor row exists at the position.
     */
    private static final int ITEM_ID_UNSET = -1;
    /**
     * The synthetic footer row stores this as both _id and message_id. getItemId returns it, and
     * getItemViewType and getMessageId compare against it to spot the footer.
     */
    private static final long ITEM_ID_FOOTER = -100;
    /**
     * A header message id of 0 means no unread separator is shown; getNewLineHeaderMsgId returns
     * it when the id list is empty.
     */
    private static final int CURSOR_HEADER_UNSET = 0;

    /**
     * Joda pattern for date rows that are not today, formatted with the localization locale.
     */
    private static final String DATE_FORMATTER = "dd MMM yyyy";
    /**
     * Placeholders in the localized "$dateFormat.dayAndMonth" template, replaced with the day
     * number and the full month name.
     */
    private static final String DAY_KEY = "{day}";
    private static final String MONTH_KEY = "{month}";

    private static final String EMPTY = "";

    /**
     * Measured height of the most recently bound date row. It stays 0 until a date row has been
     * bound after a layout pass.
     */
    private int mDateViewHeight;

    /**
     * Fraction passed to Glide's thumbnail(float): a copy at 10% of the size loads first while the
     * full GIF loads.
     */
    private static final float GIF_PRELOAD_THUMBNAIL_SIZE = 0.1f;

    /**
     * Message ids of the unseen incoming messages, oldest first; the first entry is the message
     * that shows the unread separator. The list is null until the first load finishes, and it is
     * guarded by synchronized(this) together with swapCursor.
     */
    private ArrayList<Long> mNewLineHeaderMsgId;

    /**
     * Together these mark the special case in updateNewLineHeader: one unseen message in a two-row
     * cursor shows no separator.
     */
    private static final int FIRST_UNSEEN_MESSAGES_CURSOR_COUNT = 2;
    private static final int FIRST_UNSEEN_MESSAGES_COUNT = 1;
    private static final int FOOTER_ITEMS_COUNT_SIZE = 2;
    private static final int CHAT_ID_UNSET = 0;
    private static final int FIRST_POSITION = 0;
    /**
     * Cleared once the separator has been placed, so later reloads keep the same unread position
     * instead of recounting.
     */
    private boolean mNeedCalculateLineHeader = true;

    /**
     * Read once from App metadata in the constructor. They are looked up by id when binding wish
     * rows, and either list may be null.
     */
    private List<WishExpiration> mAllWishExpiration;
    private List<WishType> mWishTypes;


    /**
     * The caller stores an action with setPendingAction. firePendingAction delivers it to the
     * load-more listener once, after the next swapCursor, and then clears it.
     */
    public enum PendingAction {
        MESSAGE_ADDED, MESSAGES_LOADED, MESSAGES_REFRESH, REFRESH
    }

    private final LayoutInflater mLayoutInflater;
    private final Profile mOpponent;
    private final Chat mChat;
    private final Context mContext;
    private final SpiceManagerHelper mSpiceManagerHelper;
    private final OnProfileClickListener mProfileClickListener;
    /**
     * Despite the field name, this listener also gets long-clicks and photo clicks, not only retry
     * clicks.
     */
    private final OnMessageActionClickListener mMessageRetryClickListener;
    private final OnMessagesLoadMoreListener mMessagesLoadMoreListener;
    /**
     * Pixel sizes read from dimension resources, used for author avatars and gift images.
     */
    private final int mAvatarSize;
    private final int mGiftImageSize;

    /**
     * Read by TypingViewHolder.bind; setTyping changes it and rebinds the footer.
     */
    private boolean mIsTyping;
    private PendingAction mPendingAction;
    /**
     * The _id (local row id) of the message the user selected. Rows whose _id matches are drawn
     * with the check icon and a green bubble.
     */
    private long mSelectedMessageInnerId;

    private final int mWishPadding;
    private final int mWishPaddingBottom;
    /**
     * Unseen count taken from the chat at construction. onLoadFinished uses it to decide how many
     * of the newest incoming messages count as unread.
     */
    private int mUnseen;

    /**
     * The chat must be non-null: mChat.getOpponent() is called before any null check, and the
     * selection methods read mChat.
     */
    public ChatAdapter(Context context,
                       Chat chat,
                       SpiceManagerHelper spiceManagerHelper,
                       OnProfileClickListener profileClickListener,
                       OnMessageActionClickListener onRetryClickListener,
                       OnMessagesLoadMoreListener messagesLoadMoreListener) {

        // The base loader queries this URI with getProjection, getSelection, getSelectionArgs and
        // getSortOrder. A change notification on the URI triggers a reload.
        super(context, DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
        // Stable ids come from message_id (see getItemId). This lets RecyclerView keep and animate
        // the same holders across reloads, as long as each row's message_id is unique.
        setHasStableIds(true);

        mContext = context;
        mChat = chat;
        mOpponent = mChat.getOpponent();
        mSpiceManagerHelper = spiceManagerHelper;
        mProfileClickListener = profileClickListener;
        mMessageRetryClickListener = onRetryClickListener;
        mMessagesLoadMoreListener = messagesLoadMoreListener;
        mLayoutInflater = LayoutInflater.from(context);

        // Metadata is read once; wishes bound later resolve their type and expiration against
        // these lists.
        mAllWishExpiration = App.getMetadata().getWishExpirations();
        mWishTypes = App.getMetadata().getWishTypes();

        mAvatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_preview_feed);
        mGiftImageSize = context.getResources().getDimensionPixelSize(R.dimen.gift_user_list_size);
        // Converted once here so bind does not recompute the pixel values for each wish row.
        mWishPadding = UIUtils.convertDpToPixels(getContext(), WISH_PADDING);
        mWishPaddingBottom = UIUtils.convertDpToPixels(getContext(), WISH_PADDING_BOTTOM);

        // The unseen count is copied into the adapter and then reset to 0 on the Chat object, so
        // the count is used once even if the same Chat instance reaches a new adapter.
        if (chat != null) {
            setUnseen(chat.getShowUnseen());
            chat.setShowUnseen(0);
        }
    }

    /**
     * When the chat already has a server id (greater than 0), rows are matched by chat_id.
     * Otherwise any message sent to or from the opponent matches. Both forms drop rows whose
     * filter column is set.
     */
    @Override
    protected String getSelection() {
        if (mChat.getChatId() > 0)
            return "chat_id = ? AND filter is null";
        else
            return "(from_user_id = ? OR to_user_id = ?) AND filter is null";
    }

    @Override
    protected String[] getSelectionArgs() {
        if (mChat.getChatId() > 0)
            return new String[]{String.valueOf(mChat.getChatId())};
        else {
            // TextUtils.isEmpty also treats null as empty, so both placeholders always receive a
            // non-null string; an empty id matches no user.
            String opponentId = TextUtils.isEmpty(mOpponent.getId()) ? "" : mOpponent.getId();
            return new String[]{opponentId, opponentId};
        }
    }

    /**
     * Decides the row kind from the cursor at the position. The outgoing/incoming choice depends
     * on AccountUtils.isCurrentUserId(from_user_id).
     */
    @Override
    public int getItemViewType(int position) {

        // The footer check must come first: the footer row has no is_header or message_type
        // column, so the lookups below would fail on it.
        if (getItemId(position) == ITEM_ID_FOOTER)
            return VIEW_TYPE_TYPING;

        Cursor cursor = getCursorPosition(position);

        // The column value 1 marks a date row; any other value is a message row.
        boolean isHeader = cursor.getInt(cursor.getColumnIndex("is_header")) == IS_HEADER_FLAG;

        if (isHeader)
            return VIEW_TYPE_DATE;

        String fromUserId = cursor.getString(cursor.getColumnIndex("from_user_id"));
        MessageType messageType = MessageType.create(cursor.getString(cursor.getColumnIndex("message_type")));

        // MessageType.create parses the stored text. Values without a case below land in the
        // default branch and get the "unknown" layout.
        switch (messageType) {
            case COMMON:
                // COMMON rows are text messages unless their text is recognised as a system
                // message, so the message column is checked as well.
                boolean isOutgoing = AccountUtils.isCurrentUserId(fromUserId);
                SystemMessageType systemMessageType = SystemMessageType.getSystemMessageType(cursor.getString(cursor.getColumnIndex("message")));

                // Only three system kinds get their own layouts here. Every other system kind,
                // including "not a system message", renders as a plain text bubble.
                switch (systemMessageType) {
                    case CALL_STATUS_NO_ANSWER:
                        return isOutgoing ? VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_STATISTIC : VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_STATISTIC;

                    case CALL_PERMISSION_REQUEST:
                        return isOutgoing ? VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_PERMISSION_REQUEST :
                                VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_PERMISSION_REQUEST;

                    case CALL_PERMISSION_APPROVE:
                        return isOutgoing ? VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_PERMISSION_APPROVE :
                                VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_PERMISSION_APPROVE;

                    default:
                        return isOutgoing ? VIEW_TYPE_MESSAGE_OUTCOMING : VIEW_TYPE_MESSAGE_INCOMING;
                }

            case WISH:
                return AccountUtils.isCurrentUserId(fromUserId) ? VIEW_TYPE_WISH_OUTCOMING : VIEW_TYPE_WISH_INCOMING;

            case GIFT:
                return AccountUtils.isCurrentUserId(fromUserId) ? VIEW_TYPE_GIFT_OUTCOMING : VIEW_TYPE_GIFT_INCOMING;

            case PHOTO:
                return AccountUtils.isCurrentUserId(fromUserId) ? VIEW_TYPE_PHOTO_OUTCOMING : VIEW_TYPE_PHOTO_INCOMING;

            case GIPHY:
                return AccountUtils.isCurrentUserId(fromUserId) ? VIEW_TYPE_GIPHY_OUTCOMING : VIEW_TYPE_GIPHY_INCOMING;

            // Call-history rows share the call-statistic layouts with COMMON rows whose text is
            // the no-answer system message.
            case CALLHISTORY:
                return AccountUtils.isCurrentUserId(fromUserId) ? VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_STATISTIC :
                        VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_STATISTIC;

            // Unknown types are logged and shown with the "see this message on the site" layout
            // rather than dropped.
            default:
                L.w("Unknown message type: " + messageType);
                return AccountUtils.isCurrentUserId(fromUserId) ? VIEW_TYPE_UNKNOWN_OUTCOMING : VIEW_TYPE_UNKNOWN_INCOMING;
        }
    }

    /**
     * Each view type gets its own layout. Incoming and outgoing pairs share one holder class and
     * differ only by layout and the viewType value stored in the holder.
     */
    @Override
    public SimpleCursorRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_MESSAGE_INCOMING:
                return new MessageViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_message_in, parent, false),
                        viewType,
                        mOpponent,
                        mProfileClickListener,
                        mMessageRetryClickListener);

            case VIEW_TYPE_WISH_INCOMING:
                return new WishViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_wish_in, parent, false),
                        viewType,
                        mOpponent,
                        mProfileClickListener,
                        mMessageRetryClickListener);


            case VIEW_TYPE_UNKNOWN_INCOMING:
                return new UnknownTypeItem(mLayoutInflater.inflate(R.layout.list_item_chat_unknown_in, parent, false),
                        viewType,
                        mProfileClickListener);

            case VIEW_TYPE_GIFT_INCOMING:
                return new GiftViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_gift_in, parent, false),
                        viewType,
                        mOpponent,
                        mProfileClickListener,
                        mMessageRetryClickListener);

            case VIEW_TYPE_PHOTO_INCOMING:
                return new PhotoViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_photo_in, parent, false),
                        viewType,
                        mOpponent,
                        mProfileClickListener,
                        mMessageRetryClickListener);

            case VIEW_TYPE_DATE:
                return new DateViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_date, parent, false));

            case VIEW_TYPE_MESSAGE_OUTCOMING:
                return new MessageViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_message_out, parent, false),
                        viewType,
                        mOpponent,
                        mProfileClickListener,
                        mMessageRetryClickListener);

            case VIEW_TYPE_WISH_OUTCOMING:
                return new WishViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_wish_out, parent, false),
                        viewType,
                        mOpponent,
                        mProfileClickListener,
                        mMessageRetryClickListener);

            case VIEW_TYPE_GIFT_OUTCOMING:
                return new GiftViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_gift_out, parent, false),
                        viewType,
                        mOpponent,
                        mProfileClickListener,
                        mMessageRetryClickListener);

            case VIEW_TYPE_PHOTO_OUTCOMING:
                return new PhotoViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_photo_out, parent, false),
                        viewType,
                        mOpponent,
                        mProfileClickListener,
                        mMessageRetryClickListener);

            case VIEW_TYPE_TYPING:
                return new TypingViewHolder(mLayoutInflater.inflate(R.layout.list_item_typing, parent, false));

            case VIEW_TYPE_GIPHY_INCOMING:
                return new GiphyViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_gif_in, parent, false),
                        viewType,
                        mOpponent,
                        mProfileClickListener,
                        mMessageRetryClickListener);

            case VIEW_TYPE_GIPHY_OUTCOMING:
                return new GiphyViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_gif_out, parent, false),
                        viewType,
                        mOpponent,
                        mProfileClickListener,
                        mMessageRetryClickListener);

            case VIEW_TYPE_UNKNOWN_OUTCOMING:
                return new UnknownTypeItem(mLayoutInflater.inflate(R.layout.list_item_chat_unknown_out, parent, false),
                        viewType,
                        mProfileClickListener);

            // System call holders also receive the Chat, because their buttons post events
            // carrying its chat id.
            case VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_PERMISSION_REQUEST:
                return new SystemCallPermissionOutViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_system_call_request_out, parent, false), viewType, mChat, mOpponent, mProfileClickListener, mMessageRetryClickListener);

            case VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_PERMISSION_REQUEST:
                return new SystemCallPermissionInViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_system_call_request_in, parent, false), viewType, mChat, mOpponent, mProfileClickListener, mMessageRetryClickListener);

            case VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_PERMISSION_APPROVE:
                return new SystemCallApproveOutViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_system_call_approve_out, parent, false), viewType, mChat, mOpponent, mProfileClickListener, mMessageRetryClickListener);

            case VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_PERMISSION_APPROVE:
                return new SystemCallApproveInViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_system_call_approve_in, parent, false), viewType, mChat, mOpponent, mProfileClickListener, mMessageRetryClickListener);

            case VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_STATISTIC:
                return new SystemCallHistoryInViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_system_call_history_in, parent, false), viewType, mChat, mOpponent, mProfileClickListener, mMessageRetryClickListener);

            case VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_STATISTIC:
                return new SystemCallHistoryOutViewHolder(mLayoutInflater.inflate(R.layout.list_item_chat_system_call_history_out, parent, false), viewType, mChat, mOpponent, mProfileClickListener, mMessageRetryClickListener);

            // An unmapped view type returns no holder. This can only happen if getItemViewType
            // starts returning a value without a case here.
            default:
                L.w("Unknown view type: " + viewType);
                return null;
        }
    }

    /**
     * The base class calls this with the cursor already moved to the row. The view type is
     * recomputed from that position so that the cast below matches the holder created for it.
     */
    @Override
    public void onBindViewHolder(SimpleCursorRecyclerAdapter.ViewHolder holder, Cursor cursor) {
        // getItemViewType repositions the cursor at the same index, so the cursor passed to bind
        // still points at this row.
        final int itemViewType = getItemViewType(cursor.getPosition());
        // The first id in mNewLineHeaderMsgId, or 0 when the list is empty.
        final long msgHeaderId = getNewLineHeaderMsgId();

        // Set before bind, because bind calls updateHeaderView, which compares this row's
        // message_id with the header id. When no header id is set, the holder gets the unset value.
        if (holder != null && holder instanceof CommonItemViewHolder) {
            CommonItemViewHolder itemViewHolder = (CommonItemViewHolder) holder;
            itemViewHolder.setHeaderMessageId(msgHeaderId);
        }

        switch (itemViewType) {
            case VIEW_TYPE_WISH_INCOMING:
            case VIEW_TYPE_WISH_OUTCOMING:
                ((WishViewHolder) holder).bind(cursor, itemViewType);
                break;

            case VIEW_TYPE_MESSAGE_INCOMING:
            case VIEW_TYPE_MESSAGE_OUTCOMING:
                ((MessageViewHolder) holder).bind(cursor);
                break;

            case VIEW_TYPE_DATE:
                ((DateViewHolder) holder).bind(cursor);
                break;

            case VIEW_TYPE_GIFT_INCOMING:
            case VIEW_TYPE_GIFT_OUTCOMING:
                ((GiftViewHolder) holder).bind(cursor);
                break;

            case VIEW_TYPE_PHOTO_OUTCOMING:
            case VIEW_TYPE_PHOTO_INCOMING:
                ((PhotoViewHolder) holder).bind(cursor);
                break;

            case VIEW_TYPE_GIPHY_INCOMING:
            case VIEW_TYPE_GIPHY_OUTCOMING:
                ((GiphyViewHolder) holder).bind(cursor);
                break;

            case VIEW_TYPE_TYPING:
                ((TypingViewHolder) holder).bind();
                break;

            case VIEW_TYPE_UNKNOWN_INCOMING:
            case VIEW_TYPE_UNKNOWN_OUTCOMING:
                ((UnknownTypeItem) holder).bind(cursor);
                break;

            case VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_PERMISSION_REQUEST:
                ((SystemCallPermissionOutViewHolder) holder).bind(cursor);
                break;

            case VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_PERMISSION_REQUEST:
                ((SystemCallPermissionInViewHolder) holder).bind(cursor);
                break;

            case VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_PERMISSION_APPROVE:
                ((SystemCallApproveOutViewHolder) holder).bind(cursor);
                break;

            case VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_PERMISSION_APPROVE:
                ((SystemCallApproveInViewHolder) holder).bind(cursor);
                break;

            case VIEW_TYPE_SYSTEM_INFO_INCOMING_CALL_STATISTIC:
                ((SystemCallHistoryInViewHolder) holder).bind(cursor);
                break;

            case VIEW_TYPE_SYSTEM_INFO_OUTCOMING_CALL_STATISTIC:
                ((SystemCallHistoryOutViewHolder) holder).bind(cursor);
                break;

            default:
                L.w("Unknown view type: " + itemViewType);
        }

    }

    /**
     * Gives every real cursor a trailing footer row. null and already merged cursors pass through
     * unchanged, which avoids adding a second footer.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {

        // Shares the lock with onLoadFinished and tryDeleteNewLineHeader, so the cursor and the
        // unread-id list are not changed at the same time.
        synchronized (this) {
            // A MergeCursor is taken to carry the footer already; null clears the adapter.
            if (cursor == null || cursor instanceof MergeCursor) {
                Cursor oldCursor = super.swapCursor(cursor);
                firePendingAction();
                return oldCursor;
            }

            // Append a footer row used for the typing indicator
            MatrixCursor footer = new MatrixCursor(new String[]{"_id", "message_id"});
            // Both columns get ITEM_ID_FOOTER, so getItemId and getItemViewType can recognise the
            // footer. Its other columns are missing, which is why column lookups on it return -1.
            footer.addRow(new Long[]{ITEM_ID_FOOTER, ITEM_ID_FOOTER});
            Cursor[] cursors = new Cursor[]{cursor, footer};

            MergeCursor mergeCursor = new MergeCursor(cursors);

            Cursor oldCursor = super.swapCursor(mergeCursor);
            // The action fires only after the new cursor is installed, so the listener sees the
            // new item count.
            firePendingAction();
            return oldCursor;
        }
    }

    /**
     * super.onLoadFinished swaps in the new cursor first, so updateNewLineHeader reads the freshly
     * merged data.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        super.onLoadFinished(loader, cursor);
        synchronized (this) {
            // The separator is recomputed on the first load (list still null) and while ids
            // remain. Once tryDeleteNewLineHeader has removed every id, the empty list stops any
            // recomputation.
            if (mNewLineHeaderMsgId == null || !mNewLineHeaderMsgId.isEmpty()) {

                if (mNewLineHeaderMsgId == null) {
                    mNewLineHeaderMsgId = new ArrayList<>();
                }

                // Passes the unseen count taken from the chat in the constructor.
                updateNewLineHeader(getUnseen());
            }
        }
    }

    private void setUnseen(final int unseen) {
        mUnseen = unseen;
    }

    public int getUnseen() {
        return mUnseen;
    }

    /**
     * The separator belongs to the oldest unseen incoming message, which is the first id in the
     * list. With an empty list this returns 0, and no row matches that.
     */
    private long getNewLineHeaderMsgId() {
        long msgHeaderId = CURSOR_HEADER_UNSET;

        if (!mNewLineHeaderMsgId.isEmpty()) {
            msgHeaderId = mNewLineHeaderMsgId.get(ITEM_FIRST_POSITION);
        }

        return msgHeaderId;
    }

    /**
     * Removes by value: Long.valueOf selects List.remove(Object), not remove(int index). Once the
     * current first id is removed, the next unseen id becomes the separator row on the next bind.
     */
    public void tryDeleteNewLineHeader(final long msgId) {
        synchronized (this) {
            if (!mNewLineHeaderMsgId.isEmpty()) {
                mNewLineHeaderMsgId.remove(Long.valueOf(msgId));
            }
        }
    }

    private void setNeedCalculateLineHeader(boolean needCalculateLineHeader) {
        mNeedCalculateLineHeader = needCalculateLineHeader;
    }

    private boolean isNeedCalculateLineHeader() {
        return mNeedCalculateLineHeader;
    }

    /**
     * Walks the whole cursor, which moves the adapter's own cursor, and collects message_id for
     * every row not sent by the current user. It then keeps the last cursorNewLineHeaderPos of
     * them. e.g. seven incoming ids and 3 unseen give from = 4, so the ids at indexes 4, 5 and 6
     * are kept and the one at index 4 shows the separator.
     */
    private void updateNewLineHeader(int cursorNewLineHeaderPos) {
        // An unseen count of 0 or less, or a separator already placed, leaves the list unchanged.
        if (cursorNewLineHeaderPos > 0 && isNeedCalculateLineHeader()) {
            Cursor cursor = getCursor();
            if (cursor == null) {
                mNewLineHeaderMsgId.clear();
                return;
            }

            ArrayList<Long> messagesIds = new ArrayList<>();

            try {
                // The merged cursor always has at least the footer row, so moveToFirst lands on a
                // row.
                cursor.moveToFirst();
                do {
                    String fromId = EMPTY;
                    int index = cursor.getColumnIndex("from_user_id");

                    // Rows without from_user_id, such as the footer, are compared using an empty
                    // sender id.
                    if (index >= 0) {
                        fromId = cursor.getString(index);
                    }

                    // Only messages from the other side count as unseen, so the user's own
                    // messages never get the separator.
                    if (!AccountUtils.isCurrentUserId(fromId)) {
                        Long messageId = cursor.getLong(cursor.getColumnIndex("message_id"));
                        // cursor.getLong returns a primitive, so the boxed value is never null
                        // here; a row with a NULL message_id reads as 0.
                        messageId = messageId == null ? CURSOR_HEADER_UNSET : messageId;
                        messagesIds.add(messageId);
                    }

                } while (cursor.moveToNext());
            } catch (Exception e) {
                L.e("Error getting message id.", e);
            }

            // Cleared after the scan even if the scan threw part-way; only the ids collected
            // before the failure are used.
            mNewLineHeaderMsgId.clear();

            if (!messagesIds.isEmpty()) {

                // One unseen message in a two-row cursor, i.e. one row plus the footer, shows no
                // separator, and the calculation is switched off for good.
                if ((cursorNewLineHeaderPos == FIRST_UNSEEN_MESSAGES_COUNT && cursor.getCount() == FIRST_UNSEEN_MESSAGES_CURSOR_COUNT)) {
                    setNeedCalculateLineHeader(false);
                    return;
                }

                // If the unseen count exceeds the collected incoming ids, from is negative,
                // nothing is stored, and the flag stays set so the next load tries again.
                int from = messagesIds.size() - cursorNewLineHeaderPos;

                if (from >= 0) {
                    for (int i = from; i < messagesIds.size(); i++) {
                        final long id = messagesIds.get(i);
                        mNewLineHeaderMsgId.add(id);
                    }

                    setNeedCalculateLineHeader(false);
                }
            }
        }
    }

    /**
     * The id is read from the row at the position; the footer yields ITEM_ID_FOOTER and a missing
     * row yields ITEM_ID_UNSET.
     */
    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursorPosition(position);

        if (cursor == null) {
            return ITEM_ID_UNSET;
        }

        return cursor.getLong(cursor.getColumnIndex("message_id"));
    }

    /**
     * An adapter holding only the footer, or only a single date row, counts as empty, so callers
     * do not treat those rows as messages.
     */
    @Override
    public boolean isEmpty() {
        return getItemCount() == 0 ||
                getItemCount() == 1 && getItemViewType(0) == VIEW_TYPE_TYPING ||
                getItemCount() == 1 && getItemViewType(0) == VIEW_TYPE_DATE;
    }

    /**
     * The pending action is delivered at most once. It is cleared even when no listener is set, so
     * it cannot fire again on a later swap.
     */
    private void firePendingAction() {
        if (mPendingAction != null) {
            if (mMessagesLoadMoreListener != null) {
                mMessagesLoadMoreListener.onPendingAction(mPendingAction);
            }
            mPendingAction = null;
        }
    }

    public void setPendingAction(PendingAction pendingAction) {
        mPendingAction = pendingAction;
    }

    /**
     * The typing state is shown by the footer, which is always the last item, so only that
     * position is rebound.
     */
    public void setTyping(final boolean isTyping) {
        mIsTyping = isTyping;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Messages without a chat id (0) take the chat id of the stored chat with the same opponent.
     * If no such chat exists, the message is saved with chat id 0. Both URIs are notified so the
     * chat list and this list reload; any failure is only logged.
     */
    public void addMessage(final ChatMessage chatMessage) {
        try {
            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(mContext);
            if (chatMessage.getChatId() == CHAT_ID_UNSET) {
                final Dao<Chat, Long> dao = dbHelper.getDao(Chat.class);
                final QueryBuilder<Chat, Long> queryBuilder = dao.queryBuilder();
                queryBuilder.where().eq("opponent", mOpponent.getId());
                final Chat chat = dao.queryForFirst(queryBuilder.prepare());
                if (chat != null) {
                    chatMessage.setChatId(chat.getChatId());
                    // The chat found above is written back unchanged; only the message's chat id
                    // is changed in this method.
                    dao.update(chat);
                }
            }
            ChatMessage.save(dbHelper, chatMessage);
            DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
            DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
        }  catch (Exception e) {
            L.e("Error adding new chat message", e);
        }
    }

    /**
     * Updates the state of one message, matched by its local _id rather than message_id, so it
     * also works for rows that have no server id yet.
     */
    public void updateMessageState(final ChatMessage chatMessage) {
        try {
            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(mContext);
            final Dao<ChatMessage, Long> dao = dbHelper.getDao(ChatMessage.class);
            final UpdateBuilder<ChatMessage, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("message_state", chatMessage.getMessageState());
            updateBuilder.where().eq("_id", chatMessage.getId());
            int rowsUpdated = dao.update(updateBuilder.prepare());
            L.i("update: " + rowsUpdated);
            DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
        }  catch (Exception e) {
            L.e("Error updating messages state.", e);
        }
    }

    /**
     * Moves every message up to and including messageId to the new state. Only rows whose stored
     * message_state compares below the new value are changed, so a row already at or past it is
     * left alone.
     */
    public void updateMessagesState(final Long messageId, final MessageState messageState) {
        try {
            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(mContext);
            final Dao<ChatMessage, Long> dao = dbHelper.getDao(ChatMessage.class);
            final UpdateBuilder<ChatMessage, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("message_state", messageState);
            updateBuilder.where().le("message_id", messageId).and().lt("message_state", messageState);
            L.i(updateBuilder.prepareStatementString());
            int rowsUpdated = dao.update(updateBuilder.prepare());
            L.i("update: " + rowsUpdated);
            DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
        }  catch (Exception e) {
            L.e("Error updating messages state.", e);
        }
    }


    /**
     * Same as the single-bound version but limited to from <= message_id <= to, both ends
     * inclusive; e.g. from 10 and to 12 touches ids 10, 11 and 12.
     */
    public void updateMessagesState(final Long from, final Long to, final MessageState messageState) {
        try {
            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(mContext);
            final Dao<ChatMessage, Long> dao = dbHelper.getDao(ChatMessage.class);
            final UpdateBuilder<ChatMessage, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("message_state", messageState);
            updateBuilder.where().le("message_id", to).and().ge("message_id", from).and().lt("message_state", messageState);
            L.i(updateBuilder.prepareStatementString());
            // updateBuilder.update() runs the prepared update directly and returns the number of
            // changed rows, like dao.update(prepare()) in the method above.
            int rowsUpdated = updateBuilder.update();
            L.i("update: " + rowsUpdated);
            DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
        }  catch (Exception e) {
            L.e("Error updating messages state.", e);
        }
    }

    /**
     * Linear scan from the first row, which moves the adapter's cursor. A missing cursor, an id
     * that is not found, or an exception all return 0, so 0 does not prove the message sits at
     * position 0.
     */
    public int getMessagePositionById(final Long messageId) {
        final Cursor cursor = getCursor();

        if (cursor == null) {
            return 0;
        }

        try {
            cursor.moveToFirst();
            do {
                final long itemId = cursor.getLong(cursor.getColumnIndex("message_id"));
                // The comparison unboxes messageId, so a null argument throws and is caught by the
                // handler below.
                if (itemId == messageId) {
                    return cursor.getPosition();
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            L.e("Error getting message id.", e);
        }

        return 0;
    }

    /**
     * If the index points at the footer, the row before it is used instead, e.g. with 5 items
     * index 4 becomes 3. The id is read from the cursor, so a date row returns its own message_id.
     */
    public Long getMessageId(int messageIndex) {
        if (isEmpty()) {
            return null;
        }

        if(getItemId(messageIndex) == ITEM_ID_FOOTER){
            messageIndex = messageIndex - 1;
        }

        final Cursor cursor = getCursorPosition(messageIndex);

        if (cursor == null) {
            return null;
        }

        return cursor.getLong(cursor.getColumnIndex("message_id"));
    }

    /**
     * Starts at position 0 and steps forward past date rows to the first message row, the oldest
     * message in ascending order. Reaching a row without an is_header column, i.e. the footer,
     * returns null.
     */
    public Long getFirstMessageId() {
        if (isEmpty()) {
            return null;
        }

        final Cursor cursor = getCursorPosition(FIRST_POSITION);

        if (cursor != null && cursor.getCount() > 0) {
            do {
                final int isHeaderIndex = cursor.getColumnIndex("is_header");

                if (isHeaderIndex == COLUMN_INDEX_UNSET) {
                    return null;
                }

                final boolean isHeader = cursor.getInt(isHeaderIndex) == IS_HEADER_FLAG;

                if (!isHeader) {
                    return cursor.getLong(cursor.getColumnIndex("message_id"));
                }
            } while (cursor.moveToNext());
        }

        return null;
    }

    /**
     * No isEmpty check here; the footer position returns ITEM_ID_FOOTER.
     */
    public Long getMessageIdByPosition(int position) {
        final Cursor cursor = getCursorPosition(position);

        if (cursor == null) {
            return null;
        }

        return cursor.getLong(cursor.getColumnIndex("message_id"));
    }

    /**
     * getItemCount() - 2 skips the footer, so this is the newest row in ascending order; e.g. 6
     * items give position 4.
     */
    public Long getLastMessageId() {
        if (isEmpty()) {
            return null;
        }

        return getMessageIdByPosition(getItemCount() - 2);
    }

    /**
     * Same position as getLastMessageId; the value is the row's creation_date as stored.
     */
    public Long getLastMessageDate() {
        if (isEmpty()) {
            return null;
        }

        final Cursor cursor = getCursorPosition(getItemCount() - 2);

        if (cursor == null) {
            return null;
        }

        return cursor.getLong(cursor.getColumnIndex("creation_date"));
    }

    /**
     * Finds a stored copy of a message by server message_id or by correlation_id, whichever
     * matches first. A message without a correlation id returns null without querying.
     */
    public ChatMessage getChatMessage(final ChatMessage chatMessage) {
        if (TextUtils.isEmpty(chatMessage.getCorrelationId())) {
            return null;
        }

        try {
            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(mContext);
            final Dao<ChatMessage, Long> dao = dbHelper.getDao(ChatMessage.class);
            final QueryBuilder<ChatMessage, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where()
                    .eq("message_id", chatMessage.getMessageId())
                    .or()
                    .eq("correlation_id", chatMessage.getCorrelationId());
            return queryBuilder.queryForFirst();
        } catch (Exception e) {
            L.e("Error getting chat message.", e);
        }

        return null;
    }


    /**
     * Returns the first row with this server message_id, or null when none exists or the query
     * fails.
     */
    public ChatMessage getChatMessage(final long messageId) {

        try {
            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(mContext);
            final Dao<ChatMessage, Long> dao = dbHelper.getDao(ChatMessage.class);
            final QueryBuilder<ChatMessage, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("message_id", messageId);
            return queryBuilder.queryForFirst();
        } catch (Exception e) {
            L.e("Error getting chat message.", e);
        }

        return null;
    }

    /**
     * Looks up by the local _id, the same value kept in holders as mMessageInnerId.
     */
    public ChatMessage getChatMessageByInnerId(final long innerId) {
        return DbUtils.loadFromDb(mContext, innerId, ChatMessage.class);
    }

    /**
     * Wraps the id in a one-element list and returns the deleted row count.
     */
    public static int deleteMessage(Context context, final long messageId) {
        return deleteMessages(context, Collections.singletonList(messageId));
    }

    /**
     * Deletes the messages whose ids are in the given messageIds collection
     * @param context app context
     * @param messageIds collection of message ids to be removed
     */
    public static int deleteMessages(Context context, final List<Long> messageIds) {
        // Stays 0 if the delete throws, so callers see 0 both for "nothing matched" and for a
        // failure.
        int rowsDeleted = 0;
        try {
            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(context);
            final Dao<ChatMessage, Long> dao = dbHelper.getDao(ChatMessage.class);
            final DeleteBuilder<ChatMessage, Long> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where()
                    .in("message_id", messageIds);

            rowsDeleted = deleteBuilder.delete();
        } catch (Exception e) {
            L.e("Error deleting chat message.", e);
        }

        // Notifies even after a failure, so the list reloads in every case.
        DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);

        return rowsDeleted;

    }

    /**
     * The notification reloads the list, which rebinds rows so the matching one draws its selected
     * state.
     */
    public void setSelectedMessageInnerId(final long selectedMessageInnerId) {
        mSelectedMessageInnerId = selectedMessageInnerId;
        DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
    }

    /**
     * Column names the holders read with getColumnIndex; a holder that reads a column missing from
     * this list gets -1 from the lookup.
     */
    @Override
    protected String[] getProjection() {
        return new String[]{
                "chat_message._id",
                "name",
                "surname",
                "sex",
                "avatarStorageId",
                "sex",
                "avatarCandidateStorageId",
                "onlineState",
                "creation_date",
                "message_id",
                "message_photo_uri",
                "message",
                "message_type",
                "message_payload",
                "message_state",
                "from_user_id",
                "is_header"
        };
    }

    /**
     * Oldest first, with message_id breaking ties. Position 0 is the oldest row and the row before
     * the footer is the newest.
     */
    @Override
    protected String getSortOrder() {
        return "chat_message.creation_date ASC, chat_message.message_id ASC";
    }

    /**
     * Marks every message up to and including messageId as SEEN, except rows that are SENDING, in
     * ERROR or LOCAL. The chat's unseen counter is reset only through the check below.
     */
    public void markMessagesAsSeen(final Long messageId) {

        try {
            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(mContext);
            final Dao<ChatMessage, Long> dao = dbHelper.getDao(ChatMessage.class);
            final UpdateBuilder<ChatMessage, Long> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("message_state", MessageState.SEEN);
            // The excluded states keep local-only and failed messages from being shown as seen.
            updateBuilder.where()
                    .le("message_id", messageId)
                    .and()
                    .ne("message_state", MessageState.SENDING)
                    .and()
                    .ne("message_state", MessageState.ERROR)
                    .and()
                    .ne("message_state", MessageState.LOCAL);

            updateBuilder.update();
            DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);

            // getLastMessageId is the newest row in ascending order. The chat's unseen
            // counter is reset only when the given id is that row.
            if (messageId.equals(getLastMessageId())) {
                markChatsAsSeen();
            }
        } catch (Exception e) {
            L.e("Error updating messages state.", e);
        }
    }

    /**
     * Sets unseen to 0 on every Chat row whose opponent is this adapter's opponent, then notifies
     * the chats URI so the chat list reloads.
     */
    private void markChatsAsSeen() {
        try {
            final DefaultDatabaseHelper dbHelper = DefaultDatabaseHelper.getInstance(mContext);
            final Dao<Chat, Long> dao = dbHelper.getDao(Chat.class);
            final UpdateBuilder<Chat, Long> chatUpdateBuilder = dao.updateBuilder();
            chatUpdateBuilder.updateColumnValue("unseen", 0);
            // in() with a single value matches like eq(); more than one chat row for the same
            // opponent would all be reset.
            chatUpdateBuilder.where().in("opponent", mOpponent.getId());
            chatUpdateBuilder.update();
            DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
        } catch (Exception e) {
            L.e("Error marking chat as read", e);
        }
    }

    /**
     * Returns the expiration with the given id, or the first known one if none matches
     */
    private WishExpiration getWishExpiration(int expirationId) {
        // A null list, i.e. no metadata loaded, gives null. Otherwise only an empty list makes the
        // fallback below return null.
        if (mAllWishExpiration == null) {
            return null;
        }

        for (WishExpiration expiration : mAllWishExpiration) {
            if (expiration.getId() == expirationId) {
                return expiration;
            }
        }

        if (!mAllWishExpiration.isEmpty()) {
            return mAllWishExpiration.get(0);
        }

        return null;
    }

    /**
     * Returns null when the metadata list is missing or no type has this id; WishViewHolder then
     * leaves the wish text empty.
     */
    private WishType getWishType(int wishTypeId) {
        if (mWishTypes != null) {
            for (WishType wishType : mWishTypes) {
                if (wishType.getId() == wishTypeId) {
                    return wishType;
                }
            }
        }

        return null;
    }

    /**
     * Pixel height of the most recently bound date row, 0 before any date row has been measured.
     */
    public int getDateViewHeight() {
        return mDateViewHeight;
    }

    /**
     * Base holder for bubble-style rows: text, photo, GIF, gift, wish and system call rows. It
     * handles the selected look, the error retry avatar and the long-click action, and keeps the
     * bubble's minimum width in step with the time line.
     */
    public class MessageViewHolder extends CommonItemViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected static final boolean IN_MESSAGE = false;
        /**
         * In dp; converted by dp2px at the current density, e.g. 320 px at density 2.
         */
        private static final int MINIMAL_MSG_WIDTH = 160;

        protected final View mBubble;
        protected final TextView mMessageTextView;
        protected final Profile mOpponent;
        protected final OnMessageActionClickListener mMessageActionClickListener;

        public MessageViewHolder(View itemView,
                                 int viewType,
                                 Profile opponent,
                                 OnProfileClickListener avatarListener,
                                 OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, avatarListener);

            mOpponent = opponent;
            mMessageActionClickListener = messageActionClickListener;
            mBubble = itemView.findViewById(R.id.bubble);

            // Layouts without a bubble view get no long-click here; photo and GIF holders also
            // register the image view.
            if (mBubble != null)
                mBubble.setOnLongClickListener(this);

            mMessageTextView = (TextView) itemView.findViewById(R.id.message);
            // Starts with no minimum width; updateItemChangeTime widens the bubble later if its
            // time line needs room.
            enableMinimumItemWidth(IN_MESSAGE);
        }

        /**
         * Order matters: the base bind fills state and ids first, the minimum width is reset, then
         * updateTimeView may widen it again. The selected look comes last so it overrides the
         * avatar, background and text color set earlier.
         */
        @Override
        public void bind(Cursor cursor) {
            super.bind(cursor);
            enableMinimumItemWidth(IN_MESSAGE);
            final String message = cursor.getString(cursor.getColumnIndex("message"));

            // A failed message shows the resend icon in place of the avatar, and the avatar click
            // listener then triggers a retry.
            if (mMessageState == MessageState.ERROR) {
                mAuthorAvatarImageView.setImageResource(R.drawable.message_resent_btn);
            } else {
                setupProfileAvatar(cursor);
            }
            updateMessage(message);

            // Only plain text rows get a bubble background here; photo, GIF, gift, wish and system
            // rows keep the background from their layout.
            if (mViewType == VIEW_TYPE_MESSAGE_INCOMING) {
                mBubble.setBackgroundResource(R.drawable.bg_message_purple);
            } else if (mViewType == VIEW_TYPE_MESSAGE_OUTCOMING) {
                mBubble.setBackgroundResource(R.drawable.bg_message_white);
            }

            updateTimeView(cursor);

            // The selected check runs for every subclass that calls this bind, but the green
            // backgrounds apply only to the two text view types.
            if (mSelectedMessageInnerId == mMessageInnerId) {
                mAuthorAvatarImageView.setImageResource(R.drawable.check_btn);
                if (mViewType == VIEW_TYPE_MESSAGE_INCOMING) {
                    mBubble.setBackgroundResource(R.drawable.bg_message_in_green);
                } else if (mViewType == VIEW_TYPE_MESSAGE_OUTCOMING) {
                    mBubble.setBackgroundResource(R.drawable.bg_message_out_green);
                }
                if (mMessageTextView != null) {
                    mMessageTextView.setTextColor(Color.WHITE);
                }
            }
        }

        /**
         * Incoming and outgoing text colors differ; every call resets the color, which clears the
         * white color a previous selection may have left.
         */
        protected void updateMessage(final String message) {
            if (mMessageTextView != null) {
                final Resources r = getContext().getResources();
                final int messageTextColor = mViewType == VIEW_TYPE_MESSAGE_INCOMING ? r.getColor(R.color.text_chat_message_in) : r.getColor(R.color.text_chat_message_out);
                mMessageTextView.setTextColor(messageTextColor);
                mMessageTextView.setText(message);
            }
        }

        /**
         * No view ids are handled at this level; subclasses pass unknown clicks here, and they are
         * only logged.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                default:
                    L.w("Unhandled onClick event for view: " + v.getResources().getResourceName(v.getId()));
                    break;
            }
        }

        /**
         * Only text, photo and GIF rows report a long-press with their server message id.
         * Returning false for other types, including system call rows, leaves the event unhandled.
         */
        @Override
        public boolean onLongClick(View v) {
            if (mViewType == VIEW_TYPE_MESSAGE_INCOMING
                    || mViewType == VIEW_TYPE_MESSAGE_OUTCOMING
                    || mViewType == VIEW_TYPE_PHOTO_INCOMING
                    || mViewType == VIEW_TYPE_PHOTO_OUTCOMING
                    || mViewType == VIEW_TYPE_GIPHY_INCOMING
                    || mViewType == VIEW_TYPE_GIPHY_OUTCOMING) {

                mMessageActionClickListener.onLongClick(v, mMessageId);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Called from the base constructor before this class's fields are assigned. The listener
         * reads the fields only when clicked, so it sees the values of the currently bound row.
         */
        @Override
        public ProtectedClickListener getOnAvatarClickListener() {
            return new ProtectedClickListener() {
                @Override
                public void onClickPerformed(final View v) {
                    L.i("MessageState " + mMessageState);
                    if (mMessageState == MessageState.ERROR) {
                        // Retry passes the local _id and type, because a failed message may have
                        // no server id yet.
                        mMessageActionClickListener.onRetryClick(mMessageInnerId, mMessageType);
                    } else {
                        mProfileClickListener.onProfileClick(mFromUserId);
                    }
                }
            };
        }

        /**
         * The bubble gets a minimum width whenever its time line shows a state label. SENDING and
         * ERROR always show one; NEW, SENT, DELIVERED and SEEN add one only on the last row (see
         * getMessageStateStr). Any other state, including UNKNOWN for incoming rows, removes the
         * minimum.
         */
        @Override
        protected void updateItemChangeTime(MessageState messageState, boolean isLastItemInTheList) {
            switch (messageState) {
                case SENDING:
                    enableMinimumItemWidth(true);
                    break;
                case NEW:
                    enableMinimumItemWidth(isLastItemInTheList);
                    break;
                case SENT:
                    enableMinimumItemWidth(isLastItemInTheList);
                    break;
                case DELIVERED:
                    enableMinimumItemWidth(isLastItemInTheList);
                    break;
                case SEEN:
                    enableMinimumItemWidth(isLastItemInTheList);
                    break;
                case ERROR:
                    enableMinimumItemWidth(true);
                    break;
                default:
                    enableMinimumItemWidth(false);
            }
        }

        /**
         * Layouts without a bubble view are skipped.
         */
        private void enableMinimumItemWidth(boolean enable) {
            if (mBubble != null) {
                mBubble.setMinimumWidth(enable ? dp2px(mContext, MINIMAL_MSG_WIDTH) : ZERO);
            }
        }

        /**
         * Rounds the dp value to whole pixels with the display metrics of the given context.
         */
        private int dp2px(Context context, float dp) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
        }
    }

    /**
     * Shows a gift image and its message. The data comes from the serialized GiftPayload in
     * message_payload, not from the message column.
     */
    private class GiftViewHolder extends MessageViewHolder {

        private final ImageView mGiftImageView;

        public GiftViewHolder(View itemView,
                              int viewType,
                              Profile profile,
                              OnProfileClickListener avatarClickListener,
                              OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, profile, avatarClickListener, messageActionClickListener);
            mGiftImageView = (ImageView) itemView.findViewById(R.id.gift_image);
        }

        @Override
        public void bind(Cursor cursor) {
            // Only the sender id is read here; the base bind is not called, so the avatar
            // listener's profile click uses this value.
            mFromUserId = cursor.getString(cursor.getColumnIndex("from_user_id"));
            final GiftPayload giftPayload = getGiftPayload(cursor);

            if (giftPayload != null) {
                setupProfileAvatar(cursor);
                // Posting defers the load until the view has been attached and laid out.
                mGiftImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        Gift.loadGiftImageByStorageId(mGiftImageView, mGiftImageSize, giftPayload.getGiftType().getStorageId());
                    }
                });

                mMessageTextView.setText(giftPayload.getMessage());

                updateTimeView(cursor);
            } else {
                // A row without payload clears every field, so a recycled holder shows nothing
                // from its previous gift.
                mAuthorAvatarImageView.setImageResource(RES_ID_UNSET);
                mGiftImageView.setImageResource(RES_ID_UNSET);
                mMessageTextView.setText(EMPTY);
                mTimeTextView.setText(EMPTY);
            }

            // Called here because this bind skips the base bind, which would otherwise place the
            // unread separator.
            updateHeaderView(cursor);
        }

        /**
         * Decodes the payload bytes with SerializableUtils; a NULL column gives null.
         */
        private GiftPayload getGiftPayload(Cursor cursor) {
            final byte[] data = cursor.getBlob(cursor.getColumnIndex("message_payload"));

            if (data == null) {
                return null;
            }

            return (GiftPayload) SerializableUtils.fromData(data);
        }

    }

    /**
     * Fallback row for message types this app does not render: a fixed localized HTML text with
     * clickable links, plus the avatar and time.
     */
    private class UnknownTypeItem extends CommonItemViewHolder implements View.OnClickListener {

        public UnknownTypeItem(View itemView, int viewType, OnProfileClickListener clickListener) {
            super(itemView, viewType, clickListener);

            final TextView messageView = (TextView) itemView.findViewById(R.id.message);
            // LinkMovementMethod makes the links in the HTML text respond to taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setText(Html.fromHtml(Localization.getString("$chat.canSeeMessageOnSite")));
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * The text is set once in the constructor, so bind only refreshes the avatar, time and
         * separator.
         */
        @Override
        public void bind(Cursor cursor) {
            super.bind(cursor);
            setupProfileAvatar(cursor);
            updateTimeView(cursor);
            updateHeaderView(cursor);
        }

    }

    /**
     * Shows a sent or received photo sized to the free row width. While the upload is in progress
     * it also shows a progress bar tagged with the message's local id.
     */
    private class PhotoViewHolder extends MessageViewHolder {

        private final ImageView mImageView;
        private final PhotoProgressBar mUploadProgress;

        public PhotoViewHolder(View itemView,
                               int viewType,
                               Profile profile,
                               OnProfileClickListener avatarClickListener,
                               OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, profile, avatarClickListener, messageActionClickListener);

            mImageView = (ImageView) itemView.findViewById(R.id.image_view);
            mImageView.setOnClickListener(this);
            mImageView.setOnLongClickListener(this);
            mUploadProgress = (PhotoProgressBar) itemView.findViewById(R.id.upload_progress);
        }

        @Override
        public void bind(Cursor cursor) {
            // The base bind also runs updateMessage and the bubble styling; each step checks for a
            // null view, so it only affects views present in the photo layouts.
            super.bind(cursor);

            updateImageView(cursor);

            if (mUploadProgress != null) {
                // The tag ties the bar to this message's local id, so upload progress can be
                // routed to the right row even after the holder is recycled.
                mUploadProgress.setProgressTag(mMessageInnerId);
                mUploadProgress.setVisibility(mMessageState == MessageState.SENDING ? View.VISIBLE : View.GONE);
            }

            updateHeaderView(cursor);
        }

        /**
         * Works out the display size before loading, so the row has its final height before the
         * image arrives.
         */
        private void updateImageView(Cursor cursor) {
            if (cursor == null || cursor.isClosed()) {
                return;
            }

            final String uriStr = cursor.getString(cursor.getColumnIndex("message_photo_uri"));
            final Context context = itemView.getContext();

            // Free width is the screen width minus padding on both sides, the avatar and the two
            // margins. e.g. 1080 − 2×24 − 96 − 16 − 8 = 912 px.
            final int maxWidth = UIUtils.getScreenSize(context).x
                    - getDimensionPixelSize(context, R.dimen.chat_message_padding) * TWICE
                    - getDimensionPixelSize(context, R.dimen.chats_list_item_avatar)
                    - getDimensionPixelSize(context, R.dimen.chat_side_margin)
                    - getDimensionPixelSize(context, R.dimen.chat_avatar_side_margin);

            final int maxHeight = getDimensionPixelSize(context, R.dimen.chat_list_item_max_height);

            Uri imageUri;
            int width;
            int height;

            ChatPhotoPayload chatPhotoPayload = getChatPhotoPayload(cursor);


            // Without a payload the photo is still local: the URI points at a file and its pixel
            // size is read from disk. With a payload the size comes from the payload and the URL
            // is built for maxWidth.
            if (chatPhotoPayload == null) {
                imageUri = Uri.parse(uriStr);
                Rect rect = BitmapLoadUtils.getSize(FileUtils.getRealPathFromUri(mContext, imageUri));
                width = rect.width();
                height = rect.height();
            } else {
                imageUri = MetadataUtils.getChatImageUrl(maxWidth, chatPhotoPayload.getStorageId());
                width = chatPhotoPayload.getWidth();
                height = chatPhotoPayload.getHeight();
            }

            // Scale to the available width, then limit by the maximum height
            int imageHeight = (int) (height * (maxWidth / (float) width));
            int imageWidth = maxWidth;

            // e.g. maxWidth 600 and a 1200×1600 photo give height 800. With maxHeight 500 the
            // width becomes 600 × 500/800 = 375 and the height 500, so the aspect ratio is kept.
            if (imageHeight > maxHeight) {
                imageWidth = (int) (maxWidth * (maxHeight / (float) imageHeight));
                imageHeight = maxHeight;
            }

            L.i("url: " + imageUri + " | maxWidth: " + maxWidth + " | maxHeight: " + maxHeight + " | width: " + imageWidth + " | height: " + imageHeight);

            final ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            mImageView.setLayoutParams(layoutParams);

            // The time line is made as wide as the image so it lines up under the photo.
            final ViewGroup.LayoutParams timeTextParams = mTimeTextView.getLayoutParams();
            timeTextParams.width = imageWidth;
            mTimeTextView.setLayoutParams(timeTextParams);

            // The placeholder shows until the image loads; centerCrop fills the computed box.
            Glide
                    .with(mContext)
                    .load(imageUri)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.photo_placeholder_icn)
                            .centerCrop())
                    .into(mImageView);
        }

        private int getDimensionPixelSize(Context context, int id) {
            return context.getResources().getDimensionPixelSize(id);
        }

        private ChatPhotoPayload getChatPhotoPayload(Cursor cursor) {
            if (cursor == null || cursor.isClosed()) {
                return null;
            }

            final byte[] data = cursor.getBlob(cursor.getColumnIndex("message_payload"));

            if (data == null) {
                return null;
            }

            return (ChatPhotoPayload) SerializableUtils.fromData(data);
        }

        /**
         * Only image taps are handled here; other views fall through to the base logging.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.image_view:
                    // Opening the photo needs a server message id, so uploads in progress, failed
                    // uploads and unknown states ignore the tap.
                    if (mMessageState != MessageState.SENDING && mMessageState != MessageState.ERROR && mMessageState != MessageState.UNKNOWN)
                        mMessageActionClickListener.onPhotoClick(v, mMessageId);
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }

    }

    /**
     * Holder for the footer row, which is always present; only its visibility and animation
     * change.
     */
    private class TypingViewHolder extends SimpleCursorRecyclerAdapter.ViewHolder {

        protected final ImageView mTypingView;
        protected final TypingDrawable mTypingDrawable = new TypingDrawable();

        public TypingViewHolder(View itemView) {
            super(itemView);

            mTypingView = (ImageView) itemView.findViewById(R.id.typing_view);
            mTypingView.setImageDrawable(mTypingDrawable);
        }

        /**
         * mIsTyping is read at bind time, so setTyping must rebind the footer for a change to
         * show.
         */
        public void bind() {
            if (mIsTyping) {
                mTypingView.setVisibility(View.VISIBLE);
                mTypingDrawable.start();
            } else {
                mTypingView.setVisibility(View.GONE);
                mTypingDrawable.stop();
            }
        }

    }

    /**
     * Shows the day of a date row. Today uses a localized day-and-month template; other days use
     * DATE_FORMATTER.
     */
    private class DateViewHolder extends SimpleCursorRecyclerAdapter.ViewHolder {

        protected final TextView mTimeTextView;

        public DateViewHolder(View itemView) {
            super(itemView);
            mTimeTextView = (TextView) itemView.findViewById(R.id.time);
        }

        public void bind(Cursor cursor) {

            LocalDate date = new DateTime(cursor.getLong(cursor.getColumnIndex("creation_date"))).toLocalDate();
            String normalizedDate;

            // creation_date is read as epoch milliseconds in the device's time zone and compared
            // with today's local date.
            if (date.isEqual(LocalDate.now())) {
                String formatter = Localization.getString("$dateFormat.dayAndMonth");
                normalizedDate = formatter.replace(DAY_KEY, date.toString("dd")).replace(MONTH_KEY, date.toString("MMMM"));
            } else {
                normalizedDate = date.toString(DATE_FORMATTER, Localization.getLocale());
            }

            mTimeTextView.setText(normalizedDate);
            // getMeasuredHeight returns the last measured value, so on a first bind this may still
            // be 0.
            mDateViewHeight = mTimeTextView.getMeasuredHeight();
        }

    }

    /**
     * Shows a wish: its type and expiration, a background and icon chosen by wish type, and for
     * outgoing wishes the wished-for profile with its avatar, name and photo count. The photo
     * count is loaded over the network.
     */
    private class WishViewHolder extends MessageViewHolder {

        private final TextView mWisherPhotoCountTextView;
        private final TextView mWisherNameTextView;

        private final ImageView mWishIconImageView;
        private final ImageView mWisherAvatarImageView;
        private final View mWishView;
        private final TextView mWishTextView;
        private final TextView mMessageWithGender;

        private Wish mWish;

        /**
         * Loads the icon at its original pixel size and keeps the unmodified source data in the
         * disk cache.
         */
        private RequestOptions mWishIconGlideOptions = new RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        /**
         * The wisher views may be missing in a layout; the constructor null-checks only the avatar
         * before adding its listener.
         */
        public WishViewHolder(View itemView, int viewType, Profile profile, OnProfileClickListener avatarClickListener, OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, profile, avatarClickListener, messageActionClickListener);

            mWisherAvatarImageView = (ImageView) itemView.findViewById(R.id.wisher_avatar);
            if (mWisherAvatarImageView != null) {
                mWisherAvatarImageView.setOnClickListener(this);
            }

            mMessageWithGender = (TextView) itemView.findViewById(R.id.wish_message_with_gender);

            mWisherPhotoCountTextView = (TextView) itemView.findViewById(R.id.wisher_photo_count);
            mWisherNameTextView = (TextView) itemView.findViewById(R.id.wisher_name);
            mWishView = itemView.findViewById(R.id.wish);

            mWishIconImageView = (ImageView) itemView.findViewById(R.id.wish_icon);
            mWishTextView = (TextView) itemView.findViewById(R.id.wish_text);
        }

        /**
         * Takes the view type explicitly, because the chosen layout decides the background,
         * padding and whether the wisher block is filled. The base bind is not called; only the
         * sender id is read directly.
         */
        public void bind(Cursor cursor, int viewType) {
            mFromUserId = cursor.getString(cursor.getColumnIndex("from_user_id"));


            ProfileWrapper profileWrapper = ProfileWrapper.current();

            // The gender text is set only when the current user sent the wish. A female profile
            // gets the female string; any other or unknown gender gets the male one.
            if (mMessageWithGender != null) {
                if (profileWrapper != null && mFromUserId.equals(profileWrapper.getId())) {
                    if (profileWrapper.getProfile() != null && profileWrapper.getProfile().getGender() != null) {
                        if (profileWrapper.getProfile().getGender().equals(Gender.FEMALE)) {
                            mMessageWithGender.setText(Localization.getString("$wishes.iLikeWish.female"));
                        } else {
                            mMessageWithGender.setText(Localization.getString("$wishes.iLikeWish.male"));
                        }
                    } else {
                        mMessageWithGender.setText(Localization.getString("$wishes.iLikeWish.male"));
                    }
                }
            }

            // The parsed wish is kept in mWish, because the avatar click and the photo-count
            // callback read it later.
            mWish = getWishPayload(cursor);

            if (mWish != null) {
                setupProfileAvatar(cursor);

                final Profile profile = mWish.getProfile();
                // Only outgoing rows with a wished-for profile fill the wisher avatar, name and
                // photo count.
                if (viewType == VIEW_TYPE_WISH_OUTCOMING && profile != null) {
                    // Deferred with post so getWidth returns the laid-out avatar size used for the
                    // Glide request.
                    mWisherAvatarImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            GlideUtils.updateProfileAvatar(mWisherAvatarImageView, mWisherAvatarImageView.getWidth(), profile, GlideUtils.TransformationType.TRANSFORMATION_CIRCLE);
                        }
                    });

                    mWisherNameTextView.setText(FormatterUtils.getFormattedName(profile.getName(), profile.getSurName()));

                    // Asks for the size of the profile's personal album. The listener records the
                    // profile id so that a late answer can be dropped if the holder now shows
                    // another wish.
                    PhotosCountRequest photosCountRequest = RequestFactory.getPhotosCountRequest(profile.getId(), Album.AlbumType.PERSONAL_PHOTO.getId());
                    mSpiceManagerHelper.executeRequest(photosCountRequest, new PhotoCountRequestListener(profile.getId()));
                }

                final SpannableStringBuilder ssb = new SpannableStringBuilder();

                WishType wishType = getWishType(mWish.getWishType());
                WishExpiration expiration = getWishExpiration(mWish.getWishExpirationType());

                // The text needs both lookups. getWishExpiration falls back to the first
                // expiration, so in practice an unknown wish type is what leaves the text empty.
                if (wishType != null && expiration != null) {
                    final Spannable date = new SpannableString(expiration.getWishExpirationInSentenceLocalized());
                    final ForegroundColorSpan grayTimeColor = new ForegroundColorSpan(getContext().getResources().getColor(R.color.chat_time_out_normal_color));
                    date.setSpan(grayTimeColor, 0, date.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    ssb.append(wishType.getWishTypeCreateOptionLocalized());
                    ssb.append(NEW_LINE_SPLITTER);
                    ssb.append(date);
                }

                // Resource data by wish type supplies the direction-specific background, the icon
                // URI and the text color.
                WishTypeResourceData wishTypeResourceData = WishType.getResourceWishType(mWish.getWishType());

                final int resId = (viewType == VIEW_TYPE_WISH_OUTCOMING)
                        ? wishTypeResourceData.getBgOutcomingResId()
                        : wishTypeResourceData.getBgIncomingResId();

                // Outgoing bubbles get 32 dp of bottom padding instead of 12 dp; the other three
                // sides always use 12 dp.
                int bottomPadding = viewType == VIEW_TYPE_WISH_OUTCOMING
                        ? mWishPaddingBottom
                        : mWishPadding;

                mWishView.setBackgroundResource(resId);
                mWishView.setPadding(mWishPadding, mWishPadding, mWishPadding, bottomPadding);

                Glide
                        .with(mWishIconImageView.getContext())
                        .load(wishTypeResourceData.getIconUri())
                        .apply(mWishIconGlideOptions)
                        .into(mWishIconImageView);
                mWishTextView.setText(ssb);

                mWishTextView.setTextColor(wishTypeResourceData.getColor());

                updateTimeView(cursor);
            } else {
                // Without a payload every wish view is cleared, so a recycled holder shows nothing
                // from its previous wish.
                mAuthorAvatarImageView.setImageResource(RES_ID_UNSET);

                if (mWisherAvatarImageView != null) {
                    mWisherAvatarImageView.setImageResource(RES_ID_UNSET);
                }

                if (mWisherPhotoCountTextView != null) {
                    mWisherPhotoCountTextView.setText(EMPTY);
                }
                if (mWisherNameTextView != null) {
                    mWisherNameTextView.setText(EMPTY);
                }

                // The icon and time are cleared only when the wish text view exists.
                if (mWishTextView != null) {
                    mWishIconImageView.setImageResource(RES_ID_UNSET);
                    mWishTextView.setText(EMPTY);
                    mTimeTextView.setText(EMPTY);
                }
            }

            // Placed last because this bind skips the base bind, which otherwise places the
            // separator.
            updateHeaderView(cursor);
        }

        /**
         * A wisher avatar tap opens the wished-for profile; other clicks go to the base handler.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.wisher_avatar:
                    if (mWish != null && mWish.getProfile() != null) {
                        mProfileClickListener.onProfileClick(mWish.getProfile().getId());
                    }
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }

        private Wish getWishPayload(Cursor cursor) {
            byte[] data = cursor.getBlob(cursor.getColumnIndex("message_payload"));

            if (data == null) {
                return null;
            }

            return (Wish) SerializableUtils.fromData(data);
        }

        /**
         * Receives the photo count of the wished-for profile. It writes to the count view only if
         * the holder still shows a wish for the same profile id.
         */
        private class PhotoCountRequestListener implements RequestListener<IntegerWrapper> {

            private final String mOpponentId;

            private PhotoCountRequestListener(String opponentId) {
                mOpponentId = opponentId;
            }

            @Override
            public void onRequestSuccess(IntegerWrapper integerWrapper) {
                // A null result is shown as "0".
                if (isValidViewHolder()) {
                    final String text = String.valueOf(integerWrapper != null ? integerWrapper.getValue() : 0);
                    mWisherPhotoCountTextView.setText(text);
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (isValidViewHolder())
                    mWisherPhotoCountTextView.setText(EMPTY);
            }

            /**
             * Compares, ignoring case, the profile id this request was made for with the profile
             * of the wish bound now; a holder rebound to another wish fails this check.
             */
            private boolean isValidViewHolder() {
                return mWish != null && mWish.getProfile() != null
                        && mOpponentId.equalsIgnoreCase(mWish.getProfile().getId());
            }

        }
    }

    /**
     * Shows a GIF from its payload, using the "downsized" rendition sized to the free row width.
     */
    private class GiphyViewHolder extends MessageViewHolder {

        protected final ImageView mImageView;
        private GiphyPayload mGiphyPayload;

        public GiphyViewHolder(View itemView,
                               int viewType,
                               Profile profile,
                               OnProfileClickListener avatarClickListener,
                               OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, profile, avatarClickListener, messageActionClickListener);

            mImageView = (ImageView) itemView.findViewById(R.id.image_view);
            mImageView.setOnLongClickListener(this);
            mImageView.setOnClickListener(this);
        }

        @Override
        public void bind(Cursor cursor) {
            super.bind(cursor);
            updateImageView(cursor);
            updateHeaderView(cursor);
        }

        private void updateImageView(final Cursor cursor) {
            if (cursor == null || cursor.isClosed()) {
                return;
            }
            final Context context = itemView.getContext();
            final GiphyPayload giphyPayload = getChatGiphyPayload(cursor);
            mGiphyPayload = giphyPayload;

            if (giphyPayload != null) {
                // Only the "downsized" rendition is used. If it is missing, the method returns
                // before touching the view sizes or the image.
                final GiphyPayload.GiphyImage image = giphyPayload.getImages().get("downsized");

                if (image == null) {
                    return;
                }

                final int maxWidth = UIUtils.getScreenSize(context).x
                        - getDimensionPixelSize(context, R.dimen.chat_message_padding) * TWICE
                        - getDimensionPixelSize(context, R.dimen.chats_list_item_avatar)
                        - getDimensionPixelSize(context, R.dimen.chat_side_margin)
                        - getDimensionPixelSize(context, R.dimen.chat_avatar_side_margin);

                final int maxHeight = getDimensionPixelSize(context, R.dimen.chat_list_item_max_height);

                final int width = image.getWidth();
                final int height = image.getHeight();

                // Same sizing as photos: fit to maxWidth, then shrink both sides if the height
                // exceeds maxHeight. e.g. maxWidth 900, GIF 300×200 gives 900×600, which stays if
                // maxHeight is 700.
                int imageHeight = (int)(height * (maxWidth / (float) width));
                int imageWidth = maxWidth;

                if (imageHeight > maxHeight) {
                    imageWidth = (int) (maxWidth * (maxHeight / (float) imageHeight));
                    imageHeight = maxHeight;
                }

                L.i("maxWidth: " + maxWidth + " | maxHeight: " + maxHeight + " | width: " + imageWidth + " | height: " + imageHeight);

                final ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                mImageView.setLayoutParams(layoutParams);

                final ViewGroup.LayoutParams timeTextParams = mTimeTextView.getLayoutParams();
                timeTextParams.width = imageWidth;
                mTimeTextView.setLayoutParams(timeTextParams);

                // fitCenter keeps the whole frame visible; DATA caches the downloaded source bytes
                // on disk.
                Glide
                        .with(mContext)
                        .load(image.getUrl())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .fitCenter())
                        .thumbnail(GIF_PRELOAD_THUMBNAIL_SIZE)
                        .into(mImageView);
            }
        }

        private int getDimensionPixelSize(Context context, int id) {
            return context.getResources().getDimensionPixelSize(id);
        }

        private GiphyPayload getChatGiphyPayload(Cursor cursor) {
            if (cursor == null || cursor.isClosed()) {
                return null;
            }

            final byte[] data = cursor.getBlob(cursor.getColumnIndex("message_payload"));

            if (data == null) {
                return null;
            }

            return (GiphyPayload) SerializableUtils.fromData(data);
        }

    }

    /**
     * Shared state for message rows: server id, local id, sender, type and state read on bind. It
     * also builds the time line, decides whether this row carries the unread separator, and loads
     * the author avatar.
     */
    protected abstract class CommonItemViewHolder extends SimpleCursorRecyclerAdapter.ViewHolder {

        protected final ImageView mAuthorAvatarImageView;
        protected final TextView mTimeTextView;
        protected final OnProfileClickListener mProfileClickListener;
        protected final View mHeaderView;
        protected final TextView mNewLineText;

        protected long mMessageId;
        protected String mFromUserId;
        protected MessageState mMessageState;
        protected MessageType mMessageType;
        /**
         * Fixed at construction; the time, long-click and styling logic all branch on it.
         */
        protected final int mViewType;
        private final int mErrorTimeColor;
        /**
         * Not final: incoming system call holders replace it after the base constructor has chosen
         * one.
         */
        protected int mNormalTimeColor;

        /**
         * Set by onBindViewHolder before each bind; a row whose message_id equals it shows the
         * separator.
         */
        protected long mHeaderMessageId;
        protected long mMessageInnerId;

        public CommonItemViewHolder(View itemView, int viewType, OnProfileClickListener avatarClickListener) {
            super(itemView);
            mProfileClickListener = avatarClickListener;
            mViewType = viewType;
            // Every type except incoming text and the two unknown types starts with the outgoing
            // time color.
            mNormalTimeColor = itemView.getResources().getColor(viewType != VIEW_TYPE_MESSAGE_INCOMING && viewType != VIEW_TYPE_UNKNOWN_INCOMING && viewType != VIEW_TYPE_UNKNOWN_OUTCOMING
                    ? R.color.chat_time_out_normal_color
                    : R.color.chat_time_in_normal_color);
            mErrorTimeColor = itemView.getResources().getColor(R.color.chat_time_error_color);
            mAuthorAvatarImageView = (ImageView) itemView.findViewById(R.id.message_author_avatar);
            // getOnAvatarClickListener is called from this constructor, so subclass overrides run
            // before their own fields are set.
            mAuthorAvatarImageView.setOnClickListener(getOnAvatarClickListener());
            mTimeTextView = (TextView) itemView.findViewById(R.id.time);
            mHeaderView = itemView.findViewById(R.id.new_line_header);
            // Shown by default; updateHeaderView on each bind sets the real visibility.
            if (mHeaderView != null)
                mHeaderView.setVisibility(View.VISIBLE);
            mNewLineText = (TextView) itemView.findViewById(R.id.new_line_text);
        }

        /**
         * Reads the row's type, state, sender, server id and local _id, then places the separator.
         * Subclasses that skip this method read what they need themselves.
         */
        public void bind(Cursor cursor) {
            mMessageType = MessageType.create(cursor.getString(cursor.getColumnIndex("message_type")));
            mMessageState = MessageState.create(cursor.getString(cursor.getColumnIndex("message_state")));
            mFromUserId = cursor.getString(cursor.getColumnIndex("from_user_id"));
            mMessageId = cursor.getLong(cursor.getColumnIndex("message_id"));
            mMessageInnerId = cursor.getLong(cursor.getColumnIndex("_id"));

            updateHeaderView(cursor);
        }


        public void setHeaderMessageId(long headerMessageId) {
            mHeaderMessageId = headerMessageId;
        }

        /**
         * Outgoing text, photo and GIF rows show their delivery state, and the last of them also
         * shows a state label and icon. All other rows show only the chat time.
         */
        protected void updateTimeView(Cursor cursor) {
            final String timeStr;
            final MessageState messageState = MessageState.create(cursor.getString(cursor.getColumnIndex("message_state")));
            final long creationDate = cursor.getLong(cursor.getColumnIndex("creation_date"));
            final int color;
            final int iconId;

            if (mViewType == VIEW_TYPE_MESSAGE_OUTCOMING || mViewType == VIEW_TYPE_PHOTO_OUTCOMING || mViewType == VIEW_TYPE_GIPHY_OUTCOMING) {
                int currentCursorPosition = cursor.getPosition();
                // getItemCount includes the footer, so the last message sits one before it. e.g. 6
                // items: position 4 gives 4 + 1 == 5, which is true.
                final boolean isLastItemInTheList = ((currentCursorPosition + 1) == (getItemCount() - 1));


                // Outgoing photos keep the width left by bind, so their bubble is not widened for
                // state labels.
                if (mViewType != VIEW_TYPE_PHOTO_OUTCOMING)
                    updateItemChangeTime(messageState, isLastItemInTheList);


                switch (messageState) {
                    case SENDING:
                        timeStr = Localization.getString("$chat.sending");
                        color = mNormalTimeColor;
                        iconId = RES_ID_UNSET;
                        break;

                    case NEW:
                    case SENT:
                        timeStr = getMessageStateStr("$chat.sended", creationDate, isLastItemInTheList);
                        color = mNormalTimeColor;
                        iconId = RES_ID_UNSET;
                        break;

                    case DELIVERED:
                        timeStr = getMessageStateStr("$chat.delivered", creationDate, isLastItemInTheList);
                        color = mNormalTimeColor;
                        iconId = isLastItemInTheList ? R.drawable.message_sent_icn : RES_ID_UNSET;
                        break;

                    case SEEN:
                        timeStr = getMessageStateStr("$chat.seen", creationDate, isLastItemInTheList);
                        color = mNormalTimeColor;
                        iconId = isLastItemInTheList ? R.drawable.message_read_icn : RES_ID_UNSET;
                        break;

                    case ERROR:
                        timeStr = Localization.getString("$chat.error");
                        color = mErrorTimeColor;
                        iconId = R.drawable.message_error_icn;
                        break;

                    default:
                        timeStr = DateUtils.getCommonDateTime(creationDate);
                        color = mNormalTimeColor;
                        iconId = RES_ID_UNSET;
                }
            } else {
                // UNKNOWN clears any minimum width, so incoming and system rows never keep a
                // widened bubble.
                updateItemChangeTime(MessageState.UNKNOWN, false);
                timeStr = DateUtils.getChatTime(creationDate);
                color = mNormalTimeColor;
                iconId = RES_ID_UNSET;
            }

            // Resource id 0 removes the left icon, so rows without a state icon do not keep one
            // from a previous bind.
            mTimeTextView.setCompoundDrawablesWithIntrinsicBounds(iconId, RES_ID_UNSET, RES_ID_UNSET, RES_ID_UNSET);
            mTimeTextView.setText(timeStr);
            mTimeTextView.setTextColor(color);
        }

        /**
         * The separator text is set only when the separator is shown.
         */
        protected void updateHeaderView(Cursor cursor) {
            if (mHeaderView != null) {
                final boolean showHeader = isNeedShowHeader(cursor);
                mHeaderView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
                if (showHeader && null != mNewLineText) {
                    mNewLineText.setText(Localization.getString("$chat.unread.separator"));
                }
            }
        }

        /**
         * Matches the row's message_id with the header id set before bind. A header id of 0
         * therefore only matches a row whose message_id reads as 0.
         */
        private boolean isNeedShowHeader(Cursor cursor) {
            boolean isHeader = false;

            if (null != cursor) {
                Long itemId = cursor.getLong(cursor.getColumnIndex("message_id"));
                if (itemId != null && itemId == mHeaderMessageId) {
                    isHeader = true;
                }
            }

            return isHeader;
        }

        /**
         * Hook for MessageViewHolder to adjust the bubble width; other holders do nothing.
         */
        protected void updateItemChangeTime(MessageState messageState, boolean isLastItemInTheList) {
        }

        /**
         * Only the last outgoing row gets the state label, e.g. "12:30" plus the localized label
         * through MESSAGE_STATE_FORMATTER; earlier rows show the time alone.
         */
        private String getMessageStateStr(String stateKey, long creationDate, boolean isLastItemInTheList) {
            final String timeStr = DateUtils.getChatTime(creationDate);

            if (isLastItemInTheList) {
                return String.format(MESSAGE_STATE_FORMATTER, timeStr, Localization.getString(stateKey));
            } else {
                return timeStr;
            }
        }

        /**
         * The current user's own avatar comes from their in-memory profile, so a changed avatar
         * shows before the database catches up. Others use the row's candidate avatar, then the
         * stored one, e.g. candidate 0 and stored 55 give 55.
         */
        protected long getAvatarId(Cursor cursor, final String fromUserId) {
            final ProfileWrapper profileWrapper = ProfileWrapper.current();
            long avatarId = AVATAR_ID_UNSET;
            if (profileWrapper != null && profileWrapper.getProfile() != null && profileWrapper.getProfile().getId().equalsIgnoreCase(fromUserId)) {
                avatarId = profileWrapper.getProfile().getAvatarStorageId();
            }

            if (avatarId == AVATAR_ID_UNSET) {
                avatarId = cursor.getLong(cursor.getColumnIndex("avatarCandidateStorageId"));
                if (avatarId == AVATAR_ID_UNSET) {
                    avatarId = cursor.getLong(cursor.getColumnIndex("avatarStorageId"));
                }
            }
            return avatarId;
        }

        /**
         * A row without a sender name gets the male placeholder with avatar id 0. Otherwise gender
         * comes from the sex column and the avatar id from getAvatarId.
         */
        protected void setupProfileAvatar(Cursor cursor) {
            if (cursor == null || cursor.isClosed()) {
                return;
            }
            long avatarId = AVATAR_ID_UNSET;
            Gender gender;

            final String opponentName = cursor.getString(cursor.getColumnIndex("name"));

            if (TextUtils.isEmpty(opponentName)) {
                gender = Gender.MALE;
            } else {
                gender = Gender.create(cursor.getString(cursor.getColumnIndex("sex")));
                avatarId = getAvatarId(cursor, mFromUserId);
            }

            GlideUtils.updateProfileAvatar(mAuthorAvatarImageView, mAvatarSize, gender, avatarId, GlideUtils.TransformationType.TRANSFORMATION_CIRCLE, null);
        }

        /**
         * Default avatar click opens the sender's profile; MessageViewHolder replaces it with a
         * retry for failed messages.
         */
        protected ProtectedClickListener getOnAvatarClickListener() {
            return new ProtectedClickListener() {
                @Override
                public void onClickPerformed(final View v) {
                    L.i("!!! mFromUserId " + mFromUserId);
                    mProfileClickListener.onProfileClick(mFromUserId);
                }
            };
        }

    }

    /**
     * Outgoing call-permission request: shows a fixed localized sentence with the opponent's name
     * instead of the row's message text.
     */
    private class SystemCallPermissionOutViewHolder extends SystemCallViewHolder {

        public SystemCallPermissionOutViewHolder(View itemView, int viewType, Chat chat, Profile profile, OnProfileClickListener clickListener, OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, chat, profile, clickListener, messageActionClickListener);

        }

        @Override
        public void bind(Cursor cursor) {
            super.bind(cursor);
        }

        /**
         * The row's message argument is ignored here; the text always comes from the
         * "requestedByUser" template.
         */
        @Override
        protected void updateMessage(final String message) {
            if (mMessageTextView != null) {
                final Resources r = getContext().getResources();
                final int messageTextColor = r.getColor(R.color.text_chat_message_out);

                mMessageTextView.setTextColor(messageTextColor);
                mMessageTextView.setText(getTextWithName(Localization.getString("$calls.permission.requestedByUser"), mOpponentName));

            }
        }

    }

    /**
     * Incoming call-permission request with approve and reject buttons. Each button posts EventBus
     * events and asks for this message to be force-deleted.
     */
    private class SystemCallPermissionInViewHolder extends SystemCallViewHolder {

        private Button mApproveRequestButton;
        private Button mRejectRequestButton;

        public SystemCallPermissionInViewHolder(View itemView, int viewType, Chat chat, Profile profile, OnProfileClickListener clickListener, OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, chat, profile, clickListener, messageActionClickListener);

            mNormalTimeColor = itemView.getResources().getColor(R.color.chat_time_in_normal_color);
            mApproveRequestButton = (Button) itemView.findViewById(R.id.approve_call_permissions_button);
            // Approve posts the approval for the chat, then the delete request for this row's
            // local id. Both values are read at click time, so they belong to the row bound now.
            mApproveRequestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new ChatEvent.ChatCalStatusRequestApprove(mChatId));
                    EventBus.getDefault().post(new ChatEvent.ChatMessageForceDelete(mChatId, mMessageInnerId));
                }
            });
            mApproveRequestButton.setText(Localization.getString("$calls.permission.allowed"));

            mRejectRequestButton = (Button) itemView.findViewById(R.id.reject_call_permissions_button);
            // Reject only removes the request message; no approval event is posted.
            mRejectRequestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new ChatEvent.ChatMessageForceDelete(mChatId, mMessageInnerId));
                }
            });
            mRejectRequestButton.setText(Localization.getString("$calls.permission.forbidden"));
            // Posted once each time a holder is created, not on each bind, using the chat id set
            // in the base constructor.
            EventBus.getDefault().post(new ChatEvent.ChatUpdateCalStatus(mChatId));
        }

        @Override
        public void bind(Cursor cursor) {
            super.bind(cursor);
        }

        @Override
        protected void updateMessage(final String message) {
            if (mMessageTextView != null) {
                final Resources r = getContext().getResources();
                final int messageTextColor = r.getColor(R.color.text_chat_message_in);

                mMessageTextView.setTextColor(messageTextColor);
                mMessageTextView.setText(getTextWithName(Localization.getString("$calls.permission.requestedByOpponent"), mOpponentName));

            }
        }

    }

    /**
     * Outgoing call-permission approval: a fixed sentence with the opponent's name in the outgoing
     * text color.
     */
    private class SystemCallApproveOutViewHolder extends SystemCallViewHolder {

        public SystemCallApproveOutViewHolder(View itemView, int viewType, Chat chat, Profile profile, OnProfileClickListener clickListener, OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, chat, profile, clickListener, messageActionClickListener);

        }

        @Override
        public void bind(Cursor cursor) {
            super.bind(cursor);
        }

        @Override
        protected void updateMessage(final String message) {
            if (mMessageTextView != null) {
                final Resources r = getContext().getResources();
                final int messageTextColor = r.getColor(R.color.text_chat_message_out);


                mMessageTextView.setTextColor(messageTextColor);
                mMessageTextView.setText(getTextWithName(Localization.getString("$calls.permission.allowedByUser"), mOpponentName));
            }
        }

    }

    /**
     * Incoming call-permission approval with a call button. A tap posts a call attempt for the
     * chat and deletes this message.
     */
    private class SystemCallApproveInViewHolder extends SystemCallViewHolder {

        private Button mMakeCallButton;

        public SystemCallApproveInViewHolder(View itemView, int viewType, Chat chat, Profile profile, OnProfileClickListener clickListener, OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, chat, profile, clickListener, messageActionClickListener);

            mNormalTimeColor = itemView.getResources().getColor(R.color.chat_time_in_normal_color);
            mMakeCallButton = (Button) itemView.findViewById(R.id.make_call);
            mMakeCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new ChatEvent.ChatTryCall(mChatId));
                    EventBus.getDefault().post(new ChatEvent.ChatMessageForceDelete(mChatId, mMessageInnerId));
                }
            });
            mMakeCallButton.setText(Localization.getString("$calls.chatMessage.do_call_button"));
            // Posted on holder creation, as in the incoming request holder.
            EventBus.getDefault().post(new ChatEvent.ChatUpdateCalStatus(mChatId));
        }

        @Override
        public void bind(Cursor cursor) {
            super.bind(cursor);
        }

        @Override
        protected void updateMessage(final String message) {
            if (mMessageTextView != null) {
                final Resources r = getContext().getResources();
                final int messageTextColor = r.getColor(R.color.text_chat_message_in);


                mMessageTextView.setTextColor(messageTextColor);
                mMessageTextView.setText(getTextWithName(Localization.getString("$calls.permission.allowedByOpponent"), mOpponentName));

            }
        }

    }

    /**
     * Outgoing call-history row: the phone icon and text come from the call status parsed from the
     * message text, formatted with true (the incoming holder passes false).
     */
    private class SystemCallHistoryOutViewHolder extends SystemCallViewHolder {

        private ImageView mPhoneIcon;

        public SystemCallHistoryOutViewHolder(View itemView, int viewType, Chat chat, Profile profile, OnProfileClickListener clickListener, OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, chat, profile, clickListener, messageActionClickListener);

            mNormalTimeColor = itemView.getResources().getColor(R.color.chat_time_out_normal_color);
            mPhoneIcon = (ImageView) itemView.findViewById(R.id.phone_icon);

        }

        @Override
        public void bind(Cursor cursor) {
            super.bind(cursor);
        }

        @Override
        protected void updateMessage(final String message) {
            if (mMessageTextView != null) {
                final Resources r = getContext().getResources();
                final int messageTextColor = r.getColor(R.color.text_chat_message_out);
                mMessageTextView.setTextColor(messageTextColor);
                SystemMessageType systemMessageType = SystemMessageType.getSystemMessageType(message);

                // Only rejected, answered, no-answer and busy statuses have a case; any other
                // status leaves the icon and text from the previous bind.
                switch (systemMessageType) {
                    case CALL_STATUS_REJECTED:
                        mPhoneIcon.setImageResource(R.drawable.ic_call_cancel_dark_gray);
                        // Rejected and answered icons are mirrored horizontally with scaleX -1.
                        mPhoneIcon.setScaleX(-1);
                        mMessageTextView.setText(SystemMessageType.getFormattedMessage(message, true));
                        break;

                    case CALL_STATUS_OK:
                        mPhoneIcon.setImageResource(R.drawable.ic_call_outgoing_green);
                        mPhoneIcon.setScaleX(-1);
                        mMessageTextView.setText(SystemMessageType.getFormattedMessage(message, true));
                        break;

                    case CALL_STATUS_NO_ANSWER:
                        mPhoneIcon.setImageResource(R.drawable.ic_call_missed_dark_gray);
                        mMessageTextView.setText(SystemMessageType.getFormattedMessage(message, true));
                        break;

                    case CALL_STATUS_BUSY:
                        mPhoneIcon.setImageResource(R.drawable.ic_call_missed_dark_gray);
                        mMessageTextView.setText(SystemMessageType.getFormattedMessage(message, true));
                        break;

                }
            }
        }


    }

    /**
     * Incoming call-history row: same status switch as the outgoing holder, with gray icons, no
     * mirroring, and false passed to getFormattedMessage.
     */
    private class SystemCallHistoryInViewHolder extends SystemCallViewHolder {

        private ImageView mPhoneIcon;

        public SystemCallHistoryInViewHolder(View itemView, int viewType, Chat chat, Profile profile, OnProfileClickListener clickListener, OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, chat, profile, clickListener, messageActionClickListener);

            mNormalTimeColor = itemView.getResources().getColor(R.color.chat_time_in_normal_color);
            mPhoneIcon = (ImageView) itemView.findViewById(R.id.phone_icon);
        }

        @Override
        public void bind(Cursor cursor) {
            super.bind(cursor);
        }

        @Override
        protected void updateMessage(final String message) {
            if (mMessageTextView != null) {
                final Resources r = getContext().getResources();
                final int messageTextColor = r.getColor(R.color.text_chat_message_in);

                mMessageTextView.setTextColor(messageTextColor);
                SystemMessageType systemMessageType = SystemMessageType.getSystemMessageType(message);

                switch (systemMessageType) {
                    case CALL_STATUS_REJECTED:
                        mPhoneIcon.setImageResource(R.drawable.ic_call_cancel_gray);
                        mMessageTextView.setText(SystemMessageType.getFormattedMessage(message, false));
                        break;

                    case CALL_STATUS_OK:
                        mPhoneIcon.setImageResource(R.drawable.ic_call_incoming_gray);
                        mMessageTextView.setText(SystemMessageType.getFormattedMessage(message, false));
                        break;

                    case CALL_STATUS_NO_ANSWER:
                        mPhoneIcon.setImageResource(R.drawable.ic_call_missed_gray);
                        mMessageTextView.setText(SystemMessageType.getFormattedMessage(message, false));
                        break;

                    case CALL_STATUS_BUSY:
                        mPhoneIcon.setImageResource(R.drawable.ic_call_missed_gray);
                        mMessageTextView.setText(SystemMessageType.getFormattedMessage(message, false));
                        break;

                }
            }
        }

    }

    /**
     * Base for system call rows: records the chat id and the opponent's display name, and fills
     * "{name}" in localized templates.
     */
    private class SystemCallViewHolder extends MessageViewHolder {

        protected String mOpponentName;
        protected long mChatId;
        protected long mOppId;
        protected long mUserId;

        /**
         * init runs before the name is read. A profile with an empty name is shown as "?"; a null
         * profile leaves the name null.
         */
        public SystemCallViewHolder(View itemView, int viewType, Chat chat, Profile profile, OnProfileClickListener avatarClickListener, OnMessageActionClickListener messageActionClickListener) {
            super(itemView, viewType, profile, avatarClickListener, messageActionClickListener);
            init(chat);

            if (profile != null) {
                mOpponentName = profile.getName();

                if (TextUtils.isEmpty(mOpponentName)) {
                    mOpponentName = UNKNOWN_NAME;
                }

            }

        }

        /**
         * Long.parseLong expects numeric opponent and user ids and throws NumberFormatException
         * for any other value, including an empty id.
         */
        private void init(Chat chat) {
            if (chat != null) {
                mChatId = chat.getChatId();

                if (chat.getOpponent() != null) {
                    mOppId = Long.parseLong(chat.getOpponent().getId());
                }
                mUserId = Long.parseLong(AccountUtils.getCurrentUserId());
            }

        }

        /**
         * Replaces every "{name}" in the template with the given name.
         */
        protected String getTextWithName(String text, String name) {
            return text.replace("{name}", name);
        }

    }

}
