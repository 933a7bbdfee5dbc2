package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.profile.Profile;

import java.io.Serializable;

/**
 * A user went online or offline; the profile carries the new state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnlineChangedMessage implements Serializable {

    @JsonProperty("profile")
    private Profile mProfile;

    public Profile getProfile() {
        return mProfile;
    }
}
