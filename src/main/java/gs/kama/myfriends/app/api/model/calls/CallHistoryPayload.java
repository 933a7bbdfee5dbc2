/*
 * Jackson model for a call history entry sent as a message payload: duration, date, the caller
 * ("from"), the recipients ("to"), the call id, the chat id and a status string. Unknown JSON
 * properties are ignored, so extra server fields do not fail parsing. The fields are protected and
 * have no setters, so values arrive only through Jackson or a subclass.
 */
package gs.kama.myfriends.app.api.model.calls;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.MessagePayload;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CallHistoryPayload extends MessagePayload implements Serializable {

    @JsonProperty("duration")
    protected long mDuration;
    @JsonProperty("date")
    protected long mDate;
    @JsonProperty("from")
    protected long mFrom;
    @JsonProperty("id")
    protected long mId;
    @JsonProperty("chat_id")
    protected long mChatId;
    @JsonProperty("to")
    protected ArrayList<Long> mTo;
    @JsonProperty("status")
    protected String mStatus;

    public long getDuration() {
        return mDuration;
    }

    public long getDate() {
        return mDate;
    }

    public long getFrom() {
        return mFrom;
    }

    public long getId() {
        return mId;
    }

    public long getChatId() {
        return mChatId;
    }

    public ArrayList<Long> getTo() {
        return mTo;
    }

    public String getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        // The "to" recipient list is not part of this string.
        return "CallHistoryPayload {\n" + "duration:" + mDuration + "\n" + "date:" + mDate + "\n" + "from:" + mFrom + "\n" + "id:" + mId + "\n" + "status:" + mStatus + "\n" + "chatId:" + mChatId + "\n}";
    }
}
