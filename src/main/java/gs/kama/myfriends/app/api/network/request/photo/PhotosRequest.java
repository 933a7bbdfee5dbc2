/*
 * Abstract base for photo list requests stored in the local database. On the first page, save
 * clears this user's photos for getAlbumId, then writes each photo once per album it lists,
 * skipping the non-personal feed album. saved notifies the photos URI only when the page is not
 * empty.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import android.content.ContentResolver;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.network.request.BaseQueryDbRequest;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;

import java.sql.SQLException;

public abstract class PhotosRequest extends BaseQueryDbRequest<Photo.List, PhotoApiService> {

    public PhotosRequest() {
        super(Photo.List.class, PhotoApiService.class);
    }

    protected String getUserId() {
        return AccountUtils.getCurrentUserId();
    }

    @Override
    protected Class<?> getSavedClass() {
        return Photo.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, Photo.List data)
            throws Exception {
        super.save(helper, data);

        // Delete legacy photos of this album
        if (getFrom() == null) {
            deleteLegacy(helper);
        }

        int changed = 0;
        for (Photo photo : data) {
            changed += createOrUpdate(helper, photo);
        }
        L.i("Created or updated: " + changed);
    }

    private void deleteLegacy(DefaultDatabaseHelper helper) throws Exception {
        Dao<Photo, String> photoDao = helper.getDao(Photo.class);
        DeleteBuilder<Photo, String> photoDelete = photoDao.deleteBuilder();
        // Scoped to the current user and getAlbumId; with the default of -1, only rows whose
        // album_id is -1 match.
        photoDelete.where().eq("user_id", getUserId()).and().eq("album_id", getAlbumId());
        int deleted = photoDao.delete(photoDelete.prepare());
        L.i("Deleted: " + deleted);
    }

    private int createOrUpdate(DefaultDatabaseHelper helper, Photo photo)
            throws SQLException {
        Dao<Photo, String> photoDao = helper.getDao(Photo.class);

        photo.setAuthorId(getUserId());
        int changed = 0;
        // The same Photo object is written once per album, with its albumId changed each time. For
        // example, albums [5, feed, 7] give two createOrUpdate calls, for 5 and 7, and their
        // changed line counts are summed.
        for (Album album : photo.getAlbums()) {
            if (album.getId() == Album.AlbumType.NON_PERSONAL_FEED.getId()) continue;

            photo.setAlbumId(album.getId());
            Dao.CreateOrUpdateStatus status = photoDao.createOrUpdate(photo);
            changed += status.getNumLinesChanged();
        }
        return changed;
    }

    @Override
    protected void saved(ContentResolver contentResolver, Photo.List data) {
        // An empty or null page triggers no change notification.
        if (data == null || data.isEmpty()) return;

        DbUtils.notifyChange(DefaultContract.Photo.PHOTOS_URI);
    }

    protected long getAlbumId() {
        return -1;
    }
}
