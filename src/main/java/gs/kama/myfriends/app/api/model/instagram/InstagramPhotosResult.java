/*
 * Holds the photo list from the JSON data key.
 */
package gs.kama.myfriends.app.api.model.instagram;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.model.PhotoSource;

import java.io.Serializable;
import java.util.ArrayList;

public class InstagramPhotosResult implements Serializable {
    @JsonProperty("data")
    private ArrayList<InstagramPhoto> photos;

    /**
     * Copies into a new list typed by the interface, so callers can change it without touching the
     * stored photos.
     */
    public ArrayList<PhotoSource> getPhotos() {
        return new ArrayList<PhotoSource>(photos);
    }
}
