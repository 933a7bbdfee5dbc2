/*
 * Delegates loading and saving of metadata to the data source produced by
 * MetadataDataSourceFactory. Each call builds a new factory and a new source, so no state,
 * including the source's retry count, carries over from one call to the next.
 */
package gs.kama.myfriends.app.clean.data.metadata.repository;

import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.clean.data.metadata.repository.datasource.IMetadataDataSource;
import gs.kama.myfriends.app.clean.data.metadata.repository.datasource.MetadataDataSourceFactory;

public class MetadataRepository implements IMetadataRepository {


    @Override
    public void loadMetadata(MetadataFromSourceLoadingListener listener) {
        IMetadataDataSource dataSource = new MetadataDataSourceFactory().createRobospiceSource();
        dataSource.loadMetadata(listener);
    }

    @Override
    public void saveMetaData(Metadata metadata) {
        IMetadataDataSource dataSource = new MetadataDataSourceFactory().createRobospiceSource();
        dataSource.saveMetadata(metadata);
    }
}
