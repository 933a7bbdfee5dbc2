/*
 * Counts the photos in a given user's album via getUserAlbumPhotosCount and wraps the result in an
 * IntegerWrapper keyed by both user and album.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.IntegerWrapper;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;

/**
 * Получение количества фотографий в пользовательском альбоме
 */
public class UserAlbumPhotosCountRequest extends PhotosCountRequest {
    private final String mUserId;
    private final long mAlbumId;

    public UserAlbumPhotosCountRequest(String userId, long albumId) {
        super();
        mUserId = userId;
        mAlbumId = albumId;
    }

    @Override public String getCacheKey() {
        // The key joins the user and album ids: user abc and album 3 give
        // UserAlbumPhotosCountRequest.abc.3, and a null user id appears as the text null in the
        // key.
        return UserAlbumPhotosCountRequest.class.getSimpleName()
                + "." + mUserId
                + "." + mAlbumId;
    }

    @Override public IntegerWrapper loadData() throws Exception {
        Integer count = getService().getUserAlbumPhotosCount(mUserId, mAlbumId).get();
        return new IntegerWrapper(getCacheKey(), count);
    }

}
