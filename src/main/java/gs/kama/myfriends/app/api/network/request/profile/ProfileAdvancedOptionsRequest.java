/*
 * Fetches the current user's advanced options and lets the cached-request base keep the result
 * under one fixed key.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import gs.kama.myfriends.app.api.model.AdvancedOptions;
import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;

import java.util.concurrent.TimeUnit;

/**
 * Provides information about user's advanced options
 *
 */
public class ProfileAdvancedOptionsRequest extends BaseCachedRequest<AdvancedOptions, ProfileApiService> {

    public ProfileAdvancedOptionsRequest() {
        super(AdvancedOptions.class, ProfileApiService.class);
    }

    @Override
    public AdvancedOptions loadData() throws Exception {
        return getService().getAdvancedOptions().get();
    }

    @Override
    public long getCacheDuration() {
        // A cached result counts as fresh for two hours, which is 7,200,000 ms.
        return TimeUnit.HOURS.toMillis(2);
    }

    @Override
    public String getCacheKey() {
        // A constant key means every instance shares one cache entry, with no per-user part.
        return "advanced_options";
    }
}
