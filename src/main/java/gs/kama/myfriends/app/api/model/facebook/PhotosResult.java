/*
 * Reads the "data" array of a JSON response as FacebookPhoto objects. getPhotos copies them into a
 * new list typed as PhotoSource.
 */
package gs.kama.myfriends.app.api.model.facebook;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.model.PhotoSource;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotosResult implements Serializable {
    @JsonProperty("data")
    private ArrayList<FacebookPhoto> photos;

    public ArrayList<PhotoSource> getPhotos() {
        return new ArrayList<PhotoSource>(photos);
    }
}
