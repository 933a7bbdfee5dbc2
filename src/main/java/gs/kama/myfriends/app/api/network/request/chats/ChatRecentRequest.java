/*
 * Loads a page of a chat's recent messages from the chat API, optionally limited to one message
 * type. It stores the messages locally together with generated day-header rows. On the first page
 * it first deletes the chat's previously synced unfiltered rows, but keeps messages that are still
 * sending, failed or local-only. Before saving, the page is sorted by creation date and any
 * incoming header entries are dropped. One header is then created per calendar day and saved only
 * if the chat has no row at that timestamp yet. Chat message observers are notified after saving.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import android.content.ContentResolver;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.MessageType;
import gs.kama.myfriends.app.api.network.request.BaseQueryDbRequest;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.MutableDateTime;

public class ChatRecentRequest extends BaseQueryDbRequest<ChatMessage.List, ChatsApiService> {

    private final long mChatId;
    private final String mOpponentId;
    /**
     * Null means all message types; this constructor choice affects both the API query and which
     * rows deleteLegacy removes.
     */
    private final MessageType mMessageType;

    public ChatRecentRequest(long chatId, String userId) {
        super(ChatMessage.List.class, ChatsApiService.class);
        mChatId = chatId;
        mOpponentId = userId;
        mMessageType = null;
    }

    public ChatRecentRequest(long chatId, String userId, MessageType messageType) {
        super(ChatMessage.List.class, ChatsApiService.class);
        mChatId = chatId;
        mOpponentId = userId;
        mMessageType = messageType;
    }

    @Override
    public ChatMessage.List loadData() throws Exception {
        // A null type is sent as null, so the server is not asked to filter by type.
        return getService().getChatRecent(mOpponentId, mMessageType == null ? null : mMessageType.name(),
                getFrom(), getLimit()).get();
    }

    @Override
    protected Class<?> getSavedClass() {
        return ChatMessage.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, ChatMessage.List data) throws Exception {
        super.save(helper, data);
        // A null getFrom() marks the first page, and only then are old rows cleared.
        if (getFrom() == null) {
            deleteLegacy(helper);
        }
        // The page is copied into a mutable list because generateHeaders sorts it and removes
        // header entries from it.
        List<ChatMessage> list = new ArrayList<>(0);
        list.addAll(data);
        // The new headers are appended after the sorted messages.
        list.addAll(generateHeaders(list));
        Dao<ChatMessage, Long> dao = helper.getDao(ChatMessage.class);
        for (ChatMessage chatMessage : list) {
            if (chatMessage == null) {
                continue;
            }
            // Every row, message or header, is tied to this chat before it is saved.
            chatMessage.setChatId(mChatId);
            // a header is saved only if no row with its creation date exists yet
            if (!chatMessage.isHeader()) {
                ChatMessage.save(helper, chatMessage);
            } else {
                QueryBuilder<ChatMessage, Long> qb = dao.queryBuilder();
                // The match is on the exact midnight timestamp within this chat, so a header from
                // an earlier page for the same day blocks a duplicate.
                qb.where().eq("creation_date",
                        chatMessage.getCreationDate()).and().eq("chat_id", mChatId);
                if (qb.queryForFirst() == null) {
                    ChatMessage.save(helper, chatMessage);
                }
            }
        }
        // The count includes skipped nulls and headers that were not saved.
        L.i("saved: " + list.size());
    }

    /**
     * Deletes this chat's rows that are not in the SENDING, ERROR or LOCAL state and have no
     * filter. This keeps unsent and local-only messages, as well as photo-filtered rows, through a
     * refresh.
     */
    private void deleteLegacy(DefaultDatabaseHelper helper) throws Exception {
        Dao<ChatMessage, Long> dao = helper.getDao(ChatMessage.class);
        DeleteBuilder<ChatMessage, Long> deleteBuilder = dao.deleteBuilder();
        Where<ChatMessage, Long> where = deleteBuilder.where();
        where
                .eq("chat_id", mChatId).and()
                .ne("message_state", MessageState.SENDING).and()
                .ne("message_state", MessageState.ERROR).and()
                .ne("message_state", MessageState.LOCAL).and()
                .isNull("filter");
        // With a type set, only rows of that type are cleared, so a typed first page does not wipe
        // the other types.
        if (mMessageType != null) {
            where.and().eq("message_type", mMessageType);
        }
        L.i(deleteBuilder.prepareStatementString());
        L.i("delete: " + dao.delete(deleteBuilder.prepare()));
    }

    @Override
    protected void saved(ContentResolver cr, ChatMessage.List data) {
        DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
    }

    /**
     * Sorts messages in place and removes their header entries. It returns one new header per
     * distinct local date of the remaining dated messages, each at midnight of that date. For
     * example, messages at 10:15 and 18:40 on day A and at 09:00 on day B give two headers, one at
     * midnight of A and one at midnight of B. Null entries and undated messages are skipped.
     */
    private List<ChatMessage> generateHeaders(List<ChatMessage> messages) {
        List<ChatMessage> result = new ArrayList<>();
        Collections.sort(messages, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage lhs, ChatMessage rhs) {
                // Ascending by creation date; null entries and missing dates come first.
                DateTime l = lhs == null ? null : lhs.getCreationDate();
                DateTime r = rhs == null ? null : rhs.getCreationDate();
                if (l == null) {
                    return r == null ? 0 : -1;
                }
                if (r == null) {
                    return 1;
                }
                return l.compareTo(r);
            }
        });
        LocalDate localDate = null;
        // The sort must come first so that each day's messages are adjacent and a single
        // remembered date is enough to spot a day change.
        for (Iterator<ChatMessage> iterator = messages.iterator(); iterator.hasNext(); ) {
            ChatMessage message = iterator.next();
            if (message == null) {
                continue;
            }
            // Incoming headers are removed from the caller's list, so only the headers generated
            // here are saved.
            if (message.isHeader()) {
                iterator.remove();
                continue;
            }
            DateTime creationDate = message.getCreationDate();
            if (creationDate == null) {
                continue;
            }
            // A new header is created whenever the date differs from the previous dated message's
            // date.
            if (localDate == null || !localDate.equals(creationDate.toLocalDate())) {
                localDate = creationDate.toLocalDate();
                // The header takes the message id of the earliest message of its day.
                long messageId = message.getMessageId();
                MutableDateTime mutableDateTime = new MutableDateTime(creationDate);
                // setTime(0L) sets the time of day to midnight in the message's zone, while the
                // date stays the same.
                mutableDateTime.setTime(0L);
                // The true argument is passed for a header row, and the sender and recipient ids
                // are copied from that first message.
                ChatMessage header = new ChatMessage(
                        mChatId, message.getFromUserId(), message.getToUserId(),
                        mutableDateTime.toDateTime(), true);
                header.setMessageId(messageId);
                result.add(header);
            }
        }
        return result;
    }
}
