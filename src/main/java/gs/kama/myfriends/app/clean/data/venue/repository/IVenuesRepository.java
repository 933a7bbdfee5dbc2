/*
 * Declares a venue search whose result or error reaches the given listener.
 */
package gs.kama.myfriends.app.clean.data.venue.repository;

public interface IVenuesRepository {

    void requestVenues(double latitude, double longitude, int wishId,
                       String query, Integer cityId, int limit,
                       IVenuesRepositoryListener listener);

}
