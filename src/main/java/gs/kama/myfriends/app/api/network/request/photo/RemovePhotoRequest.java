/*
 * Calls PhotoApiService.removePhoto for the photo id fixed at construction and returns the
 * service's Boolean result unchanged.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;

/**
 * Удаления фотографии
 */
public class RemovePhotoRequest extends BaseRequest<Boolean, PhotoApiService> {
    private final long mPhotoId;

    public RemovePhotoRequest(long photoId) {
        super(Boolean.class, PhotoApiService.class);
        mPhotoId = photoId;
    }

    @Override public Boolean loadData() throws Exception {
        return getService().removePhoto(mPhotoId).get();
    }
}
