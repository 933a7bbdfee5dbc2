/*
 * Builds the three call data sources (cloud, local database and in-memory cache), returning a new
 * instance on each call.
 */
package gs.kama.myfriends.app.clean.data.calls.datasource;

public class CallsDataSourceFactory {

    public ICallsDataSource createNetworkDataSource() {
        return new CloudCallsDataSource();
    }

    public ICallsDataSource createLocalDBDataSource() {
        return new LocalDBCallsDataSource();
    }

    public ICallsDataSource createLocalMemoryCacheDataSource() {
        return new LocalMemoryCacheCallsDataSource();
    }
}
