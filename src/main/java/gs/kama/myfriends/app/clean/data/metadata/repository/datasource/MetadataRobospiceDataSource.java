/*
 * Loads metadata through Robospice, trying the network first. A failed network request is retried,
 * and then the cache entry "metadata" is read. If the cache also fails, the listener gets an empty
 * Metadata flagged offline. A cache hit is delivered at once and followed by a network refresh
 * that has no listener. Each load starts its own SpiceManager, which is stopped through
 * DefaultSpiceManager.stopAfterListener when the chain ends.
 */
package gs.kama.myfriends.app.clean.data.metadata.repository.datasource;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.network.robospice.DefaultSpiceManager;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.clean.data.metadata.repository.MetadataFromSourceLoadingListener;

class MetadataRobospiceDataSource implements IMetadataDataSource {

    private static final int MAX_RETRY_COUNT = 1;
    /**
     * Shared by every network attempt on this instance and never reset, including the background
     * refresh that follows a cache hit.
     */
    private int mCurrentRetryCount = 0;

    @Override
    public void loadMetadata(final MetadataFromSourceLoadingListener listener) {
        final SpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
        // Requests run only on a started manager, so the new manager is started with the
        // application context.
        if (!spiceManager.isStarted()) {
            spiceManager.start(App.getAppContext());
        }

        loadFromNetwork(spiceManager, listener);
    }

    private final void loadFromCache(final SpiceManager spiceManager, final MetadataFromSourceLoadingListener listener) {
        spiceManager.getFromCache(Metadata.class, "metadata", 0L, new RequestListener<Metadata>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // The fallback Metadata means the listener still gets a completion; its offline
                // flag marks that the value did not come from the network.
                Metadata metadata = new Metadata();
                metadata.setOffline(true);
                if (listener != null) {
                    listener.onLoadComplete(metadata);
                }
                DefaultSpiceManager.stopAfterListener(spiceManager);
            }

            @Override
            public void onRequestSuccess(Metadata metadata) {
                if (metadata != null) {
                    if (listener != null) {
                        listener.onLoadComplete(metadata);
                    }
                    // Refreshes from the network after answering from the cache; the null listener
                    // stops that result from being delivered a second time.
                    loadFromNetwork(spiceManager, null);
                } else {
                    // The network has already failed, so a null cached value ends the load like a
                    // cache failure instead of going back to the network.
                    onRequestFailure(null);
                }
            }
        });
    }

    private final void loadFromNetwork(final SpiceManager spiceManager, final MetadataFromSourceLoadingListener listener) {
        final MetadataRequest request = new MetadataRequest();

        spiceManager.execute(request, request.getRequestCacheKey(), request.getCacheDuration(), new RequestListener<Metadata>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (mCurrentRetryCount < MAX_RETRY_COUNT) {
                    // The retry is issued before the counter is incremented, and the count is only
                    // checked when the retry's own callback fires. With a maximum of 1, the first
                    // failure retries and the second goes to the cache if there is a listener.
                    loadFromNetwork(spiceManager, listener);
                    mCurrentRetryCount++;
                } else if (listener != null) {
                    loadFromCache(spiceManager, listener);
                } else {
                    // With no listener, as in the background refresh, there is nothing to report,
                    // so the manager is only stopped.
                    DefaultSpiceManager.stopAfterListener(spiceManager);
                }
            }

            @Override
            public void onRequestSuccess(Metadata metadata) {
                // Network results are flagged as not offline; a null payload reaches the listener
                // unchanged.
                if (metadata != null) {
                    metadata.setOffline(false);
                }
                if (listener != null) {
                    listener.onLoadComplete(metadata);
                }
                DefaultSpiceManager.stopAfterListener(spiceManager);
            }
        });
    }

    @Override
    public void saveMetadata(Metadata metadata) {
        final SpiceManager spiceManager = new DefaultSpiceManager(NetworkService.class);
        if (!spiceManager.isStarted()) {
            spiceManager.start(App.getAppContext());
        }

        MetadataRequest metadataRequest = new MetadataRequest();
        // Stores the value in the Robospice cache, using a fresh MetadataRequest to identify the
        // entry.
        spiceManager.putInCache(metadataRequest, metadata);
    }
}
