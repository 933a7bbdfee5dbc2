/*
 * Source-level contract that mirrors the repository: a load reported through the listener, and a
 * save that stores a Metadata value.
 */
package gs.kama.myfriends.app.clean.data.metadata.repository.datasource;

import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.clean.data.metadata.repository.MetadataFromSourceLoadingListener;

public interface IMetadataDataSource {

    public void loadMetadata(final MetadataFromSourceLoadingListener listener);
    public void saveMetadata(Metadata metadata);
}
