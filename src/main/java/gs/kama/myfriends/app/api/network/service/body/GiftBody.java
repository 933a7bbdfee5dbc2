/*
 * Mutable body for sending a gift, filled through setters. Jackson writes giftTypeId, message and
 * anonymous from the getters.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public interface GiftBody {
    class Values implements Serializable {
        /**
         * The primitive fields default to 0 and false, so giftTypeId and anonymous are sent even
         * if never set. No inclusion rule is declared, so an unset message is governed by the
         * mapper's defaults.
         */
        private long mGiftId;
        private String mMessage;
        private boolean mAnonymous;

        @JsonProperty("giftTypeId")
        public long getGiftId() {
            return mGiftId;
        }

        public void setGiftId(long giftId) {
            this.mGiftId = giftId;
        }

        @JsonProperty("message")
        public String getMessage() {
            return mMessage;
        }

        public void setMessage(String message) {
            this.mMessage = message;
        }

        @JsonProperty("anonymous")
        public boolean isAnonymous() {
            return mAnonymous;
        }

        public void setAnonymous(boolean anonymous) {
            this.mAnonymous = anonymous;
        }

    }
}
