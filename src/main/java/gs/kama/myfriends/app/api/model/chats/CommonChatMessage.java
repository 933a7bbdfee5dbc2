/*
 * Plain text chat message built on ChatMessage, whose fields it writes directly. Values can be
 * passed to the constructor or gathered step by step in the Builder and then handed to that
 * constructor by build().
 */
package gs.kama.myfriends.app.api.model.chats;

import gs.kama.myfriends.app.api.model.MessageState;

import java.io.Serializable;

import org.joda.time.DateTime;

public class CommonChatMessage extends ChatMessage implements Serializable {

    public CommonChatMessage() {
        super();
    }

    /**
     * Writes straight into the inherited fields. The parameters carry the same m-prefixed names as
     * the fields, so the this. qualifier is what makes each assignment reach the field.
     */
    public CommonChatMessage(long mChatId, String mFromUserId, String mToUserId,
                      String mMessage, DateTime mCreationDate, MessageState mMessageState, String correlationId) {
        this.mChatId = mChatId;
        this.mFromUserId = mFromUserId;
        this.mToUserId = mToUserId;
        this.mMessage = mMessage;
        this.mCreationDate = mCreationDate;
        this.mMessageState = mMessageState;
        this.mCorrelationId = correlationId;
    }

    /**
     * Any setter that is never called leaves its default, so the chat id becomes 0 and the
     * strings, date and state become null. Each setter returns the builder so calls can be
     * chained.
     */
    public static class Builder {
        private long mChatId;
        private String mFromUserId;
        private String mToUserId;
        private String mMessage;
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

        public Builder setMessage(String message) {
            this.mMessage = message;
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
         * Each call creates a new message from the builder's current values, so one builder can
         * produce several messages that differ only in what was changed between calls.
         */
        public CommonChatMessage build() {
            return new CommonChatMessage(mChatId, mFromUserId,
                    mToUserId, mMessage, mCreationDate,
                    mMessageState, mCorrelationId);
        }
    }
}
