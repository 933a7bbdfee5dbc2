/*
 * Builds a new preference-backed rate-us data source on every call.
 */
package gs.kama.myfriends.app.clean.data.rateus.repository.datasource;

public class RateUsDataSourceFactory
{
    public static final IRateUsDataSource createLocalDataSource()
    {
        return new RateUsLocalDataSource();
    }
}
