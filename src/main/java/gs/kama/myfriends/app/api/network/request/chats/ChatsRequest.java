/*
 * Loads a page of chats across folders through getChats, using the paging, prefix and online
 * values held by BaseChatQueryRequest. Both delete methods clear cached chats in every folder
 * except IGNORE, split by the filtered column: deleteLegacy removes rows where filtered is false,
 * and deleteFiltered removes rows where it is true.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.L;

public class ChatsRequest extends BaseChatQueryRequest {

    @Override
    public Chat.List loadData() throws Exception {
        return getService().getChats(getFrom(), getLimit(), getPrefix(), getOnline()).get();
    }

    @Override
    protected void deleteLegacy(DefaultDatabaseHelper db) throws Exception {
        DeleteBuilder<Chat, Long> builder = db.<Dao<Chat, Long>, Chat>getDao(Chat.class).deleteBuilder();
        // ne excludes the IGNORE folder, so this general refresh leaves the cached chats in that
        // folder alone.
        builder.where().ne("folder_id", ChatsFolder.ChatFolderType.IGNORE.getId())
                .and().eq("filtered", false);
        int deleted = builder.delete();
        L.i("Deleted:" + deleted);
    }

    @Override
    public void deleteFiltered(DefaultDatabaseHelper db) throws Exception {
        Dao<Chat, Long> dao = db.getDao(Chat.class);
        DeleteBuilder<Chat, Long> builder = dao.deleteBuilder();
        builder.where().ne("folder_id", ChatsFolder.ChatFolderType.IGNORE.getId())
                .and().eq("filtered", true);
        int deleted = dao.delete(builder.prepare());
        L.i("Deleted: " + deleted);
    }
}
