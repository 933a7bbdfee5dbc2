/*
 * Callback receiving merged metadata, or null when metadata or wish types were missing.
 */
package gs.kama.myfriends.app.clean.domain.metadata;

import gs.kama.myfriends.app.api.model.metadata.Metadata;

public interface MetadataLoadingListener {
    void onMetadataLoaded(Metadata metadata);
}
