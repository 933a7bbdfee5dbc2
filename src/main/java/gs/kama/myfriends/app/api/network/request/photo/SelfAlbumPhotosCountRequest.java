/*
 * Counts the photos in one of the user's own albums via getSelfAlbumPhotosCount and wraps the
 * number in an IntegerWrapper cached per album.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.IntegerWrapper;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;

/**
 * Получение количества фотографий в собственном альбоме
 */
public class SelfAlbumPhotosCountRequest extends PhotosCountRequest {
    private final long mAlbumId;

    public SelfAlbumPhotosCountRequest(long albumId) {
        super();
        mAlbumId = albumId;
    }

    @Override public String getCacheKey() {
        // One cache entry per album: album 42 gives SelfAlbumPhotosCountRequest.42, and the same
        // key is stored inside the returned wrapper.
        return SelfAlbumPhotosCountRequest.class.getSimpleName() + "." + mAlbumId;
    }

    @Override public IntegerWrapper loadData() throws Exception {
        Integer count = getService().getSelfAlbumPhotosCount(mAlbumId).get();
        return new IntegerWrapper(getCacheKey(), count);
    }

}
