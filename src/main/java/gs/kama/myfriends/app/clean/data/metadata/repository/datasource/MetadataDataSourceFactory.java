/*
 * Creates the Robospice-backed metadata source behind the IMetadataDataSource interface.
 */
package gs.kama.myfriends.app.clean.data.metadata.repository.datasource;

public class MetadataDataSourceFactory {

    public final IMetadataDataSource createRobospiceSource() {
        return new MetadataRobospiceDataSource();
    }
}
