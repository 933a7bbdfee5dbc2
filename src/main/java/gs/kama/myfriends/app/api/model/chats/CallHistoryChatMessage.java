/*
 * Call-history chat message that Jackson reads from JSON and ORMLite stores in the shared
 * chat_message table, with its call data held in a typed, serialized payload column. Messages
 * created on the device go through the nested Builder, which gathers the fields and passes them to
 * the six-argument constructor. Messages built that way start in the LOCAL state and carry no
 * payload, since neither the constructor nor the Builder sets one.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.calls.CallHistoryPayload;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, and the table name
 * matches the base class's, so every message kind shares one table.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "chat_message")
public class CallHistoryChatMessage extends ChatMessage implements Serializable {

    /**
     * Shadows the inherited payload field, which is JSON-ignored there, so the messagePayload JSON
     * value lands here typed as CallHistoryPayload.
     */
    @JsonProperty("messagePayload")
    @DatabaseField(columnName = "message_payload", dataType = DataType.SERIALIZABLE)
    private CallHistoryPayload mMessagePayload;

    public CallHistoryChatMessage() {
    }

    /**
     * The server message id is not set here and keeps the parent's default of Long.MAX_VALUE, so
     * equals cannot match this message by id until setMessageId is called.
     */
    public CallHistoryChatMessage(long id, long chatId, String fromUserId, String toUserId, String message, DateTime dateTime) {
        mId = id;
        mChatId = chatId;
        mFromUserId = fromUserId;
        mToUserId = toUserId;
        mMessage = message;
        mCreationDate = dateTime;
        mMessageState = MessageState.LOCAL;
    }

    public CallHistoryPayload getMessagePayload() {
        return mMessagePayload;
    }

    public static class List extends ArrayList<CallHistoryChatMessage> {
    }

    /**
     * Fields left unset stay 0 or null, and each build call returns a new, independent message.
     */
    public static class Builder {
        private long mId;
        private long mChatId;
        private String mFromUserId;
        private String mToUserId;
        private String mMessage;
        private DateTime mCreationDate;

        public Builder setId(long id) {
            mId = id;
            return this;
        }

        public Builder setChatId(long chatId) {
            mChatId = chatId;
            return this;
        }

        public Builder setFromUserId(String fromUserId) {
            mFromUserId = fromUserId;
            return this;
        }

        public Builder setToUserId(String toUserId) {
            mToUserId = toUserId;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setDateTime(DateTime dateTime) {
            mCreationDate = dateTime;
            return this;
        }

        public CallHistoryChatMessage build() {
            return new CallHistoryChatMessage(mId, mChatId, mFromUserId, mToUserId, mMessage, mCreationDate);
        }
    }
}
