package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.profile.Profile;

import java.io.Serializable;

public interface ProfilePropertiesBody {
    /**
     * Sends the profile's settings (push, privacy, measurements, search preset) under "properties".
     */
    class Values implements Serializable {
        @JsonProperty("properties")
        private final Profile.Properties mProperties;

        public Values(Profile.Properties properties) {
            mProperties = properties;
        }
    }
}
