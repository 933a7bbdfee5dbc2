/*
 * Chat message whose content is a Giphy payload rather than text. It maps onto the same
 * "chat_message" table that PhotoChatMessage also names. The payload arrives under the JSON key
 * "messagePayload" and is stored in a single column as a Java-serialized object. The Builder
 * gathers values and passes them to the full constructor.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.GiphyPayload;
import gs.kama.myfriends.app.api.model.MessageState;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "chat_message")
public class GiphyChatMessage extends ChatMessage implements Serializable {

    /**
     * DataType.SERIALIZABLE makes ORMLite store the whole payload object as serialized bytes, so
     * GiphyPayload must be Serializable for the row to be written or read.
     */
    @JsonProperty(value = "messagePayload")
    @DatabaseField(columnName = "message_payload", dataType = DataType.SERIALIZABLE)
    private GiphyPayload mMessagePayload;

    public GiphyChatMessage() {
        super();
    }

    /**
     * Unlike the other inherited fields, the payload goes into this class's own field, not into
     * ChatMessage.
     */
    public GiphyChatMessage(long mChatId, String mFromUserId, String mToUserId,
                     GiphyPayload giphyPayload, DateTime mCreationDate, MessageState mMessageState, String correlationId) {
        this.mChatId = mChatId;
        this.mFromUserId = mFromUserId;
        this.mToUserId = mToUserId;
        this.mMessagePayload = giphyPayload;
        this.mCreationDate = mCreationDate;
        this.mMessageState = mMessageState;
        this.mCorrelationId = correlationId;
    }

    public GiphyPayload getMessagePayload() {
        return mMessagePayload;
    }

    /**
     * Setters left uncalled keep their defaults, so the chat id is 0 and the payload and other
     * references are null.
     */
    public static class Builder {
        private long mChatId;
        private String mFromUserId;
        private String mToUserId;
        private GiphyPayload mGiphyPayload;
        private DateTime mCreationDate;
        private MessageState mMessageState;
        private String mCorrelationId;

        public Builder() {
        }

        public Builder setChatId(long chatId) {
            this.mChatId = chatId;
            return this;
        }

        public Builder setFromUserId(String fromUserId) {
            this.mFromUserId = fromUserId;
            return this;
        }

        public Builder setToUserId(String toUserId) {
            this.mToUserId = toUserId;
            return this;
        }

        public Builder setGiphyPayload(GiphyPayload giphyPayload) {
            this.mGiphyPayload = giphyPayload;
            return this;
        }

        public Builder setDateTime(DateTime creationDate) {
            this.mCreationDate = creationDate;
            return this;
        }

        public Builder setMessageState(MessageState messageState) {
            this.mMessageState = messageState;
            return this;
        }

        public Builder setCorrelationId(String correlationId) {
            this.mCorrelationId = correlationId;
            return this;
        }

        /**
         * Passes the values collected so far to the full constructor. It can be called again after
         * more setter calls.
         */
        public GiphyChatMessage build() {
            return new GiphyChatMessage(mChatId, mFromUserId, mToUserId, mGiphyPayload, mCreationDate, mMessageState, mCorrelationId);
        }
    }

    /**
     * A named, non-generic list type for Giphy messages.
     */
    public static class List extends ArrayList<GiphyChatMessage> {
    }
}
