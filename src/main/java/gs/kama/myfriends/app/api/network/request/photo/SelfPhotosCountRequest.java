/*
 * Loads the current user's photo count and wraps it together with the cache key.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.IntegerWrapper;

/**
 * Total photos count of the current user.
 */
public class SelfPhotosCountRequest extends PhotosCountRequest {

    /**
     * The key is the class's simple name, so every instance shares one cache entry.
     */
    @Override public String getCacheKey() {
        return SelfPhotosCountRequest.class.getSimpleName();
    }

    @Override public IntegerWrapper loadData() throws Exception {
        return new IntegerWrapper(getCacheKey(), getService().getSelfPhotosCount().get());
    }
}
