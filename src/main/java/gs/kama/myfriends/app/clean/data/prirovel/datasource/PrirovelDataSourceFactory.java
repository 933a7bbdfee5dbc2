/*
 * Static factory that builds a new cloud data source on each call.
 */
package gs.kama.myfriends.app.clean.data.prirovel.datasource;

public class PrirovelDataSourceFactory {

    public static IPrirovelDataSource createPrirovelCloudDataSource() {
        return new PrirovelCloudDataSource();
    }

}
