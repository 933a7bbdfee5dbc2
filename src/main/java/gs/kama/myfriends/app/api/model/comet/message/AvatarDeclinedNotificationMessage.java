/*
 * Comet message model that gives the declined avatar's storage id under "storageId"; any other
 * keys are ignored.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The declined avatar photo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvatarDeclinedNotificationMessage implements Serializable {

    @JsonProperty("storageId")
    private long mStorageId;

    public long getStorageId() {
        return mStorageId;
    }
}
