/*
 * Loads a page of the current user's photos, passing the inherited from, limit and order values to
 * the service.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.Photo;

/**
 * All photos of the current user.
 */
public class SelfPhotosRequest extends PhotosRequest {

    @Override public Photo.List loadData() throws Exception {
        return getService().getSelfPhotos(getFrom(), getLimit(), getOrder()).get();
    }
}
