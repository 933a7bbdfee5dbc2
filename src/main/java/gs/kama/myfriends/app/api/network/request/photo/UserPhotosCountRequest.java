/*
 * Loads the total photo count across a given user's albums and wraps the number with a per-user
 * cache key.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.IntegerWrapper;

/**
 * Gets information about a total photos count of specified user's albums.
 *
 */
public class UserPhotosCountRequest extends PhotosCountRequest {
    private final String mUserId;

    public UserPhotosCountRequest(String userId) {
        mUserId = userId;
    }

    @Override
    public String getCacheKey() {
        // The user id is part of the key, so counts for different users are cached apart; user
        // "42" gives UserPhotosCountRequest.42.
        return UserPhotosCountRequest.class.getSimpleName() + "." + mUserId;
    }

    @Override
    public IntegerWrapper loadData() throws Exception {
        return new IntegerWrapper(getCacheKey(), getService().getUserPhotosCount(mUserId).get());
    }
}
