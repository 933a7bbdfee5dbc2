/*
 * Repository contract for loading metadata asynchronously through a listener and for saving a
 * Metadata value.
 */
package gs.kama.myfriends.app.clean.data.metadata.repository;

import gs.kama.myfriends.app.api.model.metadata.Metadata;

public interface IMetadataRepository {

    public void loadMetadata(final MetadataFromSourceLoadingListener listener);
    public void saveMetaData(Metadata metadata);
}
