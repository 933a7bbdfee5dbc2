/*
 * Jackson model for a call state response: a status string, a "permissions" list of
 * CallPermissionsPayload entries and a "granted" list of ids. Unknown properties are ignored.
 * toString walks both lists in turn and prints each permission with that class's own toString. It
 * therefore expects both lists to have been filled.
 */
package gs.kama.myfriends.app.api.model.calls;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CallStateResult implements Serializable {

    @JsonProperty("status")
    private String mStatus;
    @JsonProperty("permissions")
    private ArrayList<CallPermissionsPayload> mPermissions;
    @JsonProperty("granted")
    private ArrayList<Long> mGranted;

    public ArrayList<CallPermissionsPayload> getPermissions() {
        return mPermissions;
    }

    public ArrayList<Long> getGranted() {
        return mGranted;
    }

    public String getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CallStateResult {");
        builder.append("permissions:[");
        Iterator<CallPermissionsPayload> iter = mPermissions.iterator();
        while (iter.hasNext()) {
            CallPermissionsPayload payload = iter.next();
            // Each permission is printed on its own line using CallPermissionsPayload.toString.
            builder.append("\n" + payload);
        }
        builder.append("\n]");
        // No newline or separator comes before "granted:", so the output reads "]granted:[".
        builder.append("granted:[");
        Iterator<Long> grantedIter = mGranted.iterator();
        while (grantedIter.hasNext()) {
            Long granted = grantedIter.next();
            builder.append("\n" + granted);
        }
        builder.append("\n]");
        builder.append("\nstatus:" + mStatus);
        builder.append("\n}");
        return builder.toString();
    }
}
