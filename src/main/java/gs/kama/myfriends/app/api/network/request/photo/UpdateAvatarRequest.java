/*
 * Calls PhotoApiService.setAvatar with the photo id held from construction and returns the Boolean
 * result; it does not change any locally stored data.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;

/**
 * Обновить аватар
 */
public class UpdateAvatarRequest extends BaseRequest<Boolean, PhotoApiService> {
    private final long mPhotoId;

    public UpdateAvatarRequest(long photoId) {
        super(Boolean.class, PhotoApiService.class);
        mPhotoId = photoId;
    }

    @Override public Boolean loadData() throws Exception {
        return getService().setAvatar(mPhotoId).get();
    }
}
