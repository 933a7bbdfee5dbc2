package gs.kama.myfriends.app.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * Photo provided by camera.
 */
public class CameraPhoto implements Serializable, PhotoSource {


    private String photoUri;
    private String path;

    public CameraPhoto(String photoUri, String path) {
        this.photoUri = photoUri;
        this.path = path;
    }

    /**
     * May be null. Both URI getters then parse the stored photoUri instead.
     */
    @Override
    public String getPath() {
        return path;
    }

    @Override
    public Uri getUri() {
        // fall back to the stored uri when there is no file path
        return path == null ? Uri.parse(photoUri) : Uri.fromFile(new File(path));
    }

    @Override
    public Uri getThumbUri() {
        // fall back to the stored uri when there is no file path
        return path == null ? Uri.parse(photoUri) : Uri.fromFile(new File(path));
    }

    /**
     * A camera photo carries no size, id or file-size metadata, so these all return 0.
     */
    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }


    @Override
    public long getId() {
        return 0;
    }

    @Override
    public long getFileSize() {
        return 0;
    }
}
