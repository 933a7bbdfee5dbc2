/*
 * Jackson-mapped VK album exposed as a PhotoSourceAlbum. Unknown JSON fields are skipped, and the
 * int id is returned as a string.
 */
package gs.kama.myfriends.app.model.albums;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VkAlbum implements Serializable, PhotoSourceAlbum {

    @JsonProperty("id")
    public int id;

    @JsonProperty("title")
    public String title;

    /**
     * The JSON "size" holds the number of photos, and getPhotosCount returns it.
     */
    @JsonProperty("size")
    public int size;

    /**
     * getThumbnailLink passes this thumbnail URL through unchanged.
     */
    @JsonProperty("thumb_src")
    public String thumb_src;

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getPhotosCount() {
        return size;
    }

    @Override
    public String getThumbnailLink() {
        return thumb_src;
    }
}
