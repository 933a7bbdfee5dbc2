/*
 * Loads, on a loader background thread, the device folders that contain images as PhotoSourceAlbum
 * entries, which the gallery source uses to fill its album spinner.
 */
package gs.kama.myfriends.app.ui.photo_choose.sources;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.model.albums.PhotoSourceAlbum;
import gs.kama.myfriends.app.util.PhotoUtils;

import java.util.List;

class AlbumsLoader extends AsyncTaskLoader<List<PhotoSourceAlbum>> {

    public AlbumsLoader(Context context) {
        super(context);
    }

    @Override
    public List<PhotoSourceAlbum> loadInBackground() {
        // Reads through the application context rather than the context passed to the constructor.
        return PhotoUtils.getFoldersWithImages(App.getAppContext());
    }
}
