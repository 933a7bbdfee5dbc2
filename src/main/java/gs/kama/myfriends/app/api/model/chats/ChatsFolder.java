/*
 * Describes one chat folder as both a JSON object (through Jackson) and a row of the
 * "chats_folders" table (through ORMLite). The folder type decides how the folder is shown. The
 * built-in types get fixed label keys and drawables, while USER folders fall back to the stored
 * name and the default grey circle and open-folder icon. Folders sort by their numeric folder id
 * alone.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.R;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = "chats_folders")
public class ChatsFolder implements Comparable<ChatsFolder> {

    /**
     * This is the table's primary key, but it is kept out of JSON, and neither constructor sets
     * it.
     */
    @JsonIgnore
    @DatabaseField(columnName = "_id", id = true)
    private String primaryId;

    @JsonProperty(value = "folderId")
    @DatabaseField(columnName = "folder_id")
    private long mFolderId;

    @JsonProperty(value = "folderName")
    @DatabaseField(columnName = "folder_name")
    private String mFolderName;

    @JsonProperty(value = "folderType")
    @DatabaseField(columnName = "folder_type")
    private ChatFolderType mFolderType;

    @JsonProperty(value = "chatCount")
    @DatabaseField(columnName = "chats_count")
    private long mChatCount;

    public ChatsFolder() {

    }

    /**
     * Fills only the JSON-mapped fields, so primaryId stays null until something else assigns it.
     */
    public ChatsFolder(long folderId, String folderName, ChatFolderType folderType, long chatCount) {
        this.mFolderId = folderId;
        this.mFolderName = folderName;
        this.mFolderType = folderType;
        this.mChatCount = chatCount;
    }

    /**
     * Each type pairs a numeric id with the name reported to analytics. USER marks folders that
     * none of the fixed ids match.
     */
    public enum ChatFolderType {
        ALL(0L, "dialogs"),
        UNREAD(4L, "unread"),
        FAVORITES(2L, "favorites"),
        IGNORE(1L, "ignores"),
        USER(-1L, "user");

        final long mId;
        final String mAnalyticsName;

        ChatFolderType(long id, String analyticsName) {
            this.mId = id;
            this.mAnalyticsName = analyticsName;
        }

        public long getId() {
            return mId;
        }

        public String getAnalyticsName() {
            return mAnalyticsName;
        }

        /**
         * Scans all constants for the first one with an equal id, falling back to USER. For
         * example, 2 gives FAVORITES, while 3 or 99 gives USER.
         */
        public static ChatFolderType getValueById(long id) {
            final ChatFolderType[] types = ChatFolderType.values();
            for (ChatFolderType type : types) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return USER;
        }
    }


    public long getFolderId() {
        return mFolderId;
    }

    /**
     * For the four built-in types this returns a "$"-prefixed placeholder key instead of the
     * stored name. Only USER (the default branch) returns mFolderName. The folder type must be
     * non-null, because a switch on a null enum throws.
     */
    public String getFolderName() {
        switch (mFolderType) {
            case ALL:
                return "$chats.controlsAll";
            case UNREAD:
                return "$chats.unreadFolder";
            case FAVORITES:
                return "$chats.favoritesFolder";
            case IGNORE:
                return "$chats.ignoreFolder";
            default:
                return mFolderName;
        }
    }

    public ChatFolderType getFolderType() {
        return mFolderType;
    }

    public long getChatCount() {
        return mChatCount;
    }

    public final void setChatsCount(long chatsCount) {
        mChatCount = chatsCount;
    }

    /**
     * UNREAD has no case of its own, so it shares the grey circle with USER folders.
     */
    public int getDrawableResId() {
        switch (mFolderType) {
            case ALL:
                return R.drawable.shape_circle_folder_transparent;
            case FAVORITES:
                return R.drawable.shape_circle_folder_green;
            case IGNORE:
                return R.drawable.shape_circle_folder_red;
            default:
                return R.drawable.shape_circle_folder_grey;
        }
    }

    /**
     * Unlike the circle shape above, UNREAD gets its own mail icon here.
     */
    public int getFolderIconResource() {
        switch (mFolderType) {
            case ALL:
                return R.drawable.ic_drafts_black_24dp;
            case UNREAD:
                return R.drawable.ic_local_post_office_black_24dp;
            case FAVORITES:
                return R.drawable.ic_star_black_24dp;
            case IGNORE:
                return R.drawable.ic_block_white_24dp;
            default:
                return R.drawable.ic_folder_open_black_24dp;
        }
    }

    /**
     * Compares by folder id only, so two folders with ids 4 and 2 sort as 2 then 4, whatever their
     * names or types.
     */
    @Override
    public int compareTo(ChatsFolder o) {
        return ((Long) mFolderId).compareTo(o.getFolderId());
    }

    /**
     * A named, non-generic list type for folders. Its constructors only forward to ArrayList.
     */
    public static class List extends ArrayList<ChatsFolder> {

        public List() {
            super();
        }

        public List(int initialCapacity) {
            super(initialCapacity);
        }

        public List(Collection<? extends ChatsFolder> c) {
            super(c);
        }
    }
}
