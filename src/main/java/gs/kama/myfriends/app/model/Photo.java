/*
 * Holds one device image record (id, file path, byte size, optional thumbnail path) and exposes it
 * through PhotoSource. getUri builds a media store item URI from the id. getThumbUri builds a file
 * URI, preferring the thumbnail path over the full path.
 */
package gs.kama.myfriends.app.model;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class Photo implements PhotoSource {

    private long mId;
    private String mPath;
    private String mThumb;
    private long mFileSize;

    public Photo(long id, String path, long fileSize){
        mId = id;
        mPath = path;
        mFileSize = fileSize;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public long getFileSize() {
        return mFileSize;
    }

    @Override
    public Uri getUri() {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Long.toString(mId));
    }

    public void setThumb(String thumb) {
        this.mThumb = thumb;
    }

    public String getThumb() {
        return mThumb;
    }

    @Override
    public Uri getThumbUri() {
        // The thumbnail path wins when it is set. Otherwise the image path is used. Null is
        // returned when both are null or empty.
        if (!TextUtils.isEmpty(mThumb)) {
            return Uri.parse(String.format("file:///%s", mThumb));
        }else if(!TextUtils.isEmpty(mPath)){
            return Uri.parse(String.format("file:///%s", mPath));
        }
        return null;
    }

    @Override
    public int getHeight() {
        // Dimensions are not tracked for local photos, so width and height are always reported as
        // 0.
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }
}
