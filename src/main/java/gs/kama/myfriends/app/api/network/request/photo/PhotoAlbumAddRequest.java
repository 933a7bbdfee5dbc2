/*
 * Sends a PhotoChangeAlbumBody for one album id to PhotoApiService.photoAlbumAdd and returns its
 * Boolean result; the album id and body are fixed at construction and reused on each call.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;
import gs.kama.myfriends.app.api.network.service.body.PhotoChangeAlbumBody;

public class PhotoAlbumAddRequest extends BaseRequest<Boolean, PhotoApiService> {
    private final long mAlbumId;
    private final PhotoChangeAlbumBody.Values mBody;

    public PhotoAlbumAddRequest(long albumId, PhotoChangeAlbumBody.Values body) {
        super(Boolean.class, PhotoApiService.class);
        mAlbumId = albumId;
        mBody = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().photoAlbumAdd(mAlbumId, mBody).get();
    }
}
