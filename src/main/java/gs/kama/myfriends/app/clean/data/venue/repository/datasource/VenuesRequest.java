/*
 * Wraps one Robospice network call for venues. The constructor stores the search parameters, and
 * loadData passes them unchanged to the wish API service's getVenues and returns the unwrapped
 * VenueList.
 */
package gs.kama.myfriends.app.clean.data.venue.repository.datasource;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.WishApiService;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.VenueList;

class VenuesRequest extends BaseRequest<VenueList, WishApiService> {
    private double mLatitude;
    private double mLongitude;
    private int mWishId;
    private String mQuery;
    /**
     * Boxed Integer, so the city filter may be null.
     */
    private Integer mCityId;
    private int mVenuesLimit;

    public VenuesRequest(double latitude, double longitude, int wishId, String query, Integer cityId, int venuesLimit) {
        // Tells the base request which result type this request produces and which API service
        // interface it uses.
        super(VenueList.class, WishApiService.class);
        mLatitude = latitude;
        mLongitude = longitude;
        mWishId = wishId;
        mQuery = query;
        mCityId = cityId;
        mVenuesLimit = venuesLimit;
    }


    @Override
    public VenueList loadData() throws Exception {
        return getService().getVenues(mLatitude, mLongitude, mWishId, mQuery, mCityId, mVenuesLimit).get();
    }
}
