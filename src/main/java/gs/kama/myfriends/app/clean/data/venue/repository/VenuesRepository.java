package gs.kama.myfriends.app.clean.data.venue.repository;

import gs.kama.myfriends.app.clean.data.venue.repository.datasource.IVenuesDataSource;
import gs.kama.myfriends.app.clean.data.venue.repository.datasource.VenuesDataSourceFactory;

public class VenuesRepository implements IVenuesRepository {

    private VenuesDataSourceFactory mFactory = new VenuesDataSourceFactory();

    @Override
    public void requestVenues(double latitude, double longitude, int wishId, String query, Integer cityId, int limit,
                              final IVenuesRepositoryListener listener) {
        // Gets a fresh data source for each request. If the factory returns null, nothing is
        // requested and the listener is never called.
        IVenuesDataSource dataSource = VenuesDataSourceFactory.createRobospiceDataSource();
        if (dataSource != null) {
            dataSource.requestVenues(latitude, longitude, wishId, query, cityId, limit, listener);
        }
    }
}
