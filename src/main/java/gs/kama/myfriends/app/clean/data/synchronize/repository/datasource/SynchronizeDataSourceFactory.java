/*
 * Static factory returning a new metadata-backed synchronize data source on every call.
 */
package gs.kama.myfriends.app.clean.data.synchronize.repository.datasource;

public class SynchronizeDataSourceFactory {

    public static ISynchronizeDataSource createSynchronizeMetadataDataSource() {
        return new SynchronizeMetadataDataSource();
    }

}
