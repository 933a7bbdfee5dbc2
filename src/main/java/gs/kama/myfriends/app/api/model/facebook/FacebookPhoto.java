/*
 * Adapts a JSON photo that lists several image sizes to PhotoSource. Each size lookup sorts the
 * images list in place by smaller side, ascending. It then takes the last entry as the full image
 * and the middle entry as the thumbnail, so getImages can return the list in a changed order after
 * any getter call. With a null or empty list, both URIs are null and the width and height are 0.
 */
package gs.kama.myfriends.app.api.model.facebook;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.model.PhotoSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FacebookPhoto implements Serializable, PhotoSource {
    @JsonProperty("id")
    private long id;
    @JsonProperty("images")
    private ArrayList<FacebookImage> images;

    public long getId() {
        return id;
    }

    public Uri getUri() {
        return getMaxSizeImage() != null ? Uri.parse(getMaxSizeImage().getSource()) : null;
    }

    public Uri getThumbUri() {
        FacebookImage thumb = getThumbnailSizeImage();
        return thumb != null ? Uri.parse(thumb.getSource()) : null;
    }

    public int getWidth() {
        return getMaxSizeImage() != null ? getMaxSizeImage().getWidth() : 0;
    }

    public int getHeight() {
        return getMaxSizeImage() != null ? getMaxSizeImage().getHeight() : 0;
    }

    public ArrayList<FacebookImage> getImages() {
        return images;
    }

    private FacebookImage getMaxSizeImage() {
        if (images != null && !images.isEmpty()) {
            Collections.sort(images, new Comparator<FacebookImage>() {
                @Override
                public int compare(FacebookImage lhs, FacebookImage rhs) {
                    return lhs.getMinSide() - rhs.getMinSide();
                }
            });
            // Takes the largest entry by smaller side: for sides 100, 300 and 600 this is the 600
            // image.
            return images.get(images.size() - 1);
        } else {
            return null;
        }
    }

    private FacebookImage getThumbnailSizeImage() {
        if (images == null || images.isEmpty()) {
            return null;
        }
        Collections.sort(images, new Comparator<FacebookImage>() {
            @Override
            public int compare(FacebookImage lhs, FacebookImage rhs) {
                return lhs.getMinSide() - rhs.getMinSide();
            }
        });
        // Takes the middle index: with 5 images this is index 2, and with 2 images it is index 1,
        // the larger one.
        return images.get(images.size() / 2);
    }

    /**
     * Reports no path and a size of 0, since this object holds only image addresses.
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public long getFileSize() {
        return 0;
    }
}
