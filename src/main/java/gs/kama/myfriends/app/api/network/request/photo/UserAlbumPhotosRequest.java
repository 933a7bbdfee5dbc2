/*
 * Loads one page of photos from one album of a given user through the profile-independent photo
 * service.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.Photo;

/**
 * Get photos of a specific album
 *
 */
public class UserAlbumPhotosRequest extends PhotosRequest {
    private final String mUserId;
    private final long mAlbumId;

    public UserAlbumPhotosRequest(String userId, long albumId) {
        mUserId = userId;
        mAlbumId = albumId;
    }

    @Override
    protected String getUserId() {
        return mUserId;
    }

    @Override
    protected long getAlbumId() {
        return mAlbumId;
    }

    @Override
    public Photo.List loadData() throws Exception {
        // Combines the stored user and album ids with the paging and order values from the
        // PhotosRequest base, then blocks on get() until the service call completes.
        return getService().getUserAlbumPhotos(mUserId, mAlbumId, getFrom(), getLimit(), getOrder()).get();
    }
}
