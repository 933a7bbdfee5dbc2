/*
 * Callback that receives loaded metadata; it has no separate error callback.
 */
package gs.kama.myfriends.app.clean.data.metadata.repository;

import gs.kama.myfriends.app.api.model.metadata.Metadata;

public interface MetadataFromSourceLoadingListener {
    public void onLoadComplete(Metadata metadata);
}
