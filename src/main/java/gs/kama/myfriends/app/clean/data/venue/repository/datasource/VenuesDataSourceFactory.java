/*
 * Hands out the Robospice-backed venue data source behind IVenuesDataSource.
 */
package gs.kama.myfriends.app.clean.data.venue.repository.datasource;

public class VenuesDataSourceFactory {
    public static IVenuesDataSource createRobospiceDataSource() {
        return new VenuesRobospiceDataSource();
    }
}
