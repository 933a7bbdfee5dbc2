/*
 * Performs the database side of chat message operations on a background executor. Each supported
 * method submits a perform method to MFExecutor and returns an observable; the value that method
 * returns goes to a callback that marks the observable changed and notifies observers with it.
 * Perform methods catch their own exceptions and return null, or a possibly partial list for the
 * state query, so observers get a value instead of an exception. Network-only operations throw
 * UnsupportedOperationException.
 */
package gs.kama.myfriends.app.clean.data.chat.message.repository.datasource;

import android.util.Log;

import com.blandware.android.atleap.AppContext;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.chat.message.repository.datasource.entity.ChatMessagesDBHelper;
import gs.kama.myfriends.app.clean.data.utils.executor.MFExecutor;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.joda.time.DateTime;

/**
 * Local data source
 */
class ChatMessageLocalDataSource implements IChatMessageDataSource {

    private static final String TAG = "ChatMessageLocalDataSource";
    /**
     * One executor per data source; every save and query of this instance is submitted to it.
     */
    private MFExecutor mExecutor;

    public ChatMessageLocalDataSource() {
        mExecutor = new MFExecutor();
    }

    @Override
    public Observable getNewMessagesFrom(long chatId, String opponentId, long fromMessageId) {
        throw new UnsupportedOperationException("Can't get NEW messages from local");
    }

    @Override
    public Observable getMessagesStatus(ArrayList<Long> ids) {
        throw new UnsupportedOperationException("Can't get messages status from local");
    }

    @Override
    public Observable saveMessagesStatus(final HashMap<String, MessageState> statuses) {
        final MfObservable resultObservable = new MfObservable();
        // The first lambda runs the save; the second receives its return value, which is the input
        // map or null, and publishes it.
        mExecutor.submit(() -> performMessagesStatusSave(statuses), result -> {
                resultObservable.setChanged();
                resultObservable.notifyObservers(result);
            });

        return resultObservable;
    }

    private HashMap<String, MessageState> performMessagesStatusSave(HashMap<String, MessageState> states) {
        try {
            for (Map.Entry<String, MessageState> messageEntry : states.entrySet()) {
                // Keys arrive as strings, so "42" updates the row whose message_id is 42. A
                // non-numeric key throws, which makes the method return null and leaves any
                // entries handled before it already updated.
                Long messageId = Long.parseLong(messageEntry.getKey());
                MessageState newState = messageEntry.getValue();
                // updateMessageState logs and swallows its own database errors, so a failed row
                // does not stop the loop and the map is still returned.
                updateMessageState(messageId, newState);
            }

            return states;
        } catch (Exception e) {
            L.e("Error performMessagesStatusSave error", e);
            return null;
        }
    }

    private void updateMessageState(Long messageId, MessageState newState) {
        try {
            Dao<ChatMessage, Long> dao = DefaultDatabaseHelper.getInstance(AppContext.getContext()).getDao(ChatMessage.class);
            UpdateBuilder<ChatMessage, Long> updateBuilder = dao.updateBuilder();
            // Only the message_state column changes, on every row whose message_id matches.
            updateBuilder.updateColumnValue("message_state", newState);
            updateBuilder.where().eq("message_id", messageId);
            dao.update(updateBuilder.prepare());
            // A change notification is sent after each updated message, once per message.
            DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
        } catch (Exception e) {
            L.e("Error updating messages state.", e);
        }
    }

    @Override
    public Observable saveChatMessages(final long chatId, final String opponentId, final ChatMessage.List messages, boolean deleteLegacy) {
        final MfObservable resultObservable = new MfObservable();
        mExecutor.submit(() -> performSaveChatMessagesToDB(chatId, opponentId, messages, deleteLegacy),
                result -> {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(result);
                });
        return resultObservable;
    }

    private ChatMessage.List performSaveChatMessagesToDB(long chatId, String opponentId, ChatMessage.List messages, boolean deleteLegacy) {
        try {
            // A new helper is built for each save with this chat, opponent and deleteLegacy flag,
            // and its saveDataToDB result becomes the observed value.
            ChatMessagesDBHelper chatDBHelper = new ChatMessagesDBHelper(chatId, opponentId, deleteLegacy);
            return chatDBHelper.saveDataToDB(messages);
        } catch (Exception e) {
            Log.e(TAG, "Cannot save to DB.", e);
            return null;
        }
    }

