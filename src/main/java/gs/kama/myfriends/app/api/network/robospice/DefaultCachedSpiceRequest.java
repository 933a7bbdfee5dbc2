/*
 * Cached spice request that can take its cache key from the wrapped request itself.
 */
package gs.kama.myfriends.app.api.network.robospice;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.SpiceRequest;

import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;

public class DefaultCachedSpiceRequest<RESULT> extends CachedSpiceRequest<RESULT> {

    private final SpiceRequest mSpiceRequest;

    public DefaultCachedSpiceRequest(SpiceRequest<RESULT> request, Object cacheKey, long duration) {
        super(request, cacheKey, duration);
        mSpiceRequest = request;
    }

    @Override
    public Object getRequestCacheKey() {
        // A BaseCachedRequest supplies its own key, which overrides the cacheKey given to the
        // constructor; any other request keeps the superclass key.
        if (mSpiceRequest instanceof BaseCachedRequest) {
            return ((BaseCachedRequest) mSpiceRequest).getRequestCacheKey();
        } else {
            return super.getRequestCacheKey();
        }
    }
}
