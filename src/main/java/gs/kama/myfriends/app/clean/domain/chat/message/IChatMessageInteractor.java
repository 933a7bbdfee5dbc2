/*
 * Contract for chat-message operations: fetching new and recent messages, checking message states
 * and the writing indicator, each answered through a java.util.Observable, plus release().
 */
package gs.kama.myfriends.app.clean.domain.chat.message;

import gs.kama.myfriends.app.api.model.MessageState;

import java.util.ArrayList;
import java.util.Observable;

public interface IChatMessageInteractor {

    Observable requestNewMessagesFrom(final long chatId, final String userId, final long messageId);

    Observable requestMessagesStatus(final long chatId, final ArrayList<MessageState> states);

    Observable requestChatRecent(final long chatId, final String token,
                                 final String searchString, final Long messageId);

    Observable requestChatWriting(final String userId);

    void release();
}
