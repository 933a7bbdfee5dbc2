/*
 * Chat with one opponent, read from JSON and cached in the ORMLite chat table. The database key is
 * not the server id alone: ORMLite reads it through getPrimaryId, which joins the chat id with the
 * filtered flag, so the same chat can be stored once filtered and once unfiltered. The message
 * list comes only from JSON and is not stored in this table. The folder is a numeric id that is
 * mapped through ChatsFolder.ChatFolderType.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.profile.Profile;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "chat")
public class Chat implements Serializable {

    /**
     * With useGetSet, ORMLite reads the key through getPrimaryId, which ignores this field and
     * derives the key again each time; the setter only stores what is loaded.
     */
    @DatabaseField(columnName = "_id", id = true, useGetSet = true, canBeNull = false)
    @JsonIgnore
    private String primaryId;

    @JsonProperty("id")
    @DatabaseField(columnName = "chat_id")
    private long mId;

    @JsonProperty("opponent")
    @DatabaseField(columnName = "opponent", foreign = true, foreignAutoRefresh = true)
    private Profile mOpponent;

    /**
     * The column cannot be null and defaults to 0, but the Java field can still be null when JSON
     * omits it, which is why getFolderId maps null to 0.
     */
    @JsonProperty("folderId")
    @DatabaseField(canBeNull = false, defaultValue = "0", columnName = "folder_id")
    private Long mFolderId;

    @JsonIgnore
    @DatabaseField(columnName = "filtered", index = true)
    private boolean mFiltered;

    @JsonProperty("unseen")
    @DatabaseField(columnName = "unseen")
    private int mUnseen;

    @JsonProperty("banned")
    @DatabaseField(columnName = "banned")
    private boolean mBanned;

    @JsonProperty("bannedByCurrent")
    @DatabaseField(columnName = "banned_by_current")
    private boolean mBannedByCurrent;

    @JsonProperty("updatedAt")
    @DatabaseField(columnName = "updated_at")
    private long mUpdatedAt;

    /**
     * Has no database column, so a chat loaded from the table has a null list.
     */
    @JsonProperty("messages")
    private ArrayList<ChatMessage> mMessages;

    /**
     * Neither serialized nor stored; it lives only in memory on this instance.
     */
    @JsonIgnore
    private int mShowUnseen;

    public Chat() {
    }

    /**
     * Builds a chat that the server has not assigned yet: the id is 0, the folder is ALL, and the
     * update time is now in epoch milliseconds.
     */
    public Chat(Profile opponent) {
        mId = 0;
        mOpponent = opponent;
        mFolderId = ChatsFolder.ChatFolderType.ALL.getId();
        mUnseen = 0;
        mBanned = false;
        mBannedByCurrent = false;
        mUpdatedAt = System.currentTimeMillis();
        mMessages = new ArrayList<>();
    }

    public String getPrimaryId() {
        // For example, chat 42 with the filtered flag set gives "42-1", and unfiltered gives
        // "42-0".
        return String.valueOf(mId) + "-" + (mFiltered ? "1" : "0");
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public long getChatId() {
        return mId;
    }

    public Profile getOpponent() {
        return mOpponent;
    }

    public void setOpponent(Profile opponent) {
        mOpponent = opponent;
    }

    public Long getFolderId() {
        // Returning 0 for null means callers, including getChatFolderType, never see a null folder
        // id.
        if (mFolderId == null) {
            return 0L;
        }
        return mFolderId;
    }

    @JsonIgnore
    public ChatsFolder.ChatFolderType getChatFolderType() {
        return ChatsFolder.ChatFolderType.getValueById(getFolderId());
    }

    public void setFolderId(Long folderId) {
        mFolderId = folderId;
    }

    public int getUnseen() {
        return mUnseen;
    }

    public void setUnseen(int unseen) {
        mUnseen = unseen;
    }

    public void incrementUnseen() {
        ++mUnseen;
    }

    public boolean isBanned() {
        return mBanned;
    }

    public void setBanned(boolean banned) {
        mBanned = banned;
    }

    public boolean isBannedByCurrent() {
        return mBannedByCurrent;
    }

    public boolean isFavorite() {
        // A null folder id counts as not favorite.
        return mFolderId != null && mFolderId == ChatsFolder.ChatFolderType.FAVORITES.getId();
    }

    public long getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public ArrayList<ChatMessage> getMessages() {
        return mMessages;
    }

    public boolean isFiltered() {
        return mFiltered;
    }

    public void setFiltered(boolean filtered) {
        mFiltered = filtered;
    }

    public long getLastMessageId() {
        // Treats the first element as the latest message and returns 0 when the list is null or
        // empty.
        if (mMessages != null && !mMessages.isEmpty()) {
            return mMessages.get(0).getMessageId();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "Chat{" +
                "mId=" + mId +
                ", mOpponent=" + mOpponent +
                ", mFolderId=" + mFolderId +
                ", mUnseen=" + mUnseen +
                ", mBanned=" + mBanned +
                ", mBannedByCurrent=" + mBannedByCurrent +
                ", mUpdatedAt=" + mUpdatedAt +
                ", mMessages=" + mMessages +
                '}';
    }

    public void setShowUnseen(int showUnseen) {
        mShowUnseen = showUnseen;
    }

    public int getShowUnseen() {
        return mShowUnseen;
    }

    public static class List extends ArrayList<Chat> {
    }
}
