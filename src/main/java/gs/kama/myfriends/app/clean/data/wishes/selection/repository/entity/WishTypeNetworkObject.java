/*
 * Holds one wish type as Jackson reads it from JSON, with unknown properties skipped, and turns
 * its storage id into an icon image address.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.model.PhotoSize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WishTypeNetworkObject {

    public int id;
    public String code;
    public String storageId;
    public String backgroundColour;
    public boolean enabled;
    public WishGroup group;

    public final Uri getIconUri() {
        return getIconUri(PhotoSize.SIZE_ORIGINAL);
    }

    public final Uri getIconUri(PhotoSize photoSize) {
        try {
            // storageId is parsed as a long; a null, empty or non-numeric value makes this log the
            // stack trace and return null.
            return MetadataUtils.getImageUrl(Long.valueOf(storageId), photoSize);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

}
