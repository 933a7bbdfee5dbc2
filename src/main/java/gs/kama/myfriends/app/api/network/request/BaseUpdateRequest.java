/*
 * Request that changes server data and then evicts cache entries of dependent cached requests.
 * Eviction runs only after loadNetworkData returns normally. Its failures are logged and never
 * fail the update.
 */
package gs.kama.myfriends.app.api.network.request;

import android.text.TextUtils;

import gs.kama.myfriends.app.util.L;

import java.util.List;

public abstract class BaseUpdateRequest<T, R> extends BaseRequest<T, R> {

    public BaseUpdateRequest(Class<T> tClass, Class<R> service) {
        super(tClass, service);
    }

    @Override
    T loadNetworkData() throws Exception {
        T result = super.loadNetworkData();
        try {
            // If the load throws, this is never reached, so caches are left untouched.
            invalidateCacheDependencies();
        } catch (Exception e) {
            L.e("Invalidate dependency cache failed.", e);
        }
        return result;
    }

    protected abstract List<BaseCachedRequest> getInvalidateCacheRequests();

    /**
     * Removes each listed request's entry by its result class and cache key. Null requests, a null
     * class and an empty key are skipped. Nothing happens without a spice service.
     */
    private void invalidateCacheDependencies() {
        List<BaseCachedRequest> requests = getInvalidateCacheRequests();
        if (requests != null && !requests.isEmpty() && getSpiceService() != null) {
            for (BaseCachedRequest<?,?> request: requests) {
                if (request != null) {
                    Class<?> resultClass = request.getResultType();
                    String key = request.getCacheKey();

                    if (resultClass == null || TextUtils.isEmpty(key)) {
                        continue;
                    }

                    if (getSpiceService().removeDataFromCache(resultClass, key)) {
                        L.d("Cache removed for class: " + resultClass + ", with key: " + request.getCacheKey());
                    } else {
                        L.w("Cache remove failed: " + resultClass + ", with key: " + request.getCacheKey());
                    }
                }
            }
        }
    }
}
