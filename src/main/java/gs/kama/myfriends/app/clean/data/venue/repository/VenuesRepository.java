package gs.kama.myfriends.app.clean.data.venue.repository;

import gs.kama.myfriends.app.clean.data.venue.repository.datasource.IVenuesDataSource;
import gs.kama.myfriends.app.clean.data.venue.repository.datasource.VenuesDataSourceFactory;

public class VenuesRepository implements IVenuesRepository {

    private VenuesDataSourceFactory mFactory = new VenuesDataSourceFactory();
    private IVenuesDataSource mDataSource;

    @Override
    public void requestVenues(double latitude, double longitude, int wishId, String query, Integer cityId, int limit,
                              final IVenuesRepositoryListener listener) {
        // One data source serves all of this repository's requests, so a new request cancels the
        // one still running. If the factory returns null, nothing is requested and the listener is
        // never called.
        if (mDataSource == null) {
            mDataSource = VenuesDataSourceFactory.createRobospiceDataSource();
        }
        IVenuesDataSource dataSource = mDataSource;
        if (dataSource != null) {
            dataSource.requestVenues(latitude, longitude, wishId, query, cityId, limit, listener);
        }
    }
}
