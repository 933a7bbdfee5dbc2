/*
 * Contract for fetching venues near a coordinate for a wish, with an optional query and city,
 * reporting to a listener.
 */
package gs.kama.myfriends.app.clean.data.venue.repository.datasource;

import gs.kama.myfriends.app.clean.data.venue.repository.IVenuesRepositoryListener;

public interface IVenuesDataSource {
    void requestVenues(double latitude, double longitude, int wishID, String query, Integer cityId, int limit,
                       IVenuesRepositoryListener loadingListener);
}
