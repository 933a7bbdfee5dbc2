/*
 * Network request that can fall back to a cached copy when loading fails. If a subclass enables
 * error fallback, only the last allowed attempt that fails returns the cached value for
 * getCacheKey. After such a fallback, getRequestCacheKey returns null instead of the key.
 * Subclasses supply the cache key and duration.
 */
package gs.kama.myfriends.app.api.network.request;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.retry.RetryPolicy;

import gs.kama.myfriends.app.util.L;

public abstract class BaseCachedRequest<T, R> extends BaseRequest<T, R> {

    private boolean mDisableWriteCache = false;
    private boolean mCacheEnabled = true;

    public BaseCachedRequest(Class<T> tClass, Class<R> service) {
        super(tClass, service);
        // Called from the constructor, so an override runs before subclass fields are initialized.
        if (isLoadFromCacheIfErrorEnabled()) {
            setOffline(true);
        }
    }

    public boolean isCacheEnabled() {
        return mCacheEnabled;
    }

    public BaseCachedRequest<T, R> setCacheEnabled(boolean enabled) {
        mCacheEnabled = enabled;
        return this;
    }

    @Override
    T loadNetworkData() throws Exception {
        try {
            return super.loadNetworkData();
        } catch (Exception e) {
            // Earlier attempts rethrow so the retry policy can try the network again. The cache is
            // read only when the policy is absent or has at most one retry left.
            if (isLoadFromCacheIfErrorEnabled() && isLastExecution()) {
                SpiceService service = getSpiceService();
                if (service != null) {
                    Object result = service.getDataFromCache(getResultType(), getCacheKey());
                    if (result != null) {
                        L.e("Cannot proceed request, loaded result from cache.", e);
                        // Once set, this flag stays true for the rest of this request's life.
                        mDisableWriteCache = true;
                        onLoadedFromCacheAfterError((T)result);
                        return (T)result;
                    }
                }
            }

            throw e;
        }
    }

    /**
     * Returns null after a cache fallback, so a value that came from the cache is not handed out
     * under its key as if fresh.
     */
    public final Object getRequestCacheKey() {
        if (isLoadFromCacheIfErrorEnabled() && mDisableWriteCache) {
            return null;
        }
        return getCacheKey();
    }

    public abstract String getCacheKey();

    public abstract long getCacheDuration();

    public boolean isLoadFromCacheFirstEnabled() {
        return false;
    }

    protected boolean isLoadFromCacheIfErrorEnabled() {
        return false;
    }

    private boolean isLastExecution() {
        RetryPolicy policy = getRetryPolicy();
        return policy == null || policy.getRetryCount() <= 1;
    }

    protected void onLoadedFromCacheAfterError(T result) {

    }
}
