/*
 * Asks PhotoApiService.getAlbums for the album list tied to one photo id and returns it directly;
 * unlike the database-backed album requests, nothing is saved locally.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;

public class PhotoAlbumsRequest extends BaseRequest<Album.List, PhotoApiService> {
    private long mPhotoId;

    public PhotoAlbumsRequest(long photoId) {
        super(Album.List.class, PhotoApiService.class);
        mPhotoId = photoId;
    }

    @Override
    public Album.List loadData() throws Exception {
        return getService().getAlbums(mPhotoId).get();
    }
}
