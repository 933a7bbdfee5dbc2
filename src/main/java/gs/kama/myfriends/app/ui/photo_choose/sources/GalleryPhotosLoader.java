/*
 * Loads, off the main thread, the images of one device folder identified by the album id given at
 * construction, for the gallery source's photo grid.
 */
package gs.kama.myfriends.app.ui.photo_choose.sources;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.util.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

class GalleryPhotosLoader extends AsyncTaskLoader<List<PhotoSource>> {

    private String albumId;

    public GalleryPhotosLoader(Context context, String id) {
        super(context);
        albumId = id;
    }

    @Override
    public List<PhotoSource> loadInBackground() {
        // Copies the result into a new ArrayList before returning it.
        return new ArrayList<>(PhotoUtils.getCameraImages(App.getAppContext(), albumId));
    }
}
