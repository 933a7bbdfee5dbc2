/*
 * Saves a batch of chat messages for one chat into the ORMLite-backed database. save first runs
 * the base class save, then may delete this chat's older stored messages, then adds one day-header
 * message per calendar day found in the batch. Every message and header is saved with this
 * helper's chat id. After that, saved notifies observers of the chat messages URI. generateHeaders
 * sorts the working copy in place and drops old headers from it before the save loop reads it.
 */
package gs.kama.myfriends.app.clean.data.chat.message.repository.datasource.entity;

import android.content.ContentResolver;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.clean.data.utils.db.MFQueryDBHelper;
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

public class ChatMessagesDBHelper extends MFQueryDBHelper<ChatMessage.List> {

    private static final long NO_TIME = 0;
    /**
     * Chat id stamped onto every saved message and generated header; it also limits legacy
     * deletion to this chat's rows.
     */
    private final long mChatId;
    private final String mOpponentId;
    private boolean mDeleteLegacy;

    public ChatMessagesDBHelper(long chatId, String opponentId, boolean deleteLegacy) {
        super();
        mChatId = chatId;
        mOpponentId = opponentId;
        mDeleteLegacy = deleteLegacy;
    }

    @Override
    protected Class<?> getSavedClass() {
        return ChatMessage.class;
    }

    private boolean isDeleteLegacy() {
        return mDeleteLegacy;
    }

    @Override
    protected void save(final DefaultDatabaseHelper helper, ChatMessage.List list) throws Exception {
        super.save(helper, list);
        // Deletion needs both the flag and a null getFrom(). It runs before the new rows are
        // written, so messages from this batch cannot be removed by it.
        if (isDeleteLegacy() && getFrom() == null) {
            // delete all legacy messages
            deleteLegacy(helper);

        }

        // Working copy, so the sort and header removal in generateHeaders never reorder or shrink
        // the caller's list.
        List<ChatMessage> items = new ArrayList<>();
        items.addAll(list);
        // After this line, items holds the batch in ascending date order with old headers removed,
        // followed by the newly generated headers.
        items.addAll(generateHeaders(items));

        for (ChatMessage chatMessage : items) {
            // Null entries from the incoming list are skipped rather than saved.
            if (chatMessage == null) continue;
            chatMessage.setChatId(mChatId);
            ChatMessage.save(helper, chatMessage);
        }
        L.i("saved: " + items.size());
    }

    private void deleteLegacy(DefaultDatabaseHelper helper) throws Exception {
        Dao dao = helper.getDao(ChatMessage.class);
        DeleteBuilder builder = dao.deleteBuilder();
        // sending, error, local and filtered messages are kept
        builder.where().eq("chat_id", mChatId).and()
                .ne("message_state", MessageState.SENDING).and()
                .ne("message_state", MessageState.ERROR).and()
                .ne("message_state", MessageState.LOCAL).and()
                .isNull("filter");
        L.i(builder.prepareStatementString());
        // dao.delete returns the number of rows it removed, and that count is what gets logged.
        L.i("delete: " + dao.delete(builder.prepare()));
    }

    @Override
    protected void saved(ContentResolver cr, ChatMessage.List list) {
        // Both arguments are ignored; only the change notification for the chat messages URI is
        // sent.
        DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);
    }

    /**
     * Generate header messages
     *
     * @param list messages that need to generate headers
     * @return list of headers
     */
    private List<ChatMessage> generateHeaders(List<ChatMessage> list) {
        List<ChatMessage> headers = new ArrayList<>();

        // sort incoming messages by date (in ascending order)
        Collections.sort(list, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage lhs, ChatMessage rhs) {
                final DateTime lhsDate = lhs == null ? null : lhs.getCreationDate();
                final DateTime rhsDate = rhs == null ? null : rhs.getCreationDate();
                // A null message or a null date counts as earlier than any dated message, so those
                // entries end up first. Two such entries compare as equal.
                if (lhsDate == null || rhsDate == null) {
                    return lhsDate == rhsDate ? 0 : (lhsDate == null ? -1 : 1);
                }
                // Negating the reversed comparison keeps the order ascending. For example, with
                // lhs at 10:00 and rhs at 12:00, rhs.compareTo(lhs) is positive, the negation is
                // negative, and lhs comes first.
                return -(rhsDate).compareTo(lhsDate);
            }
        });

        // remove all headers from previous generating
        // generate new headers for actual messages
        Iterator<ChatMessage> iterator = list.iterator();
        LocalDate prevDate = null;
        while(iterator.hasNext()) {
            ChatMessage chatMessage = iterator.next();
            if (chatMessage == null) continue;

            if (chatMessage.isHeader()) {
                // Old headers are removed so only fresh headers, built from the current messages,
                // get saved.
                iterator.remove();
                continue;
            }

            final DateTime creationDate = chatMessage.getCreationDate();
            // A message without a date makes no header and leaves prevDate as it was.
            if (creationDate == null) {
                continue;
            }

            // Because the list is sorted ascending, each header takes the id and users of the
            // earliest message of its day. For example, messages on day 1 at 09:00 and 18:00 and
            // on day 2 at 08:00 give two headers, one at each day's midnight.
            if (prevDate == null || !prevDate.equals(creationDate.toLocalDate())) {
                prevDate = creationDate.toLocalDate();
                final long messageId = chatMessage.getMessageId();
                MutableDateTime dateTime = new MutableDateTime(creationDate);
                dateTime.setTime(NO_TIME);//<= header->0h0s0ms
                ChatMessage message = new ChatMessage(mChatId, chatMessage.getFromUserId(), chatMessage.getToUserId(),
                        dateTime.toDateTime(), true);
                message.setMessageId(messageId);
                headers.add(message);
            }
        }

        return headers;
    }
}
