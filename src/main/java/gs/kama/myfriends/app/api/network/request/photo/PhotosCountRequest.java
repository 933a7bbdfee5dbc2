/*
 * Abstract base for cached photo-count requests that return an IntegerWrapper; subclasses provide
 * loadData and a cache key.
 */
package gs.kama.myfriends.app.api.network.request.photo;

import gs.kama.myfriends.app.api.model.IntegerWrapper;
import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;

public abstract class PhotosCountRequest extends BaseCachedRequest<IntegerWrapper, PhotoApiService> {
    public PhotosCountRequest() {
        super(IntegerWrapper.class, PhotoApiService.class);
    }

    /**
     * Shared by every count subclass; the unit is whatever BaseCachedRequest uses.
     */
    @Override public long getCacheDuration() {
        return 1L;
    }

    @Override protected boolean isLoadFromCacheIfErrorEnabled() {
        return true;
    }
}
