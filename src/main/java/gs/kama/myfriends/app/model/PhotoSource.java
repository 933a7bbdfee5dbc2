/*
 * Common view of a photo from any origin: id, path, size, content and thumbnail URIs, and
 * dimensions. It extends Serializable.
 */
package gs.kama.myfriends.app.model;

import android.net.Uri;

import java.io.Serializable;

public interface PhotoSource extends Serializable {
    long getId();

    String getPath();

    long getFileSize();

    Uri getUri();

    Uri getThumbUri();

    int getHeight();

    int getWidth();
}
