/*
 * Wraps a JSON response whose "data" array is read into FacebookAlbum objects, which getAlbums
 * returns as is.
 */
package gs.kama.myfriends.app.api.model.facebook;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.model.albums.FacebookAlbum;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumsResult implements Serializable {
    @JsonProperty("data")
    private ArrayList<FacebookAlbum> albums;

    public ArrayList<FacebookAlbum> getAlbums() {
        return albums;
    }
}
