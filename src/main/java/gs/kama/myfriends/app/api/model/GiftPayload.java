package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.gift.Gift;

import java.io.Serializable;

/**
 * Gift sent in a chat: the gift type and the sender's message.
 */
public class GiftPayload extends MessagePayload implements Serializable {

    @JsonProperty("giftType") private Gift mGiftType;
    @JsonProperty("message") private String mMessage;

    public Gift getGiftType() {
        return mGiftType;
    }

    public String getMessage() {
        return mMessage;
    }
}
