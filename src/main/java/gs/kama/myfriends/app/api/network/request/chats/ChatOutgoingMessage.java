/*
 * Base flow for sending an outgoing chat message. loadData asks the subclass to send the payload
 * and obtain the server message id. It then finds the local message row by the payload's
 * correlation id and sets that row's message id and its state to SENT. Chat message observers are
 * notified afterwards, and the id is returned to the caller.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatOutgoingMessagePayload;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;

import java.sql.SQLException;

public abstract class ChatOutgoingMessage extends BaseRequest<Long, ChatsApiService> {

    /**
     * Read by subclasses when they call the service.
     */
    protected final String mOpponentId;
    /**
     * Its correlation id links the locally stored pending message to the server's reply.
     */
    protected final ChatOutgoingMessagePayload mMessagePayload;

    public ChatOutgoingMessage(String opponentId, ChatOutgoingMessagePayload messagePayload) {
        super(Long.class, ChatsApiService.class);
        mOpponentId = opponentId;
        mMessagePayload = messagePayload;
    }

    @Override
    public Long loadData() throws Exception {
        // If sending throws, the local row is not updated and the exception propagates.
        Long messageId = getMessageId();
        updateChatMessageIdAndState(mMessagePayload.getCorrelationId(), messageId, MessageState.SENT);
        return messageId;
    }

    private void updateChatMessageIdAndState(final String correlationId, final Long messageId,
                                             final MessageState messageState) {
        try {
            Dao<ChatMessage, Long> dao = DefaultDatabaseHelper.getInstance(AppContext.getContext()).getDao(ChatMessage.class);
            UpdateBuilder<ChatMessage, Long> ub = dao.updateBuilder();
            ub.updateColumnValue("message_id", messageId);
            ub.updateColumnValue("message_state", messageState);
            // The lt condition updates only rows whose stored state compares below SENT, so a
            // message that has already reached a later state is not moved back.
            ub.where().eq("correlation_id", correlationId).and()
                    .lt("message_state", messageState);
            // The update count may be 0 when no matching row exists or its state is already at
            // SENT or later.
            int updated = dao.update(ub.prepare());
            L.i("updated: " + updated + ", messageId: " + messageId + ", new state: " + messageState);
            // Observers are notified even when no row changed.
            DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
        } catch (SQLException e) {
            // Database errors are logged and swallowed, so loadData still returns the server id
            // even if the local row was not updated.
            L.e("Error updating chat message", e);
        }
    }

    /**
     * Implementations perform the actual send and must return the id the server assigned.
     */
    protected abstract Long getMessageId() throws Exception;
}
