/*
 * Asks LocationApiService.getNearestCities for the cities nearest to a point and returns them as a
 * Residence.List.
 */
package gs.kama.myfriends.app.api.network.request.location;

import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.LocationApiService;

public class LocationNearestCitiesRequest extends BaseRequest<Residence.List, LocationApiService> {
    /**
     * Boxed and left null by the no-argument constructor, so that form sends a null longitude and
     * latitude to the service.
     */
    private Double mLongitude;
    private Double mLatitude;

    public LocationNearestCitiesRequest() {
        super(Residence.List.class, LocationApiService.class);
    }

    /**
     * Longitude comes first, matching the order the values are passed to getNearestCities.
     */
    public LocationNearestCitiesRequest(double longitude, double latitude) {
        this();
        mLongitude = longitude;
        mLatitude = latitude;
    }

    @Override public Residence.List loadData() throws Exception {
        return getService().getNearestCities(mLongitude, mLatitude).get();
    }
}
