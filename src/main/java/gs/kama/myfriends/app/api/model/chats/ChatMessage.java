/*
 * Base chat message shared by every message kind: Jackson picks the subclass from the messageType
 * property, with this class as the default implementation, and ORMLite keeps every kind in the one
 * chat_message table. Two ids coexist: the local generated row id, and the server message id,
 * which stays Long.MAX_VALUE until it is set. equals and compareTo match messages by server id
 * when one is set, or else by correlation id, and compareTo otherwise orders them by creation
 * time. save sends each instance to the DAO of its concrete class.
 */
package gs.kama.myfriends.app.api.model.chats;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.MessagePayload;
import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.AccountUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "chat_message")
@JsonSubTypes({
        @JsonSubTypes.Type(value = WishChatMessage.class, name = "WISH"),
        @JsonSubTypes.Type(value = GiftChatMessage.class, name = "GIFT"),
        @JsonSubTypes.Type(value = PhotoChatMessage.class, name = "PHOTO"),
        @JsonSubTypes.Type(value = GiphyChatMessage.class, name = "GIPHY"),
        @JsonSubTypes.Type(value = CallHistoryChatMessage.class, name = "CALLHISTORY"),
        @JsonSubTypes.Type(value = CommonChatMessage.class, name = "COMMON")

})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "messageType", include = JsonTypeInfo.As.PROPERTY, defaultImpl = ChatMessage.class)
public class ChatMessage implements Serializable, Comparable<ChatMessage> {

    @JsonIgnore
    @DatabaseField(generatedId = true, columnName = "_id", canBeNull = false)
    protected long mId;

    // Long.MAX_VALUE means there is no server id yet, and equals and compareTo skip id matching
    // for it as well as for values of 0 or less.
    @JsonProperty("id")
    @DatabaseField(columnName = "message_id", canBeNull = false)
    protected long mMessageId = Long.MAX_VALUE;

    @JsonIgnore
    @DatabaseField(columnName = "chat_id")
    protected long mChatId;

    @JsonProperty("fromUserId")
    @DatabaseField(columnName = "from_user_id")
    protected String mFromUserId;

    @JsonProperty("toUserId")
    @DatabaseField(columnName = "to_user_id")
    protected String mToUserId;

    @JsonProperty("message")
    @DatabaseField(columnName = "message")
    protected String mMessage;

    @JsonProperty("creationDate")
    @DatabaseField(columnName = "creation_date")
    protected DateTime mCreationDate;

    // ENUM_INTEGER stores the constant's ordinal, so reordering MessageState changes the meaning
    // of rows already stored; a missing value reads as ordinal 0.
    @JsonProperty(defaultValue = "UNKNOWN", value = "state")
    @DatabaseField(defaultValue = "0", dataType = DataType.ENUM_INTEGER, columnName = "message_state")
    protected MessageState mMessageState;

    @JsonIgnore
    @DatabaseField(dataType = DataType.SERIALIZABLE, columnName = "message_payload")
    protected MessagePayload mMessagePayload;

    // With useGetSet, ORMLite writes this column through getMessageType, so the stored value
    // always comes from the runtime class, while a value loaded from the database goes into this
    // field.
    @JsonIgnore
    @DatabaseField(columnName = "message_type", useGetSet = true)
    protected MessageType messageType;

    @JsonProperty("correlationId")
    @DatabaseField(columnName = "correlation_id")
    protected String mCorrelationId;

    @JsonIgnore
    @DatabaseField(columnName = "filter")
    protected MessageType mFilter;

    @JsonIgnore
    @DatabaseField(columnName = "is_header")
    protected boolean mIsHeader;

    @JsonIgnore
    @DatabaseField(columnName = "message_photo_uri")
    protected String mPhotoPath;

    public ChatMessage() {
    }

    // Header rows get the fixed text "HEADER", no server id and no state.
    public ChatMessage(long chatId, String fromUserId, String toUserId, DateTime dateTime, boolean isHeader) {
        mChatId = chatId;
        mFromUserId = fromUserId;
        mToUserId = toUserId;
        mMessage = "HEADER";
        mCreationDate = dateTime;
        mIsHeader = isHeader;
    }

