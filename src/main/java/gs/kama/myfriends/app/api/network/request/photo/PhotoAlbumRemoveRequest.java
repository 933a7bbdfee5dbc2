/*
 * Sends a PhotoChangeAlbumBody for one album id to PhotoApiService.photoAlbumRemove and returns
 * its Boolean result; it takes the same arguments as the add request, and both values are fixed at
 * construction.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;
import gs.kama.myfriends.app.api.network.service.body.PhotoChangeAlbumBody;

public class PhotoAlbumRemoveRequest extends BaseRequest<Boolean, PhotoApiService> {
    private final long mAlbumId;
    private final PhotoChangeAlbumBody.Values mBody;

    public PhotoAlbumRemoveRequest(long albumId, PhotoChangeAlbumBody.Values body) {
        super(Boolean.class, PhotoApiService.class);
        mAlbumId = albumId;
        mBody = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().photoAlbumRemove(mAlbumId, mBody).get();
    }
}
