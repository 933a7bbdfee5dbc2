/*
 * Jackson model holding only the "status" string of a login state response; any other properties
 * are ignored.
 */
package gs.kama.myfriends.app.api.model.calls;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginStateResult implements Serializable {

    @JsonProperty("status")
    private String mStatus;

    public String getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "LoginStateResult{"
                + " status=" + getStatus()
                + "}";
    }
}
