/*
 * Loads a page of chats with unseen messages through getUnseenChats, passing the paging values and
 * the prefix but no online flag. Its delete methods match cached chats whose unseen count is above
 * zero, split by the filtered column as in the other chat query requests.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.L;

public class UnseenChatsRequest extends BaseChatQueryRequest {


    @Override
    public Chat.List loadData() throws Exception {
        return getService().getUnseenChats(getFrom(), getLimit(), getPrefix()).get();
    }


    @Override
    protected void deleteLegacy(DefaultDatabaseHelper db) throws Exception {
        DeleteBuilder<Chat, Long> builder = db.<Dao<Chat, Long>, Chat>getDao(Chat.class).deleteBuilder();
        // Chats with an unseen count of 0 do not match, so chats that have already been read stay
        // cached.
        builder.where().gt("unseen", 0)
                .and().eq("filtered", false);
        int deleted = builder.delete();
        L.i("Deleted:" + deleted);
    }

    @Override
    public void deleteFiltered(DefaultDatabaseHelper db) throws Exception {
        Dao<Chat, Long> dao = db.getDao(Chat.class);
        DeleteBuilder<Chat, Long> builder = dao.deleteBuilder();
        builder.where().gt("unseen", 0)
                .and().eq("filtered", true);
        int deleted = dao.delete(builder.prepare());
        L.i("Deleted: " + deleted);
    }
}
