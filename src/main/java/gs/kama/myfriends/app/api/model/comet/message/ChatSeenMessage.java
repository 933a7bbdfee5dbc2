package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Marks the chat with an opponent as seen up to a given message.
 */
public class ChatSeenMessage {

    /**
     * Both fields are set either by Jackson through the empty constructor or by the two-argument
     * constructor.
     */
    @JsonProperty("opponentId")
    private String mOpponentId;

    /**
     * Messages up to and including this id count as seen for the opponent.
     */
    @JsonProperty("toMessageId")
    private long mToMessageId;

    /**
     * Required empty constructor for Jackson.
     */
    public ChatSeenMessage() {
    }

    public ChatSeenMessage(String opponentId, long toMessageId) {
        mOpponentId = opponentId;
        mToMessageId = toMessageId;
    }

    public String getOpponentId() {
        return mOpponentId;
    }

    public long getToMessageId() {
        return mToMessageId;
    }

    @Override
    public String toString() {
        return "ChatSeenMessage{" +
                "opponentId='" + mOpponentId + '\'' +
                ", toMessageId='" + mToMessageId + '\'' +
                '}';
    }
}
