/*
 * Loads the list of albums owned by a given user; the id passed at construction feeds both
 * getUserId and the service call.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.Album;

/**
 * Get albums owned by user.
 */
public class UserAlbumsRequest extends AlbumsRequest {
    private String mUserId;

    public UserAlbumsRequest(String userId) {
        mUserId = userId;
    }

    @Override
    protected String getUserId() {
        return mUserId;
    }

    @Override
    public Album.List loadData() throws Exception {
        return getService().getUserAlbums(mUserId).get();
    }
}
