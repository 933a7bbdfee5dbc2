/*
 * Fetches one chat with a given opponent from the chats API and stores it locally: the chat row,
 * its opponent profile and any messages not stored yet. loadData calls getChat with the opponent
 * id and unwraps the reply with get(). save then writes through the database helper, and saved
 * sends change notifications on the full chats URI and the chat-messages URI so observers reload.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import android.content.ContentResolver;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.BaseDbRequest;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

import java.util.ArrayList;

public class ChatRequest extends BaseDbRequest<Chat, ChatsApiService> {

    private String mOpponentId;

    public ChatRequest(String opponentId) {
        super(Chat.class, ChatsApiService.class);
        this.mOpponentId = opponentId;
    }

    @Override
    public Chat loadData() throws Exception {
        return getService().getChat(mOpponentId).get();
    }

    @Override
    protected Class<?> getSavedClass() {
        return Chat.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper db, Chat data) throws Exception {
        super.save(db, data);
        // When the server sent an updatedAt of 0 but the chat has messages, the creation time in
        // milliseconds of the list's last element becomes updatedAt. This runs before
        // createOrUpdate on the chat, so the derived value is what gets stored. A null last
        // message or a null creation date leaves updatedAt at 0.
        if (data.getUpdatedAt() == 0 && data.getMessages() != null && !data.getMessages().isEmpty()) {
            ArrayList<ChatMessage> messages = data.getMessages();
            ChatMessage lastMessage = messages.get(messages.size() - 1);
            if (lastMessage != null && lastMessage.getCreationDate() != null)
                data.setUpdatedAt(lastMessage.getCreationDate().getMillis());
        }

        // Each message gets the chat's id first. It is saved only if no row with the same
        // message_id exists, so a reload does not duplicate messages or overwrite ones already
        // stored.
        QueryBuilder<ChatMessage, Long> qb = db.<Dao<ChatMessage, Long>, ChatMessage>getDao(ChatMessage.class).queryBuilder();
        if (data.getMessages() != null) {
            for (ChatMessage message : data.getMessages()) {
                if (message != null) {
                    message.setChatId(data.getChatId());
                    qb.where().eq("message_id", message.getMessageId());
                    if (qb.queryForFirst() == null) {
                        ChatMessage.save(db, message);
                    }
                }
            }
        }
        // The opponent profile and the chat are both upserted, so running the request again
        // replaces their rows rather than adding new ones.
        db.getDao(Profile.class).createOrUpdate(data.getOpponent());
        db.getDao(Chat.class).createOrUpdate(data);
    }

    @Override
    protected void saved(ContentResolver cr, Chat data) {
        DbUtils.notifyChange(DefaultContract.Chat.CHATS_FULL_URI);
        DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
    }
}
