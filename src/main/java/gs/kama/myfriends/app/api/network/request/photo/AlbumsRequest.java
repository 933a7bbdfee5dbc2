/*
 * Base for album list requests whose results are stored in the local database: subclasses supply
 * loadData, and save stamps each album with the user id before writing it.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import android.content.ContentResolver;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.network.request.BaseQueryDbRequest;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.AccountUtils;

public abstract class AlbumsRequest extends BaseQueryDbRequest<Album.List, PhotoApiService> {

    public AlbumsRequest() {
        super(Album.List.class, PhotoApiService.class);
    }

    protected String getUserId() {
        return AccountUtils.getCurrentUserId();
    }

    @Override protected Class<?> getSavedClass() {
        return Album.class;
    }

    /**
     * Runs the base save first, then tags each album with getUserId (the current account unless a
     * subclass overrides it) and saves the albums through the helper one at a time.
     */
    @Override protected void save(DefaultDatabaseHelper helper, Album.List data) throws Exception {
        super.save(helper, data);

        for (Album album : data) {
            album.setUserId(getUserId());

            album.save(helper);
        }
    }

    @Override protected void saved(ContentResolver resolver, Album.List data) {
        super.saved(resolver, data);
    }
}
