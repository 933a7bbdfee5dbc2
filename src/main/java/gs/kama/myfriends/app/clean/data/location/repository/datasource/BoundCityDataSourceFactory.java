/*
 * Hands out the Retrofit-backed city data source while keeping that class package-private behind
 * the interface.
 */
package gs.kama.myfriends.app.clean.data.location.repository.datasource;

import gs.kama.myfriends.app.clean.data.location.repository.IBoundCityDataSource;

public class BoundCityDataSourceFactory {

    public final IBoundCityDataSource createRobospiceDataSource() {
        return new BoundCityCloudDataSource();
    }
}
