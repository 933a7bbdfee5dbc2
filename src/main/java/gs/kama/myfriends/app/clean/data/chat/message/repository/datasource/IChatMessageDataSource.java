/*
 * Declares the operations of a chat-message data source, each returning a java.util.Observable
 * rather than a direct value. They cover the newest stored message times, new or recent messages
 * for a chat and opponent, the current writing state, delivery marking, and saving or reading
 * messages and their per-message states.
 */
package gs.kama.myfriends.app.clean.data.chat.message.repository.datasource;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public interface IChatMessageDataSource {
    Observable getNewestMessageCreationDateMs();

    Observable getNewestMessageThenTimeMs(long timeMsDescending);

    Observable getNewMessagesFrom(long chatId, String opponentId, long fromMessageId);

    Observable requestChatWriting(String toUserId);

    Observable requestChatRecent(String opponentId, String fromMessageId, Long fromTimeMs, int limit);

    Observable setMarkMessagesAsDelivered(List<ChatMessage> list);

    Observable saveChatMessages(long chatId, String opponentId, ChatMessage.List data, boolean deleteLegacy);

    Observable saveMessagesStatus(HashMap<String, MessageState> data);

    Observable getMessagesStatus(ArrayList<Long> messageIds);

    Observable getMessagesWithStates(long chatId, ArrayList<MessageState> states, int limit);
}
