/*
 * Robospice cached request that fetches metadata from the common API service and unwraps the
 * Result.
 */
package gs.kama.myfriends.app.clean.data.metadata.repository.datasource;

import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.service.CommonApiService;
import gs.kama.myfriends.app.util.L;

class MetadataRequest extends BaseCachedRequest<Metadata, CommonApiService> {


    public MetadataRequest() {
        super(Metadata.class, CommonApiService.class);

        setOffline(true);
    }

    @Override
    public Metadata loadData() throws Exception {
        Result<Metadata> result = getService().getMetadata();
        Metadata metadata = result.get();

        // This check only logs; a null payload is still returned to the caller.
        if (metadata != null) {
            L.v("Metadata parsed.");
        }

        return metadata;
    }

    @Override
    public long getCacheDuration() {
        // MetadataRobospiceDataSource passes this value to execute as the cache expiry duration.
        return -1L;
    }

    @Override
    public String getCacheKey() {
        // Matches the literal key that MetadataRobospiceDataSource reads with getFromCache.
        return "metadata";
    }
}
