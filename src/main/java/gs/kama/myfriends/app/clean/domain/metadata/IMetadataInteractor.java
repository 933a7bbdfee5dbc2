/*
 * Contract for loading metadata asynchronously and reporting it through a listener.
 */
package gs.kama.myfriends.app.clean.domain.metadata;

public interface IMetadataInteractor {
    void loadMetadata(MetadataLoadingListener listener);
}
