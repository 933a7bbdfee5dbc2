/*
 * Calls PhotoApiService.removePhoto for the photo id given at construction and returns its Boolean
 * result; locally stored photos are not touched here.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;

public class PhotoDeleteRequest extends BaseRequest<Boolean, PhotoApiService> {
    private long mPhotoId;

    public PhotoDeleteRequest(long photoId) {
        super(Boolean.class, PhotoApiService.class);
        this.mPhotoId = photoId;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().removePhoto(mPhotoId).get();
    }
}
