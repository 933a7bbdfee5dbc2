package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.Album;

/**
 * Get albums owned by the current user.
 */
public class SelfAlbumsRequest extends AlbumsRequest {

    @Override
    public Album.List loadData() throws Exception {
        return getService().getSelfAlbums().get();
    }
}
