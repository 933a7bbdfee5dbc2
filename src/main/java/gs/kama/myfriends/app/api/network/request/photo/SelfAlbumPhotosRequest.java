/*
 * Loads a page of photos from one of the user's own albums using the inherited paging and order
 * values; overriding getAlbumId limits the base save's first-page cleanup to this album.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;

/**
 * Фотографии собственного альбома
 */
public class SelfAlbumPhotosRequest extends PhotosRequest {
    private final long mAlbumId;

    public SelfAlbumPhotosRequest(long albumId) {
        super();
        mAlbumId = albumId;
    }

    @Override protected long getAlbumId() {
        return mAlbumId;
    }

    @Override public Photo.List loadData() throws Exception {
        return getService().getSelfAlbumPhotos(mAlbumId, getFrom(), getLimit(), getOrder()).get();
    }

}
