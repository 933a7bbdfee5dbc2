/*
 * Wraps a single URI received for sharing as a PhotoSource. Only that URI is kept, so id, path,
 * size and dimensions report zero or null.
 */
package gs.kama.myfriends.app.model;

import android.net.Uri;

import java.io.Serializable;

public class SharePhoto implements Serializable, PhotoSource {

    private static final long serialVersionUID = -3499064009433089404L;

    /**
     * The URI is kept as a String because android.net.Uri is Parcelable but not Serializable. It
     * is parsed back on each get.
     */
    private String photoUri;

    public SharePhoto(Uri photoUri) {
        this.photoUri = photoUri.toString();
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public Uri getUri() {
        return Uri.parse(photoUri);
    }

    /**
     * The same URI serves as its own thumbnail.
     */
    @Override
    public Uri getThumbUri() {
        return Uri.parse(photoUri);
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }
}
