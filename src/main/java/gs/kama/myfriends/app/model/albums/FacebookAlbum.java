/*
 * Jackson-mapped Facebook album exposed as a PhotoSourceAlbum. The numeric id is returned as a
 * string, the name as the title, and the cover link is read from the nested picture object.
 */
package gs.kama.myfriends.app.model.albums;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.facebook.FacebookAlbumPhoto;

import java.io.Serializable;

public class FacebookAlbum implements Serializable, PhotoSourceAlbum {
    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("photo_count")
    private int photoCount;

    @JsonProperty("picture")
    private FacebookAlbumPhoto photo;

    public FacebookAlbumPhoto getPhoto() {
        return photo;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public int getPhotosCount() {
        return photoCount;
    }

    @Override
    public String getThumbnailLink() {
        // Relies on the "picture" field having been present in the JSON. When it was absent, photo
        // is null and this call throws NullPointerException.
        return getPhoto().getPicture().getUrl();
    }
}
