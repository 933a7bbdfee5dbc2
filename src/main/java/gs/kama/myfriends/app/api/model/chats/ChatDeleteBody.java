/*
 * Request body naming the opponents whose chats are to be deleted; the JSON holds only the
 * opponents array.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ChatDeleteBody {

    // список ID собеседников
    @JsonProperty("opponents")
    private List<String> mOpponentsList = new ArrayList<>();

    public void addOpponentId(String opponentId) {
        mOpponentsList.add(opponentId);
    }

    /**
     * Not serialized; true for exactly one opponent, false for none or several.
     */
    @JsonIgnore
    public boolean isSingleChatToDelete() {
        return mOpponentsList.size() == 1;
    }
}
