/*
 * Chat message that carries a photo. It maps onto the same "chat_message" table as
 * GiphyChatMessage. Code can create it from a local photo path through the constructor or the
 * Builder. The serialized ChatPhotoPayload is filled only from JSON or a stored row.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.ChatPhotoPayload;
import gs.kama.myfriends.app.api.model.MessageState;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "chat_message")
public class PhotoChatMessage extends ChatMessage implements Serializable {

    /**
     * Stored as Java-serialized bytes, so ChatPhotoPayload must be Serializable. No constructor or
     * builder here sets it.
     */
    @JsonProperty(value = "messagePayload")
    @DatabaseField(columnName = "message_payload", dataType = DataType.SERIALIZABLE)
    private ChatPhotoPayload mMessagePayload;

    public PhotoChatMessage() {
        super();
    }

    /**
     * The photo path goes into the inherited mPhotoPath, not into the payload, so
     * getMessagePayload() on a message built this way returns null.
     */
    public PhotoChatMessage(long mChatId, String mFromUserId, String mToUserId,
                     String photoPath, DateTime mCreationDate, MessageState mMessageState, String correlationId) {
        this.mChatId = mChatId;
        this.mFromUserId = mFromUserId;
        this.mToUserId = mToUserId;
        this.mPhotoPath = photoPath;
        this.mCreationDate = mCreationDate;
        this.mMessageState = mMessageState;
        this.mCorrelationId = correlationId;
    }


    public ChatPhotoPayload getMessagePayload() {
        return mMessagePayload;
    }

    /**
     * Gathers a photo path along with the usual message fields. Fields never set keep their
     * defaults: 0 for the chat id and null for the rest.
     */
    public static class Builder {
        private long mChatId;
        private String mFromUserId;
        private String mToUserId;
        private String mPhotoPath;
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

        public Builder setPhotoPath(String photoPath) {
            this.mPhotoPath = photoPath;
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
         * Hands the collected values, including the path, to the full constructor. The payload
         * stays unset.
         */
        public PhotoChatMessage build() {
            return new PhotoChatMessage(mChatId, mFromUserId, mToUserId, mPhotoPath, mCreationDate, mMessageState, mCorrelationId);
        }
    }

    /**
     * A named, non-generic list type for photo messages.
     */
    public static class List extends ArrayList<PhotoChatMessage> {
    }
}
