/*
 * Device gallery photo source backed by two loaders: one lists image folders as albums, the other
 * lists the images in a chosen folder. Access means the storage permission; the grant button
 * requests it, and onRequestPermissionsResult either loads albums or shows a rationale dialog.
 * getAlbums starts the album loader, whose result fills the shared albums list and tells the host
 * the spinner is ready. Choosing an album restarts the photo loader with that album's id in its
 * arguments, and the first spinner selection is not sent as an album-selected event.
 */
package gs.kama.myfriends.app.ui.photo_choose.sources;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.model.albums.PhotoSourceAlbum;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryPhotoFragment extends BasePhotoFragment implements
        LoaderManager.LoaderCallbacks, ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String STRING_TITLE = "$import_content_service_name_photos";
    private static final String STRING_EMPTY_HINT_HEADER_TEXT = "$import_content_not_authorized_header_photos";
    private static final String STRING_EMPTY_HINT_TEXT = "$import_content_not_authorized_text_photos";
    private static final String STRING_GRANT_PERMISSION_TEXT = "$import_content_action_name_authorized_to_social";
    /**
     * Bundle key that carries the album id from getAlbumPhotos to onCreateLoader.
     */
    private static final String STRING_ALBUM_ID = "album_id";

    /**
     * Loader ids; onCreateLoader and onLoadFinished branch on them.
     */
    private static final int ALBUM_LOADER = 1;
    private static final int PHOTO_LOADER = 2;

    public static GalleryPhotoFragment newInstance() {
        return new GalleryPhotoFragment();
    }

    @Override
    protected void initSDK() {
        //nothing to do
    }

    @Override
    protected View.OnClickListener getGrantPermissionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grafana.sendUIControlStatistic("open_permission_gallery", "tap");
                PermissionUtil.requestStorage(GalleryPhotoFragment.this);
            }
        };
    }

    @Override
    protected boolean isAccessGranted() {
        return PermissionUtil.isStoragePermissionGranted(getLifecycleActivity());
    }

    @Override
    protected void getAlbums() {
        super.getAlbums();
        // initLoader reuses an existing loader with this id, and forceLoad makes it load again, so
        // each call rereads the folders.
        getLoaderManager().initLoader(ALBUM_LOADER, null, this).forceLoad();
    }

    @Override
    protected void getAlbumPhotos(PhotoSourceAlbum album) {
        if (album != null) {
            Grafana.sendUIControlStatistic("do_choose_device_album", album.getTitle(), "tap");
        }
        showProgress();
        Bundle bundle = new Bundle();
        bundle.putString(STRING_ALBUM_ID, album.getId());
        // The old photo loader is destroyed first because initLoader would otherwise reuse it,
        // along with the previous album's arguments.
        getLoaderManager().destroyLoader(PHOTO_LOADER);
        getLoaderManager().initLoader(PHOTO_LOADER, bundle, this).forceLoad();
    }

    @Override
    public PhotoFrom getSourcePhotoFrom() {
        return PhotoFrom.GALLERY;
    }

    @Override
    public void onPhotoClick(int position, long id) {
        listener.onPhotoChosen(photoAdapter.getItemByPosition(position), PhotoFrom.GALLERY);
    }

    /**
     * Lets the first onItemSelected call skip the statistic, so only later selections are counted.
     */
    private boolean mInitialSelection = true;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The base call loads the photos on every selection, including the first.
        super.onItemSelected(parent, view, position, id);
        if (mInitialSelection) {
            mInitialSelection = false;
            return;
        }
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.IMPORT_CONTENT_ALBUM_SELECTED));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state rather than grantResults or requestCode.
        if (isAccessGranted()) {
            Grafana.getInstance().addEvent(new PermissionRequestContextEvent(StatHandler.StatContext.IMPORT_BANNER,
                    permissions, PermissionRequestContextEvent.PermissionResult.GRANTED));
            getAlbums();
        } else {
            PermissionUtil.showRationaleDialogIfNeeded(getLifecycleActivity(), Permission.STORAGE, "$permission.rationale.photo.import.choose", StatHandler.StatContext.IMPORT_BANNER);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == ALBUM_LOADER) {
            return new AlbumsLoader(getContext());
        } else if (id == PHOTO_LOADER) {
            // args is non-null here because only getAlbumPhotos starts this loader, and it always
            // passes a bundle.
            return new GalleryPhotosLoader(getContext(), args.getString(STRING_ALBUM_ID));
        }
        // Unknown ids get no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader.getId() == ALBUM_LOADER) {
            // Replaces the shared albums list, then notifies the host if it is still attached.
            albums = (ArrayList<PhotoSourceAlbum>)data;
            if (listener != null) {
                listener.onMediaSourceAdapterReady(this);
            }
        } else if (loader.getId() == PHOTO_LOADER) {
            // Hides the progress that getAlbumPhotos showed before the load.
            hideProgress();
            photoAdapter.setPhotos((List<PhotoSource>)data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected String getEmptyHintHeaderText() {
        return STRING_EMPTY_HINT_HEADER_TEXT;
    }

    @Override
    protected String getEmptyHintText() {
        return STRING_EMPTY_HINT_TEXT;
    }

    @Override
    protected String getGrantPermissionText() {
        return STRING_GRANT_PERMISSION_TEXT;
    }

    @Override
    public int getLoggedInIconResId() {
        return R.drawable.ic_import_gallery_on;
    }

    @Override
    public int getPosition() {
        // First tab.
        return 0;
    }

    @Override
    public String getTitle() {
        return STRING_TITLE;
    }
}
