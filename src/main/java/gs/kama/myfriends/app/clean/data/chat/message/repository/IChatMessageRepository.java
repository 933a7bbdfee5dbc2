package gs.kama.myfriends.app.clean.data.chat.message.repository;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Data storage abstraction
 */
public interface IChatMessageRepository {

    /**
     * Request NEW messages from partner since messageId.
     *
     * @param chatId        id of the chat
     * @param opponentId    id of the partner
     * @param fromMessageId id of the latest known message
     */
    Observable requestNewMessagesFrom(final long chatId, final String opponentId, final long fromMessageId);

    /**
     * Request messages status
     *
     * @param ids list of messages ids to check the status
     * @return {@link java.util.HashMap} with pairs of: MessageId, MessageStatus
     */
    Observable requestMessagesStatus(ArrayList<Long> ids);

    /**
     * Get the creation date of the newest locally stored message
     *
     * @return creation date in milliseconds
     */
    Observable getNewestMessageCreationDateMs();

    /**
     * Tell if any new messages appeared from last timestamp
     *
     * @param timeMsDescending timestamp in milliseconds
     */
    Observable requestNewestMessageThenTimeMs(long timeMsDescending);

    /**
     * Mark chat message as delivered
     *
     * @param messages list of messages
     * @return {@link ChatsDeliveredResult} list as response
     */
    Observable requestMarkMessagesAsDelivered(List<ChatMessage> messages);

    /**
     * Get messages from local storage by messageState
     *
     * @param states states to search
     * @param limit  max count of messages
     * @return ids of matching messages
     */
    Observable getMessagesWithStates(long chatId, ArrayList<MessageState> states, int limit);

    /**
     * Request recent messages from partner.
     *
     * @return saved message list
     */
    Observable requestChatRecent(final long chatId, final String opponentId, String fromMessageId, Long fromTimeDescending, int limit);

    /**
     * Notify partner that you are typing a message
     *
     * @param toId id of recipient
     */
    Observable requestChatWriting(String toId);
}
