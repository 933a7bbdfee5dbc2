/*
 * Loads a page of chats from one folder, optionally narrowed by a name prefix and an online flag.
 * loadData passes the folder id along with the paging and filter values held by
 * BaseChatQueryRequest. The two delete methods clear this folder's cached chats split by the
 * filtered column: deleteLegacy removes rows where filtered is false, and deleteFiltered removes
 * rows where it is true.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.L;

public class ChatsFolderRequest extends BaseChatQueryRequest {

    private long mFolderId;

    public ChatsFolderRequest(long folderId) {
        this(folderId, null, null);
    }

    public ChatsFolderRequest(long folderId, String prefix) {
        this(folderId, prefix, null);
    }

    /**
     * The primitive flag is boxed so that the full constructor can treat null as "no online
     * filter", which is what the other two constructors pass.
     */
    public ChatsFolderRequest(long folderId, boolean online) {
        this(folderId, null, Boolean.valueOf(online));
    }

    public ChatsFolderRequest(long folderId, String prefix, Boolean online) {
        super(prefix, online);
        this.mFolderId = folderId;
    }

    @Override
    public Chat.List loadData() throws Exception {
        return getService().getChatsFolder(mFolderId, getFrom(), getLimit(), getPrefix(), getOnline()).get();
    }

    @Override
    protected void deleteLegacy(DefaultDatabaseHelper db) throws Exception {
        DeleteBuilder<Chat, Long> builder = db.<Dao<Chat, Long>, Chat>getDao(Chat.class).deleteBuilder();
        // Only unfiltered rows in this folder are removed. Filtered rows are left for
        // deleteFiltered.
        builder.where().eq("folder_id", mFolderId)
                .and().eq("filtered", false);
        int deleted = builder.delete();
        L.i("Deleted:" + deleted);
    }

    @Override
    public void deleteFiltered(DefaultDatabaseHelper db) throws Exception {
        Dao<Chat, Long> dao = db.getDao(Chat.class);
        DeleteBuilder<Chat, Long> builder = dao.deleteBuilder();
        builder.where().eq("folder_id", mFolderId)
                .and().eq("filtered", true);
        int deleted = dao.delete(builder.prepare());
        L.i("Deleted: " + deleted);
    }
}
