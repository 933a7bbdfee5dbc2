/*
 * Jackson model that pairs a user id with the list of allowed strings from "allowed", ignoring
 * unknown properties. Code can also build one through setUserId and setmAllowed. CallStateResult
 * holds a list of these.
 */
package gs.kama.myfriends.app.api.model.calls;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CallPermissionsPayload implements Serializable {

    @JsonProperty("user_id")
    protected long mUserId;
    @JsonProperty("allowed")
    protected ArrayList<String> mAllowed;

    public void setUserId(long id) {
        mUserId = id;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setmAllowed(ArrayList<String> allowedList) {
        mAllowed = allowedList;
    }

    public ArrayList<String> getAllowed() {
        return mAllowed;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CallPermissionsPayload {");
        builder.append("\nuser_id:");
        builder.append(mUserId);
        builder.append("\nallowed: [");
        // Each entry is followed by ", ", so ["a","b"] prints as "[a, b, ]". The loop expects
        // mAllowed to be set.
        for (String allowed : mAllowed) {
            builder.append(allowed + ", ");
        }
        builder.append("]");
        builder.append("\n}");
        return builder.toString();
    }
}
