/*
 * Defines the two chat deletions that run while a chat list is saved. deleteLegacy removes
 * unfiltered chats outside the IGNORE folder, but only when the constructor flag was true.
 * deleteFiltered removes filtered chats outside that folder. ChatQueryDBHelper.save decides when
 * each one runs, and its saveItem sets the filtered column that both queries test.
 */
package gs.kama.myfriends.app.clean.data.chat.list.repository.datasource.entity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.Where;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.L;

public class ChatListDBHelper extends ChatQueryDBHelper {

    private boolean mDeleteLegacy;

    /**
     * Creates chat list complex DB helper
     *
     * @param deleteLegacy flag indicating if legacy chats should be deleted
     */
    public ChatListDBHelper(boolean deleteLegacy) {
        super();
        mDeleteLegacy = deleteLegacy;
    }

    private boolean isDeleteLegacy() {
        return mDeleteLegacy;
    }

    @Override
    protected void deleteLegacy(DefaultDatabaseHelper databaseHelper) throws Exception {
        // With the flag false this does nothing, so a save keeps every previously stored
        // unfiltered chat.
        if (isDeleteLegacy()) {
            Dao<Chat, Long> chatDao = databaseHelper.getDao(Chat.class);
            DeleteBuilder<Chat, Long> deleteBuilder = chatDao.deleteBuilder();
            Where<Chat, Long> where = deleteBuilder.where();

            where.ne("folder_id", ChatsFolder.ChatFolderType.IGNORE.getId());
            where.and();
            where.eq("filtered", false);

            // deleteBuilder.delete() runs the built statement and returns the number of rows
            // removed, which is only logged.
            L.i("Deleted:" + deleteBuilder.delete());
        }
    }

    @Override
    public void deleteFiltered(final DefaultDatabaseHelper databaseHelper) throws Exception {
        Dao<Chat, Long> chatDao = databaseHelper.getDao(Chat.class);

        DeleteBuilder<Chat, Long> deleteBuilder = chatDao.deleteBuilder();
        Where<Chat, Long> where = deleteBuilder.where();
        where.ne("folder_id", ChatsFolder.ChatFolderType.IGNORE.getId());
        where.and();
        where.eq("filtered", true);
        PreparedDelete<Chat> deleteQuery = deleteBuilder.prepare();
        int deleted = chatDao.delete(deleteQuery);
        L.i("Deleted: " + deleted);
    }
}
