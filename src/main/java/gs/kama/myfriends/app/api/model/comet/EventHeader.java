/*
 * Jackson-mapped header of a comet event, holding its id, type, recipient and creation time.
 * Jackson fills the private fields through their annotations, and callers can only read them.
 */
package gs.kama.myfriends.app.api.model.comet;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class EventHeader {

    @JsonProperty("messageId")
    private String mMessageId;
    /**
     * Parsed through EventMessageType.create, so an unrecognised type string leaves this field
     * null instead of failing the whole parse.
     */
    @JsonProperty("messageType")
    private EventMessageType mMessageType;
    @JsonProperty("recipient")
    private String mRecipient;
    @JsonProperty("created")
    private DateTime mCreated;

    public String getMessageId() {
        return mMessageId;
    }

    public EventMessageType getMessageType() {
        return mMessageType;
    }

    public String getRecipient() {
        return mRecipient;
    }

    public DateTime getCreated() {
        return mCreated;
    }

    @Override
    public String toString() {
        return "EventHeader{" +
                "messageId='" + mMessageId + '\'' +
                ", messageType=" + mMessageType +
                ", recipient='" + mRecipient + '\'' +
                ", created=" + mCreated +
                '}';
    }

}
