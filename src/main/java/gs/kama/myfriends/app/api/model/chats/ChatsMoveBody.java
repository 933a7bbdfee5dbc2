/*
 * Request body that collects opponent ids and serializes them as the "opponents" array. Ids keep
 * the order in which they were added, and duplicates are kept.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ChatsMoveBody {

    @JsonProperty(value = "opponents")
    private ArrayList<String> mOpponentsList;

    public ChatsMoveBody() {
        mOpponentsList = new ArrayList<>();
    }

    public void addOpponentId(String opponentId) {
        mOpponentsList.add(opponentId);
    }

    /**
     * Hidden from Jackson so the list is written once, through the annotated field.
     */
    @JsonIgnore
    public ArrayList<String> getOpponents() {
        return mOpponentsList;
    }

}
