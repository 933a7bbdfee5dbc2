/*
 * Searches cities by name prefix through LocationApiService. It passes a paging window (from,
 * limit), optional coordinates and a whole-world flag straight through in that order, then returns
 * the resulting Residence.List.
 */
package gs.kama.myfriends.app.api.network.request.location;

import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.LocationApiService;

public class LocationCitiesSearchRequest extends BaseRequest<Residence.List, LocationApiService> {
    private String mPrefix;
    private int mFrom, mLimit;
    /**
     * Boxed so callers can pass null when no position is known; the nulls reach the service
     * unchanged.
     */
    private Double mLon, mLat;
    private boolean mWholeWorld;

    public LocationCitiesSearchRequest(String mPrefix, int mFrom, int mLimit, Double mLon, Double mLat, boolean mWholeWorld) {
        super(Residence.List.class, LocationApiService.class);
        this.mPrefix = mPrefix;
        this.mFrom = mFrom;
        this.mLimit = mLimit;
        this.mLon = mLon;
        this.mLat = mLat;
        this.mWholeWorld = mWholeWorld;
    }

    @Override public Residence.List loadData() throws Exception {
        return getService().getLocationCitiesSearch(mPrefix, mFrom, mLimit, mLon, mLat, mWholeWorld).get();
    }
}