    @Override
    public Observable getNewestMessageCreationDateMs() {
        final MfObservable resultObservable = new MfObservable();
        mExecutor.submit(() -> performGetChatMessageNewestCreationDateMs(),
                result -> {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(result);
                });
        return resultObservable;
    }

    private Long performGetChatMessageNewestCreationDateMs() {
        try {
            Dao<ChatMessage, Long> dao = DefaultDatabaseHelper.getInstance(AppContext.getContext()).getDao(ChatMessage.class);
            QueryBuilder<ChatMessage, Long> messagesQueryBuilder = dao.queryBuilder();
            // Sorting by creation_date in descending order makes queryForFirst return the newest
            // message; of rows created at 1000 and 2000 ms, it returns the 2000 ms row.
            messagesQueryBuilder.orderBy("creation_date", false);
            ChatMessage message = messagesQueryBuilder.queryForFirst();
            if (message != null) {
                return convertChatCreationDateToCreationDateMs(message.getCreationDate());
            }
        } catch (Exception e) {
            Log.e(TAG, "can't get newest chat message creation date");
        }

        // Null is returned when the table is empty, when the newest message has no creation date,
        // or when the query fails.
        return null;
    }

    private Long convertChatCreationDateToCreationDateMs(DateTime chatMessageCreationDate) {
        // getMillis gives milliseconds since the epoch.
        if (chatMessageCreationDate != null) {
            return chatMessageCreationDate.getMillis();
        }
        return null;
    }

    @Override
    public Observable getNewestMessageThenTimeMs(long timeMsDescending) {
        throw new UnsupportedOperationException("Can't request newest message from local storage");
    }

    @Override
    public Observable setMarkMessagesAsDelivered(List<ChatMessage> messages) {
        throw new UnsupportedOperationException("Can't request mark as delivered from local storage");
    }

    @Override
    public Observable getMessagesWithStates(final long chatId, final ArrayList<MessageState> states, final int limit) {
        MfObservable observable = new MfObservable();
        mExecutor.submit(() -> performGetChatMessagesWithStates(chatId, states, limit),
                result -> {
                    observable.setChanged();
                    observable.notifyObservers(result);
                });
        return observable;
    }

    private ArrayList<Long> performGetChatMessagesWithStates(long chatId, ArrayList<MessageState> states, int limit) {
        ArrayList<Long> result = new ArrayList<>();
        try {
            Dao<ChatMessage, Long> dao = DefaultDatabaseHelper.getInstance(AppContext.getContext()).getDao(ChatMessage.class);
            QueryBuilder<ChatMessage, Long> queryBuilder = dao.queryBuilder();
            // All messages of the chat are loaded, highest message_id first, and are filtered by
            // state in memory rather than in SQL.
            queryBuilder.where().eq("chat_id", chatId);
            List<ChatMessage> queryResult = queryBuilder.orderBy("message_id", false).query();
            int rowCount = 0;
            for (ChatMessage message : queryResult) {
                // The limit bounds matches, not rows examined. The loop stops once limit ids
                // have been collected.
                if (result.size() >= limit) break;
                rowCount++;
                // For example, with limit 2 and rows with ids 9, 8 and 7 where 9 and 7 match, the
                // result is [9, 7]. A limit of 0 or less returns an empty list.
                if (isMessageWithState(message, states)) {
                    result.add(message.getMessageId());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "can't get newest chat message creation date");
        }

        // On a query error, the ids collected so far, possibly none, are returned; the result is
        // never null.
        return result;
    }

    private boolean isMessageWithState(ChatMessage message, ArrayList<MessageState> states) {
        // A null message, or a null or empty state list, never matches.
        if ((message == null) || (states == null) || (states.isEmpty())) return false;

        for (MessageState state : states) {
            // States are compared by reference with ==.
            if (message.getMessageState() == state) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Observable requestChatRecent(String opponentId, String fromMessageId, Long fromTimeMs, int limit) {
        throw new UnsupportedOperationException("Can't request chat recent from local storage");
    }

    @Override
    public Observable requestChatWriting(String toId) {
        throw new UnsupportedOperationException("Can't request chat writing from local storage");
    }
}
