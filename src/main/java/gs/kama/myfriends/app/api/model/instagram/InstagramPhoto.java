/*
 * Jackson model of one Instagram photo, exposed as a PhotoSource. Its URI and size come from the
 * standard-resolution image and its thumbnail from the low-resolution one; it has no local path or
 * file size.
 */
package gs.kama.myfriends.app.api.model.instagram;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.model.PhotoSource;

import java.io.Serializable;

public class InstagramPhoto implements Serializable, PhotoSource {
    @JsonProperty("id")
    private String id;

    @JsonProperty("images")
    private InstagramImage images;

    /**
     * Parses the part before the first underscore, so 123_456 gives 123; text that is not numeric
     * throws NumberFormatException.
     */
    public long getId() {
        return Long.parseLong(id.split("_")[0]);
    }

    public Uri getUri() {
        return Uri.parse(images.getStandardResolution().getUrl());
    }

    public Uri getThumbUri() {
        return Uri.parse(images.getLowResolution().getUrl());
    }

    public int getWidth() {
        return images.getStandardResolution().getWidth();
    }

    public int getHeight() {
        return images.getStandardResolution().getHeight();
    }

    public InstagramImage getImages() {
        return images;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public long getFileSize() {
        return 0;
    }
}
