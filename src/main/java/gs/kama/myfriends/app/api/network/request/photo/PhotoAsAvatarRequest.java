/*
 * Calls PhotoApiService.setAvatar with the photo id given at construction and returns the
 * service's Boolean result; no local state is changed here.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;

public class PhotoAsAvatarRequest extends BaseRequest<Boolean, PhotoApiService> {
    private long mPhotoId;

    public PhotoAsAvatarRequest(long photoId) {
        super(Boolean.class, PhotoApiService.class);
        this.mPhotoId = photoId;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().setAvatar(mPhotoId).get();
    }
}
