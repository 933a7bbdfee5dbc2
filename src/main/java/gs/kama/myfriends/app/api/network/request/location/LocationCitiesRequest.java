/*
 * Fetches the cities of one country id from LocationApiService and returns the service's
 * Residence.List as it comes; the country id is fixed at construction.
 */
package gs.kama.myfriends.app.api.network.request.location;

import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.LocationApiService;

public class LocationCitiesRequest extends BaseRequest<Residence.List, LocationApiService> {
    private final int mCountryId;

    public LocationCitiesRequest(int country) {
        super(Residence.List.class, LocationApiService.class);
        mCountryId = country;
    }

    @Override public Residence.List loadData() throws Exception {
        return getService().getCities(mCountryId).get();
    }
}
