/*
 * Writes a Bitmap to a newly created image Uri on the loader's background thread and delivers that
 * Uri as the load result.
 */
package gs.kama.myfriends.app.ui.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import gs.kama.myfriends.app.util.BitmapLoadUtils;
import gs.kama.myfriends.app.util.FileUtils;

/**
 * 写真を保存するローダー。
 */

public class SavePhotoLoader extends AsyncTaskLoader<Uri> {

    private Bitmap bitmap;

    public SavePhotoLoader(Context context, Bitmap bitmap) {
        super(context);

        this.bitmap = bitmap;
    }

    @Override
    public Uri loadInBackground() {
        // The destination Uri has to exist before saveBitmap can write into it, so creation comes
        // first; the same Uri is what callers receive.
        Uri uri = FileUtils.createImageUri(getContext());

        BitmapLoadUtils.saveBitmap(getContext(), bitmap, uri);

        return uri;
    }

}