    public long getId() {
        return mId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public void setMessageId(Long id) {
        this.mMessageId = id;
    }

    public String getFromUserId() {
        return mFromUserId;
    }

    public String getToUserId() {
        return mToUserId;
    }

    public String getMessage() {
        return mMessage;
    }

    public DateTime getCreationDate() {
        return mCreationDate;
    }

    @JsonIgnore
    @Deprecated
    public MessageType getMessageType() {
        // The first matching instanceof wins, so the order matters if one of these classes extends
        // another; a plain ChatMessage gives UNKNOWN.
        if (this instanceof GiftChatMessage) {
            return MessageType.GIFT;
        } else if (this instanceof WishChatMessage) {
            return MessageType.WISH;
        } else if (this instanceof CommonChatMessage) {
            return MessageType.COMMON;
        } else if (this instanceof PhotoChatMessage) {
            return MessageType.PHOTO;
        } else if (this instanceof GiphyChatMessage) {
            return MessageType.GIPHY;
        } else if (this instanceof CallHistoryChatMessage) {
            return MessageType.CALLHISTORY;
        } else {
            return MessageType.UNKNOWN;
        }
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageType getType() {
        // Caches the type on first use; a type loaded from the message_type column takes
        // precedence over the runtime class.
        if (messageType == null) {
            messageType = getMessageType();
        }
        return messageType;
    }

    public MessageState getMessageState() {
        return mMessageState;
    }

    public void setMessageState(MessageState messageState) {
        mMessageState = messageState;
    }

    public String getCorrelationId() {
        return mCorrelationId;
    }

    public void setCorrelationId(String correlationId) {
        this.mCorrelationId = correlationId;
    }

    public long getChatId() {
        return mChatId;
    }

    public void setChatId(long chatId) {
        mChatId = chatId;
    }

    public boolean isHeader() {
        return mIsHeader;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }

    public MessageType getFilter() {
        return mFilter;
    }

    public void setFilter(MessageType filter) {
        this.mFilter = filter;
    }

    public boolean isSelf() {
        return AccountUtils.isCurrentUserId(mFromUserId);
    }

    public boolean isSeen() {
        return mMessageState == MessageState.SEEN;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isCanCopy() {
        // Only COMMON messages can be copied, and getType decides this, so a stored type overrides
        // the runtime class.
        return getType() == MessageType.COMMON;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ChatMessage message = (ChatMessage) o;
        // For example, two messages with server id 15 are equal; if either id is 0 or
        // Long.MAX_VALUE, they are equal only when this message has a non-null correlation id and
        // both ids match.
        if (mMessageId > 0 && mMessageId != Long.MAX_VALUE && mMessageId == message.mMessageId) {
            return true;
        } else {
            return this.mCorrelationId != null ? TextUtils.equals(mCorrelationId, message.getCorrelationId()) : false;
        }
    }

    @Override
    public int compareTo(final ChatMessage chatMessage) {
        // Both creation dates must be non-null. Otherwise a message at 10:00 compares as -1
        // against one at 10:05, and different messages created in the same millisecond compare as
        // 0.
        if (mMessageId > 0 && mMessageId != Long.MAX_VALUE && mMessageId == chatMessage.getMessageId()) {
            return 0;
        } else if (this.mCorrelationId != null && TextUtils.equals(mCorrelationId, chatMessage.getCorrelationId())) {
            return 0;
        } else if (this.mCreationDate.isBefore(chatMessage.getCreationDate().getMillis())) {
            return -1;
        } else if (this.mCreationDate.isAfter(chatMessage.getCreationDate().getMillis())) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "mId=" + mId +
                ", mMessageId=" + mMessageId +
                ", mFromUserId='" + mFromUserId + '\'' +
                ", mToUserId='" + mToUserId + '\'' +
                ", mMessage='" + mMessage + '\'' +
                ", mCreationDate=" + mCreationDate +
                ", mMessageState=" + mMessageState +
                ", mMessagePayload=" + mMessagePayload +
                ", messageType=" + messageType +
                ", mCorrelationId='" + mCorrelationId + '\'' +
                ", mChatId=" + mChatId +
                ", mIsHeader=" + mIsHeader +
                ", mPhotoPath='" + mPhotoPath + '\'' +
                '}';
    }

    public static void save(DefaultDatabaseHelper databaseHelper, ChatMessage chatMessage) throws SQLException {
        // A null message is a no-op; anything not matched by the checks below, including a plain
        // ChatMessage, goes through the ChatMessage DAO, and createOrUpdate inserts or updates by
        // the generated row id.
        if (chatMessage == null) return;
        if (chatMessage instanceof GiftChatMessage) {
            databaseHelper.getDao(GiftChatMessage.class).createOrUpdate((GiftChatMessage) chatMessage);
        } else if (chatMessage instanceof WishChatMessage) {
            databaseHelper.getDao(WishChatMessage.class).createOrUpdate((WishChatMessage) chatMessage);
        } else if (chatMessage instanceof PhotoChatMessage) {
            databaseHelper.getDao(PhotoChatMessage.class).createOrUpdate((PhotoChatMessage) chatMessage);
        } else if (chatMessage instanceof GiphyChatMessage) {
            databaseHelper.getDao(GiphyChatMessage.class).createOrUpdate((GiphyChatMessage) chatMessage);
        } else if (chatMessage instanceof CallHistoryChatMessage) {
            databaseHelper.getDao(CallHistoryChatMessage.class).createOrUpdate((CallHistoryChatMessage) chatMessage);
        } else {
            databaseHelper.getDao(ChatMessage.class).createOrUpdate(chatMessage);
        }
    }

    public static class List extends ArrayList<ChatMessage> {
    }

    // Current user id and a random UUID, such as "u1.0f8fad5b-d9cb-469f-a165-70867728950e", so
    // every call gives its own id.
    public static String generateCorrelationId() {
        return String.format("%s.%s", AccountUtils.getCurrentUserId(), UUID.randomUUID());
    }

    public String getOpponentId() {
        // Returns whichever side is not the current user, checking the sender first: a message
        // from the current user to "u7" gives "u7", and if both sides are the current user the
        // result is null.
        final String fromUserId = getFromUserId();
        if (!AccountUtils.isCurrentUserId(fromUserId)) {
            return fromUserId;
        }

        final String toUserId = getToUserId();
        if (!AccountUtils.isCurrentUserId(toUserId)) {
            return toUserId;
        }

        return null;

    }
}
